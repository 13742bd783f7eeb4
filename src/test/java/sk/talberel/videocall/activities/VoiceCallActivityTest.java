/*
 * Tests the voice call screen end to end against in-process Firebase auth, Realtime Database,
 * Firestore and Functions, plus WebRTC, with each test signed in as a fresh random number. Every
 * call is started through the contact screen's private-call button, so the screen gets the same
 * intent it gets in the app. Peer plays the remote app: it trades offer or answer and ICE
 * candidates with the screen through Firestore documents under the room that the screen publishes
 * at users/<uid>/roomName. Writes to users/<uid>/state play the callee's replies. Listeners,
 * timers and posted work run only when idle or waitFor advances the main looper.
 */
package sk.talberel.videocall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sk.talberel.videocall.activities.MainActivityTest.EXTRA;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import app.call.media.CryptoHelper;
import app.call.media.PreferenceStore;
import app.ui.AddContactFragment;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.Repo;
import sk.talberel.videocall.models.Attachment;
import sk.talberel.videocall.models.Contact;
import sk.talberel.voip.calls.messages.R;

@RunWith(RobolectricTestRunner.class)
public class VoiceCallActivityTest {
    static final String CALLEE = "421900000002", THIRD = "421900000003";

    String me, uid;

    @Before
    public void host() throws Exception {
        // Each test calls from its own account.
        me = "4219" + (10000000 + new Random().nextInt(89999999));
        uid = signIn("+" + me);
        // The host plays the ringtone and holds the device contacts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Registered under the contacts authority, so the app's contact lookups are answered by
        // the Contacts provider below.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        freshFileRoots();
    }

    /** FileProvider keeps its roots for the process, while each test has its own files dir. */
    static void freshFileRoots() throws Exception {
        // Without clearing, getUriForFile would resolve against a previous test's files dir and
        // refuse files under this test's dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void outgoingCallFromContactScreenConnectsMutesAndIsLogged() throws Exception {
        // The screen places the call as soon as it is created; idle lets its database writes land.
        VoiceCallActivity call = Robolectric.buildActivity(VoiceCallActivity.class, contactScreenCall("+" + CALLEE)).setup().get();
        idle();
        // The screen records its outgoing call under the caller's user node: the room it opened
        // and the number it is calling.
        Map<String, Object> user = (Map<String, Object>) Repo.getInstance().getValue(new Path("users/" + uid));
        String room = (String) user.get("roomName");
        assertEquals("+" + CALLEE, user.get("callingNumber"));
        // The room's publicKey document must hold a key that parses, since attachments are
        // encrypted against the room.
        assertNotNull(CryptoHelper.parsePublicKey(document(room + "/publicKey").getString("publicKey")));

        // The callee's device answering "received" moves the screen from dialing to ringing and
        // starts the ringtone.
        FirebaseDatabase.getInstance().getReference("users/" + uid).child("state").setValue("received");
        idle();
        assertEquals(call.getString(R.string.ringing), call.connectionInfo.getText().toString());
        assertTrue(call.ringtonePlayer.isPlaying());

        // The peer joins as CALLEE and offers to our number; once the connection is up the screen
        // shows the duration and clears callingNumber.
        new Peer(room, CALLEE, me).offer();
        idle();
        assertEquals(View.VISIBLE, call.durationLayout.getVisibility());
        assertEquals("", Repo.getInstance().getValue(new Path("users/" + uid + "/callingNumber")));
        // The duration counts whole seconds as mm:ss, so "00:01" appears after one second of
        // looper time.
        waitFor(() -> call.durationText.getText().toString().equals("00:01"));
        assertEquals(1, call.userAdapter.getItemCount());

        ImageButton mute = call.muteButton;
        mute.performClick();
        assertTrue(call.audioManager.isMicrophoneMute());
        assertEquals(R.drawable.ic_mic_off_36_dp, shadowOf(mute.getDrawable()).getCreatedFromResId());
        mute.performClick();
        assertFalse(call.audioManager.isMicrophoneMute());

        // Counts the recorded function calls, so the check after hanging up can show that a
        // connected hang-up calls no function.
        int calls = FirebaseFunctions.getInstance().calls.size();
        call.findViewById(R.id.button_hang_up).performClick();
        idle();
        assertTrue(call.isFinishing());
        assertEquals(calls, FirebaseFunctions.getInstance().calls.size());
        // The finished call is logged at the top of recent contacts as accepted, and our call
        // state is reset to "".
        Contact logged = Contact.getRecentContacts().get(0);
        assertEquals("+" + CALLEE, logged.getPhoneNumberE164());
        assertTrue(logged.isAccepted());
        assertEquals("", Repo.getInstance().getValue(new Path("users/" + uid + "/state")));
    }

    @Test
    public void callStateEndsOrKeepsTheCall() throws Exception {
        // Rejected or busy before anyone connects must end the screen without adding to recent
        // contacts.
        int recent = Contact.getRecentContacts().size();
        for (String state : new String[]{"rejected", "busy"}) {
            VoiceCallActivity call = Robolectric.buildActivity(VoiceCallActivity.class, contactScreenCall("+" + CALLEE)).setup().get();
            idle();
            // "waiting" keeps the dialing text; only the later state decides whether the call
            // ends.
            FirebaseDatabase.getInstance().getReference("users/" + uid).child("state").setValue("waiting");
            idle();
            assertEquals(call.getString(R.string.dialing), call.connectionInfo.getText().toString());
            FirebaseDatabase.getInstance().getReference("users/" + uid).child("state").setValue(state);
            idle();
            assertTrue(state, call.isFinishing());
        }
        assertEquals(recent, Contact.getRecentContacts().size());

        // Busy while a peer is connected keeps the group call and our state goes back to received.
        VoiceCallActivity call = Robolectric.buildActivity(VoiceCallActivity.class, contactScreenCall("+" + CALLEE)).setup().get();
        idle();
        // With a peer already in the room, the later "busy" is about the callee alone, so the call
        // goes on.
        new Peer(roomOf(uid), CALLEE, me).offer();
        idle();
        FirebaseDatabase.getInstance().getReference("users/" + uid).child("state").setValue("busy");
        idle();
        assertFalse(call.isFinishing());
        assertEquals("received", Repo.getInstance().getValue(new Path("users/" + uid + "/state")));
    }

    @Test
    public void hangUpBeforeConnectingTellsTheCallee() throws Exception {
        int recent = Contact.getRecentContacts().size();
        VoiceCallActivity call = Robolectric.buildActivity(VoiceCallActivity.class, contactScreenCall("+" + CALLEE)).setup().get();
        idle();
        call.findViewById(R.id.button_hang_up).performClick();
        idle();
        // The hang-up is the most recent recorded function call.
        FirebaseFunctions.Call hangUp = FirebaseFunctions.getInstance().calls.get(FirebaseFunctions.getInstance().calls.size() - 1);
        assertEquals("newVoiceCallHangUp", hangUp.name);
        assertEquals(uid, hangUp.uid);
        assertEquals("+" + CALLEE, ((JSONObject) hangUp.data).getString("calleeNumber"));
        assertEquals("+" + me, ((JSONObject) hangUp.data).getString("callerNumber"));
        assertTrue(call.isFinishing());
        assertEquals(recent, Contact.getRecentContacts().size());

        // left by back while ringing, the screen stops its ringtone; left once connected, its connection
        ActivityController<VoiceCallActivity> ringing = Robolectric.buildActivity(VoiceCallActivity.class, contactScreenCall("+" + CALLEE)).setup();
        idle();
        FirebaseDatabase.getInstance().getReference("users/" + uid).child("state").setValue("received");
        idle();
        MediaPlayer ringtone = ringing.get().ringtonePlayer;
        ringing.pause().stop().destroy();
        // END means the ringtone player was released, not just paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringtone).getState());
        ActivityController<VoiceCallActivity> connected = Robolectric.buildActivity(VoiceCallActivity.class, contactScreenCall("+" + CALLEE)).setup();
        idle();
        Peer callee = new Peer(roomOf(uid), CALLEE, me);
        callee.offer();
        // Destroying the connected screen closes its peer connection, which the callee then sees
        // as DISCONNECTED.
        connected.pause().stop().destroy();
        idle();
        assertEquals(PeerConnection.IceConnectionState.DISCONNECTED, callee.state);
    }

    @Test
    public void lastPeerLeavingEndsTheCallOnce() throws Exception {
        int recent = Contact.getRecentContacts().size();
        VoiceCallActivity call = Robolectric.buildActivity(VoiceCallActivity.class, contactScreenCall("+" + CALLEE)).setup().get();
        idle();
        String room = roomOf(uid);
        Peer callee = new Peer(room, CALLEE, me);
        callee.offer();
        idle();
        // Closing the callee's connection is how the last peer leaves.
        callee.connection.close();
        idle();
        assertTrue(call.isFinishing());
        assertEquals(recent + 1, Contact.getRecentContacts().size());
        assertFalse(Contact.getRecentContacts().get(0).isAccepted());
        assertNull(document(room + "/publicKey").getString("publicKey"));
    }

    @Test
    public void addedContactJoinsTheCallAndLeaves() throws Exception {
        // Both test numbers count as users of the app, so the add-contact sheet can offer them.
        PreferenceStore.getInstance().editor.putString("verified_phone_numbers", "[\"+" + CALLEE + "\",\"+" + THIRD + "\"]").commit();
        VoiceCallActivity call = Robolectric.buildActivity(VoiceCallActivity.class, contactScreenCall("+" + CALLEE)).setup().get();
        idle();
        String room = roomOf(uid);
        new Peer(room, CALLEE, me).offer();
        idle();

        call.findViewById(R.id.button_add_contact).performClick();
        idle();
        AddContactFragment sheet = (AddContactFragment) call.getSupportFragmentManager().findFragmentByTag("add_contact");
        RecyclerView list = sheet.requireView().findViewById(R.id.recycler_view);
        // Without a measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Of the two verified numbers the sheet shows one row, and clicking it dials THIRD, so
        // CALLEE, already in the call, is not offered.
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_call).performClick();
        assertEquals("+" + THIRD, Repo.getInstance().getValue(new Path("users/" + uid + "/callingNumber")));

        Peer third = new Peer(room, THIRD, me);
        third.offer();
        idle();
        waitFor(() -> call.userAdapter.getItemCount() == 2);
        // Participants are listed in joining order and without the leading "+": CALLEE first,
        // THIRD second.
        assertEquals(THIRD, call.userAdapter.getCurrentList().get(1).getPhoneNumber());
        third.connection.close();
        // One of two peers leaving only removes its row; the call ends only with the last peer.
        waitFor(() -> call.userAdapter.getItemCount() == 1);
        assertFalse(call.isFinishing());
    }

    @Test
    public void attachmentsAreSentAndReceivedEncrypted() throws Exception {
        ActivityController<VoiceCallActivity> screen = Robolectric.buildActivity(VoiceCallActivity.class, contactScreenCall("+" + CALLEE)).setup();
        VoiceCallActivity call = screen.get();
        idle();
        String room = roomOf(uid);
        new Peer(room, CALLEE, me).offer();
        idle();

        call.actionsWrap.findViewById(R.id.button_attachment).performClick();
        Intent pick = shadowOf(call).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picker covers the call; back from it the call keeps its room.
        screen.pause().stop().restart().resume();
        idle();
        assertEquals(room, roomOf(uid));
        File picked = new File(call.getFilesDir(), "picked/notes.txt");
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), "meeting at noon".getBytes(StandardCharsets.UTF_8));
        // The authority is the package name plus ".provider", the one the screen must also use to
        // read the picked file.
        Uri uri = FileProvider.getUriForFile(call, call.getPackageName() + ".provider", picked);
        shadowOf(call).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The upload is announced under room/CALLEE/attachments, with the file name and our number
        // without "+".
        waitFor(() -> sharedTo(room, CALLEE) != null);
        DocumentSnapshot shared = sharedTo(room, CALLEE);
        assertEquals("notes.txt", shared.getString("fileName"));
        assertEquals(me, shared.getString("phoneNumber"));
        assertEquals(100, call.progressDialog.getProgress());
        assertFalse(call.progressDialog.isShowing());

        // The callee's app shares the same file with us, encrypted for the room.
        Attachment attachment = new Attachment("agenda.txt", shared.getString("downloadUrl"), shared.getString("encryptedKey"), CALLEE);
        FirebaseFirestore.getInstance().collection(room).document(me).collection("attachments").add(attachment);
        // An incoming attachment is offered in a dialog, and it is downloaded only after its
        // positive button is clicked.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent open = shadowOf(call).getNextStartedActivity();
        File received = new File(call.getFilesDir(), "attachments/agenda.txt");
        // The screen opens a chooser whose wrapped intent carries the provider URI of the file
        // saved under files/attachments.
        assertEquals(FileProvider.getUriForFile(call, call.getPackageName() + ".provider", received), ((Intent) open.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        assertEquals("meeting at noon", new String(Files.readAllBytes(received.toPath()), StandardCharsets.UTF_8));
        assertEquals("agenda.txt", Attachment.getAllFromPrefs().get(Attachment.getAllFromPrefs().size() - 1).getFileName());
    }

    /**
     * Reads the first attachment shared to a number in a room, or null if there is none.
     */
    static DocumentSnapshot sharedTo(String room, String number) {
        QuerySnapshot[] box = new QuerySnapshot[1];
        // A one-slot array lets the listener lambda hand back the snapshot, since it cannot assign
        // a local.
        ListenerRegistration listen = FirebaseFirestore.getInstance().collection(room).document(number).collection("attachments").addSnapshotListener(null, (value, error) -> box[0] = (QuerySnapshot) value);
        // The first snapshot arrives only when the looper runs, so the listener is removed after
        // idle.
        idle();
        listen.remove();
        return box[0] == null || box[0].getDocumentChanges().isEmpty() ? null : box[0].getDocumentChanges().get(0).getDocument();
    }

    /** The other party's app: its offer or answer, and its candidates, through the room. */
    static final class Peer implements PeerConnection.Observer, SdpObserver {
        /**
         * me is the peer's own number, other is the test account's number. The peer reads what
         * other wrote for it under room/other/me and writes its own under room/me/other.
         */
        final String room, me, other;
        final PeerConnection connection;
        PeerConnection.IceConnectionState state;

        Peer(String room, String me, String other) {
            this.room = room;
            this.me = me;
            this.other = other;
            connection = new PeerConnectionFactory().createPeerConnection(new PeerConnection.RTCConfiguration(new ArrayList<>()), this);
            FirebaseFirestore.getInstance().collection(room).document(other).collection(me).document("sdp").addSnapshotListener(null, (value, error) -> {
                DocumentSnapshot doc = (DocumentSnapshot) value;
                // The remote description is applied once, and only when the document has a type,
                // so a later snapshot of the same sdp document is ignored.
                if (doc.getString("type") != null && connection.getRemoteDescription() == null) {
                    connection.setRemoteDescription(this, new SessionDescription(SessionDescription.Type.fromCanonicalForm(doc.getString("type")), doc.getString("sdp")));
                }
            });
            FirebaseFirestore.getInstance().collection(room).document(other).collection(me).document("candidates").collection("candidates").addSnapshotListener(null, (value, error) -> {
                for (DocumentChange change : ((QuerySnapshot) value).getDocumentChanges()) {
                    // Firestore returns whole numbers as Long, so the line index is stored as long
                    // in onIceCandidate and narrowed back to int here.
                    connection.addIceCandidate(new IceCandidate(change.getDocument().getString("sdpMid"), ((Long) change.getDocument().get("sdpMLineIndex")).intValue(), change.getDocument().getString("sdp")));
                }
            });
        }

        /** Joins the room and offers, as a joining app does. */
        void offer() throws Exception {
            // Creating the peer's own document in the room is how it joins; then its offer is
            // published through onCreateSuccess.
            FirebaseFirestore.getInstance().collection(room).document(me).set(new HashMap<>());
            connection.createOffer(this, new MediaConstraints());
            idle();
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            Map<String, Object> data = new HashMap<>();
            data.put("sdpMid", candidate.sdpMid);
            data.put("sdpMLineIndex", (long) candidate.sdpMLineIndex);
            data.put("sdp", candidate.sdp);
            FirebaseFirestore.getInstance().collection(room).document(me).collection(other).document("candidates").collection("candidates").add(data);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            state = newState;
        }

        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            // The local description is set before publishing, so answers that come back find the
            // offer in place.
            connection.setLocalDescription(this, sdp);
            Map<String, Object> data = new HashMap<>();
            data.put("type", sdp.type.canonicalForm());
            data.put("sdp", sdp.description);
            FirebaseFirestore.getInstance().collection(room).document(me).collection(other).document("sdp").set(data);
        }

        @Override
        public void onSetSuccess() {
            // Answers only an incoming offer, and only once: when this peer offered, the remote
            // description is an answer and nothing more is created.
            if (connection.getRemoteDescription() != null && connection.getRemoteDescription().type == SessionDescription.Type.OFFER
                    && connection.getLocalDescription() == null) {
                connection.createAnswer(this, new MediaConstraints());
            }
        }

        @Override
        public void onCreateFailure(String error) {
            // Any failed SDP step fails the test at once.
            throw new AssertionError(error);
        }

        @Override
        public void onSetFailure(String error) {
            throw new AssertionError(error);
        }
    }

    /** Device contacts: every test number, by name. */
    public static final class Contacts extends ContentProvider {
        /**
         * Each row is id, display name, number.
         */
        static final String[][] ROWS = {{"1", "Bob", "+" + CALLEE}, {"2", "Cyril", "+" + THIRD}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : ROWS) {
                // && binds tighter than ||, so /data/phones returns every row while /phone_lookup
                // returns only the row whose number is the last path segment, e.g.
                // /phone_lookup/+421900000003 gives only Cyril.
                if (uri.getPath().equals("/data/phones") || uri.getPath().startsWith("/phone_lookup") && row[2].equals(uri.getLastPathSegment())) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // Columns ending in _id get the row id, display_name gets the name, and
                        // every other column gets the number.
                        values[i] = projection[i].endsWith("_id") ? row[0] : projection[i].equals("display_name") ? row[1] : row[2];
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    static String roomOf(String uid) {
        return (String) Repo.getInstance().getValue(new Path("users/" + uid + "/roomName"));
    }

    /**
     * Splits at the last slash into collection and document, e.g. "room/publicKey" reads document
     * publicKey in collection room; returns null if no snapshot arrived.
     */
    static DocumentSnapshot document(String path) {
        Object[] box = new Object[1];
        int slash = path.lastIndexOf('/');
        ListenerRegistration listen = FirebaseFirestore.getInstance().collection(path.substring(0, slash)).document(path.substring(slash + 1)).addSnapshotListener(null, (value, error) -> box[0] = value);
        idle();
        listen.remove();
        return (DocumentSnapshot) box[0];
    }

    /**
     * Opens the contact screen for the number, presses private call and returns the intent it
     * started, so the call screen gets exactly those extras.
     */
    static Intent contactScreenCall(String number) {
        Intent open = new Intent().putExtra(EXTRA + "PHONE_NUMBER", number);
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, open).setup().get();
        contact.findViewById(R.id.private_call).performClick();
        return shadowOf(contact).getNextStartedActivity();
    }

    static String signIn(String number) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Signs in with the code last issued for this number and stores the number, with its "+",
        // as this device's own.
        String verification = auth.sendVerificationCode(number);
        auth.signInWithCredential(PhoneAuthProvider.getCredential(verification, FirebaseAuth.getLastIssuedCode()));
        PreferenceStore.getInstance().editor.putString("my_phone_number", number).commit();
        return auth.getUid();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of a 20 ms sleep plus idle, which is about 5 s of real time and 25 s of
        // looper time, then asserts that the condition holds.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs what is due, a few frames long. */
    static void idle() {
        // Five 20 ms steps advance the main looper by 100 ms, firing what falls due at each step.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
