// Stand-in for Firebase Auth (not served): the app-verification settings of a code request;
// a is the default, which asks no reCAPTCHA or device check.
package f.d.b.c.g.g;

public final class ng {
    public static final ng a = new ng();

    private ng() {
    }
}
