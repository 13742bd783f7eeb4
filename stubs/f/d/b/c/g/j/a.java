// Stand-in for Play Billing's internal helper (Play Billing is not served): response codes from a store Bundle and logging.
package f.d.b.c.g.j;

import android.os.Bundle;
import android.util.Log;

public final class a {
    private a() {
    }

    /** The RESPONSE_CODE of a store answer: 0 when absent, 6 (error) for a missing bundle or an odd value. */
    public static int a(Bundle bundle, String tag) {
        if (bundle == null) {
            f(tag, "No answer from the store.");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            return 0;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        f(tag, "Response code is not an int: " + code);
        return 6;
    }

    /** The DEBUG_MESSAGE of a store answer, "" when absent. */
    public static String d(Bundle bundle, String tag) {
        if (bundle == null) {
            return "";
        }
        Object message = bundle.get("DEBUG_MESSAGE");
        return message == null ? "" : message.toString();
    }

    public static void e(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void f(String tag, String msg) {
        Log.w(tag, msg);
    }
}
