/*
 * Extends encoders.ObjectEncoder for type T without adding any members.
 */
package app.encoding;

public interface TypedEncoder<T> extends encoders.ObjectEncoder<T> {

}
