package sk.talberel.videocall.models;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.main.VideoCallApp;
import app.call.media.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVideoApp {

    private String packageName;
    private String name;
    private Drawable icon;
    private long lastTimeOpen = 0;
    private int numberOfUsage = 0;

    /**
     * Replaces the whole stored list under "my_video_apps"; the write is committed synchronously
     * before returning.
     */
    public static void saveAppsToPreferences(ArrayList<MyVideoApp> apps) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (MyVideoApp m : apps) {
            jsonArray.put(m.toJSONObject());
        }
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        preferenceStore.editor.putString("my_video_apps", jsonArray.toString());
        preferenceStore.editor.commit();
    }

    /**
     * Loads the icon lazily and caches it. Stays null if the package is not installed, and is
     * retried on the next call.
     */
    public Drawable getIcon() {
        if (icon == null) {
            try {
                icon = VideoCallApp.instance.getPackageManager().getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException ex) {
            }
        }
        return icon;
    }

    public MyVideoApp() {
    }

    public MyVideoApp(String packageName, String name, long lastTimeOpen, int numberOfUsage) {
        this.packageName = packageName;
        this.name = name;
        // Must come after packageName is assigned, because getIcon looks the icon up by package
        // name.
        this.icon = getIcon();
        this.lastTimeOpen = lastTimeOpen;
        this.numberOfUsage = numberOfUsage;
    }

    /**
     * Throws JSONException if any stored entry lacks one of the four fields, so one bad entry
     * fails the whole list.
     */
    public static ArrayList<MyVideoApp> getMyVideoApps() throws JSONException {
        ArrayList<MyVideoApp> apps = new ArrayList<>();
        JSONArray all = PreferenceStore.getInstance().getJsonArray("my_video_apps");
        for (int i = 0; i < all.length(); i++) {
            apps.add(parseJSON(all.getJSONObject(i)));
        }
        return apps;
    }

    private static MyVideoApp parseJSON(JSONObject jo) throws JSONException {
        return new MyVideoApp(jo.getString("packageName"), jo.getString("name"), jo.getLong("lastTimeOpen"), jo.getInt("numberOfUsage"));

    }

    public Long getLastTimeOpen() {
        return lastTimeOpen;
    }

    /**
     * A lastTimeOpen of 0 (the default) means never opened and yields an empty string.
     */
    public String getLastTimeOpenFormatted() {
        if (lastTimeOpen > 0) {
            return new SimpleDateFormat("dd. MMM HH:mm", Locale.getDefault()).format(lastTimeOpen);
        }

        return "";
    }

    public String getName() {
        return this.name;
    }

    public int getNumberOfUsage() {
        return this.numberOfUsage;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLastTimeOpen(long lastTimeOpen) {
        this.lastTimeOpen = lastTimeOpen;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumberOfUsage(int numberOfUsage) {
        this.numberOfUsage = numberOfUsage;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The icon is not stored; it is reloaded from the package manager after parsing.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject j = new JSONObject();
        j.put("packageName", packageName);
        j.put("name", name);
        j.put("lastTimeOpen", lastTimeOpen);
        j.put("numberOfUsage", numberOfUsage);
        return j;
    }
}
