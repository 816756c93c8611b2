/*
 * Converts DataTypes values to and from JSON as plain integers. Writing uses the constant's
 * ordinal, and reading passes the integer to DataTypes.get.
 */
package com.evderen.shucheng.data;

import com.evderen.shucheng.entity.Json_SimpleBook;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class JsonAdapter implements JsonSerializer<Json_SimpleBook.DataTypes>, JsonDeserializer<Json_SimpleBook.DataTypes> {
    @Override
    public JsonElement serialize(Json_SimpleBook.DataTypes state, Type type, JsonSerializationContext jsonSerializationContext) {
        // The number depends on declaration order, so reordering the constants changes what is
        // written.
        return new JsonPrimitive(state.ordinal());
    }

    @Override
    public Json_SimpleBook.DataTypes deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // getAsInt throws if the element is not a number.
        return Json_SimpleBook.DataTypes.get(jsonElement.getAsInt());
    }
}
