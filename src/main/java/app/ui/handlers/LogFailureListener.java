package app.ui.handlers;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Logs a failed write; the caller goes on without it.
 */
public final class LogFailureListener implements OnFailureListener {
    public static final LogFailureListener INSTANCE = new LogFailureListener();

    @Override
    public final void onFailure(Exception e) {
        Log.e("LogFailureListener", "Write failed", e);
    }
}
