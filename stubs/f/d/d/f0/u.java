// Stand-in for Firebase Storage (not served): FirebaseStorage. One in-memory bucket per process:
// object path -> bytes.
package f.d.d.f0;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public final class u {
    static final String BUCKET = "app-stand-in.appspot.com";
    private static final u INSTANCE = new u();

    /** The bucket's objects, by path (no leading slash). */
    final Map<String, byte[]> objects = new ConcurrentSkipListMap<>();

    private u() {
    }

    /** getInstance */
    public static u c() {
        return INSTANCE;
    }

    /** getReference(path) */
    public e0 f(String path) {
        return new e0(this, e0.normalize(path));
    }

    /** Reference of a gs:// URL as made by the download-URL step. */
    public e0 getReferenceFromUrl(String url) {
        String prefix = "gs://" + BUCKET + "/";
        if (url == null || !url.startsWith(prefix)) {
            throw new IllegalArgumentException("The storage Uri is not from this bucket: " + url);
        }
        return new e0(this, e0.normalize(android.net.Uri.decode(url.substring(prefix.length()))));
    }
}
