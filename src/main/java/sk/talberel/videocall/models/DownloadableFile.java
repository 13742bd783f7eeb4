package sk.talberel.videocall.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Something whose files are downloaded in the background: downloadUrls.get(i) goes to
 * targetFiles.get(i). The download task records whether every file arrived.
 */
public class DownloadableFile {
    public List<String> downloadUrls = new ArrayList<>();
    public List<String> targetFiles = new ArrayList<>();
    private boolean allFilesDownloaded;

    public boolean isAllFilesDownloaded() {
        return allFilesDownloaded;
    }

    public void setAllFilesDownloaded(boolean allFilesDownloaded) {
        this.allFilesDownloaded = allFilesDownloaded;
    }
}
