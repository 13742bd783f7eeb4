// Stand-in for WebRTC's SessionDescription (org.webrtc, not served: its native engine cannot load on the JVM).
package org.webrtc;

import java.util.Locale;

/**
 * An SDP offer or answer: its type and the SDP text.
 */
public class SessionDescription {

    public enum Type {
        OFFER, PRANSWER, ANSWER;

        public String canonicalForm() {
            return name().toLowerCase(Locale.US);
        }

        public static Type fromCanonicalForm(String canonical) {
            return Type.valueOf(canonical.toUpperCase(Locale.US));
        }
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
