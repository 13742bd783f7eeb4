// Stand-in for Firebase Firestore (not served): QueryListener; its nested a is ListenOptions.
// The in-memory backend has no metadata or pending writes, so the options change no event.
package f.d.d.w.i0;

public final class x {
    private x() {
    }

    public static final class a {
        /** includeDocumentMetadataChanges */
        public boolean a;
        /** includeQueryMetadataChanges */
        public boolean b;
        /** waitForSyncWhenOnline */
        public boolean c;
    }
}
