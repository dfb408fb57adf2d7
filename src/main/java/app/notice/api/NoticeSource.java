/*
 * Source interface fixed for notices; it adds no members beyond Source.
 */
package app.notice.api;

public interface NoticeSource<V> extends Source<V> {

}
