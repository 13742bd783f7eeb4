package app.call.media;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import app.main.VideoCallApp;
import network.AuthHeaderInterceptor;
import network.FirebaseUserApi;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import sk.talberel.videocall.GooglePlayApp;
import sk.talberel.videocall.models.FirebaseRestUser;

/**
 * Registers the verified user once every contact lookup has reported back (VerifiedNumbersSaver
 * calls onComplete). The user record (number, push token, public key, contact numbers) is written
 * to users/<uid>.json through the database's REST endpoint, signed with the Firebase ID token, and
 * the outcome goes on to the verification callback: onComplete when registered, onRejected on a
 * server error and onError when the request cannot be made.
 */
public class UserRegistrar implements FirebaseUserStore.UserStoreCallback {
    /**
     * Setting that holds the database's REST endpoint, so a run can point it elsewhere.
     */
    public static final String DATABASE_URL_KEY = "database_url";
    public static final String DEFAULT_DATABASE_URL = "https://your-project-id-default-rtdb.firebaseio.com/";

    public final String phoneNumber;
    public final String pushToken;
    public final ArrayList<String> contacts;
    public final String idToken;
    public final String uid;
    public final FirebaseUserStore.UserStoreCallback callback;

    public UserRegistrar(String phoneNumber, String pushToken, ArrayList<String> contacts, String idToken, String uid, FirebaseUserStore.UserStoreCallback callback) {
        this.phoneNumber = phoneNumber;
        this.pushToken = pushToken;
        this.contacts = contacts;
        this.idToken = idToken;
        this.uid = uid;
        this.callback = callback;
    }

    /**
     * A REST client for the database that sends the ID token with every request. Its callbacks run
     * on the main thread.
     */
    public FirebaseUserApi getService() {
        String baseUrl = PreferenceStore.getInstance().preferences.getString(DATABASE_URL_KEY, DEFAULT_DATABASE_URL);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AuthHeaderInterceptor(idToken))
                .build();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        FirebaseUserApi.ServiceHolder.service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(FirebaseUserApi.class);
        return FirebaseUserApi.ServiceHolder.service;
    }

    @Override
    public void onComplete() {
        String publicKey = PreferenceStore.getInstance().preferences.getString("publicKey", "");
        // This build runs as GooglePlayApp; any other application class is not a Play build.
        boolean isHuawei = !(VideoCallApp.instance instanceof GooglePlayApp);
        FirebaseRestUser user = new FirebaseRestUser(phoneNumber, pushToken, publicKey, isHuawei, contacts, "");
        getService().updateUser(uid, user).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                } else {
                    onRejected();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onError();
            }
        });
    }

    /**
     * The server refused the record.
     */
    @Override
    public void onRejected() {
        if (callback != null) {
            callback.onRejected();
        }
    }

    /**
     * No connection to the server.
     */
    @Override
    public void onError() {
        if (callback != null) {
            callback.onError();
        }
    }
}
