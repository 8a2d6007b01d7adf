/*
 * Offers a no-op method that takes a boolean and discards it.
 */
package util.flags;

public abstract class FlagUtils {

    public static final void ignoreFlag(boolean value) {
    }
}
