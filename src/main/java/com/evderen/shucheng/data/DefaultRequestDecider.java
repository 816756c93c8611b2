/*
 * Base decider: it asks for a request only while SCConfig.isConnection reports a connection, turns
 * the JSON body into clazz with Gson, and passes results or a readable error text to the listener.
 * Its cache methods do nothing, and subclasses such as CacheRequestDecider override them.
 */
package com.evderen.shucheng.data;

import android.support.annotation.NonNull;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.request.JointAgency;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class DefaultRequestDecider<T> implements JointAgency.RequestDecider<T> {
    private final Lounger.LoungerListener<T> loungerListener;
    private Class<? extends T> clazz;

    public DefaultRequestDecider(Lounger.LoungerListener<T> loungerListener, Class<? extends T> clazz) {
        this.loungerListener = loungerListener;
        this.clazz = clazz;
    }

    @Override
    public boolean needRequest() {
        return SCConfig.isConnection();
    }

    @Override
    public T parseData(String datas) throws VolleyError {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lets Gson read and write DataTypes fields as integer ordinals through JsonAdapter
        // instead of enum names.
        gsonBuilder.registerTypeAdapter(Json_SimpleBook.DataTypes.class, new JsonAdapter());
        Gson gson = gsonBuilder.create();
        T result = gson.fromJson(datas, clazz);
        return result;
    }

    @Override
    public void onResponse(T response) {
        // The listener is notified twice per response, first with this decider and then with the
        // response alone.
        loungerListener.onResponse(this, response);
        loungerListener.onResponse(response);
    }

    @Override
    public void cacheData(String tag, @NonNull T d) {

    }

    @Override
    public T getCacheData(String tag) {
        // Null tells the caller there is no cached data.
        return null;
    }

    @Override
    public void onErrro(VolleyError error) {
        error.getMessage();
        String errorMessage;
        // The first matching type wins, so a subclass is caught by any earlier branch for its
        // parent; server, network and parse errors all get the same message.
        if (error instanceof ServerError) {
            errorMessage = "服务器忙";
        } else if (error instanceof NetworkError) {
            errorMessage = "服务器忙";
        } else if (error instanceof ParseError) {
            errorMessage = "服务器忙";
        } else if (error instanceof TimeoutError) {
            errorMessage = "连接超时";
        } else if (error instanceof NoConnectionError) {
            errorMessage = "无网络连接";
        } else {
            errorMessage = "获取数据失败";
        }
        loungerListener.onError(errorMessage);
    }
}
