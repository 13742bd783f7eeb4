/*
 * Robolectric tests for SplashActivity, the startup screen. Before each test an HttpStandIn server
 * is built from the files under stubs/standin and handed the default preferences; after each test
 * it is stopped. On a stale start the splash is expected to sync ICE servers, subscription ids and
 * notification definitions, record the update time, scan installed launcher apps for known video
 * apps and fetch external apps in the background, then start SetupAppActivity; with the server
 * down it must still move on without recording a sync. A third test checks that a short RSA key is
 * replaced, published to the database and kept on the next start.
 */
package sk.talberel.videocall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Base64;

import androidx.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;

import java.io.File;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import app.call.media.CryptoHelper;
import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.Repo;
import sk.talberel.videocall.models.IceServers;
import standin.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private HttpStandIn servers;
    private SharedPreferences prefs;

    @Before
    public void pointAtStandIn() throws Exception {
        // pointAppHere is given the same default preferences that the tests later read for every
        // synced value.
        servers = new HttpStandIn(new File("stubs/standin"));
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        servers.pointAppHere(prefs);
    }

    @After
    public void stopStandIn() {
        servers.stop();
    }

    @Test
    public void staleStartSyncsSettingsAndScansVideoApps() throws Exception {
        // Seeds one saved notification definition, so the sync has something to compare the
        // server's list against.
        prefs.edit().putString("local_notifications", "[{\"type\":\"premium_membership\",\"repeat_time\":\"10:00\"}]").commit();
        // Of these two launcher apps only the first is expected in my_video_apps, so the scan must
        // match against a known set rather than take every launcher app.
        install("com.viber.voip", "Viber");
        install("org.example.other", "Other");
        // nextStarted polls with real sleeps, because the next activity is not yet started after a
        // single idle.
        Intent next = nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());

        assertEquals(SetupAppActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("[\"stun:127.0.0.1:3478\",\"turn:127.0.0.1:3478\"]", new JSONArray(IceServers.Companion.get().getServers()).toString());
        assertEquals("subscription_monthly,subscription_yearly", prefs.getString("subscription_ids", ""));
        JSONArray notifications = new JSONArray(prefs.getString("local_notifications", "[]"));
        assertEquals(2, notifications.length());
        // the changed definition is marked for rescheduling, the new one is not
        assertTrue(notifications.getJSONObject(0).getBoolean("changed"));
        assertFalse(notifications.getJSONObject(1).optBoolean("changed"));
        assertTrue(prefs.contains("display_subscription_on_start"));
        // The update time must fall within the last minute, which shows it was written during this
        // run and not left at the default 0.
        assertTrue(prefs.getLong("last_settings_update_time", 0) > System.currentTimeMillis() - 60000);
        JSONArray videoApps = new JSONArray(prefs.getString("my_video_apps", ""));
        assertEquals(1, videoApps.length());
        assertEquals("Viber", videoApps.getJSONObject(0).getString("name"));
        JSONArray externalApps = new JSONArray();
        // external_apps can arrive after the next activity starts, so it is polled: at most 100
        // rounds of a 50 ms sleep and a looper idle, about five seconds, stopping once the list is
        // non-empty.
        for (int i = 0; i < 100 && externalApps.length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            externalApps = new JSONArray(prefs.getString("external_apps", "[]"));
        }
        assertEquals(2, externalApps.length());
        // The same background work is expected to save an icon file in the app's files directory.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "radio_icon.png").isFile());
    }

    @Test
    public void unreachableServerLetsTheStartGoOn() throws Exception {
        // With the server stopped the splash still starts setup, but the update time stays 0 and
        // IceServers stays empty, so a failed sync is not recorded as done.
        servers.stop();
        Intent next = nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());

        assertEquals(SetupAppActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0L, prefs.getLong("last_settings_update_time", 0));
        assertTrue(IceServers.Companion.get().getServers().isEmpty());
    }

    @Test
    public void shortKeyIsReplacedAndPublishedLongKeyStays() throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Signing in with the last issued code sets auth.getUid(), which the database path checked
        // below uses.
        auth.signInWithCredential(PhoneAuthProvider.getCredential(auth.sendVerificationCode("+421900111333"), FirebaseAuth.getLastIssuedCode()));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key is below the 3072-bit minimum asserted after the start, so the splash has
        // to replace it.
        generator.initialize(1024);
        String shortKey = Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.DEFAULT);
        // A fresh update time and ICE servers valid until Long.MAX_VALUE mark the settings as
        // current, so the test centres on the key.
        prefs.edit().putString("my_phone_number", "+421900111333").putString("publicKey", shortKey)
                .putLong("last_settings_update_time", System.currentTimeMillis())
                .putString("ice_servers", "{\"servers\":[\"stun:127.0.0.1\"],\"validUntil\":" + Long.MAX_VALUE + "}").commit();

        Robolectric.buildActivity(SplashActivity.class).setup();
        String newKey = prefs.getString("publicKey", "");
        assertNotEquals(shortKey, newKey);
        assertTrue(((RSAPublicKey) CryptoHelper.parsePublicKey(newKey)).getModulus().bitLength() >= 3072);
        // The new key must also be stored under users/<uid>/publicKey in the database.
        assertEquals(newKey, Repo.getInstance().getValue(new Path("users/" + auth.getUid() + "/publicKey")));

        // A second start with the long key in place must leave it as it is.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(newKey, prefs.getString("publicKey", ""));
        // Signing out keeps this user from carrying over into other tests that share the
        // FirebaseAuth instance.
        auth.signOut();
    }

    /**
     * Registers the package with one launcher activity named packageName plus ".Main", so queries
     * for MAIN/LAUNCHER activities find it under the given label.
     */
    static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
    }

    /**
     * Idles and checks up to 300 times, sleeping 50 ms after each miss, about 15 seconds in all;
     * returns null if nothing started by then, and a caller that reads its component then throws.
     */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) Thread.sleep(50);
        }
        return next;
    }
}
