/*
 * Extracts the lowest four bits of an int; for example, 0x2B gives 0xB.
 */
package util.misc;

public abstract class NibbleUtils {
	
	public static int lowNibble(int value) {
		return value & 0xF;
	}
}
