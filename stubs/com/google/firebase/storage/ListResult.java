// Stand-in for Firebase Storage (not served): ListResult, one page (or all pages) of a listing.
package com.google.firebase.storage;

import java.util.List;

public final class ListResult {
    private final List<StorageReference> items;
    private final List<StorageReference> prefixes;
    private final String pageToken;

    public ListResult(List<StorageReference> items, List<StorageReference> prefixes, String pageToken) {
        this.items = items;
        this.prefixes = prefixes;
        this.pageToken = pageToken;
    }

    public List<StorageReference> getItems() {
        return items;
    }

    public List<StorageReference> getPrefixes() {
        return prefixes;
    }

    public String getPageToken() {
        return pageToken;
    }
}
