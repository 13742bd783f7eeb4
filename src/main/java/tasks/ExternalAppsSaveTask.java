/*
 * Downloads each item's files in the background and marks each item complete or not. Then, on the
 * main thread, it saves the complete items of the callback's list as a JSON array in preferences
 * under "external_apps". onPostExecute reads that list by casting the callback to
 * ItemListProvider.
 */
package tasks;

import android.os.AsyncTask;

import java.util.List;

import app.call.media.PreferenceStore;
import app.main.AppUtils;
import app.main.VideoCallApp;
import app.ui.handlers.ItemListProvider;

import org.json.JSONArray;
import org.json.JSONException;

import sk.talberel.videocall.models.DownloadableFile;
import sk.talberel.videocall.models.ExternalApp;

public class ExternalAppsSaveTask extends AsyncTask<Void, Void, Void> {
	public List<DownloadableFile> files;
	public ResultCallback callback;

	public interface ResultCallback {

	}

	public ExternalAppsSaveTask(List<DownloadableFile> files, ResultCallback callback) {
		this.files = files;
		this.callback = callback;
	}

	@Override
	public Void doInBackground(final Void... params) {
		for (final DownloadableFile downloadable : files) {
			int downloaded = 0;
			// downloadUrls and targetFiles are paired by index, so targetFiles needs at least as
			// many entries.
			for (int i = 0; i < downloadable.downloadUrls.size(); i++) {
				String url = downloadable.downloadUrls.get(i);
				String file = downloadable.targetFiles.get(i);
				if (AppUtils.downloadFile(url, file)) {
					downloaded++;
				}
			}
			boolean imagesDownloaded = !(downloadable instanceof ExternalApp) || ((ExternalApp) downloadable).downloadImages(VideoCallApp.instance);
			// An item is complete only if every URL succeeded and, for ExternalApp, its images did
			// too; 2 of 3 files downloaded gives false.
			downloadable.setAllFilesDownloaded(imagesDownloaded && downloaded == downloadable.downloadUrls.size());
		}
		return null;
	}

	@Override
	public void onPostExecute(final Void param) {
		// Without a callback nothing is saved.
		if (callback != null) {
			List appList = ((ItemListProvider) callback).items;
			JSONArray jsonArray = new JSONArray();

			try {
				for (DownloadableFile item : (List<DownloadableFile>) appList) {
					if (item.isAllFilesDownloaded()) {
						// Only complete items are saved, and each is cast to ExternalApp.
						jsonArray.put(((ExternalApp) item).toJson());
					}
				}
				PreferenceStore store = PreferenceStore.getInstance();
				store.editor.putString("external_apps", jsonArray.toString());
				// commit writes synchronously; a JSONException above skips the write and leaves
				// the stored value unchanged.
				store.editor.commit();
			} catch (JSONException e) {}
		}
	}
}
