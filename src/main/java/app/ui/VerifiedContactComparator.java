/*
 * Raw Comparator over Contact objects that puts verified contacts before unverified ones.
 */
package app.ui;

import java.util.Comparator;

import sk.talberel.videocall.models.Contact;

// contact sort, verified contacts first
public final class VerifiedContactComparator implements Comparator {
    public static final VerifiedContactComparator instance = new VerifiedContactComparator();

    @Override
    public int compare(Object o1, Object o2) {
        Contact first = (Contact) o1;
        Contact second = (Contact) o2;
        boolean verifiedFirst = true;
        // Example: verified against unverified gives -1 and the reverse gives 1. Two verified or
        // two unverified contacts give 0.
        if (first.isVerified() != second.isVerified()) {
            if (!first.isVerified()) {
                verifiedFirst = false;
            }
            if (verifiedFirst) {
                return -1;
            }
            return 1;
        }
        return 0;
    }
}
