/*
 * Runs a multi-party voice call over WebRTC, with Firebase carrying the signalling. onStart either
 * opens a new room (a random Firestore collection plus a fresh RSA key pair, announced through
 * this user's Realtime Database node) or joins a named room, then registers Firestore listeners on
 * the room. Peer sessions are kept in sessions by phone number, and offers to queued peers go out
 * one at a time, each after the previous peer connects. ICE state changes drive the ringing,
 * timer, participant list and failure screens, and endCall tears everything down once.
 */
package sk.talberel.videocall.activities;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.ListenerRegistration;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import app.main.AppUtils;
import app.main.VideoCallApp;
import app.contacts.adapters.VoiceCallUsersAdapter;
import app.ui.AddContactFragment;
import app.ui.handlers.AttachmentDownloadListener;
import app.ui.handlers.AttachmentUploadRunnable;
import app.ui.handlers.CallParticipantListener;
import app.ui.handlers.ContactsSnapshotListener;
import app.ui.handlers.DismissDialogListener;
import app.ui.handlers.OfferAnswerListener;
import app.ui.handlers.PrivateKeyListener;
import app.ui.handlers.PublicKeyListener;
import app.ui.handlers.RemoteIceCandidateHandler;
import app.ui.handlers.TimerTextUpdater;
import app.ui.handlers.VoiceUsersUpdateListener;
import app.call.listeners.CallBase;
import app.call.listeners.VoiceCallListener;
import app.call.media.CryptoHelper;
import app.call.media.FirebaseUserStore;
import app.call.media.NotificationHelper;
import app.call.media.PreferenceStore;
import app.call.webrtc.CallSession;
import app.call.webrtc.OfferSdpObserver;
import app.call.webrtc.PeerEventsHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.NetworkMonitor;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

import sk.talberel.videocall.models.Attachment;
import sk.talberel.videocall.models.Contact;
import sk.talberel.videocall.models.IceServers;
import sk.talberel.videocall.models.VoiceCallUser;
import sk.talberel.voip.calls.messages.R;

/**
 * durationTimer being non-null doubles as the flag that at least one peer has connected; hang-up
 * and ICE handling both read it that way.
 */
public class VoiceCallActivity extends AppCompatActivity {

    public static final int NO_REQUEST = 0;

    public AudioManager audioManager;

    /**
     * Created in onCreate and set to loop; stopRingtone releases it and sets it to null, so every
     * later use checks for null.
     */
    public MediaPlayer ringtonePlayer;
    /**
     * Firestore collection named after the room: each participant has a document named by their
     * phone number without the plus, and a shared document holds the public key.
     */
    public CollectionReference roomDatabase;

    public String myUid;
    /**
     * This user's node under users in the Realtime Database, holding state, callingNumber and
     * roomName for the call.
     */
    public DatabaseReference callDocument;
    /**
     * Only the last listenForSdp registration is held here.
     */
    public ListenerRegistration sdpListener;
    public ListenerRegistration privateKeyListener;
    public TextView callerName;
    public TextView connectionInfo;
    public ImageButton muteButton;
    public ProgressDialog progressDialog;

    /**
     * Only its pending callbacks are used: they are dropped on the first ICE change and in
     * endCall.
     */
    public Handler handler;
    public ConstraintLayout actionsWrap;

    public Contact contact;
    /**
     * Own number with the plus removed; it names this user's room document and gets a + again
     * wherever a full number is sent.
     */
    public String myPhoneNumber;
    public ImageButton addContactButton;

    /**
     * Live peer sessions, looked up and removed by the peer's phone number; the call ends when a
     * disconnect removes the last one.
     */
    public Map<String, CallSession> sessions = new HashMap<>();
    /**
     * Sessions waiting for an offer; each CONNECTED event polls one and offers to it, so offers go
     * out one after another.
     */
    public Deque<CallSession> pendingSessions = new ArrayDeque<>();

    /**
     * Builds the local audio source, track and stream for every session.
     */
    public PeerConnectionFactory peerFactory;
    public boolean fromNotification;

    /**
     * Key pair made only when this side opens the room; the strings are Base64 of the encoded keys
     * and the key objects are parsed back from them.
     */
    public String publicKeyString;
    public PublicKey publicKey;
    public PrivateKey privateKey;
    public String privateKeyString;
    /**
     * Filled once in onCreate from IceServers and passed to each new CallSession.
     */
    public List<PeerConnection.IceServer> iceServers = new ArrayList<>();

    public LinearLayout durationLayout;
    public TextView durationText;
    public LinearLayout connectionFailedLayout;
    public RecyclerView recyclerView;
    public VoiceCallUsersAdapter userAdapter;

    /**
     * Seconds since the first peer connected, counted by the duration timer; a value above zero
     * marks the logged call as accepted.
     */
    public int callSeconds;
    public Timer durationTimer;

    /**
     * Set when started over the lock screen; it turns off the interstitial ad at hang-up and skips
     * loading one in onCreate.
     */
    public boolean keyguardLocked;
    /**
     * Makes endCall run its teardown once; later calls return at once.
     */
    public boolean ended;
    /**
     * Participants shown in the list. It is never changed in place: each update builds copies,
     * replaces this field and submits the same new list to the adapter.
     */
    public List<VoiceCallUser> voiceUsers = new ArrayList<VoiceCallUser>();

    // reacts to the call state written by the called side
    public ValueEventListener roomListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            // A null state, with the node absent or cleared, is ignored.
            String state = snapshot.getValue(String.class);
            if (state == null) {
                return;
            }
            switch (state) {
                case "received":
                    connectionInfo.setText(R.string.ringing);
                    if (ringtonePlayer != null) {
                        ringtonePlayer.start();
                    }
                    return;
                // A rejection only ends the call while no peer session exists; once someone is in
                // the room it is ignored.
                case "rejected":
                    if (sessions.isEmpty()) {
                        connectionInfo.setText(R.string.rejected);
                        endCall(false, false);
                    }
                    return;
                case "busy":
                    if (sessions.isEmpty()) {
                        connectionInfo.setText(R.string.busy);
                        NotificationHelper.showCallStatusNotification(VoiceCallActivity.this, state, contact);
                        endCall(false, false);
                    } else {
                        callDocument.child("state").setValue("received");
                    }
                    return;
                case "waiting":
                    connectionInfo.setText(R.string.dialing);
                    return;
                // Any state not listed above, unknown values included, shows connecting.
                default:
                    connectionInfo.setText(R.string.connecting);
            }
        }

        // Read errors are ignored, so the label keeps its last text.
        @Override
        public void onCancelled(DatabaseError error) {
        }
    };

    /**
     * Remote candidates for a peer sit under room, peer document, then a collection named by this
     * user's number; the listener is bound to this activity, so Firestore detaches it when the
     * activity stops.
     */
    public final void listenForCandidates(CallSession session) {
        this.roomDatabase.document(session.phoneNumber)
                .collection(myPhoneNumber)
                .document("candidates")
                .collection("candidates")
                .addSnapshotListener(this, new RemoteIceCandidateHandler(session));
    }

    /**
     * Watches the sdp document the peer writes under its own room document, in a collection named
     * by this user's number; comingCall is passed through to OfferAnswerListener, and sendOffer
     * passes false.
     */
    public final void listenForSdp(CallSession session, boolean comingCall) {
        this.sdpListener = this.roomDatabase.document(session.phoneNumber)
                .collection(myPhoneNumber)
                .document("sdp")
                .addSnapshotListener(this, new OfferAnswerListener(this, comingCall, session));
    }

    /**
     * Null is accepted because callers pass pendingSessions.poll(), which is null once the queue
     * is empty; that ends the chain of offers.
     */
    public final void sendOffer(CallSession session) {
        if (session == null) {
            return;
        }

        MediaConstraints mediaConstraints = new MediaConstraints();
        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));

        // The offer result goes to OfferSdpObserver; the peer's SDP and candidates are then
        // watched on the room.
        session.peerConnection.createOffer(new OfferSdpObserver(session), mediaConstraints);

        listenForSdp(session, false);
        listenForCandidates(session);
    }

    /**
     * Builds a peer connection and a local audio stream for the participant in document; the
     * session is returned but not put into sessions, so the caller decides where it goes.
     */
    public final CallSession createSession(DocumentSnapshot document) {
        CallSession session = new CallSession(VoiceCallActivity.this, document.getId(), this.iceServers);

        PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(session.iceServers);
        // TCP candidates are off and all media shares one transport with RTCP multiplexed on it;
        // gathering keeps running so new network paths still yield candidates.
        config.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        config.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        config.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        config.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;

        // Asks for an RSA certificate for the connection's DTLS.
        config.keyType = PeerConnection.KeyType.RSA;

        // The connection comes from the session's own factory, while the audio below uses the
        // activity's peerFactory.
        session.peerConnection = session.factory.createPeerConnection(config, new PeerEventsHandler(session));
        // The peer's phone number serves as both the stream id and the track id.
        String streamId = session.phoneNumber;
        AudioSource audioSource = this.peerFactory.createAudioSource(new MediaConstraints());
        AudioTrack audioTrack = this.peerFactory.createAudioTrack(streamId, audioSource);
        audioTrack.setVolume(3);

        MediaStream mediaStream = this.peerFactory.createLocalMediaStream(streamId);
        mediaStream.addTrack(audioTrack);

        // The local stream is kept in session.remoteStream; tapping a user in the list enables or
        // disables its first audio track.
        session.remoteStream = mediaStream;

        session.peerConnection.addStream(mediaStream);

        return session;
    }

    /**
     * isShowInterstitialAd asks MainActivity to show an ad and isCalled logs the call to recent
     * contacts. The ended flag turns a second call into a no-op, which matters because both
     * hang-up and the last peer's disconnect can reach here.
     */
    public final void endCall(boolean isShowInterstitialAd, boolean isCalled) {
        if (this.ended) {
            return;
        }

        ended = true;

        // peer connection
        for (CallSession session : sessions.values()) {
            if (session.peerConnection != null) {
                session.peerConnection.close();
            }
        }
        // Cleared so that onDestroy, which runs after finish, finds no connections to close again.
        sessions.clear();

        NetworkMonitor.getInstance().stopMonitoring();

        stopRingtone();

        if (durationTimer != null) {
            durationTimer.cancel();
            durationTimer = null;
        }

        FirebaseUserStore.resetUserStatus();
        // Listeners kept in FirebaseUserStore.listeners, including the room state listener added
        // in onStart, are detached and the map is emptied.
        for (Map.Entry<DatabaseReference, ValueEventListener> entry : FirebaseUserStore.listeners.entrySet()) {
            entry.getKey().removeEventListener(entry.getValue());
        }
        FirebaseUserStore.listeners.clear();
        // delete temp files
        File tmp = new File(getFilesDir(), "tmp");
        // Only the direct children of files/tmp are deleted; the directory itself stays.
        if (tmp.exists() && tmp.isDirectory()) {
            File files[] = tmp.listFiles();
            if (files != null) {
                for (File child : files) {
                    child.delete();
                }
            }
        }

        if (isCalled) {
            // A call counts as accepted only if the timer ticked at least once, so hanging up at 0
            // seconds logs it as not accepted.
            this.contact.setAccepted(this.callSeconds > 0);
            this.contact.setDate(System.currentTimeMillis());

            try {
                Contact.insertRecentContact(this.contact);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Clearing the top returns to an existing MainActivity instead of stacking a new one;
        // without an ad or a notification start, finishing simply reveals the screen below.
        if (isShowInterstitialAd || fromNotification) {
            Intent intent = new Intent(this, MainActivity.class)
                    .putExtra("show_interstitial_ad", isShowInterstitialAd)
                    .putExtra("show_contact_list", true)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Can run any number of times: after the first, the player is null and nothing happens.
     * release frees the player, so the field must be nulled to keep later calls off it.
     */
    public final void stopRingtone() {
        if (this.ringtonePlayer != null) {
            Log.d("GroupCall", "mediaPlayer stop");
            if (ringtonePlayer.isPlaying()) {
                ringtonePlayer.stop();
            }
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
    }


    /**
     * Called on each peer's ICE state change. The ordinal follows org.webrtc IceConnectionState
     * order: 1 CHECKING, 2 CONNECTED, 4 FAILED, 5 DISCONNECTED, 6 CLOSED, while 0 NEW and 3
     * COMPLETED change nothing beyond the handler step.
     */
    public void onIceStateChanged(CallSession peerSession, PeerConnection.IceConnectionState iceState) {
        // Any change drops the handler's pending callbacks and nulls it, so neither this method
        // nor endCall touches it again.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }

        int state = iceState.ordinal();
        if (state != 1) {
            if (state != 2) {
                if (state != 4) {
                    // A peer no longer in sessions is ignored, so a DISCONNECTED followed by
                    // CLOSED is handled only once.
                    if (state == 5 || state == 6) {
                        if (sessions.containsKey(peerSession.phoneNumber)) {
                            sessions.remove(peerSession.phoneNumber);
                            if (peerSession.peerConnection != null) {
                                peerSession.peerConnection.close();
                            }

                            // The last peer leaving ends the whole call. The room's publicKey
                            // document is deleted first, then endCall runs with isCalled true so
                            // the call is logged as a recent contact.
                            if (sessions.isEmpty()) {
                                //ukoncenie hovoru
                                roomDatabase.document("publicKey").delete();
                                this.endCall(false, true);
                            } else {

                                // Rebuilds the list without the departed peer: users A, B and C
                                // with B leaving gives copies of A and C.
                                List<VoiceCallUser> remainingUsers = new ArrayList<VoiceCallUser>();
                                for (VoiceCallUser oldUser : voiceUsers) {
                                    if (oldUser.getPhoneNumber().equals(peerSession.phoneNumber)) {
                                        continue;
                                    }

                                    remainingUsers.add(oldUser.copy());
                                }
                                this.voiceUsers = new ArrayList<>(remainingUsers);
                                this.userAdapter.submitList(remainingUsers);
                            }
                        } else {
                            return;
                        }
                    }
                } else if (sessions.size() == 1) {
                    // Failure is shown only when this was the sole session and its recorded
                    // iceState is not CONNECTED; with more peers a failure leaves the screen as it
                    // is.
                    for (CallSession session : sessions.values()) {
                        if (session.iceState != PeerConnection.IceConnectionState.CONNECTED) {
                            this.connectionInfo.setVisibility(View.GONE);
                            this.recyclerView.setVisibility(View.GONE);
                            this.connectionFailedLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                // The first CONNECTED peer switches the screen to in-call mode and starts the
                // timer; later peers skip this because durationTimer is already set.
                if (this.durationTimer == null) {
                    this.stopRingtone();
                    this.actionsWrap.setVisibility(View.VISIBLE);
                    this.addContactButton.setVisibility(View.VISIBLE);
                    this.muteButton.setVisibility(View.VISIBLE);
                    this.durationLayout.setVisibility(View.VISIBLE);
                    this.durationText.setVisibility(View.VISIBLE);
                    this.callerName.setVisibility(View.GONE);
                    this.connectionInfo.setVisibility(View.GONE);

                    this.durationTimer = new Timer();
                    // The timer thread only counts, and the text is set on the UI thread. It
                    // starts after one second and ticks every second, so 125 ticks give minutes 2
                    // and seconds 5.
                    this.durationTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            callSeconds = callSeconds + 1;
                            int minutes = callSeconds / 60;
                            int seconds = callSeconds % 60;
                            runOnUiThread(new TimerTextUpdater(VoiceCallActivity.this, minutes, seconds));
                        }
                    }, 1000, 1000);
                }

                // The connected peer's remoteUser is appended after copies of the existing users.
                List<VoiceCallUser> connected = new ArrayList<VoiceCallUser>();
                for (VoiceCallUser oldUser : voiceUsers) {
                    connected.add(oldUser.copy());
                }
                connected.add(peerSession.remoteUser);
                this.voiceUsers = new ArrayList<>(connected);
                this.userAdapter.submitList(connected);

                // Connecting one peer triggers the offer to the next queued one; poll returns null
                // on an empty queue, which sendOffer ignores.
                this.sendOffer(this.pendingSessions.poll());
            }
        } else {
            // On CHECKING, callingNumber in this user's node is blanked, the ringtone stops and
            // the add-contact button is enabled and shown.
            this.callDocument.child("callingNumber").setValue("");
            this.stopRingtone();
            this.addContactButton.setEnabled(true);
            this.addContactButton.setVisibility(View.VISIBLE);
            this.connectionInfo.setText(R.string.connecting);
        }
    }

    /**
     * Passes the numbers of all peers in the call, each prefixed with +, to AddContactFragment as
     * phone_numbers.
     */
    public void onClickAddContact(View view) {
        ArrayList<String> phoneNumbers = new ArrayList<>();
        for (CallSession session : sessions.values()) {
            phoneNumbers.add("+" + session.phoneNumber);
        }

        AddContactFragment fragment = new AddContactFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("phone_numbers", phoneNumbers);
        fragment.setArguments(args);
        fragment.show(getSupportFragmentManager(), "add_contact");
    }

    public void onClickHangUp(View view) {
        // No timer means nobody has connected yet, so the callee is told of the hang-up through
        // the newVoiceCallHangUp callable; its result is not awaited.
        if (this.durationTimer == null) {
            try {
                JSONObject data = new JSONObject();
                data.put("calleeNumber", contact.getPhoneNumberE164());
                data.put("callerNumber", "+" + this.myPhoneNumber);

                FirebaseFunctions.getInstance().getHttpsCallable("newVoiceCallHangUp").call(data);
            } catch (JSONException e) {
            }
        }
        // The ad is requested only when the screen was not opened over the lock screen and ads are
        // enabled; the call is logged only if a peer ever connected.
        endCall(!this.keyguardLocked && VideoCallApp.instance.adsEnabled, this.durationTimer != null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set window flags
        Window window = this.getWindow();
        // These flags let the screen show above the keyguard, dismiss it, turn the display on and
        // keep it on during the call.
        window.addFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_voice_call);

        // A start from a notification makes endCall return to MainActivity.
        this.fromNotification = getIntent().getBooleanExtra("from_notification", false);
        // get firebase user
        this.myUid = FirebaseAuth.getInstance().getUid();

        // get audio manager
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Create a new PeerConnectionFactory instance.
        PeerConnectionFactory.InitializationOptions.Builder optionsBuilder = PeerConnectionFactory.InitializationOptions.builder(this);
        optionsBuilder.setEnableVideoHwAcceleration(true);
        PeerConnectionFactory.InitializationOptions options = optionsBuilder.createInitializationOptions();
        // The factory can only be built after initialize has run.
        PeerConnectionFactory.initialize(options);
        this.peerFactory = new PeerConnectionFactory();

        IceServers iceServers = IceServers.Companion.get();
        // Each server URL becomes one IceServer carrying the shared username and password.
        for (String serverUrl : iceServers.getServers()) {
            // add ice server
            PeerConnection.IceServer ice = PeerConnection.IceServer.builder(serverUrl)
                    .setUsername(iceServers.getUsername())
                    .setPassword(iceServers.getPassword())
                    .createIceServer();
            this.iceServers.add(ice);
        }

        // MediaPlayer.create returns a prepared player, so roomListener can start it on received
        // without preparing it first.
        this.ringtonePlayer = MediaPlayer.create(this, R.raw.call);
        // From Lollipop on, the ringtone plays as media through AudioAttributes; older versions
        // use the ring stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();
            this.ringtonePlayer.setAudioAttributes(attributes);
        } else {
            this.ringtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
        }

        // The ringtone loops until stopRingtone(), which runs on connect, on checking, when the
        // call ends or when the screen is destroyed.
        this.ringtonePlayer.setLooping(true);

        // find views by id
        callerName = findViewById(R.id.caller_name);
        connectionFailedLayout = findViewById(R.id.connection_failed);
        connectionInfo = findViewById(R.id.connection_info);
        durationLayout = findViewById(R.id.duration_layout);
        durationText = findViewById(R.id.duration_text);
        this.durationText.setText("00:00");
        this.actionsWrap = this.findViewById(R.id.actions_wrap);
        this.addContactButton = this.findViewById(R.id.button_add_contact);
        muteButton = findViewById(R.id.button_mute);

        this.recyclerView = this.findViewById(R.id.recycler_view);
        // The adapter reports taps on a user and on that user's attachment.
        this.userAdapter = new VoiceCallUsersAdapter(new VoiceCallListener() {

            @Override
            public void onUserClicked(VoiceCallUser user) {
                // Users without a session, not yet or no longer connected, are ignored.
                CallSession session = sessions.get(user.getPhoneNumber());
                if (session == null) {
                    return;
                }

                // The track is enabled with the user's old muted value: muted true gives isMuted
                // false and enabled true, so the user is unmuted, and the copy below flips muted
                // to match.
                boolean isMuted = !(user.isMuted());
                if (!session.remoteStream.audioTracks.isEmpty()) {
                    session.remoteStream.audioTracks.get(0).setEnabled(!isMuted);
                }
                List<VoiceCallUser> updatedUsers = new ArrayList<>();
                for (VoiceCallUser oldUser : voiceUsers) {
                    VoiceCallUser copy = oldUser.copy();
                    if (oldUser.getPhoneNumber().equals(user.getPhoneNumber())) {
                        copy.setMuted(!(oldUser.isMuted()));
                    }

                    updatedUsers.add(copy);
                }

                voiceUsers = new ArrayList<>(updatedUsers);
                userAdapter.submitList(updatedUsers);
            }

            @Override
            public void onAttachmentClicked(VoiceCallUser user) {
                Attachment attachment = user.getAttachment();
                // An attachment already on disk is opened directly; otherwise the user is offered
                // a download.
                if (attachment.getFile() != null && attachment.getFile().exists()) {
                    openAttachment(attachment.getFileUri(VoiceCallActivity.this));
                } else {
                    showAttachmentDialog(user, false);
                }
            }
        });
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.recyclerView.setAdapter(this.userAdapter);

        // check if activity is started from locked screen
        if (this.getIntent().getBooleanExtra("keyguard_locked", false)) {
            // Started over the lock screen: no ad is loaded here and none is shown at hang-up.
            this.keyguardLocked = true;
        } else {
            // load interstitial ad if not locked
            VideoCallApp.instance.loadInterstitialAd(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer thread from posting text to a destroyed screen.
        if (this.durationTimer != null) {
            this.durationTimer.cancel();
            this.durationTimer = null;
        }
        // Left without endCall (back while ringing): the ringtone and the connections stop too.
        stopRingtone();
        // After endCall the map is empty, so this loop only closes connections of a screen that
        // was left without it.
        for (CallSession session : sessions.values()) {
            if (session.peerConnection != null) {
                session.peerConnection.close();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // stop notifications (if not already) for this call
        int notificationId = this.getIntent().getIntExtra("notification_id", -1);
        // Only positive ids are cancelled; the default -1 means no notification id was passed.
        if (notificationId > 0) {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
        }

        String roomName = getIntent().getStringExtra("room_name");
        String callingNumber = getIntent().getStringExtra("calling_number");
        // The contact is resolved from calling_number; the outgoing branch reads its name for the
        // caller label.
        this.contact = AppUtils.getContactByPhoneNumber(this, callingNumber);

        // Own number is read from preferences with every + removed.
        this.myPhoneNumber = PreferenceStore.getInstance().preferences.getString("my_phone_number", "").replace("+", "");
        DatabaseReference usersDatabase = FirebaseDatabase.getInstance().getReference("users");
        // myUid comes from onCreate; this node holds the call state and room info.
        this.callDocument = usersDatabase.child(this.myUid);

        if (this.roomDatabase != null) {
            // A later start (e.g. back from the attachment picker) keeps the room, keys and
            // signalling of the first one; only the listeners that end at onStop are added again.
            if (!TextUtils.isEmpty(roomName)) {
                this.privateKeyListener = this.roomDatabase.document(this.myPhoneNumber).addSnapshotListener(this, new PrivateKeyListener(this));
            }
        } else if (TextUtils.isEmpty(roomName)) {
            // No room name in the intent means this side starts the call and creates the room.
            callerName.setText(contact.getContactName());
            this.callerName.setVisibility(View.VISIBLE);

            // create random roomname
            char[] chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();
            // Thirty-two picks from 62 letters and digits with SecureRandom form the room's
            // collection name.
            StringBuilder sb = new StringBuilder();
            Random random = new SecureRandom();
            for (int i = 0; i < 32; i++) {
                char c = chars[random.nextInt(chars.length)];
                sb.append(c);
            }
            roomName = sb.toString();

            // generate encryption keys
            this.roomDatabase = FirebaseFirestore.getInstance().collection(roomName);
            try {
                //Generates a RSA PublicKey and PrivateKey
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
                // A 2048-bit RSA pair is generated; any failure is only logged and leaves the key
                // fields null.
                kpg.initialize(2048, new SecureRandom());
                KeyPair kp = kpg.generateKeyPair();
                byte[] publicKeyBytes = kp.getPublic().getEncoded();
                byte[] privateKeyBytes = kp.getPrivate().getEncoded();
                // Base64.DEFAULT output contains line breaks; CryptoHelper parses the keys back
                // from these strings.
                this.publicKeyString = Base64.encodeToString(publicKeyBytes, Base64.DEFAULT);
                this.privateKeyString = Base64.encodeToString(privateKeyBytes, Base64.DEFAULT);
                this.publicKey = CryptoHelper.parsePublicKey(publicKeyString);
                this.privateKey = CryptoHelper.parsePrivateKey(privateKeyString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Map data = new HashMap();
            // The same map is used for both writes, with publicKey put into it before the second
            // one, which stores it in the room's publicKey document.
            this.roomDatabase.document(this.myPhoneNumber).set(data);
            data.put("publicKey", this.publicKeyString);
            this.roomDatabase.document("publicKey").set(data);

            HashMap<String, Object> call = new HashMap();
            // callingNumber and roomName are merged into this user's node; updateChildren leaves
            // its other children, such as state, as they are.
            call.put("callingNumber", callingNumber);
            call.put("roomName", roomName);

            this.callDocument.updateChildren(call);
            // listen for room events
            this.callDocument.child("state").addValueEventListener(this.roomListener);
            // Registering it in FirebaseUserStore.listeners lets endCall detach it.
            FirebaseUserStore.listeners.put(this.callDocument.child("state"), this.roomListener);
            // Watches the first user whose phoneNumber equals the called number; CallBase is
            // subclassed with no overrides.
            usersDatabase.orderByChild("phoneNumber").equalTo(callingNumber).limitToFirst(1).addChildEventListener(new CallBase() {});
        } else {
            // init room database
            this.roomDatabase = FirebaseFirestore.getInstance().collection(roomName);

            // listen for encryption key
            HashMap<String, Object> publicKeyData = new HashMap();
            // This user's document gets the public key kept in preferences.
            publicKeyData.put("publicKey", PreferenceStore.getInstance().preferences.getString("publicKey", ""));
            this.roomDatabase.document(this.myPhoneNumber).set(publicKeyData);
            // The room's publicKey document is read once and passed to PublicKeyListener; the
            // room's documents are then read once for ContactsSnapshotListener.
            this.roomDatabase.document("publicKey").get().addOnSuccessListener(this, new PublicKeyListener(this));


            // listen for room
            this.roomDatabase.get().addOnSuccessListener(this, new ContactsSnapshotListener(this));
            // reg listeners
            this.privateKeyListener = this.roomDatabase.document(this.myPhoneNumber).addSnapshotListener(this, new PrivateKeyListener(this));
        }

        // listen to attachments
        this.roomDatabase.document(this.myPhoneNumber).collection("attachments").addSnapshotListener(this, new VoiceUsersUpdateListener(this));
        // listen for room changes
        this.roomDatabase.addSnapshotListener(this, new CallParticipantListener(this));
    }

    /**
     * progressDialog is null until showProgress first runs, hence the check.
     */
    public final void dismissProgress(){
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }


    /**
     * The MIME type comes from the content resolver, and read permission is granted so the chosen
     * app can open the content URI.
     */
    public final void openAttachment(Uri uri) {
        String mimetype = this.getContentResolver().getType(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimetype);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Open with"));
    }

    /**
     * uploadingAttachment only picks the title; the positive button always downloads through
     * AttachmentDownloadListener.
     */
    public final void showAttachmentDialog(VoiceCallUser user, boolean uploadingAttachment) {
        new AlertDialog.Builder(this)
                .setTitle(uploadingAttachment ? R.string.new_attachment : R.string.download_attachment)
                .setMessage(getString(R.string.new_attachment_text, user.getName(), user.getAttachment().getFileName()))
                .setPositiveButton(R.string.download, new AttachmentDownloadListener(this, user))
                .setNegativeButton(R.string.dismiss, DismissDialogListener.instance)
                .show();
    }

    /**
     * Each call makes a new cancelable horizontal dialog and keeps only the latest one in
     * progressDialog.
     */
    public final void showProgress(boolean uploadingAttachment) {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setTitle(getString(uploadingAttachment ? R.string.new_attachment_uploading : R.string.new_attachment_downloading));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setCancelable(true);
        this.progressDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 is the picker from onClickAttachment; a cancelled pick or an empty result
        // does nothing.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri imageUri = data.getData();
            try {
                String[] projection = { MediaStore.Images.ImageColumns.DISPLAY_NAME };
                // The display name is queried to name the upload; a null cursor ends here.
                Cursor cursor = getContentResolver().query(imageUri, projection, null, null, null);
                if (cursor == null) {
                    return;
                }

                if (cursor.moveToFirst()) {
                    String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    cursor.close();

                    this.showProgress(true);

                    // The upload runs on its own thread once the progress dialog is up.
                    new Thread(new AttachmentUploadRunnable(this, imageUri, fileName)).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onClickAttachment(View view) {
        // Any MIME type may be picked; the result comes back through onActivityResult with request
        // 1000.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        this.startActivityForResult(intent, 1000);
    }

    public void onClickMute(View view) {
        // The icon is chosen from the state before the toggle: if the mic is muted now, the mic
        // icon shows because the next line unmutes it.
        this.muteButton.setImageResource(this.audioManager.isMicrophoneMute() ? R.drawable.ic_mic_36_dp : R.drawable.ic_mic_off_36_dp);
        this.audioManager.setMicrophoneMute(!audioManager.isMicrophoneMute());
    }

    public void onClickRecord(View view) {
    }

    public void onClickVoiceMessage(View view) {
        // The call ends without an ad and without a recent-contact entry before the recorder opens
        // for this contact.
        this.endCall(false, false);
        Intent intent = new Intent(this, VoiceMessageRecordActivity.class);
        intent.putExtra("sk.talberel.videocall.voicecall.activities.MainActivity.EXTRA_PHONE_NUMBER", contact.getPhoneNumberE164());
        intent.putExtra("sk.talberel.videocall.voicecall.activities.MainActivity.EXTRA_CONTACT_NAME", contact.getContactName());
        this.startActivity(intent);
    }
}
