package app.call.listeners;

/**
 * Selection listener handed to PinAttemptAdapter. It declares no methods: the click listeners
 * reach the screen through the implementing class.
 */
public interface CallObserver {
}
