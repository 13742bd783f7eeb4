package app.ui.handlers;

import java.util.List;

import tasks.ExternalAppsSaveTask;

/**
 * Hands the items of a download batch to ExternalAppsSaveTask, which stores the ones whose files
 * all arrived.
 */
public class ItemListProvider implements ExternalAppsSaveTask.ResultCallback {
    public final List items;

    public ItemListProvider(List items) {
        this.items = items;
    }
}
