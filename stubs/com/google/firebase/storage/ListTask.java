// Stand-in for Firebase Storage (not served): ListNetworkRequest's task, lists one page of the
// objects and folders right below a reference.
package com.google.firebase.storage;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

final class ListTask implements Runnable {
    private static final int DEFAULT_PAGE_SIZE = 1000;

    private final StorageReference reference;
    private final Integer maxResults;
    private final String pageToken;
    private final TaskCompletionSource<ListResult> source;

    ListTask(StorageReference reference, Integer maxResults, String pageToken, TaskCompletionSource<ListResult> source) {
        this.reference = reference;
        this.maxResults = maxResults;
        this.pageToken = pageToken;
        this.source = source;
    }

    @Override
    public void run() {
        String prefix = reference.path.isEmpty() ? "" : reference.path + "/";
        // Names (objects, and folders with a trailing slash) in order, each once.
        TreeSet<String> names = new TreeSet<>();
        for (String key : reference.storage.objects.keySet()) {
            if (key.startsWith(prefix)) {
                String rest = key.substring(prefix.length());
                int slash = rest.indexOf('/');
                names.add(slash < 0 ? rest : rest.substring(0, slash + 1));
            }
        }
        List<String> all = new ArrayList<>(names);
        int start = pageToken == null ? 0 : Integer.parseInt(pageToken);
        int end = Math.min(all.size(), start + (maxResults == null ? DEFAULT_PAGE_SIZE : maxResults));
        List<StorageReference> items = new ArrayList<>();
        List<StorageReference> prefixes = new ArrayList<>();
        for (String name : all.subList(Math.min(start, end), end)) {
            if (name.endsWith("/")) {
                prefixes.add(reference.child(name));
            } else {
                items.add(reference.child(name));
            }
        }
        source.setResult(new ListResult(items, prefixes, end < all.size() ? String.valueOf(end) : null));
    }
}
