/*
 * Declares a one-method source that returns an object on each get call.
 */
package util.misc;

public interface ValueProvider {

	Object get();
}
