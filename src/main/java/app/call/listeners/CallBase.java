package app.call.listeners;

import f.d.d.r.ChildEventListener;
import f.d.d.r.b_2;
import f.d.d.r.c_2;

/**
 * Child listener with empty defaults for the realtime database. The call screen attaches one to
 * the callee's user entry; subclasses override only what they need.
 */
public abstract class CallBase implements ChildEventListener {

    @Override
    public void onChildAdded(b_2 snapshot, String previousChildName) {
    }

    @Override
    public void onChildChanged(b_2 snapshot, String previousChildName) {
    }

    @Override
    public void onChildRemoved(b_2 snapshot) {
    }

    @Override
    public void onChildMoved(b_2 snapshot, String previousChildName) {
    }

    @Override
    public void onCancelled(c_2 error) {
    }
}
