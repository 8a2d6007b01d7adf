/*
 * Declares a source that exposes its current object and tests whether it accepts a given object.
 */
package util.misc;

public interface ValueSource {

	Object current();

	boolean accepts(Object obj);
}
