// Stand-in for Firebase Realtime Database (not served): ChildKey, one segment of a path.
package f.d.d.r.u;

public final class b_2 {
    private final String key;

    private b_2(String key) {
        this.key = key;
    }

    /** fromString */
    public static b_2 d(String key) {
        if (key == null || key.isEmpty() || key.contains("/")) {
            throw new IllegalArgumentException("Invalid child key: " + key);
        }
        return new b_2(key);
    }

    @Override
    public String toString() {
        return key;
    }
}
