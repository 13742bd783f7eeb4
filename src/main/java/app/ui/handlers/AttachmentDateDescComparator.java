/*
 * Orders attachments by getDate, descending, through one shared stateless instance.
 */
package app.ui.handlers;

import java.util.Comparator;

import sk.talberel.videocall.models.Attachment;

/**
 * Newest attachment first.
 */
public final class AttachmentDateDescComparator implements Comparator<Attachment> {
    public static final AttachmentDateDescComparator INSTANCE = new AttachmentDateDescComparator();

    @Override
    public final int compare(Attachment first, Attachment second) {
        // The arguments are swapped for descending order: dates 100 and 200 give 1, so the 200 one
        // sorts first. Long.compare also avoids the overflow of subtraction.
        return Long.compare(second.getDate(), first.getDate());
    }
}
