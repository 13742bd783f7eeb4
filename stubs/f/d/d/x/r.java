// Stand-in for Firebase Functions (not served): HttpsCallOptions (defaults only).
package f.d.d.x;

public final class r {
}
