// Stand-in for Play Billing's table of fixed results (Play Billing is not served), with Play Billing's response codes.
package f.a.a.a;

public final class l_2 {
    /** Consume is not supported by this client. */
    public static final f_2 b = result(-2);
    /** Billing is unavailable on the device. */
    public static final f_2 c = result(3);
    /** The client is already connecting. */
    public static final f_2 d = result(5);
    /** The SKU type is empty. */
    public static final f_2 f = result(5);
    /** Extra params for the buy intent are not supported. */
    public static final f_2 g = result(-2);
    /** Offer id tokens / subscriptions are not supported. */
    public static final f_2 h = result(-2);
    /** The purchase token is empty. */
    public static final f_2 i = result(5);
    /** OK. */
    public static final f_2 k = result(0);
    /** The service is disconnected. */
    public static final f_2 l = result(-1);
    /** The service timed out. */
    public static final f_2 m = result(-3);
    /** Subscriptions are not supported. */
    public static final f_2 n = result(-2);
    /** Multi-item purchases are not supported. */
    public static final f_2 o = result(-2);

    public static f_2 result(int responseCode) {
        f_2 result = new f_2();
        result.a = responseCode;
        return result;
    }
}
