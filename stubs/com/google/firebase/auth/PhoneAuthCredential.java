// Stand-in for Firebase Auth (not served): a verification id with the code the user entered.
package com.google.firebase.auth;

public class PhoneAuthCredential {
    final String verificationId;
    final String smsCode;

    private PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    /** PhoneAuthProvider.getCredential(verificationId, smsCode) */
    public static PhoneAuthCredential Z0(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }
}
