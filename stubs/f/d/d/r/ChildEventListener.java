// Stand-in for Firebase Realtime Database (not served): ChildEventListener, told of the children
// added to, changed in and removed from a query's view.
package f.d.d.r;

public interface ChildEventListener {
    void onChildAdded(b_2 snapshot, String previousChildName);

    void onChildChanged(b_2 snapshot, String previousChildName);

    void onChildRemoved(b_2 snapshot);

    void onChildMoved(b_2 snapshot, String previousChildName);

    void onCancelled(c_2 error);
}
