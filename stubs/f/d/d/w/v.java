// Stand-in for Firebase Firestore (not served): ListenerRegistration.
package f.d.d.w;

public interface v {
    void remove();
}
