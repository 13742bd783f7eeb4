/*
 * Adds nothing to VideoCallApp; all application behavior is inherited.
 */
package sk.talberel.videocall;

import app.main.VideoCallApp;

public final class GooglePlayApp extends VideoCallApp {
}
