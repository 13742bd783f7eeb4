/*
 * Models a phone contact and keeps three app-wide contact lists in the shared PreferenceStore:
 * favorites, muted contacts and call history. Each list is stored as one JSON array string. Every
 * insert or remove reads the whole list, changes it in memory, then rebuilds the array, writes it
 * back and commits. Favorites and muted entries use the short JSON form (id, name, E.164 number),
 * while history entries use the full form with date and accepted flag. Instance methods load
 * thumbnail and full-size photos from the Android contacts provider by contact id and can mask
 * them into circles.
 */
package sk.talberel.videocall.models;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.ContactsContract;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.call.media.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sk.talberel.voip.calls.messages.R;

public class Contact {
    private int id;
    /**
     * Contacts-provider URI for this id, built lazily by getPhotoUri and then reused.
     */
    private Uri photoUri;
    /**
     * Thumbnail cache filled by getPhoto; getCircularPhoto reads this field directly after calling
     * getPhoto.
     */
    private Bitmap photo;
    /**
     * Circular version of photo, built once and then returned unchanged for the life of the
     * object.
     */
    private Bitmap circularPhoto;
    private String phoneNumber;
    /**
     * Used as the identity in equals and as the number stored in both JSON forms; holds the raw
     * input when parsing in setPhoneNumber fails.
     */
    private String phoneNumberE164;
    private String type;
    private String contactName;
    /**
     * Epoch milliseconds of the call for history entries; boxed, so it stays null unless setDate
     * or the history constructor sets it, while the history sort and getFormattedDate unbox it.
     */
    private Long date;

    private boolean isVerified;
    private boolean isAccepted;
    private boolean isFavorite = false;

    public Contact() {
    }

    /**
     * Routes the raw number through setPhoneNumber so phoneNumberE164 is derived; parseJSONSmall
     * also builds contacts through this constructor.
     */
    public Contact(int id, String displayName, String number) {
        this.id = id;
        this.contactName = displayName;
        setPhoneNumber(number);
    }

    /**
     * Used by parseJSON for history entries: the stored number goes straight into phoneNumberE164
     * without re-parsing, and phoneNumber and type stay null.
     */
    private Contact(int id,String phoneNumber, String contactName,long date,boolean isAccepted) {
        this.id = id;
        this.phoneNumberE164 = phoneNumber;
        this.contactName = contactName;
        this.date = date;
        this.isAccepted = isAccepted;
    }

    /**
     * Appends without checking for an existing entry, so adding the same contact twice stores it
     * twice; removeFavoriteContact later drops every copy with that name. commit writes
     * synchronously before returning.
     */
    public static void insertFavoriteContact(Contact contact) throws JSONException {
        List<Contact> favoriteContacts = getFavoriteContacts();
        if (favoriteContacts == null)
            favoriteContacts = new ArrayList<>();
        favoriteContacts.add(contact);
        JSONArray favoriteContactArray = new JSONArray();
        for (Contact c : favoriteContacts) {
            favoriteContactArray.put(toJSONSmall(c));
        }
        PreferenceStore store = PreferenceStore.getInstance();
        store.editor.putString("favorite_list", favoriteContactArray.toString());
        store.editor.commit();
    }

    /**
     * Same read, append and rewrite cycle as insertFavoriteContact, on the muted_list key.
     */
    public static void insertMutedContact(Contact contact) throws JSONException {
        List<Contact> mutedContacts = getMutedContacts();
        if (mutedContacts == null)
            mutedContacts = new ArrayList<>();
        mutedContacts.add(contact);
        JSONArray mutedContactArray = new JSONArray();
        for (Contact c : mutedContacts) {
            mutedContactArray.put(toJSONSmall(c));
        }
        PreferenceStore store = PreferenceStore.getInstance();
        store.editor.putString("muted_list", mutedContactArray.toString());
        store.editor.commit();
    }

    /**
     * Keeps only the 15 newest calls. After appending, the list is sorted by date descending (the
     * lambda names its arguments c2, c1, so c1's date is compared first) and cut to the first 15.
     * With 15 stored plus a new call, the oldest of the 16 is dropped, which is the new call
     * itself if its date is older than all others.
     */
    public static void insertRecentContact(Contact contact) throws JSONException {
        List<Contact> contacts = getRecentContacts();
        contacts.add(contact);
        Collections.sort(contacts, (c2, c1) -> Long.compare(c1.date, c2.date));
        if (contacts.size() > 15) {
            contacts = contacts.subList(0, 15);
        }
        JSONArray array = new JSONArray();
        for (Contact c : contacts) {
            array.put(Contact.toJSON(c));
        }
        PreferenceStore store = PreferenceStore.getInstance();
        store.editor.putString("history_list", array.toString());
        store.editor.commit();
    }

    /**
     * Overwrites history with an empty array rather than removing the key.
     */
    public static void clearHistory() {
        PreferenceStore store = PreferenceStore.getInstance();
        store.editor.putString("history_list", new JSONArray().toString());
        store.editor.commit();
    }

    /**
     * Rebuilds contacts from the short JSON form; each entry goes through the public constructor,
     * so the stored E.164 number is parsed again and also becomes phoneNumber.
     */
    public static ArrayList<Contact> getFavoriteContacts() throws JSONException {
        ArrayList<Contact> contacts = new ArrayList<>();
        JSONArray array = PreferenceStore.getInstance().getJsonArray("favorite_list");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Contact contact = Contact.parseJSONSmall(object);
            contacts.add(contact);
        }
        return contacts;
    }

    public static ArrayList<Contact> getMutedContacts() throws JSONException {
        ArrayList<Contact> contacts = new ArrayList<>();
        JSONArray array = PreferenceStore.getInstance().getJsonArray("muted_list");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Contact contact = Contact.parseJSONSmall(object);
            contacts.add(contact);
        }
        return contacts;
    }

    /**
     * Entries come back newest first, and removeRecentContact indexes into this same order.
     */
    public static ArrayList<Contact> getRecentContacts() throws JSONException {
        ArrayList<Contact> contacts = new ArrayList<>();
        JSONArray array = PreferenceStore.getInstance().getJsonArray("history_list");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Contact contact = Contact.parseJSON(object);
            contacts.add(contact);
        }
        Collections.sort(contacts, (c2, c1) -> Long.compare(c1.date, c2.date));
        return contacts;
    }

    /**
     * Matches by contact name, not by number or id: every stored favorite with the same name is
     * removed, and a contact whose name changed since it was added is not found.
     */
    public static void removeFavoriteContact(Contact contact) throws JSONException {
        List<Contact> favoriteContacts = getFavoriteContacts();
        if (favoriteContacts == null)
            return;
        List<Contact> contacts = new ArrayList<>();
        for (Contact c : favoriteContacts) {
            if (!c.getContactName().equals(contact.getContactName()))
                contacts.add(c);
        }
        JSONArray array = new JSONArray();
        for (Contact c : contacts) {
            array.put(Contact.toJSONSmall(c));
        }
        PreferenceStore store = PreferenceStore.getInstance();
        store.editor.putString("favorite_list", array.toString());
        store.editor.commit();
    }

    /**
     * Same name-based filter as removeFavoriteContact, rewriting muted_list.
     */
    public static void removeMutedContact(Contact contact) throws JSONException {
        List<Contact> mutedContacts = getMutedContacts();
        if (mutedContacts == null)
            return;
        List<Contact> contacts = new ArrayList<>();
        for (Contact c : mutedContacts) {
            if (!c.getContactName().equals(contact.getContactName()))
                contacts.add(c);
        }
        JSONArray mutedContactArray = new JSONArray();
        for (Contact c : contacts) {
            mutedContactArray.put(Contact.toJSONSmall(c));
        }
        PreferenceStore store = PreferenceStore.getInstance();
        store.editor.putString("muted_list", mutedContactArray.toString());
        store.editor.commit();
    }

    /**
     * index is a position in the newest-first order returned by getRecentContacts; an index
     * outside 0..size-1 makes List.remove throw IndexOutOfBoundsException before anything is
     * written.
     */
    public static void removeRecentContact(int index) throws JSONException {
        List<Contact> contacts = getRecentContacts();
        if (contacts == null)
            return;
        contacts.remove(index);
        JSONArray array = new JSONArray();
        for (Contact c : contacts) {
            array.put(Contact.toJSON(c));
        }
        PreferenceStore store = PreferenceStore.getInstance();
        store.editor.putString("history_list", array.toString());
        store.editor.commit();
    }

    /**
     * Appends the id to the Contacts content URI (id 42 gives a URI ending in /42) and caches the
     * result in photoUri, which getPhoto reads directly.
     */
    private Uri getPhotoUri() {
        if (photoUri == null)
            photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        return photoUri;
    }

    /**
     * Reads every key toJSON writes except type; any missing key throws JSONException, which
     * aborts the whole getRecentContacts call.
     */
    private static Contact parseJSON(JSONObject object) throws JSONException {
        return new Contact(object.getInt("id"), object.getString("phoneNumberE164"), object.getString("contactName"), object.getLong("date"), object.getBoolean("isAccepted"));
    }

    private static Contact parseJSONSmall(JSONObject object) throws JSONException {
        return new Contact(object.getInt("id"), object.getString("contactName"), object.getString("phoneNumberE164"));
    }

    /**
     * Keeps the raw text and derives E.164 using the default locale's country as the default
     * region: with region US, "(650) 253-0000" becomes "+16502530000". A number that already
     * starts with + is read with its own country code. Any parse failure leaves the raw text in
     * phoneNumberE164.
     */
    private void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            this.phoneNumberE164 = phoneUtil.format(phoneUtil.parse(phoneNumber, Locale.getDefault()
                    .getCountry()), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (Exception e) {
            this.phoneNumberE164 = phoneNumber;
        }
    }

    /**
     * Full form for history entries; type is written here, but parseJSON does not read it back.
     */
    public static JSONObject toJSON(Contact contact) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("id", contact.id);
        object.put("phoneNumberE164", contact.phoneNumberE164);
        object.put("contactName", contact.contactName);
        object.put("type", contact.type);
        object.put("date", contact.date);
        object.put("isAccepted", contact.isAccepted);
        return object;
    }

    /**
     * Short form for the favorites and muted lists; date, type and flags are not stored.
     */
    public static JSONObject toJSONSmall(Contact contact) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("id", contact.id);
        object.put("contactName", contact.contactName);
        object.put("phoneNumberE164", contact.phoneNumberE164);
        return object;
    }

    /**
     * True only when this contact has a non-null E.164 number equal to the other contact's; names
     * and ids are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Contact)
            if (phoneNumberE164 != null)
                return phoneNumberE164.equals(((Contact) obj).phoneNumberE164);
        return false;
    }

    /**
     * Unlike getCircularPhoto, this loads the full-size display photo on each call and caches
     * neither the photo nor the circle.
     */
    public Bitmap getBigCircularPhoto(Activity activity) {
        Bitmap photo = getBigPhoto(activity);
        if (photo != null) {
            Bitmap circularBitmap = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(circularBitmap);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, photo.getWidth(), photo.getHeight());

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(activity.getResources().getColor(R.color.md_grey_300));
            // A grey disc of radius width/2 is drawn first, and SRC_IN then keeps photo pixels
            // only where that disc is opaque, leaving the rest transparent. For a 200x300 photo
            // the disc has radius 100 and is centred at (100,150), so the top and bottom 50 rows
            // are cut away.
            canvas.drawCircle(photo.getWidth() / 2f, photo.getHeight() / 2f, photo.getWidth() / 2f, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(photo, rect, rect, paint);
            return circularBitmap;
        }
        return null;
    }

    /**
     * Opens the DISPLAY_PHOTO sub-path of this contact. A missing photo, a null descriptor or a
     * decode error all land in the catch and return null. try-with-resources closes both the
     * descriptor and the stream.
     */
    public Bitmap getBigPhoto(Activity activity) {
        Uri contactPhotoUri = Uri.withAppendedPath(ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI, this.getId()),
                ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
        try (AssetFileDescriptor fd = activity.getContentResolver()
                    .openAssetFileDescriptor(contactPhotoUri, "r");
             InputStream photoStream = fd.createInputStream()) {
            return BitmapFactory.decodeStream(photoStream);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Calls getPhoto to load and store the thumbnail in the photo field, then reads that field
     * directly. The masking is the same as in getBigCircularPhoto, and the result is cached for
     * the object's lifetime.
     */
    public Bitmap getCircularPhoto(Context context) {
        if (getPhoto(context) == null)
            return null;
        if (circularPhoto == null) {
            circularPhoto = Bitmap.createBitmap(photo.getWidth(),
                    photo.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(circularPhoto);
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, photo.getWidth(), photo.getHeight());

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(context.getResources().getColor(R.color.md_grey_300));
            canvas.drawCircle(photo.getWidth() / 2f, photo.getHeight() / 2f,
                    photo.getWidth() / 2f, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(photo, rect, rect, paint);
        }
        return circularPhoto;
    }

    public String getContactName() {
        return contactName;
    }

    /**
     * Day.month and 24-hour time in the default locale, so 5 March at 14:07 gives "5.3 14:07";
     * date must be set first.
     */
    public String getFormattedDate() {
        SimpleDateFormat df = new SimpleDateFormat("d.M HH:mm", Locale.getDefault());
        return df.format(date);
    }

    public int getId() {
        return id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberE164() {
        return phoneNumberE164;
    }

    /**
     * Loads the thumbnail (preferHighres false) once and caches it. A contact without a photo
     * returns null and is looked up again on the next call; errors when closing the stream are
     * ignored.
     */
    public Bitmap getPhoto(Context context) {
        if (getPhotoUri() == null)
            return null;
        if (photo == null) {
            InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), photoUri, false);
            if (stream != null) {
                photo = BitmapFactory.decodeStream(stream);
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return photo;
    }

    public String getType() {
        return type;
    }

    public boolean isAccepted() {
        return isAccepted;
    }

    /**
     * Reads the whole favorites list from preferences on every call and compares by name. A JSON
     * error is printed and reported as not favorite.
     */
    public boolean isFavorite(){
        List<Contact> favoriteList = null;
        try {
            favoriteList = getFavoriteContacts();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(favoriteList==null)
            return false;
        for (Contact f : favoriteList){
            if(f.getContactName().equals(getContactName()))
                return true;
        }

        return false;
    }

    /**
     * Same name-based lookup as isFavorite, against the muted list.
     */
    public boolean isMuted(){
        List<Contact> mutedList = null;
        try {
            mutedList = getMutedContacts();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(mutedList==null)
            return false;
        for (Contact f : mutedList){
            if(f.getContactName().equals(getContactName()))
                return true;
        }

        return false;
    }

    public Boolean isVerified() {
        return isVerified;
    }

    public void setAccepted(boolean accepted) {
        isAccepted = accepted;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPhoneNumberE164(String phoneNumberE164) {
        this.phoneNumberE164 = phoneNumberE164;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
    }
}
