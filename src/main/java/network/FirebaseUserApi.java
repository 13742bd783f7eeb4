package network;

import k.f0;

import n.h0.n_2;
import n.h0.s;

import sk.talberel.videocall.models.FirebaseRestUser;

public interface FirebaseUserApi {

    final static class ServiceHolder {
        public static final ServiceHolder INSTANCE;
        public static FirebaseUserApi service;

        static {
            INSTANCE = new ServiceHolder();
        }
    }

    public static final int defaultValue = 0;

    /**
     * Because encoded is set, the uid goes into the path as given, so it has to be URL-safe
     * already.
     */
    @n_2("users/{uid}.json")
    n.d_2<f0> updateUser(@s(encoded = true, value = "uid") String str, @n.h0.a FirebaseRestUser firebaseRestUser);
}
