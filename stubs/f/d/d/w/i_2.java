// Stand-in for Firebase Firestore (not served): DocumentChange; a is the type (1 ADDED,
// 2 MODIFIED, 3 REMOVED), b the document.
package f.d.d.w;

public final class i_2 {
    public final int a;
    public final l_2 b;

    public i_2(int type, l_2 document) {
        this.a = type;
        this.b = document;
    }
}
