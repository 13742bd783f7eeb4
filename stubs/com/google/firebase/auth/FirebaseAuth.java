// Stand-in for Firebase Auth (not served; sign-in services are not rebuilt). Phone sign-in: a
// verification texts a 6-digit code, which here is logged and kept (getLastIssuedCode() reads it
// as a user reads the SMS); signing in with a credential checks its code against the one issued:
// right -> signed in with the number's uid, wrong -> FirebaseAuthInvalidCredentialsException.
package com.google.firebase.auth;

import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseAuth {
    private static final String TAG = "FirebaseAuth";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile String lastIssuedCode;

    /** verificationId -> {phone number, code} */
    private final Map<String, String[]> verifications = new HashMap<>();
    /** phone number -> uid: the same number always signs in to the same account. */
    private final Map<String, String> uids = new HashMap<>();

    /** The signed-in user, null when signed out. */
    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The code of the last verification SMS, as the user reads it. */
    public static String getLastIssuedCode() {
        return lastIssuedCode;
    }

    /** The signed-in user, null when signed out. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The signed-in user's uid, null when signed out. */
    public String getUid() {
        FirebaseUser user = currentUser;
        return user == null ? null : user.uid;
    }

    public Task<FirebaseUser> signInWithCredential(PhoneAuthCredential credential) {
        String phoneNumber;
        synchronized (this) {
            String[] issued = verifications.get(credential.verificationId);
            if (issued == null || !issued[1].equals(credential.smsCode)) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The sms verification code used to create the phone auth credential is invalid. Please resend the verification code sms and be sure to use the verification code provided by the user."));
            }
            phoneNumber = issued[0];
            if (!uids.containsKey(phoneNumber)) {
                uids.put(phoneNumber, randomId(21));
            }
            currentUser = new FirebaseUser(uids.get(phoneNumber));
        }
        return Tasks.forResult(currentUser);
    }

    /** For the database's REST stand-in: whether idToken is the signed-in user uid's ID token. */
    public boolean isIdTokenOf(String uid, String idToken) {
        FirebaseUser user = currentUser;
        return user != null && user.uid.equals(uid) && idToken != null && idToken.equals(user.idToken);
    }

    public void signOut() {
        currentUser = null;
    }

    /** Texts a new code to the number; returns the verification id that goes with it. */
    public synchronized String sendVerificationCode(String phoneNumber) {
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        String verificationId = randomId(32);
        verifications.put(verificationId, new String[]{phoneNumber, code});
        lastIssuedCode = code;
        Log.i(TAG, "SMS to " + phoneNumber + ": your verification code is " + code);
        return verificationId;
    }

    static String randomId(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        return Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
