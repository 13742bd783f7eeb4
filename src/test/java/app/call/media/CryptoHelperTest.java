/*
 * Robolectric test of the CryptoHelper round trip. It generates and stores a key pair and encrypts
 * a small file for the stored public key. It then checks that decryptTo gives back the same bytes
 * with the matching private key, and returns null for another RSA private key or for altered
 * ciphertext.
 */
package app.call.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CryptoHelperTest {
    @Test
    public void onlyTheRecipientsPrivateKeyDecrypts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The keys come back out of PreferenceStore as strings, so parsePrivateKey and
        // parsePublicKey are exercised on the stored form.
        CryptoHelper.generateAndStoreKeys();
        PreferenceStore store = PreferenceStore.getInstance();
        PrivateKey mine = CryptoHelper.parsePrivateKey(store.preferences.getString("privateKey", ""));
        byte[] content = "voice".getBytes();
        File plain = new File(context.getFilesDir(), "plain");
        Files.write(plain.toPath(), content);

        CryptoHelper helper = new CryptoHelper(context);
        helper.encryptFrom(Uri.fromFile(plain), CryptoHelper.parsePublicKey(store.preferences.getString("publicKey", "")));
        File out = new File(context.getFilesDir(), "out");
        assertArrayEquals(content, Files.readAllBytes(helper.decryptTo(helper.encryptedData, helper.encryptedKey, out, mine).toPath()));

        PrivateKey other = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
        assertNull(helper.decryptTo(helper.encryptedData, helper.encryptedKey, out, other));
        // Swapping one character for another letter changes the data while keeping its length; the
        // null result shows the change is detected.
        String tampered = helper.encryptedData.substring(0, 20) + (helper.encryptedData.charAt(20) == 'A' ? 'B' : 'A') + helper.encryptedData.substring(21);
        assertNull(helper.decryptTo(tampered, helper.encryptedKey, out, mine));
    }
}
