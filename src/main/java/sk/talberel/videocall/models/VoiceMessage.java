package sk.talberel.videocall.models;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;

import app.call.media.CryptoHelper;
import app.call.media.PreferenceStore;

public class VoiceMessage {

    private String senderPhoneNumber;
    private String receiverPhoneNumber;
    private String downloadUrl;
    private String encryptedFile = "";
    private String encryptedKey = "";
    private File file;
    private String state = "";

    public VoiceMessage() {
    }

    /**
     * Always writes to the same voice_message.3gp, replacing any earlier decrypted message.
     * Returns true only when decryptTo produced a file.
     */
    public boolean decryptFile(Context c) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        String privateKeyString = preferenceStore.preferences.getString("privateKey", "");
        PrivateKey privateKey = CryptoHelper.parsePrivateKey(privateKeyString);

        final CryptoHelper cryptoHelper = new CryptoHelper(c);
        File target = new File(c.getFilesDir(), "voice_message.3gp");
        file = cryptoHelper.decryptTo(encryptedFile, encryptedKey, target, privateKey);
        return file != null;
    }

    /**
     * encryptedFile and encryptedKey are updated only on success; on IOException they keep their
     * previous values.
     */
    public boolean encryptFile(Context c, PublicKey key, String path) {
        final CryptoHelper cryptoHelper = new CryptoHelper(c);
        try {
            cryptoHelper.encryptFrom(Uri.parse(path), key);
            encryptedFile = cryptoHelper.encryptedData;
            encryptedKey = cryptoHelper.encryptedKey;
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * file must be set first, normally by decryptFile. The authority must match the FileProvider
     * authority declared by the app.
     */
    public Uri getFileUri(Context c) {
        final String authority = c.getPackageName() + ".provider";
        return FileProvider.getUriForFile(c, authority, file);
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getEncryptedFile() {
        return encryptedFile;
    }

    public String getEncryptedKey() {
        return this.encryptedKey;
    }

    public File getFile() {
        return file;
    }

    public String getReceiverPhoneNumber() {
        return receiverPhoneNumber;
    }

    public String getSenderPhoneNumber() {
        return senderPhoneNumber;
    }

    public String getState() {
        return state;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setEncryptedFile(String encryptedFile) {
        this.encryptedFile = encryptedFile;
    }

    public void setEncryptedKey(String encryptedKey) {
        this.encryptedKey = encryptedKey;
    }

    public void setReceiverPhoneNumber(String receiverPhoneNumber) {
        this.receiverPhoneNumber = receiverPhoneNumber;
    }

    public void setSenderPhoneNumber(String senderPhoneNumber) {
        this.senderPhoneNumber = senderPhoneNumber;
    }

    public void setState(String state) {
        this.state = state;
    }

}
