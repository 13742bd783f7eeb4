package app.call.media;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import app.main.VideoCallApp;

/**
 * The app's settings: the default shared preferences of the running application, read through
 * {@link #preferences} and written through {@link #editor}.
 */
public class PreferenceStore {
    private static PreferenceStore instance;

    private final VideoCallApp app;
    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    private PreferenceStore(VideoCallApp app) {
        this.app = app;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(app);
        this.editor = this.preferences.edit();
    }

    public static synchronized PreferenceStore getInstance() {
        if (instance == null || instance.app != VideoCallApp.instance) {
            instance = new PreferenceStore(VideoCallApp.instance);
        }
        return instance;
    }

    /**
     * The JSON array stored under key, or an empty one when nothing is stored.
     */
    public JSONArray getJsonArray(String key) throws JSONException {
        return new JSONArray(preferences.getString(key, "[]"));
    }
}
