// Stand-in for Firebase Realtime Database (not served): ChildEventRegistration, a child listener
// attached to a query; it reports children added, changed and removed between two views.
package f.d.d.r.s;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import f.d.d.r.ChildEventListener;
import f.d.d.r.b_2;
import f.d.d.r.g_2;
import f.d.d.r.u.Node;

public final class d_2 extends EventRegistration {
    private final ChildEventListener listener;

    public d_2(Repo repo, ChildEventListener listener, QuerySpec spec) {
        super(repo, spec);
        this.listener = listener;
    }

    @Override
    public boolean isFor(Object other) {
        return listener == other;
    }

    @Override
    public void raise(g_2 ref, Object oldView, Object newView, boolean first) {
        Map<String, Object> before = children(oldView);
        Map<String, Object> after = children(newView);
        for (Map.Entry<String, Object> e : before.entrySet()) {
            if (!after.containsKey(e.getKey())) {
                listener.onChildRemoved(snapshot(ref, e));
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> e : after.entrySet()) {
            if (!before.containsKey(e.getKey())) {
                listener.onChildAdded(snapshot(ref, e), previous);
            } else if (!Objects.equals(before.get(e.getKey()), e.getValue())) {
                listener.onChildChanged(snapshot(ref, e), previous);
            }
            previous = e.getKey();
        }
    }

    private static Map<String, Object> children(Object view) {
        return view instanceof Map ? (Map<String, Object>) view : Collections.emptyMap();
    }

    private static b_2 snapshot(g_2 ref, Map.Entry<String, Object> e) {
        return new b_2(ref.l(e.getKey()), new Node(e.getValue()));
    }
}
