/*
 * Shows one contact's details and actions: name, number and large photo, a favorite star, a mute
 * toggle and call buttons. onCreate reads the phone number and name extras from the launching
 * Intent, looks up the Contact through AppUtils and draws its initial state. onResume then
 * rebuilds the button layout from the contact's verified flag and the FirebaseAuth sign-in state.
 * Click handlers send the user to the system dialer, the contacts app, VoiceCallActivity,
 * VoiceMessageRecordActivity, GuideActivity or AppUtils.inviteFriend. The favorite and mute
 * toggles persist through static Contact methods.
 */
package sk.talberel.videocall.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.auth.FirebaseAuth;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import org.json.JSONException;

import app.main.AppUtils;
import app.main.VideoCallApp;

import sk.talberel.videocall.models.Contact;
import sk.talberel.voip.calls.messages.R;

public class ContactActivity extends AppCompatActivity {

    public TextView notificationText;
    public ImageView notificationIcon;

    public String contactName;
    public String phoneNumber;
    public Contact contact;
    public ImageButton favoriteButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From KitKat on, content is laid out behind the status bar while keeping stable insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // KitKat has no setStatusBarColor, so only there is a translucent status bar requested;
        // Lollipop and later clear that flag and paint the bar transparent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_contact);
        ButterKnife.bind(this);

        final VideoCallApp app = VideoCallApp.instance;
        final ViewGroup adViewContainer = findViewById(R.id.ad_view_container);
        Display display = getWindowManager().getDefaultDisplay();
        app.loadBannerAd(adViewContainer, display);

        Intent intent = getIntent();
        // The extra keys are full literal strings and must match what the launching screen puts
        // in; a missing extra yields null.
        phoneNumber = intent.getStringExtra("sk.talberel.videocall.voicecall.activities.MainActivity.EXTRA_PHONE_NUMBER");
        contactName = intent.getStringExtra("sk.talberel.videocall.voicecall.activities.MainActivity.EXTRA_CONTACT_NAME");
        Log.d("ContactActivity", "onCreate: " + intent.getStringExtra("sk.talberel.videocall.voicecall.activities.MainActivity.EXTRA_CONTACT_NAME"));
        // The number from the Intent is the lookup key; the returned Contact is then marked local
        // and given the verified flag the caller passed.
        contact = AppUtils.getContactByPhoneNumber(this, phoneNumber);
        contact.setType("local");
        // Defaults to true, so a caller that omits this extra gets the verified layout and
        // actions.
        contact.setVerified(intent.getBooleanExtra("sk.talberel.videocall.voicecall.activities.MainActivity.EXTRA_IS_VERIFIED", true));

        favoriteButton = findViewById(R.id.favorite_contact);
        notificationText = findViewById(R.id.notifications_info);
        notificationIcon = findViewById(R.id.notifications_image);

        // Only the favorite and muted cases change the views; otherwise the layout's own drawables
        // and text stay.
        if (contact.isFavorite()) {
            favoriteButton.setBackgroundResource(R.drawable.ic_star);
        }

        if (contact.isMuted()) {
            notificationText.setText(R.string.unmute_notifications);
            notificationIcon.setBackgroundResource(R.drawable.ic_volume_off_grey);
        }

        TextView nameTextField = findViewById(R.id.contact_name);
        TextView phoneTextField = findViewById(R.id.phone_number);
        nameTextField.setText(contactName);
        phoneTextField.setText(phoneNumber);
        Bitmap contactPhoto = contact.getBigPhoto(this);
        ImageView photoImageView = findViewById(R.id.image_contact);
        // With no photo, the ImageView keeps whatever the layout gives it.
        if (contactPhoto != null) {
            photoImageView.setImageDrawable(new BitmapDrawable(getResources(), contactPhoto));
        }
    }

    @Override
    public void onResume() {
        // Rebuilt on every resume so the buttons track FirebaseAuth.getInstance().getUid() each time
        // the screen returns.
        super.onResume();

        Button privateCall = findViewById(R.id.private_call);
        Button normalCall = findViewById(R.id.normal_call);
        Button voiceMessage = findViewById(R.id.voice_message);
        View centralView = findViewById(R.id.central_view);

        ConstraintLayout root = findViewById(R.id.contact_activity);
        // Cloning the root's current constraints lets each branch change only normalCall's END
        // anchor and keep the rest.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(root);

        // Three layouts: unverified shows an invite, verified with a signed-in user shows private
        // call and voice message, verified without one shows an unlock prompt.
        if (!contact.isVerified()) {
            // With the private call button gone, normalCall is anchored to the parent's end so it
            // reaches across the row.
            constraintSet.connect(normalCall.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintSet.applyTo(root);
            root.setConstraintSet(null);
            root.requestLayout();
            voiceMessage.setText(R.string.invite_to_voice_call);
            voiceMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_lock_open, 0);
            voiceMessage.setBackgroundResource(R.drawable.purple_button);
            privateCall.setVisibility(View.GONE);
            centralView.setVisibility(View.GONE);
        } else if (FirebaseAuth.getInstance().getUid() != null) {
            // normalCall ends at centralView's start so it shares the row with the now visible
            // privateCall.
            constraintSet.connect(normalCall.getId(), ConstraintSet.END, centralView.getId(), ConstraintSet.START);
            constraintSet.applyTo(root);
            root.setConstraintSet(null);
            root.requestLayout();
            privateCall.setVisibility(View.VISIBLE);
            centralView.setVisibility(View.VISIBLE);
            privateCall.setText(R.string.free_voip_call);
            privateCall.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_voice_call_icon, 0);
            voiceMessage.setText(R.string.private_voice_msg);
            Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_mic);
            voiceMessage.setCompoundDrawables(null, null, icon, null);
            voiceMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null);
            voiceMessage.setBackgroundResource(R.drawable.blue_button);
        } else {
            // This is the same layout as the unverified case; only the text and the sign-in
            // requirement differ, prompting an unlock instead of an invite.
            constraintSet.connect(normalCall.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintSet.applyTo(root);
            root.setConstraintSet(null);
            root.requestLayout();
            voiceMessage.setText(R.string.unlock_text);
            voiceMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_lock_open, 0);
            voiceMessage.setBackgroundResource(R.drawable.purple_button);
            privateCall.setVisibility(View.GONE);
            centralView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets or clears bits in the window's layout flags. For example, flags 0b1010 with bits 0b0010
     * stays 0b1010 when on is true and becomes 0b1000 when it is false. It changes the
     * LayoutParams object returned by getAttributes().
     */
    public static void setWindowFlag(Activity activity, int bits, boolean on) {

        WindowManager.LayoutParams winParams = activity.getWindow().getAttributes();

        if (on) {
            winParams.flags |= bits;
        }
        else {
            winParams.flags &= ~bits;
        }
    }

    /**
     * ACTION_DIAL opens a dialer with the number filled in without placing the call; for example,
     * 555 gives tel:555. When no installed app resolves the Intent, a short toast is shown
     * instead, because starting it would throw ActivityNotFoundException.
     */
    public void dialNumber(){

        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        if (dialIntent.resolveActivity(getPackageManager()) == null) {
            String noDialerMessage = "Dial phone number is not supported on this device.";
            Toast.makeText(this, noDialerMessage, Toast.LENGTH_SHORT).show();
        } else {
            startActivity(dialIntent);
        }
    }

    @OnClick
    public void back() {
        finish();
    }

    /**
     * callContact, callPhone and normalCall all lead to the same dialer Intent.
     */
    @OnClick
    public void callContact() {
        dialNumber();
    }

    @OnClick
    public void callPhone() {
        dialNumber();
    }

    /**
     * The contact's id is appended to the Contacts content URI, so id 42 gives the contacts URI
     * ending in /42. ACTION_VIEW then opens that entry in the system contacts app.
     */
    @OnClick
    public void editContact() {
        Intent editContactIntent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contact.getId()));
        editContactIntent.setData(uri);
        startActivity(editContactIntent);
    }

    @OnClick
    public void normalCall() {
        dialNumber();
    }

    /**
     * Adds the contact to or removes it from the stored favorites, then reads isFavorite() again
     * for the star. The icon therefore follows what the contact reports after the call, even when
     * a JSONException was thrown and only logged.
     */
    @OnClick
    public void toggleFavorite() {
        try {
            if (!contact.isFavorite()) {
                Contact.insertFavoriteContact(contact);
                Log.d("add fav", String.valueOf(contact.isVerified()));
            } else {
                Contact.removeFavoriteContact(contact);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        favoriteButton.setBackgroundResource(contact.isFavorite() ? R.drawable.ic_star : R.drawable.ic_unstar);
    }

    /**
     * Works like toggleFavorite but for the muted list; the label here is a literal string, while
     * onCreate sets the muted label from a string resource.
     */
    @OnClick
    public void toggleNotifications() {
        try {
            if (!contact.isMuted()) {
                Contact.insertMutedContact(contact);
            } else {
                Contact.removeMutedContact(contact);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notificationText.setText(contact.isMuted() ? "Unmute notifications" : "Mute notifications");
        notificationIcon.setBackgroundResource(contact.isMuted() ? R.drawable.ic_volume_off_grey : R.drawable.ic_volume_up_grey);
    }

    @OnClick
    public void privateCall() {
        // Verified contacts go to the call screen when a user is signed in, else to GuideActivity;
        // unverified ones go to AppUtils.inviteFriend.
        Intent intent;
        if (contact.isVerified()) {
            if (FirebaseAuth.getInstance().getUid() != null) {
                intent = new Intent(this, VoiceCallActivity.class);
                // VoiceCallActivity gets the number under the key calling_number, not the
                // MainActivity extra keys used elsewhere.
                intent.putExtra("calling_number", phoneNumber);
            }
            else {
                intent = new Intent(this, GuideActivity.class);
            }
            startActivity(intent);
        }
        else {
            // Unverified contacts start the invite flow rather than a call.
            AppUtils.inviteFriend(this);
        }
    }

    @OnClick
    public void voiceMessage() {
        // Only verified contacts proceed; every unverified contact, signed in or not, falls
        // through to the toast.
        Intent intent;
        if (FirebaseAuth.getInstance().getUid() != null) {
            if (contact.isVerified()) {
                intent = new Intent(this, VoiceMessageRecordActivity.class);
                // Forwards the same extra keys that onCreate read, so the recorder receives the
                // number and name unchanged.
                intent.putExtra("sk.talberel.videocall.voicecall.activities.MainActivity.EXTRA_PHONE_NUMBER", phoneNumber);
                intent.putExtra("sk.talberel.videocall.voicecall.activities.MainActivity.EXTRA_CONTACT_NAME", contactName);
                startActivity(intent);
                return;
            }
        }
        else if (contact.isVerified()) {
            intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
            return;
        }
        // The toast is shown and the invite flow started in the same step.
        String toastText = "Invite your friend in app to use voice messages.";
        Toast.makeText(this, toastText, Toast.LENGTH_LONG).show();
        AppUtils.inviteFriend(this);
    }
}
