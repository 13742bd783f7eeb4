// Stand-in for Firebase Storage (not served): ListResult, one page (or all pages) of a listing.
package f.d.d.f0;

import java.util.List;

public final class ListResult {
    private final List<e0> items;
    private final List<e0> prefixes;
    private final String pageToken;

    public ListResult(List<e0> items, List<e0> prefixes, String pageToken) {
        this.items = items;
        this.prefixes = prefixes;
        this.pageToken = pageToken;
    }

    public List<e0> getItems() {
        return items;
    }

    public List<e0> getPrefixes() {
        return prefixes;
    }

    public String getPageToken() {
        return pageToken;
    }
}
