// Stand-in for Firebase Firestore (not served): CollectionReference.
package f.d.d.w;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;

import java.security.SecureRandom;

public class h_2 extends y {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public h_2(String path, FirebaseFirestore firestore) {
        super(path, firestore);
    }

    /** document(id) */
    public k_2 e(String id) {
        return new k_2(path + "/" + id, firestore);
    }

    /** add(data): a new document with a generated id. */
    public Task<k_2> d(Object data) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        k_2 document = e(id.toString());
        return document.d(data).continueWith(task -> document);
    }
}
