// Stand-in for AdMob's LoadAdError (AdMob is not served and needs Google's ad servers).
package f.d.b.c.a;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
