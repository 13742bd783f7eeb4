/*
 * Opens ContactActivity for a favourite row with the same three extras that
 * OpenContactClickListener sends. The verified flag is worked out at click time, so it reflects
 * the stored list of verified numbers as it is when the row is tapped.
 */
package app.contacts.adapters;

import android.content.Intent;
import android.view.View;

import app.call.media.PreferenceStore;

import sk.talberel.videocall.activities.ContactActivity;
import sk.talberel.videocall.models.Contact;

public final class OpenFavoriteContactClickListener implements View.OnClickListener {
    public final Contact contact;
    public final FavoriteContactAdapter owner;

    public OpenFavoriteContactClickListener(FavoriteContactAdapter owner, Contact contact) {
        this.owner = owner;
        this.contact = contact;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(owner.context, ContactActivity.class);
        intent.putExtra("sk.talberel.videocall.voicecall.activities.MainActivity.EXTRA_PHONE_NUMBER", contact.getPhoneNumberE164());
        intent.putExtra("sk.talberel.videocall.voicecall.activities.MainActivity.EXTRA_CONTACT_NAME", contact.getContactName());
        // Favourites hold no verified flag: a number in verified_phone_numbers is a registered user.
        boolean verified = contact.isVerified() || PreferenceStore.getInstance().preferences
                .getString("verified_phone_numbers", "[]").contains("\"" + contact.getPhoneNumberE164() + "\"");
        // The stored value is searched as plain JSON text, with quotes around the number, so "+12"
        // does not match inside "+123". A missing preference defaults to "[]", which matches no
        // number.
        intent.putExtra("sk.talberel.videocall.voicecall.activities.MainActivity.EXTRA_IS_VERIFIED", verified);
        owner.context.startActivity(intent);
    }
}
