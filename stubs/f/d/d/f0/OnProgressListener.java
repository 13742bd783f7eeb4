// Stand-in for Firebase Storage (not served): OnProgressListener of a storage task.
package f.d.d.f0;

public interface OnProgressListener<T> {
    void onProgress(T snapshot);
}
