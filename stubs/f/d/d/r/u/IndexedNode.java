// Stand-in for Firebase Realtime Database (not served): the node a DataSnapshot wraps; callers
// read its field r.
package f.d.d.r.u;

public final class IndexedNode {
    public final Node r;

    public IndexedNode(Node node) {
        this.r = node;
    }
}
