// Stand-in for WebRTC's NetworkMonitor (org.webrtc, not served: its native engine cannot load on the JVM).
package org.webrtc;

/**
 * Watches network changes for the connections; a created factory starts it, the call's end stops
 * it.
 */
public class NetworkMonitor {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private int monitors;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    synchronized void startMonitoring() {
        monitors++;
    }

    public synchronized void stopMonitoring() {
        if (monitors > 0) {
            monitors--;
        }
    }
}
