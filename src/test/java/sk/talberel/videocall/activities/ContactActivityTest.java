/*
 * Robolectric tests of the contact screen opened for Anna, +421900000001. Device contacts are
 * registered before each test, and the user is signed out after it. The tests check which actions
 * the screen offers when verified and signed in, when not verified, and when verified but signed
 * out. They also check which intents its buttons start and that favourite and mute choices persist
 * and can be undone. click taps a view, idles the main looper and returns the next started
 * activity, or null when none started.
 */
package sk.talberel.videocall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sk.talberel.videocall.activities.MainActivityTest.EXTRA;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sk.talberel.videocall.models.Contact;
import sk.talberel.voip.calls.messages.R;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
    @Before
    public void deviceContacts() {
        VerificationActivityTest.Contacts.register(MainActivityTest.CONTACTS);
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /** The contact screen as a tap on Anna's row opens it. */
    private static ContactActivity open(Boolean verified) {
        Intent intent = new Intent().putExtra(EXTRA + "PHONE_NUMBER", "+421900000001").putExtra(EXTRA + "CONTACT_NAME", "Anna");
        // A null flag leaves IS_VERIFIED out of the intent, so the screen's own default applies.
        if (verified != null) {
            intent.putExtra(EXTRA + "IS_VERIFIED", verified);
        }
        return Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
    }

    private static Intent click(ContactActivity contact, int id) {
        contact.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(contact).getNextStartedActivity();
    }

    private static String text(ContactActivity contact, int id) {
        return ((TextView) contact.findViewById(id)).getText().toString();
    }

    @Test
    public void verifiedAndSignedInCallsPrivatelyRecordsAndDials() {
        MainActivityTest.signIn();
        ContactActivity contact = open(null);
        assertEquals("Anna", text(contact, R.id.contact_name));
        assertEquals(View.VISIBLE, contact.findViewById(R.id.private_call).getVisibility());
        assertEquals(contact.getString(R.string.private_voice_msg), text(contact, R.id.voice_message));
        Intent call = click(contact, R.id.private_call);
        assertEquals(VoiceCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("+421900000001", call.getStringExtra("calling_number"));
        Intent record = click(contact, R.id.voice_message);
        assertEquals(VoiceMessageRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("+421900000001", record.getStringExtra(EXTRA + "PHONE_NUMBER"));
        assertEquals("Anna", record.getStringExtra(EXTRA + "CONTACT_NAME"));

        // With no dialer installed, the normal call button starts nothing and shows a toast
        // instead.
        assertEquals(null, click(contact, R.id.normal_call));
        assertEquals("Dial phone number is not supported on this device.", ShadowToast.getTextOfLatestToast());
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+421900000001"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "Dialer";
        // Registering a dialer for this ACTION_DIAL intent lets the call button start it;
        // filterEquals compares action, data and the like but ignores extras.
        shadowOf(contact.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        assertTrue(dial.filterEquals(click(contact, R.id.call_button)));
        Intent edit = click(contact, R.id.edit_button);
        assertEquals(Intent.ACTION_VIEW, edit.getAction());
        // The edit button views the contact by its id, 1 here, under the contacts content URI.
        assertEquals("content://com.android.contacts/contacts/1", edit.getDataString());
    }

    @Test
    public void favouriteAndMuteAreSavedAndShownAgain() throws Exception {
        ContactActivity contact = open(true);
        // Each click toggles and saves the state, so a freshly opened screen shows the star and
        // the unmute text.
        click(contact, R.id.favorite_contact);
        click(contact, R.id.notifications_layout);
        assertEquals("Anna", Contact.getFavoriteContacts().get(0).getContactName());
        assertEquals("+421900000001", Contact.getMutedContacts().get(0).getPhoneNumberE164());

        ContactActivity again = open(true);
        // getCreatedFromResId tells which drawable the button's background was loaded from.
        assertEquals(R.drawable.ic_star, shadowOf(again.favoriteButton.getBackground()).getCreatedFromResId());
        assertEquals(again.getString(R.string.unmute_notifications), text(again, R.id.notifications_info));
        click(again, R.id.favorite_contact);
        click(again, R.id.notifications_layout);
        assertEquals(R.drawable.ic_unstar, shadowOf(again.favoriteButton.getBackground()).getCreatedFromResId());
        assertEquals(again.getString(R.string.mute_notifications), text(again, R.id.notifications_info));
        assertTrue(Contact.getFavoriteContacts().isEmpty());
        // A newly built Contact for the same number is not muted, so the unmute reached storage.
        assertFalse(new Contact(1, "Anna", "+421900000001").isMuted());
    }

    @Test
    public void unverifiedIsInvitedAndVerifiedButSignedOutGoesToTheGuide() {
        ContactActivity unverified = open(false);
        // Without verification, the private call is hidden and the message button becomes an
        // invitation.
        assertEquals(View.GONE, unverified.findViewById(R.id.private_call).getVisibility());
        assertEquals(unverified.getString(R.string.invite_to_voice_call), text(unverified, R.id.voice_message));
        Intent invite = click(unverified, R.id.voice_message);
        assertEquals(Intent.ACTION_CHOOSER, invite.getAction());
        // The invitation is a chooser wrapping an ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, invite.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        assertEquals("Invite your friend in app to use voice messages.", ShadowToast.getTextOfLatestToast());

        ContactActivity signedOut = open(true);
        // When verified but signed out, the private call stays hidden and the message button leads
        // to GuideActivity.
        assertEquals(View.GONE, signedOut.findViewById(R.id.private_call).getVisibility());
        assertEquals(signedOut.getString(R.string.unlock_text), text(signedOut, R.id.voice_message));
        assertEquals(GuideActivity.class.getName(), click(signedOut, R.id.voice_message).getComponent().getClassName());
    }
}
