// Stand-in for Firebase Firestore (not served): the documents a query snapshot holds, in order.
package f.d.d.w.i0;

import java.util.List;

import f.d.d.w.k0.f_2;

public final class ViewSnapshot {
    public final List<f_2> b;

    public ViewSnapshot(List<f_2> documents) {
        this.b = documents;
    }
}
