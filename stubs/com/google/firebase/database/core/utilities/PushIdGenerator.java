// Stand-in for Firebase Realtime Database (not served): PushIdGenerator, the keys of push(): the
// time in 8 characters, then 12 random ones (counted up when the time repeats), so keys sort by time.
package com.google.firebase.database.core.utilities;

import java.util.Random;

public final class PushIdGenerator {
    private static final Random randGen = new Random();
    private static long lastPushTime = 0L;
    private static final int[] lastRandChars = new int[12];

    private PushIdGenerator() {
    }

    /** A time-ordered, unique child key for the time now (in ms). */
    public static synchronized String generatePushChildName(long now) {
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] timeChars = new char[8];
        StringBuilder builder = new StringBuilder(20);
        for (int i = 7; i >= 0; i--) {
            timeChars[i] = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"
                    .charAt((int) (now % 64L));
            now /= 64L;
        }
        Utilities.hardAssert(now == 0L, "");
        builder.append(timeChars);
        if (sameTime) {
            for (int i = 11; i >= 0; i--) {
                if (lastRandChars[i] != 63) {
                    lastRandChars[i]++;
                    break;
                }
                lastRandChars[i] = 0;
            }
        } else {
            for (int i = 0; i < 12; i++) {
                lastRandChars[i] = randGen.nextInt(64);
            }
        }
        for (int i = 0; i < 12; i++) {
            builder.append("-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"
                    .charAt(lastRandChars[i]));
        }
        Utilities.hardAssert(builder.length() == 20, "");
        return builder.toString();
    }
}
