// Stand-in for Firebase Storage (not served): FirebaseStorage. One in-memory bucket per process:
// object path -> bytes.
package com.google.firebase.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public final class FirebaseStorage {
    static final String BUCKET = "app-stand-in.appspot.com";
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    /** The bucket's objects, by path (no leading slash). */
    final Map<String, byte[]> objects = new ConcurrentSkipListMap<>();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference(String path) {
        return new StorageReference(this, StorageReference.normalize(path));
    }

    /** Reference of a gs:// URL as made by the download-URL step. */
    public StorageReference getReferenceFromUrl(String url) {
        String prefix = "gs://" + BUCKET + "/";
        if (url == null || !url.startsWith(prefix)) {
            throw new IllegalArgumentException("The storage Uri is not from this bucket: " + url);
        }
        return new StorageReference(this, StorageReference.normalize(android.net.Uri.decode(url.substring(prefix.length()))));
    }
}
