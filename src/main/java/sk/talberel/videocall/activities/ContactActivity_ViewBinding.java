package sk.talberel.videocall.activities;

import android.view.View;

import butterknife.Unbinder;

import e.b.b_2;
import e.b.c_2;

import sk.talberel.voip.calls.messages.R;

/**
 * Binds nine views by resource id from the given root and routes each view's click to the activity
 * method of the same purpose.
 */
public class ContactActivity_ViewBinding implements Unbinder {
    public View arrowBackButton;
    public View editButton;
    public View callButton;
    public View phoneNumber;
    public View normalCall;
    public View privateCall;
    public View voiceMessage;
    public View favoriteContact;
    public View notificationsLayout;

	/**
	 * Every listener captures this activity instance, so clicks call straight into it for as long
	 * as the views keep their listeners.
	 */
	public ContactActivity_ViewBinding(final ContactActivity activity, View view) {
	    arrowBackButton = c_2.a(view, R.id.arrow_back_button, "method 'back'");
		arrowBackButton.setOnClickListener(new b_2() {
		    @Override
		    public void a(View clickedView) {
		        activity.back();
		    }
		});

		editButton = c_2.a(view, R.id.edit_button, "method 'editContact'");
		editButton.setOnClickListener(new b_2() {
			@Override
			public void a(View clickedView) {
				activity.editContact();
			}
		});

		callButton = c_2.a(view, R.id.call_button, "method 'callContact'");
		callButton.setOnClickListener(new b_2() {
			@Override
			public void a(View clickedView) {
				activity.callContact();
			}
		});

		phoneNumber = c_2.a(view, R.id.phone_number, "method 'callPhone'");
		phoneNumber.setOnClickListener(new b_2() {
			@Override
			public void a(View clickedView) {
				activity.callPhone();
			}
		});

		normalCall = c_2.a(view, R.id.normal_call, "method 'normalCall'");
		normalCall.setOnClickListener(new b_2() {
			@Override
			public void a(View clickedView) {
				activity.normalCall();
			}
		});

		privateCall = c_2.a(view, R.id.private_call, "method 'privateCall'");
		privateCall.setOnClickListener(new b_2() {
			@Override
			public void a(View clickedView) {
				activity.privateCall();
			}
		});

		voiceMessage = c_2.a(view, R.id.voice_message, "method 'voiceMessage'");
		voiceMessage.setOnClickListener(new b_2() {
			@Override
			public void a(View clickedView) {
				activity.voiceMessage();
			}
		});

		favoriteContact = c_2.a(view, R.id.favorite_contact, "method 'toggleFavorite'");
		favoriteContact.setOnClickListener(new b_2() {
			@Override
			public void a(View clickedView) {
				activity.toggleFavorite();
			}
		});

		notificationsLayout = c_2.a(view, R.id.notifications_layout, "method 'toggleNotifications'");
		notificationsLayout.setOnClickListener(new b_2() {
			@Override
			public void a(View clickedView) {
				activity.toggleNotifications();
			}
		});
    }

    /**
     * Does nothing: the fields and click listeners set in the constructor stay in place after
     * unbinding.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
	}
}
