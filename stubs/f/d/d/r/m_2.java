// Stand-in for Firebase Realtime Database (not served): Query, a location of the in-memory tree
// with an optional orderByChild / equalTo / limitToFirst.
package f.d.d.r;

import f.d.d.r.s.EventRegistration;
import f.d.d.r.s.Path;
import f.d.d.r.s.QuerySpec;
import f.d.d.r.s.Repo;
import f.d.d.r.s.d_2;
import f.d.d.r.s.r0;

public class m_2 {
    public final Repo a_4;
    public final Path b;
    private final QuerySpec spec;

    m_2(Repo repo, Path path, QuerySpec spec) {
        this.a_4 = repo;
        this.b = path;
        this.spec = spec;
    }

    /** orderByChild */
    public m_2 f(String key) {
        return new m_2(a_4, b, new QuerySpec(b, key, spec.equalTo, spec.limitToFirst));
    }

    /** equalTo */
    public m_2 c(String value) {
        return new m_2(a_4, b, new QuerySpec(b, spec.orderByChild, value, spec.limitToFirst));
    }

    /** limitToFirst */
    public m_2 e(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        return new m_2(a_4, b, new QuerySpec(b, spec.orderByChild, spec.equalTo, limit));
    }

    /** addListenerForSingleValueEvent: one onDataChange with the current data, then detached. */
    public void b(o_2 listener) {
        a_4.addEventRegistration(new r0(a_4, listener, spec), true);
    }

    /** removeEventListener */
    public void g(o_2 listener) {
        a_4.removeEventRegistration(b, listener);
    }

    /** addValueEventListener: onDataChange with the current data, then on every change. */
    public o_2 addValueEventListener(o_2 listener) {
        addEventRegistration(new r0(a_4, listener, spec));
        return listener;
    }

    /** addChildEventListener: the children of the current data as added, then every change. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        addEventRegistration(new d_2(a_4, listener, spec));
        return listener;
    }

    /** Fires with the current data, then on every change. */
    private void addEventRegistration(EventRegistration registration) {
        a_4.addEventRegistration(registration, false);
    }
}
