// Stand-in for Firebase Realtime Database (not served): DataSnapshot, a copy of the data at a
// location (or of a query's view) when the event was raised.
package f.d.d.r;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.firebase.database.core.utilities.encoding.CustomClassMapper;

import f.d.d.r.u.Node;

public class b_2 {
    private final Node node;
    private final g_2 ref;

    public b_2(g_2 ref, Node node) {
        this.ref = ref;
        this.node = node;
    }

    /** getChildren, in the tree's or the query's order */
    public Iterable<b_2> a() {
        List<b_2> children = new ArrayList<>();
        Object raw = node.raw();
        if (raw instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) raw).entrySet()) {
                children.add(new b_2(ref.l(e.getKey()), new Node(e.getValue())));
            }
        }
        return children;
    }

    /** True when there is data here. */
    public boolean exists() {
        return !node.isEmpty();
    }

    /** The data converted to cls (String, a number, Boolean, a List, a Map or a model class). */
    public <T> T getValue(Class<T> cls) {
        return CustomClassMapper.convertToCustomClass(node.getValue(), cls);
    }

    /** getKey */
    public String b() {
        return ref.b.key();
    }
}
