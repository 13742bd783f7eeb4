/*
 * When run, calls handleError on the given store with a null argument.
 */
package app.billing;

public final class SetupFinishedRunnable implements Runnable {
	public final SubscriptionStore listener;

	@Override
	public void run() {
		listener.handleError(null);
	}

	public SetupFinishedRunnable(SubscriptionStore r) {
		this.listener = r;
	}
}
