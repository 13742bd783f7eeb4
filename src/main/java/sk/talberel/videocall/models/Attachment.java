/*
 * Models a file attachment tied to a phone number, in three shapes: a remote file with a download
 * URL and key, a local history entry with name, number and date, and a picked Uri with a name.
 * History entries are stored as a JSON array string in shared preferences under one key, read back
 * by getAllFromPrefs and appended by saveToPrefs. Local files are placed under sub-directories of
 * the app files directory, and isInside rejects any name whose canonical path leaves its
 * directory. Getters marked @Exclude are skipped when Firestore maps the object.
 */
package sk.talberel.videocall.models;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DiffUtil;

import com.google.firebase.firestore.Exclude;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.call.media.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Attachment {

    private static final String PREFS_KEY = "attachments";

    private String fileName;
    private String downloadUrl;
    private String encryptedKey;
    private String phoneNumber;
    private long date;

    /**
     * Local copy and picked Uri; neither is part of the JSON history or of Firestore mapping.
     */
    private File file;
    private Uri uri;

    // -------- Constructors --------------------------------------------------

    public Attachment() {
    }

    public Attachment(String fileName, String downloadUrl, String encryptedKey, String phoneNumber) {
        this.fileName = fileName;
        this.downloadUrl = downloadUrl;
        this.encryptedKey = encryptedKey;
        this.phoneNumber = phoneNumber;
    }

    public Attachment(String fileName, String phoneNumber, long date) {
        this.fileName = fileName;
        this.phoneNumber = phoneNumber;
        this.date = date;
    }

    public Attachment(Uri uri, String fileName) {
        this.uri = uri;
        this.fileName = fileName;
    }

    // -------- Getters / Setters ---------------------------------------------

    @Exclude
    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getEncryptedKey() {
        return encryptedKey;
    }

    public void setEncryptedKey(String encryptedKey) {
        this.encryptedKey = encryptedKey;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Exclude
    public Uri getUri() {
        return uri;
    }

    public String getFileName() {
        return fileName;
    }

    @Exclude
    public long getDate() {
        return date;
    }

    // -------- Equals --------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        // Two attachments are equal only when their download URLs match and both hold the very
        // same File instance. An entry from the stored history has no URL and equals only itself.
        if (!(obj instanceof Attachment)) return false;

        Attachment other = (Attachment) obj;

        return obj == this || downloadUrl != null && downloadUrl.equals(other.downloadUrl) && file == other.file;
    }

    // -------- Methods -------------------------------------------------------

    public File getUniqueFile(Context context) {
        // Keeps the original name, so suffixes always build on it: "a.jpg" becomes "a_1.jpg" and
        // then "a_2.jpg", never "a_1_2.jpg".
        String name = fileName;

        File dir = new File(context.getFilesDir(), "attachments");

        File file = new File(dir, fileName);

        // Only the initial name is checked; the numbered names below just add a suffix inside the
        // same directory.
        if (!isInside(dir, file)) {
            throw new IllegalArgumentException("Invalid file name: " + fileName);
        }

        file.getParentFile().mkdirs();

        int i = 0;

        while (file.exists()) {
            int dot = name.lastIndexOf('.');
            // With no dot the suffix goes at the end ("notes" becomes "notes_1"); otherwise it
            // goes before the last extension. The fileName field is updated as a side effect, so
            // the attachment ends up carrying the name that was actually free.
            fileName = dot < 0 ? name + "_" + (++i) : name.substring(0, dot) + "_" + (++i) + name.substring(dot);
            file = new File(dir, fileName);
        }

        return file;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("file_name", fileName);
        json.put("phone_number", phoneNumber);
        json.put("date", date);
        return json;
    }

    private static Attachment fromJson(JSONObject json) {
        // Missing keys fall back to optString's default, and a missing date becomes 0 through
        // optLong.
        return new Attachment(json.optString("file_name"), json.optString("phone_number"), json.optLong("date"));
    }

    @Exclude
    public static List<Attachment> getAllFromPrefs() throws JSONException {
        List<Attachment> attachments = new ArrayList<>();

        JSONArray jsonArray = PreferenceStore.getInstance().getJsonArray(PREFS_KEY);
        for (int i = 0; i < jsonArray.length(); i++) {
            attachments.add(fromJson(jsonArray.getJSONObject(i)));
        }

        return attachments;
    }

    public void saveToPrefs() throws JSONException {
        JSONArray jsonArray = PreferenceStore.getInstance().getJsonArray(PREFS_KEY);
        // Appends a fresh entry rather than this object: the number gets a "+" prefix and the date
        // is the current time, not the date field.
        jsonArray.put(new Attachment(fileName, "+" + phoneNumber, System.currentTimeMillis()).toJson());

        saveToPrefs(jsonArray);
    }

    public static void saveToPrefs(JSONArray jsonArray) {
        PreferenceStore store = PreferenceStore.getInstance();
        store.editor.putString(PREFS_KEY, jsonArray.toString());
        // commit writes synchronously, so the stored list is updated before this returns.
        store.editor.commit();
    }

    public void createEncryptedFile(Context context, String content, String key) throws IOException {
        // The key is used directly as the file name under the tmp directory, which is why it goes
        // through the containment check below.
        file = new File(context.getFilesDir(), "tmp/" + key);

        if (!isInside(new File(context.getFilesDir(), "tmp"), file)) {
            throw new IOException("Invalid file name: " + key);
        }

        file.getParentFile().mkdirs();

        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // The content string is written as given, in the platform default charset;
            // try-with-resources closes the stream even if the write fails.
            fileOutputStream.write(content.getBytes());
        }
    }


    private static boolean isInside(File dir, File file) {
        try {
            // Appending the separator keeps a sibling such as "attachments2" from passing as
            // inside "attachments", and canonical paths resolve any ".." segments first. An
            // IOException counts as outside.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public Attachment copy() {
        // The Uri is not carried over to the copy.
        Attachment attachment = new Attachment(fileName, downloadUrl, encryptedKey, phoneNumber);
        attachment.file = file;
        attachment.date = date;
        return attachment;
    }

    public boolean showBadge() {
        // True while there is no local file yet or after it has been deleted.
        return (file == null || !file.exists());
    }

    public Uri getFileUri(Context context) {
        // Needs file to be set; the authority is the package name followed by ".provider".
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    public static DiffUtil.ItemCallback<Attachment> ITEM_CALLBACK = new DiffUtil.ItemCallback<Attachment>() {
        @Override
        public boolean areItemsTheSame(Attachment oldItem, Attachment newItem) {
            // Items count as the same by file name alone, which must be non-null on both sides.
            return oldItem.fileName.equals(newItem.fileName);
        }

        @Override
        public boolean areContentsTheSame(Attachment oldItem, Attachment newItem) {
            // A history entry with the same name but a new date is redrawn in place.
            return oldItem.fileName.equals(newItem.fileName) && oldItem.date == newItem.date;
        }
    };

    public static final int ACTION_VIEW = 0;
    public static final int ACTION_DELETE = 1;
}
