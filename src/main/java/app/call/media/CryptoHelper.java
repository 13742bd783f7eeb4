package app.call.media;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hybrid encryption of files for a recipient: the content is encrypted with a fresh AES key
 * (AES/GCM, the 12-byte IV in front of the ciphertext), and that key is wrapped with the
 * recipient's RSA public key. Both results are Base64 text: {@link #encryptedData} and
 * {@link #encryptedKey}. The user's own RSA pair is kept in preferences as Base64 X.509/PKCS#8.
 */
public class CryptoHelper {
    private static final String RSA_TRANSFORMATION = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
    private static final String AES_TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int RSA_KEY_SIZE = 3072;
    private static final int AES_KEY_SIZE = 256;
    private static final int IV_LENGTH = 12;
    private static final int TAG_LENGTH = 128;

    private final Context context;

    // Base64 of IV + AES ciphertext, set by encryptFrom
    public String encryptedData;
    // Base64 of the RSA-wrapped AES key, set by encryptFrom
    public String encryptedKey;

    public CryptoHelper(Context context) {
        this.context = context;
    }

    /**
     * A new RSA pair for this user, stored as prefs publicKey / privateKey.
     */
    public static void generateAndStoreKeys() throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(RSA_KEY_SIZE);
        KeyPair keyPair = generator.generateKeyPair();
        PreferenceStore store = PreferenceStore.getInstance();
        store.editor.putString("publicKey", Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.DEFAULT));
        store.editor.putString("privateKey", Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.DEFAULT));
        store.editor.commit();
    }

    /**
     * The RSA public key from Base64 X.509, or null for empty or bad input.
     */
    public static PublicKey parsePublicKey(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(bytes));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * The RSA private key from Base64 PKCS#8, or null for empty or bad input.
     */
    public static PrivateKey parsePrivateKey(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(bytes));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * Reads the content at uri and encrypts it for the holder of key, filling encryptedData and
     * encryptedKey.
     */
    public void encryptFrom(Uri uri, PublicKey key) throws IOException {
        if (key == null) {
            throw new IOException("No public key");
        }
        byte[] content;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            content = readAll(in);
        }
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(AES_KEY_SIZE);
            SecretKey secretKey = keyGenerator.generateKey();

            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher aes = Cipher.getInstance(AES_TRANSFORMATION);
            aes.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(TAG_LENGTH, iv));
            byte[] cipherText = aes.doFinal(content);
            byte[] data = new byte[iv.length + cipherText.length];
            System.arraycopy(iv, 0, data, 0, iv.length);
            System.arraycopy(cipherText, 0, data, iv.length, cipherText.length);

            Cipher rsa = Cipher.getInstance(RSA_TRANSFORMATION);
            rsa.init(Cipher.ENCRYPT_MODE, key);
            byte[] wrappedKey = rsa.doFinal(secretKey.getEncoded());

            encryptedData = Base64.encodeToString(data, Base64.NO_WRAP);
            encryptedKey = Base64.encodeToString(wrappedKey, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IOException("Encryption failed", e);
        }
    }

    /**
     * Decrypts the Base64 text held in encrFile into target. Returns target, or null when the
     * data cannot be decrypted with key.
     */
    public File decrypt(File encrFile, File target, PrivateKey key, String encryptedKey) throws IOException {
        String data;
        try (InputStream in = new FileInputStream(encrFile)) {
            data = new String(readAll(in), StandardCharsets.UTF_8);
        }
        return decryptTo(data, encryptedKey, target, key);
    }

    /**
     * Decrypts encryptedData (with the AES key that key unwraps from encryptedKey) into target.
     * Returns target, or null on any failure.
     */
    public File decryptTo(String encryptedData, String encryptedKey, File target, PrivateKey key) {
        if (encryptedData == null || encryptedKey == null || target == null || key == null) {
            return null;
        }
        try {
            Cipher rsa = Cipher.getInstance(RSA_TRANSFORMATION);
            rsa.init(Cipher.DECRYPT_MODE, key);
            byte[] aesKey = rsa.doFinal(Base64.decode(encryptedKey, Base64.DEFAULT));

            byte[] data = Base64.decode(encryptedData, Base64.DEFAULT);
            if (data.length < IV_LENGTH) {
                return null;
            }
            Cipher aes = Cipher.getInstance(AES_TRANSFORMATION);
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"),
                    new GCMParameterSpec(TAG_LENGTH, data, 0, IV_LENGTH));
            byte[] content = aes.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);

            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(target)) {
                out.write(content);
            }
            return target;
        } catch (IllegalArgumentException | GeneralSecurityException | IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
