// Stand-in for Firebase Firestore (not served): FieldPath.
package f.d.d.w;

import java.util.Arrays;
import java.util.List;

public final class o_2 {
    public final List<String> segments;

    private o_2(List<String> segments) {
        this.segments = segments;
    }

    /** of(fieldNames) */
    public static o_2 a(String... fieldNames) {
        if (fieldNames.length == 0) {
            throw new IllegalArgumentException("Invalid field path. Provided path must not be empty.");
        }
        return new o_2(Arrays.asList(fieldNames));
    }
}
