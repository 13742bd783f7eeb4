// Stand-in for Firebase Storage (not served): OnProgressListener of a storage task.
package com.google.firebase.storage;

public interface OnProgressListener<T> {
    void onProgress(T snapshot);
}
