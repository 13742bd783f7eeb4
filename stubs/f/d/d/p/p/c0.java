// Stand-in for Firebase Auth (not served): the outcome of the check made before a code is texted;
// a is the number the code goes to.
package f.d.d.p.p;

public final class c0 {
    public final String a;

    public c0(String phoneNumber) {
        this.a = phoneNumber;
    }
}
