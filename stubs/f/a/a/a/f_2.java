// Stand-in for Play Billing's BillingResult (Play Billing is not served): a response code.
package f.a.a.a;

public final class f_2 {
    public int a;
}
