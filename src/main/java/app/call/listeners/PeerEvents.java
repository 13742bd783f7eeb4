package app.call.listeners;

/**
 * Marks the screen a rewarded ad unlocks something for; RewardedAdHostActivity sends the unlock
 * on to it. It declares no methods.
 */
public interface PeerEvents {
}
