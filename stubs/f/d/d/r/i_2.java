// Stand-in for Firebase Realtime Database (not served): FirebaseDatabase. One in-memory backend per
// process (f.d.d.r.s.Repo); listeners fire on change, posted to the main looper.
package f.d.d.r;

import f.d.d.r.s.Path;
import f.d.d.r.s.Repo;

public final class i_2 {
    private static final i_2 INSTANCE = new i_2(Repo.getInstance());

    private final Repo repo;

    private i_2(Repo repo) {
        this.repo = repo;
    }

    /** getInstance */
    public static i_2 b() {
        return INSTANCE;
    }

    /** getReference(path) */
    public g_2 c(String path) {
        return new g_2(repo, new Path(path));
    }
}
