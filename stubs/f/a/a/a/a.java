// Stand-in for Play Billing's ConsumeParams (Play Billing is not served): the token to consume.
package f.a.a.a;

public final class a {
    public String a;
}
