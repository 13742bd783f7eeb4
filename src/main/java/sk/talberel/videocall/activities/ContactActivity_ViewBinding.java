/*
 * Wires nine views of the contact screen's layout to methods on the given ContactActivity. For
 * each view, the constructor looks it up by resource id with Butter Knife's required-view lookup,
 * keeps it in a public field, and attaches a debouncing click listener that forwards the tap to
 * one activity method. Lookups run in field order, so if an id is missing from the layout, the
 * lookup throws at that point and the views after it are never bound. unbind is empty: the fields
 * and the listeners stay in place after it is called.
 */
package sk.talberel.videocall.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import sk.talberel.voip.calls.messages.R;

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

	public ContactActivity_ViewBinding(final ContactActivity activity, View view) {
	    // The quoted text is not used for binding; Butter Knife only puts it into the exception
	    // message when the id cannot be found.
	    arrowBackButton = Utils.findRequiredView(view, R.id.arrow_back_button, "method 'back'");
		// The debouncing listener ignores a second tap that arrives before the first has been
		// handled, so a quick double tap calls back() only once.
		arrowBackButton.setOnClickListener(new DebouncingOnClickListener() {
		    @Override
		    public void doClick(View clickedView) {
		        activity.back();
		    }
		});

		editButton = Utils.findRequiredView(view, R.id.edit_button, "method 'editContact'");
		editButton.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				activity.editContact();
			}
		});

		callButton = Utils.findRequiredView(view, R.id.call_button, "method 'callContact'");
		callButton.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				activity.callContact();
			}
		});

		// The phone number view is made clickable itself, so tapping the number text calls
		// callPhone, separate from callButton's callContact.
		phoneNumber = Utils.findRequiredView(view, R.id.phone_number, "method 'callPhone'");
		phoneNumber.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				activity.callPhone();
			}
		});

		normalCall = Utils.findRequiredView(view, R.id.normal_call, "method 'normalCall'");
		normalCall.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				activity.normalCall();
			}
		});

		privateCall = Utils.findRequiredView(view, R.id.private_call, "method 'privateCall'");
		privateCall.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				activity.privateCall();
			}
		});

		voiceMessage = Utils.findRequiredView(view, R.id.voice_message, "method 'voiceMessage'");
		voiceMessage.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				activity.voiceMessage();
			}
		});

		favoriteContact = Utils.findRequiredView(view, R.id.favorite_contact, "method 'toggleFavorite'");
		favoriteContact.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				activity.toggleFavorite();
			}
		});

		notificationsLayout = Utils.findRequiredView(view, R.id.notifications_layout, "method 'toggleNotifications'");
		notificationsLayout.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				activity.toggleNotifications();
			}
		});
    }

    /**
     * Nothing is released here, so the activity stays reachable through the listeners as long as
     * the views are.
     */
    @Override
    public void unbind() {
	}
}
