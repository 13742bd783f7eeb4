/*
 * Gets the room key out of a Firestore snapshot. The two encrypted fields are decrypted with our
 * stored private key into a temporary file. That file is read as UTF-8 text and parsed, and both
 * forms are stored on the call activity. Once activity.privateKey is set, later snapshots are
 * ignored.
 */
package app.ui.handlers;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;

import app.call.media.CryptoHelper;
import app.call.media.PreferenceStore;
import sk.talberel.videocall.activities.VoiceCallActivity;

/**
 * Watches our own entry in the call room (<room>/<me>) for the room's private key, which a
 * participant encrypted for our public key, and keeps it for decrypting attachments.
 */
public final class PrivateKeyListener implements EventListener {
    public PrivateKeyListener(VoiceCallActivity activity) {
        this.activity = activity;
    }

    public final VoiceCallActivity activity;

    @Override
    public final void onEvent(Object value, FirebaseFirestoreException error) {
        DocumentSnapshot document = (DocumentSnapshot) value;
        if (error != null || document == null || activity.privateKey != null) {
            return;
        }
        String encryptedData = document.getString("privateKey");
        String encryptedKey = document.getString("encryptedKey");
        // A snapshot that lacks either field is skipped, and the key is taken from a later
        // snapshot instead.
        if (encryptedData == null || encryptedKey == null) {
            return;
        }
        PrivateKey ownKey = CryptoHelper.parsePrivateKey(PreferenceStore.getInstance().preferences.getString("privateKey", ""));
        File dir = new File(activity.getFilesDir(), "tmp");
        // The result of mkdirs is not checked, because the directory may already exist; decryptTo
        // writes its output file inside it.
        dir.mkdirs();
        File file = new CryptoHelper(activity).decryptTo(encryptedData, encryptedKey, new File(dir, "room_key"), ownKey);
        // A null result leaves the key unset, so a later snapshot can try again.
        if (file == null) {
            return;
        }
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int read;
                // Reads in 4096-byte chunks until read returns -1 at the end of the file.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            // The text form is kept next to the parsed key on the activity.
            activity.privateKeyString = new String(out.toByteArray(), StandardCharsets.UTF_8);
            activity.privateKey = CryptoHelper.parsePrivateKey(activity.privateKeyString);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The plaintext key file is deleted both after a successful read and after an
            // IOException, so it does not stay under files/tmp.
            file.delete();
        }
    }
}
