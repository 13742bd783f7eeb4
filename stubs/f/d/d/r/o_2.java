// Stand-in for Firebase Realtime Database (not served): ValueEventListener.
package f.d.d.r;

public interface o_2 {
    /** onDataChange */
    void b(b_2 snapshot);

    /** onCancelled */
    void a(c_2 error);
}
