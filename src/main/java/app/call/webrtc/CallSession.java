package app.call.webrtc;

import android.text.TextUtils;

import java.util.List;

import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

import sk.talberel.videocall.activities.VoiceCallActivity;
import sk.talberel.videocall.models.Contact;
import sk.talberel.videocall.models.VoiceCallUser;

/**
 * One peer of a (group) voice call: the connection to that peer, the stream sent to it and the
 * row shown for it. The peer is known by its number without "+", which is also its document id
 * in the call room.
 */
public class CallSession {
    public final VoiceCallActivity activity;
    public final String phoneNumber;
    public final List<PeerConnection.IceServer> iceServers;
    // The activity's factory, so every session's tracks come from one factory.
    public final PeerConnectionFactory factory;
    public PeerConnection peerConnection;
    public MediaStream remoteStream;
    public PeerConnection.IceConnectionState iceState = PeerConnection.IceConnectionState.NEW;
    public VoiceCallUser remoteUser;

    public CallSession(VoiceCallActivity activity, String phoneNumber, List<PeerConnection.IceServer> iceServers) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
        this.iceServers = iceServers;
        this.factory = activity.peerFactory;

        // The row shows the contact's name and photo, or the number when it is not a contact.
        Contact contact = app.main.AppUtils.getContactByPhoneNumber(activity, "+" + phoneNumber);
        String name = contact.getContactName();
        if (TextUtils.isEmpty(name)) {
            name = "+" + phoneNumber;
        }
        this.remoteUser = new VoiceCallUser(phoneNumber, name, contact.getPhoto(activity), null, false);
    }
}
