package app.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import sk.talberel.videocall.models.Contact;
import sk.talberel.voip.calls.messages.R;

/**
 * The app's own static helpers (contacts lookup, network state, keyboard, dialogs, downloads,
 * bitmap rotation, purchase signature check).
 */
public final class AppUtils {
    // The app's licence key for purchase signatures (Base64 X.509); a placeholder, so no
    // purchase verifies until the real key is set.
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    private AppUtils() {
    }

    /**
     * Looks the number up in the contacts. Never null: an unknown number, a missing permission
     * or a failed query gives a contact with an empty name and the given number.
     */
    public static Contact getContactByPhoneNumber(Context context, String phoneNumber) {
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            String[] projection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(1);
                    return new Contact(cursor.getInt(0), name == null ? "" : name, phoneNumber);
                }
            } catch (RuntimeException e) {
                // no permission or no provider: unknown contact
            }
        }
        return new Contact(0, "", phoneNumber == null ? "" : phoneNumber);
    }

    /**
     * All phone numbers of the device contacts, one contact per distinct E164 number. Empty
     * without the contacts permission.
     */
    public static List<Contact> getAllContacts(Context context) {
        ArrayList<Contact> contacts = new ArrayList<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(2);
                if (number == null || number.trim().isEmpty()) {
                    continue;
                }
                String name = cursor.getString(1);
                Contact contact = new Contact(cursor.getInt(0), name == null ? "" : name, number);
                if (contact.getPhoneNumberE164() != null && !contacts.contains(contact)) {
                    contacts.add(contact);
                }
            }
        } catch (RuntimeException e) {
            // no permission or no provider: no contacts
        }
        return contacts;
    }

    /**
     * Invites a friend: shares a text with the app's store link through the system chooser.
     */
    public static void inviteFriend(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        String link = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        intent.putExtra(Intent.EXTRA_TEXT, "Let's talk privately with " + appName + ": " + link);
        activity.startActivity(Intent.createChooser(intent, appName));
    }

    /**
     * True when a network connection is available.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) VideoCallApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Hides the soft keyboard of the activity's window.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows a dialog with the title and message; its OK button runs the listener.
     */
    public static void showDialog(Context context, int titleRes, int messageRes, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    /**
     * A few gentle pulses that draw attention to a button.
     */
    public static Animation createPulseAnimation() {
        ScaleAnimation animation = new ScaleAnimation(1.0F, 1.08F, 1.0F, 1.08F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(600);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(5);
        return animation;
    }

    /**
     * Downloads url into target (blocking). True only when the server answered 2xx and the whole
     * body was written; a partial file is deleted.
     */
    public static boolean downloadFile(String url, File target) {
        if (url == null || target == null) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return false;
            }
            long expected = connection.getContentLength();
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long written = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    written += n;
                }
            }
            if (expected >= 0 && written != expected) {
                target.delete();
                return false;
            }
            return true;
        } catch (IOException | RuntimeException e) {
            target.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static boolean downloadFile(String url, String targetPath) {
        return targetPath != null && downloadFile(url, new File(targetPath));
    }

    /**
     * The app's licence key as a PublicKey. Any decoding failure is an IOException.
     */
    public static PublicKey x0() throws IOException {
        try {
            byte[] decoded = Base64.decode(BASE64_PUBLIC_KEY, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw new IOException("Invalid licence key", e);
        }
    }

    /**
     * Verifies the Base64 SHA1withRSA signature of signedData. False on any mismatch or bad input.
     */
    public static boolean Y1(PublicKey publicKey, String signedData, String signatureBase64) {
        if (publicKey == null || signedData == null || signatureBase64 == null) {
            return false;
        }
        try {
            byte[] signatureBytes = Base64.decode(signatureBase64, Base64.DEFAULT);
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(publicKey);
            signature.update(signedData.getBytes("UTF-8"));
            return signature.verify(signatureBytes);
        } catch (IllegalArgumentException | GeneralSecurityException | IOException e) {
            return false;
        }
    }

    /**
     * The bitmap rotated clockwise by degrees.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
