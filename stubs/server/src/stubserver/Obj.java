// Stand-in for the app's backend (stubs/server): the server's JSON object type.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** A JSON object: an ordered map with a few shorthands. */
final class Obj extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    /** The value as text; "" when missing. */
    String s(String k) {
        Object v = get(k);
        return v == null ? "" : v.toString();
    }

    Obj with(Object... kv) {
        for (int i = 0; i < kv.length; i += 2) put((String) kv[i], kv[i + 1]);
        return this;
    }

    Obj copy() {
        Obj o = new Obj();
        o.putAll(this);
        return o;
    }

    @SuppressWarnings("unchecked")
    static List<Obj> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Obj>) o;
    }
}
