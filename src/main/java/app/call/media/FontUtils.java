/*
 * Loads a font from the app's assets and uses reflection to write it into a static Typeface field
 * chosen by name. Code that reads that default afterwards gets the custom font. Reflection
 * failures are only logged.
 */
package app.call.media;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class FontUtils {

    // Replaces one of Typeface's static default fonts through reflection
    public static void setCustomFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        // This line sits outside the try, so a missing or unreadable asset throws to the caller
        // instead of being logged.
        final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
        try {
            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            Log.e(FontUtils.class.getSimpleName(), "Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride);
        }
    }
}
