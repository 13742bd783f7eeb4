package network;

import android.util.Base64;

import java.util.Arrays;

public class ConfigKeys {
    public static byte[] rawKey;

    static {
        rawKey = Base64.decode("FeYPc0ie6AfMZcZEuIvH4o7Yr0/pTeUyGqB2sCS1f4s=", 0);
    }

    // Only the first 16 bytes of the decoded key are used
    public static final byte[] key;

    static {
        // Static blocks run in order, so rawKey is already decoded here.
        key = Arrays.copyOfRange(rawKey, 0, 16);
    }

}
