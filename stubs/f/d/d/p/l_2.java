// Stand-in for Firebase Auth (not served): GetTokenResult; a is the ID token.
package f.d.d.p;

public class l_2 {
    public final String a;

    public l_2(String token) {
        this.a = token;
    }
}
