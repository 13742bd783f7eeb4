/*
 * Declares a Retrofit PATCH that updates a user record at users/{uid}.json with the given body,
 * plus a static holder slot for the service instance.
 */
package network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PATCH;
import retrofit2.http.Path;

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
     * encoded = true inserts uid into the path without URL-escaping it.
     */
    @PATCH("users/{uid}.json")
    Call<ResponseBody> updateUser(@Path(encoded = true, value = "uid") String uid, @Body FirebaseRestUser firebaseRestUser);
}
