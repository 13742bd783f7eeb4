package app.call.media;

import com.google.android.gms.tasks.OnSuccessListener;

import f.d.d.f0.ListResult;
import f.d.d.f0.e0;

/**
 * Receives the listing of the signed-in user's storage folder when the call state is reset and
 * deletes every file in it (the attachments sent during calls).
 */
public final class StorageListListener implements OnSuccessListener<ListResult> {
    public static final StorageListListener INSTANCE = new StorageListListener();

    @Override
    public final void onSuccess(ListResult result) {
        for (e0 item : result.getItems()) {
            item.delete();
        }
    }
}
