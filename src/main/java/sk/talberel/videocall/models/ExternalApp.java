/*
 * Describes a promoted app entry parsed from a JSON list and ordered by its sort value. Its image
 * and icon files are downloaded into the app's private files directory and later decoded from
 * there. downloadImages builds each remote URL from a stored base URL, a fixed path and the file
 * name, and writes to the local file of the same name; getImageBitmap and getIconBitmap read those
 * files back and cache the bitmaps. Every local path goes through resolveInFilesDir, so a name
 * that resolves outside the files directory is neither written nor read.
 */
package sk.talberel.videocall.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.main.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.call.media.PreferenceStore;
import network.ConfigKeys;

public class ExternalApp extends DownloadableFile {
    private int sort;
    private String packageName;
    private String image;
    private String icon;
    private String name;
    private String description;
    private String button;
    private String color;
    private Bitmap iconBitmap;
    private Bitmap imageBitmap;

    public ExternalApp(String packageName, String image, String icon, String name, String description, String button, String color, int sort) {
        this.packageName = packageName;
        this.image = image;
        this.icon = icon;
        this.name = name;
        this.description = description;
        this.button = button;
        this.color = color;
        this.sort = sort;
    }

    /**
     * optString and optInt turn missing keys into empty strings and sort 0 instead of exceptions.
     */
    public static ExternalApp parseJson(JSONObject item) {
        return new ExternalApp(item.optString("package"),
                item.optString("image"),
                item.optString("icon"),
                item.optString("name"),
                item.optString("description"),
                item.optString("button"),
                item.optString("color"),
                item.optInt("sort"));
    }

    public static List<ExternalApp> parseJsonArray(JSONArray items) throws JSONException {
        List<ExternalApp> apps = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            apps.add(ExternalApp.parseJson(item));
        }
        // Ascending by sort, so 1 comes before 3; entries with equal sort keep their array order
        // because Collections.sort is stable.
        Collections.sort(apps, (o1, o2) -> o1.sort - o2.sort);
        return apps;
    }

    /**
     * Image and icon are handled independently; a failure on one does not stop the other. Returns
     * true only when both names resolve and both AppUtils.downloadFile calls return true.
     */
    public boolean downloadImages(Context context) {

        File imageFile = resolveInFilesDir(context, image);
        boolean isImageValid = imageFile != null && AppUtils.downloadFile(getImageUrl(), imageFile);

        File iconFile = resolveInFilesDir(context, icon);
        boolean isIconValid = iconFile != null && AppUtils.downloadFile(getIconUrl(), iconFile);

        return isImageValid && isIconValid;
    }

    /**
     * Accepts a name only if its canonical path lies inside the files directory. With files dir
     * /data/x/files, "icons/a.png" is kept, while "../shared_prefs/p.xml" canonicalizes to
     * /data/x/shared_prefs/p.xml and is rejected. The appended separator keeps a sibling such as
     * /data/x/files2 from matching the prefix. An IOException while resolving also gives null.
     */
    private static File resolveInFilesDir(Context context, String name) {
        File base = context.getFilesDir();
        File file = new File(base, name);
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(basePath))
                return file;
        } catch (IOException ignored) {
        }
        return null;
    }

    public String getButton() {
        return button;
    }

    public String getColor() {
        return color;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Decodes once when the file exists; if the file is missing or cannot be decoded, the field
     * stays null and the next call tries again.
     */
    public Bitmap getIconBitmap(Context context) {
        if (iconBitmap == null) {
            File file = resolveInFilesDir(context, icon);
            if (file != null && file.exists())
                iconBitmap = BitmapFactory.decodeFile(file.getPath());
        }
        return iconBitmap;
    }

    /**
     * The base comes from the image_storage_url preference or a built-in default. The path is
     * appended directly, so the base must end with a slash.
     */
    public String getIconUrl() {
        byte[] clientSecret1 = ConfigKeys.rawKey;
        String url = PreferenceStore.getInstance().preferences.getString("image_storage_url", "https://storage.googleapis.com/your-project-id.appspot.com/");
        return url + "uploads/external-apps/" + icon;
    }

    public String getImage() {
        return image;
    }

    /**
     * Same lazy, retry-until-decoded caching as getIconBitmap, for the image file.
     */
    public Bitmap getImageBitmap(Context context) {
        if (imageBitmap == null) {
            File file = resolveInFilesDir(context, image);
            if (file != null && file.exists())
                imageBitmap = BitmapFactory.decodeFile(file.getPath());
        }
        return imageBitmap;
    }

    public String getImageUrl() {
        byte[] clientSecret1 = ConfigKeys.rawKey;
        String url = PreferenceStore.getInstance().preferences.getString("image_storage_url", "https://storage.googleapis.com/your-project-id.appspot.com/");
        return url + "uploads/external-apps/" + image;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Writes the same keys parseJson reads, so a written entry parses back to equal field values.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("package", packageName);
        json.put("image", image);
        json.put("icon", icon);
        json.put("name", name);
        json.put("description", description);
        json.put("button", button);
        json.put("color", color);
        json.put("sort", sort);
        return json;
    }
}
