/*
 * Startup screen that refreshes local data and then routes to the next activity. onCreate stores
 * installed launcher apps that match a fixed list of package names into "my_video_apps", keeping
 * usage data already saved for them. It then starts the ad SDKs when Play services are available
 * and, depending on connectivity and settings age, posts an encrypted config request, checks the
 * subscription, or navigates at once. It also replaces the stored key pair when its RSA modulus is
 * shorter than 3072 bits. proceedToNextScreen picks the setup, PIN or main screen, and the paused
 * flag holds navigation back while the activity is in the background.
 */
package sk.talberel.videocall.activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;
import com.loopj.android.http.AsyncHttpClient;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;

import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.main.AppUtils;
import app.main.VideoCallApp;
import app.call.listeners.ActivityCallback;
import app.call.media.CryptoHelper;
import app.call.media.FirebaseUserStore;
import app.call.media.PreferenceStore;
import app.ui.AcceptPermissionsFragment;
import app.ui.handlers.SettingsSyncHandler;
import app.ui.handlers.SplashDelayRunnable;
import network.ConfigKeys;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sk.talberel.videocall.models.IceServers;
import sk.talberel.videocall.models.MyVideoApp;
import sk.talberel.voip.calls.messages.R;

public class SplashActivity extends AppCompatActivity {

    public static final int STATE_NONE = 0;

    /**
     * Set in onPause and cleared in onResume; while it is true, proceedToNextScreen returns
     * without starting anything.
     */
    public boolean paused;

    /**
     * Becomes true only in onAdLoaded and is sent to every target activity as the
     * "show_interstitial_ad" extra.
     */
    public boolean showInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Fixed package names as a JSON array literal, parsed into myAppsPackageNames below.
        String myVideoApps = "[\"com.imo.android.imoim\",\"sk.shortcut.videocalls\",\"com.tencent.mm\",\"com.devfred.facetimevideocalling\",\"jp.naver.line.android\",\"com.umrsama.facetimevideocall\",\"com.viber.voip\",\"com.noridev.videocallingfree\",\"com.instanza.baba\",\"com.icq.mobile.client\",\"com.juphoon.justalk\",\"com.classicapps.video.chat\",\"com.sgiggle.production\",\"com.skype.raider\",\"com.example.messenger\",\"com.messaging.schedule.android\", \"com.google.android.apps.tachyon\"]";
        PreferenceStore prefs = PreferenceStore.getInstance();

        JSONArray myVideoAppsJsonArray = new JSONArray();
        List<MyVideoApp> mapps;
        List<String> myAppsPackageNames = new ArrayList<>();
        try {
            JSONArray pnames = new JSONArray(myVideoApps);
            for (int i = 0; i < pnames.length(); i++) {
                myAppsPackageNames.add(pnames.getString(i));
            }
        } catch (JSONException e) {

        }


        PackageManager pm = getPackageManager();
        // queryIntentActivities returns one entry per launcher activity, so a package with two
        // launcher activities is processed twice.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        final List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(intent, 0);


        mapps = new ArrayList<>();
        try {
            // Usage data saved earlier; if it fails to parse, mapps stays empty and the new
            // entries carry no usage values.
            mapps = MyVideoApp.getMyVideoApps();
        } catch (JSONException e) {

        }

        for (ResolveInfo resolveInfo : pkgAppsList) {
            String tempPkgName = resolveInfo.activityInfo.applicationInfo.packageName;

            for (String pkgName : myAppsPackageNames) {
                // The match uses contains, not equals: an installed "a.b.c.extra" matches the
                // listed "a.b.c", and the entry stores the listed name, not the installed one.
                if (tempPkgName.contains(pkgName)) {
                    MyVideoApp ainfo = new MyVideoApp();
                    ApplicationInfo ai;
                    try {
                        // If the lookup fails, the entry keeps no name but is still added.
                        ai = pm.getApplicationInfo(tempPkgName, PackageManager.GET_META_DATA);

                        String appName = (String) pm.getApplicationLabel(ai);
                        ainfo.setName(appName);
                    } catch (PackageManager.NameNotFoundException e) {

                    }
                    ainfo.setPackageName(pkgName);

                    // The last open time and usage count are copied from the first saved entry
                    // with exactly the same package name.
                    for (MyVideoApp mapp : mapps) {
                        if (mapp.getPackageName().equals(pkgName)) {
                            ainfo.setLastTimeOpen(mapp.getLastTimeOpen());
                            ainfo.setNumberOfUsage(mapp.getNumberOfUsage());
                            break;
                        }
                    }

                    try {
                        myVideoAppsJsonArray.put(ainfo.toJSONObject());
                    } catch (JSONException e) {

                    }

                    // Stopping at the first matching list name means each launcher entry adds at
                    // most one app.
                    break;

                }
            }

        }

        // The whole preference is overwritten on each launch, so apps no longer installed drop
        // out; commit writes it synchronously.
        prefs.editor.putString("my_video_apps", myVideoAppsJsonArray.toString());
        prefs.editor.commit();


        // Initialize MoPub
        if (VideoCallApp.playServicesAvailable) {
            String adUnitId = getString(R.string.mopub_interstitial_ad_unit_id);
            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adUnitId).build();

            MoPub.initializeSdk(this, sdkConfiguration, null);

            // Initialize AppLovin
            AppLovinSdk.initializeSdk(this);
        }

        if (AppUtils.isNetworkAvailable()) {
            IceServers iceServers = IceServers.Companion.get();

            // Settings are refreshed when older than 8 hours or when no ICE servers are stored
            if ((prefs.preferences.getLong("last_settings_update_time", 0L) + 28800000L) <= System.currentTimeMillis() || iceServers.getServers().isEmpty()) {
                JSONObject appInfoJson = new JSONObject();
                SettingsSyncHandler handler = new SettingsSyncHandler(this);

                byte[] key = ConfigKeys.rawKey;
                VideoCallApp context = VideoCallApp.instance;

                try {
                    appInfoJson.put("app_id", "YOUR_APP_ID");
                } catch (JSONException e) {

                }

                AsyncHttpClient client = new AsyncHttpClient();

                try {
                    // getBytes uses the platform default charset. AES in CTR mode without padding
                    // yields ciphertext of the same length as the JSON text.
                    byte[] dataToSend = appInfoJson.toString().getBytes();
                    SecretKeySpec skeySpec = new SecretKeySpec(ConfigKeys.rawKey, "AES");
                    Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(ConfigKeys.key));
                    byte[] encryptedByte = cipher.doFinal(dataToSend);

                    // The URL comes from the config_url preference, with a built-in default. If
                    // anything here throws, the error is only printed, and this method calls
                    // neither checkSubscriptionAndProceed nor proceedToNextScreen.
                    client.post(context, prefs.preferences.getString("config_url", "https://config.example/v1/data"), new ByteArrayEntity(encryptedByte), "application/json", handler);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                // The settings are still fresh, so the request is skipped and the subscription
                // check runs next.
                checkSubscriptionAndProceed();
            }
        } else {
            // Offline, the config request and the ad load are both skipped, so showInterstitialAd
            // stays false.
            proceedToNextScreen();
        }

        // This step runs on every launch with a stored phone number, whichever branch above was
        // taken.
        if (!TextUtils.isEmpty(PreferenceStore.getInstance().preferences.getString("my_phone_number", ""))) {
            try {
                boolean upgradeNeeded = false;

                // Any exception from parsing, casting, generating or publishing is swallowed, and
                // the stored key stays as it is.
                RSAPublicKey key = (RSAPublicKey) CryptoHelper.parsePublicKey(PreferenceStore.getInstance().preferences.getString("publicKey", ""));
                // Example: a 2048-bit modulus gives 2048 < 3072, so a new pair is generated and
                // its public key is published.
                if (key.getModulus().bitLength() < 3072) {
                    upgradeNeeded = true;
                }

                if (upgradeNeeded) {
                    CryptoHelper.generateAndStoreKeys();
                    FirebaseUserStore.publishPublicKey();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Subscribers skip ads and get a SplashDelayRunnable posted after 1000 ms. Everyone else waits
     * for an interstitial load, and both outcomes navigate, with only a successful load setting
     * showInterstitialAd.
     */
    public final void checkSubscriptionAndProceed() {
        VideoCallApp app = VideoCallApp.instance;
        // Test devices are configured before the interstitial load below.
        VideoCallApp.configureTestDevices();

        PreferenceStore preferenceStore = PreferenceStore.getInstance();

        boolean subscriptionActive = preferenceStore.preferences.getBoolean("subscription_active", false);

        if (subscriptionActive) {
            new Handler().postDelayed(new SplashDelayRunnable(this), 1000L);
        } else {
            app.loadInterstitialAd(new ActivityCallback() {
                @Override
                public void onAdFailedToLoad() {
                    proceedToNextScreen();
                }

                @Override
                public void onAdLoaded() {
                    showInterstitialAd = true;
                    proceedToNextScreen();
                }
            });
        }
    }

    /**
     * Any missing required permission, or privacy not yet accepted, sends the user to
     * SetupAppActivity. Otherwise a non-empty stored password leads to PinActivity, and an empty
     * one to MainActivity. finish() removes the splash screen from the back stack.
     */
    public final void proceedToNextScreen() {
        if (paused) {
            return;
        }

        String[] requiredPermissions = AcceptPermissionsFragment.requiredPermissions;

        boolean grantedPermissions = true;
        for (int i = 0, requiredPermissionsLength = requiredPermissions.length; i < requiredPermissionsLength; i++) {
            String permission = requiredPermissions[i];
            // The loop stops at the first permission that is not granted.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                grantedPermissions = false;
                break;
            }
        }

        Intent intent;
        if (grantedPermissions && PreferenceStore.getInstance().preferences.getBoolean("privacy_accepted", false)) {
            String password = PreferenceStore.getInstance().preferences.getString("password", "");

            if (password.length() > 0) {
                intent = new Intent(this, PinActivity.class);
                intent.putExtra("current_state", 2);
            } else {
                intent = new Intent(this, MainActivity.class);
            }
        } else {
            intent = new Intent(this, SetupAppActivity.class);
        }
        intent.putExtra("show_interstitial_ad", showInterstitialAd);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            // The first onResume does nothing because paused starts false; only a return from the
            // background posts a SplashDelayRunnable 250 ms later.
            new Handler().postDelayed(new SplashDelayRunnable(this), 250L);
        }
    }
}
