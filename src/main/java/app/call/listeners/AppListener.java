package app.call.listeners;

import sk.talberel.videocall.models.MyVideoApp;

/**
 * Told when the user picks one of the installed video apps.
 */
public interface AppListener {
    void onAppSelected(MyVideoApp app);
}
