// Stand-in for Firebase Auth (not served; sign-in services are not rebuilt). Phone sign-in: a
// verification texts a 6-digit code, which here is logged and kept (getLastIssuedCode() reads it
// as a user reads the SMS); signing in with a credential checks its code against the one issued:
// right -> signed in with the number's uid, wrong -> f.d.d.p.e_2 (invalid credentials).
package com.google.firebase.auth;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import f.d.b.c.g.g.ng;
import f.d.d.p.e_2;
import f.d.d.p.l_2;
import f.d.d.p.p.c0;

public class FirebaseAuth {
    private static final String TAG = "FirebaseAuth";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile String lastIssuedCode;

    /** verificationId -> {phone number, code} */
    private final Map<String, String[]> verifications = new HashMap<>();
    /** phone number -> uid: the same number always signs in to the same account. */
    private final Map<String, String> uids = new HashMap<>();

    /** The auth backend's API client. */
    public final ApiClient m = new ApiClient();
    /** The signed-in user (getCurrentUser), null when signed out. */
    public volatile FirebaseUser f_4;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public static FirebaseAuth getInstance(FirebaseApp app) {
        return INSTANCE;
    }

    /** The code of the last verification SMS, as the user reads it. */
    public static String getLastIssuedCode() {
        return lastIssuedCode;
    }

    /** getUid: the signed-in user's uid, null when signed out. */
    public String a() {
        FirebaseUser user = f_4;
        return user == null ? null : user.uid;
    }

    /** signInWithCredential */
    public Task<FirebaseUser> d(PhoneAuthCredential credential) {
        String phoneNumber;
        synchronized (this) {
            String[] issued = verifications.get(credential.verificationId);
            if (issued == null || !issued[1].equals(credential.smsCode)) {
                return Tasks.forException(new e_2("The sms verification code used to create the phone auth credential is invalid. Please resend the verification code sms and be sure to use the verification code provided by the user."));
            }
            phoneNumber = issued[0];
            if (!uids.containsKey(phoneNumber)) {
                uids.put(phoneNumber, randomId(21));
            }
            f_4 = new FirebaseUser(uids.get(phoneNumber), phoneNumber);
        }
        return Tasks.forResult(f_4);
    }

    /** getAccessToken(user, forceRefresh): the user's ID token. */
    public Task<l_2> k(FirebaseUser user, boolean forceRefresh) {
        if (user == null || user != f_4) {
            return Tasks.forException(new e_2("The user is not signed in."));
        }
        synchronized (user) {
            if (user.idToken == null || forceRefresh) {
                user.idToken = randomId(48);
            }
            return Tasks.forResult(new l_2(user.idToken));
        }
    }

    /** For the database's REST stand-in: whether idToken is the signed-in user uid's ID token. */
    public boolean isIdTokenOf(String uid, String idToken) {
        FirebaseUser user = f_4;
        return user != null && user.uid.equals(uid) && idToken != null && idToken.equals(user.idToken);
    }

    public void signOut() {
        f_4 = null;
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

    private static String randomId(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        return Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static final class ApiClient {
        /** Checks the app may ask for a code for this number: the number must be in E.164 form. */
        public Task<c0> a(FirebaseAuth auth, String phoneNumber, Activity activity, ng settings) {
            if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
                return Tasks.forException(new e_2("The format of the phone number provided is incorrect. Please enter the phone number in a format that can be parsed into E.164 format."));
            }
            return Tasks.forResult(new c0(phoneNumber));
        }
    }
}
