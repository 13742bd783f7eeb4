// Stand-in for Firebase Firestore (not served): FirebaseFirestoreException.
package f.d.d.w;

import com.google.firebase.FirebaseException;

public class q extends FirebaseException {
    public q(String message) {
        super(message);
    }
}
