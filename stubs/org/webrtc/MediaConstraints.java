// Stand-in for WebRTC's MediaConstraints (org.webrtc, not served: its native engine cannot load on the JVM).
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/**
 * Key/value constraints; createOffer reads OfferToReceiveVideo.
 */
public class MediaConstraints {

    public static class KeyValuePair {
        final String key;
        final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();

    boolean isTrue(String key) {
        for (KeyValuePair pair : mandatory) {
            if (pair.key.equals(key)) {
                return "true".equalsIgnoreCase(pair.value);
            }
        }
        return false;
    }
}
