// Stand-in for Firebase Auth (not served): FirebaseAuthInvalidCredentialsException.
package f.d.d.p;

import com.google.firebase.FirebaseException;

public class e_2 extends FirebaseException {
    public e_2(String message) {
        super(message);
    }
}
