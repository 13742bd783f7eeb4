// Stand-in for Firebase Realtime Database (not served): the state of push-id generation. Callers
// build a push id themselves from the server time and these fields (last time, last random chars).
package f.d.d.r.s.y0;

import java.util.Random;

public final class i_2 {
    public static final Random a = new Random();
    public static long b = 0L;
    public static final int[] c = new int[12];

    private i_2() {
    }
}
