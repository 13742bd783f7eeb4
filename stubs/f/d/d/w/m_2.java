// Stand-in for Firebase Firestore (not served): EventListener; value is a DocumentSnapshot (l_2)
// or a QuerySnapshot (a0).
package f.d.d.w;

public interface m_2 {
    void a(Object value, q error);
}
