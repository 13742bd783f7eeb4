package app.call.media;

import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.storage.ListResult;
import com.google.firebase.storage.StorageReference;

/**
 * Receives the listing of the signed-in user's storage folder when the call state is reset and
 * deletes every file in it (the attachments sent during calls).
 */
public final class StorageListListener implements OnSuccessListener<ListResult> {
    public static final StorageListListener INSTANCE = new StorageListListener();

    @Override
    public final void onSuccess(ListResult result) {
        for (StorageReference item : result.getItems()) {
            item.delete();
        }
    }
}
