// Stand-in for Play Billing's BillingClientStateListener (Play Billing is not served).
package f.a.a.a;

public interface d_2 {
    /** onBillingSetupFinished(result). */
    void a(f_2 result);
}
