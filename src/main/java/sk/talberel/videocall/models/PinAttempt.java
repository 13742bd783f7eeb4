package sk.talberel.videocall.models;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.call.media.PreferenceStore;
import app.call.sorting.PinAttemptComparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PinAttempt {
    private File file;
    private String value;
    private boolean selected;

    /**
     * Appends without checking for duplicates. Requires file to be set; the value-only constructor
     * leaves it null.
     */
    public void insertToPreference() {
        try {
            PreferenceStore preferenceStore = PreferenceStore.getInstance();
            JSONArray current = preferenceStore.getJsonArray("pin_attempts");
            current.put(this.toJson());
            preferenceStore.editor.putString("pin_attempts", current.toString());
            preferenceStore.editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public PinAttempt(File file, String value) {
        this.file = file;
        this.value = value;
    }

    public PinAttempt(String value) {
        this.value = value;
    }

    /**
     * If an entry cannot be read, returns the entries parsed so far, unsorted.
     */
    public static List<PinAttempt> getAll() {
        List<PinAttempt> ret = new ArrayList<>();
        try {
            PreferenceStore preferenceStore = PreferenceStore.getInstance();
            JSONArray json = preferenceStore.getJsonArray("pin_attempts");
            for (int i = 0; i < json.length(); i++) {
                ret.add(parseJson(json.getJSONObject(i)));
            }
            Collections.sort(ret, PinAttemptComparator.NEWEST_FIRST);
        } catch (JSONException e) {
        }
        return ret;
    }

    public static String getDirPath(Context c) {
        return c.getFilesDir() + "/pin-attempts/";
    }

    /**
     * optString yields "" for missing keys, so a missing path becomes new File("").
     */
    private static PinAttempt parseJson(JSONObject j) {
        File file = new File(j.optString("file"));
        return new PinAttempt(file, j.optString("value"));
    }

    private JSONObject toJson() throws JSONException {
        JSONObject j = new JSONObject();
        j.put("file", this.file.getPath());
        j.put("value", this.value);
        return j;
    }

    public static JSONArray toJsonArray(List<PinAttempt> all) throws JSONException {
        JSONArray j = new JSONArray();
        for (PinAttempt p : all) {
            j.put(p.toJson());
        }
        return j;
    }

    public File getFile() {
        return this.file;
    }

    /**
     *
     * @return formatted date
     */
    public String getFileDate() {
        // File.lastModified returns 0 for a missing file, which formats as the epoch date rather
        // than "".
        if (this.file != null) {
            return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
                    .format(this.file.lastModified());
        }
        return "";
    }

    /**
     * get formatted pin
     *
     * @return pin with each six-digit code point turned back into its character
     */
    public String getValue() {
        // Reads value in six-digit chunks; the last chunk may be shorter. Any non-digit chunk
        // throws NumberFormatException.
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < this.value.length(); i = i + 6) {
            int number = Integer.parseInt(this.value.substring(i, Math.min(this.value.length(), i + 6)));
    
            // Chunks above 9 become a character by code point, e.g. "000065" gives "A"; 0 to 9 are
            // appended as digits.
            if (number > 9) {
                ret.append(new String(Character.toChars(number)));
            } else {
                ret.append(number);
            }
    
        }
        return ret.toString();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
