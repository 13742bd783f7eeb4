// Stand-in for Firebase Realtime Database (not served): internal consistency checks.
package f.d.d.r.s.y0;

public final class m_2 {
    private m_2() {
    }

    /** hardAssert */
    public static void b(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError("hardAssert failed: " + message);
        }
    }
}
