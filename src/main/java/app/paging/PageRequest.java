/*
 * Holds a public pageIndex that starts at 0 and is set directly.
 */
package app.paging;

public final class PageRequest {

    public int pageIndex;

    public PageRequest() {
    }

    public PageRequest(int i) {
    }
}
