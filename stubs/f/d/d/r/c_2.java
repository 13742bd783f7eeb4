// Stand-in for Firebase Realtime Database (not served): DatabaseError. The in-memory backend
// cancels no listener, so none is ever made.
package f.d.d.r;

public class c_2 {
    private c_2() {
    }
}
