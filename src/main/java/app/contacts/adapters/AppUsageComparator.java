package app.contacts.adapters;

import java.util.Comparator;

import sk.talberel.videocall.models.MyVideoApp;

/**
 * Most-used apps come first. Equal counts put the most recently opened first, so usage 5 sorts
 * before 3, and two apps with 3 sort by the later lastTimeOpen.
 */
public final class AppUsageComparator implements Comparator {
    public static final AppUsageComparator INSTANCE = new AppUsageComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        MyVideoApp myVideoApp = (MyVideoApp) obj;
        MyVideoApp myVideoApp2 = (MyVideoApp) obj2;
        int numberOfUsage = myVideoApp2.getNumberOfUsage() - myVideoApp.getNumberOfUsage();
        return numberOfUsage == 0 ? myVideoApp2.getLastTimeOpen().compareTo(myVideoApp.getLastTimeOpen()) : numberOfUsage;
    }
}
