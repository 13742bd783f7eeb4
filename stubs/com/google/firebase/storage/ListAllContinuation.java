// Stand-in for Firebase Storage (not served): listAll's continuation; it gathers each page and asks
// for the next one until the listing ends, then completes the whole result.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.concurrent.Executor;

final class ListAllContinuation implements Continuation<ListResult, Task<Void>> {
    private final StorageReference reference;
    private final List<StorageReference> items;
    private final List<StorageReference> prefixes;
    private final Executor executor;
    private final TaskCompletionSource<ListResult> result;

    ListAllContinuation(StorageReference reference, List<StorageReference> items, List<StorageReference> prefixes, Executor executor, TaskCompletionSource<ListResult> result) {
        this.reference = reference;
        this.items = items;
        this.prefixes = prefixes;
        this.executor = executor;
        this.result = result;
    }

    @Override
    public Task<Void> then(Task<ListResult> page) {
        if (!page.isSuccessful()) {
            result.setException(page.getException());
            return Tasks.forException(page.getException());
        }
        items.addAll(page.getResult().getItems());
        prefixes.addAll(page.getResult().getPrefixes());
        String next = page.getResult().getPageToken();
        if (next == null) {
            result.setResult(new ListResult(items, prefixes, null));
            return Tasks.forResult(null);
        }
        TaskCompletionSource<ListResult> nextPage = new TaskCompletionSource<>();
        executor.execute(new ListTask(reference, null, next, nextPage));
        return nextPage.getTask().continueWithTask(executor, this);
    }
}
