package app.call.sorting;

import java.util.Comparator;

import sk.talberel.videocall.models.PinAttempt;

// pin attempt sort, newest photo first
public final class PinAttemptComparator implements Comparator<PinAttempt> {
    public static final PinAttemptComparator NEWEST_FIRST = new PinAttemptComparator();

    /**
     * Orders by the photo's last-modified time, descending.
     */
    @Override
    public int compare(PinAttempt a, PinAttempt b) {
        return Long.compare(b.getFile().lastModified(), a.getFile().lastModified());
    }
}
