/*
 * Robolectric test of the attachment history screen. It saves two attachments a few milliseconds
 * apart and opens AttachmentsActivity. It checks that the newest is listed first with a
 * plus-prefixed number and that tapping a row starts an ACTION_VIEW of the file's FileProvider
 * URI. It also checks that deleting removes the file and the stored entry until the empty text
 * shows.
 */
package sk.talberel.videocall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static sk.talberel.videocall.activities.VoiceCallActivityTest.idle;
import static sk.talberel.videocall.activities.VoiceCallActivityTest.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.call.media.PreferenceStore;
import sk.talberel.videocall.models.Attachment;
import sk.talberel.voip.calls.messages.R;

@RunWith(RobolectricTestRunner.class)
public class AttachmentsActivityTest {

    @Test
    public void historyListsNewestFirstOpensAndDeletes() throws Exception {
        VoiceCallActivityTest.freshFileRoots();
        PreferenceStore.getInstance().editor.remove("attachments").commit();
        for (String name : new String[]{"older.txt", "newer.txt"}) {
            new Attachment(name, "url", "key", "421900000002").saveToPrefs();
            // The short pause keeps the two saves apart in time, so newer.txt is clearly the later
            // one.
            Thread.sleep(5);
        }
        AttachmentsActivity history = Robolectric.buildActivity(AttachmentsActivity.class).setup().get();
        // Only newer.txt gets a file on disk, under attachments/ in the app files directory, so
        // opening and deleting it can be checked.
        File newer = new File(history.getFilesDir(), "attachments/newer.txt");
        newer.getParentFile().mkdirs();
        newer.createNewFile();
        RecyclerView list = history.recyclerView;
        idle();
        // stored entries have no URL: each equals only itself
        List<Attachment> stored = Attachment.getAllFromPrefs();
        assertFalse(stored.get(0).equals(stored.get(1)));
        // a received name without a dot that is already taken gets a numbered one
        new File(history.getFilesDir(), "attachments/notes").createNewFile();
        assertEquals("notes_1", new Attachment("notes", "url", "key", "421900000002").getUniqueFile(history).getName());
        assertEquals("newer.txt", ((TextView) row(list, 0).findViewById(R.id.file_name)).getText().toString());
        // The stored number 421900000002 is shown with a leading plus.
        assertEquals("+421900000002", ((TextView) row(list, 0).findViewById(R.id.contact_name)).getText().toString());

        row(list, 0).findViewById(R.id.button_attachment).performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        // The started intent carries the viewing intent in EXTRA_INTENT rather than being it.
        Intent view = open.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(FileProvider.getUriForFile(history, history.getPackageName() + ".provider", newer), view.getData());

        row(list, 0).findViewById(R.id.button_delete).performClick();
        // Deletion may finish later than the click, so the test waits until the adapter holds one
        // row.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(newer.exists());
        assertEquals("older.txt", Attachment.getAllFromPrefs().get(0).getFileName());
        assertEquals(1, Attachment.getAllFromPrefs().size());
        // The last row, older.txt, has no file on disk; deleting it still removes its entry and
        // shows the empty text.
        row(list, 0).findViewById(R.id.button_delete).performClick();
        assertEquals(0, Attachment.getAllFromPrefs().size());
        assertEquals(View.VISIBLE, history.emptyText.getVisibility());
    }

    /**
     * Measures the list and lays it out at 1000 by 2000 pixels so holders exist for the first
     * rows; findViewHolderForAdapterPosition returns null for a position that is not laid out.
     */
    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
