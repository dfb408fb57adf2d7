package app.notice.api;

/**
 * A source of values of type V; NoticeSource adds nothing to it.
 */
public interface Source<V> {
}
