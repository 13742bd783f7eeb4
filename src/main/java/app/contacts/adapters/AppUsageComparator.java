/*
 * Orders MyVideoApp entries by usage count, highest first, and breaks ties with getLastTimeOpen in
 * reversed natural order; share INSTANCE.
 */
package app.contacts.adapters;

import java.util.Comparator;

import sk.talberel.videocall.models.MyVideoApp;

public final class AppUsageComparator implements Comparator<MyVideoApp> {
    public static final AppUsageComparator INSTANCE = new AppUsageComparator();

    @Override
    public final int compare(MyVideoApp a, MyVideoApp b) {
        // Subtracting a from b sorts in descending order: counts 3 and 5 give compare(a=3, b=5) =
        // 2, so the app used five times comes first.
        int usageDifference = b.getNumberOfUsage() - a.getNumberOfUsage();
        return usageDifference == 0 ? b.getLastTimeOpen().compareTo(a.getLastTimeOpen()) : usageDifference;
    }
}
