// Stand-in for Firebase Realtime Database (not served): ValueEventRegistration, a value listener
// attached to a query.
package f.d.d.r.s;

import f.d.d.r.b_2;
import f.d.d.r.g_2;
import f.d.d.r.o_2;
import f.d.d.r.u.Node;

public final class r0 extends EventRegistration {
    private final o_2 listener;

    public r0(Repo repo, o_2 listener, QuerySpec spec) {
        super(repo, spec);
        this.listener = listener;
    }

    @Override
    public boolean isFor(Object other) {
        return listener == other;
    }

    @Override
    public void raise(g_2 ref, Object oldView, Object newView, boolean first) {
        listener.b(new b_2(ref, new Node(newView)));
    }
}
