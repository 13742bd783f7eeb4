// Stand-in for Play Billing's per-SKU item of a SKU details query (Play Billing is not served).
package f.a.a.a;

public final class m_2 {
    public final String a;

    public m_2(String sku) {
        this.a = sku;
    }
}
