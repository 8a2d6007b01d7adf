/*
 * Static helpers for null-aware equality, hashing, string conversion and null checks.
 */
package util.misc;

import java.util.Objects;

public abstract class ObjectsKt {

	public static boolean equal(Object a, Object b) {
		return Objects.equals(a, b);
	}

	public static int hash(Object... values) {
		return Objects.hash(values);
	}

	public static Object checkNotNull(Object obj) {
		// getClass throws NullPointerException on null, so this works as a null check without a
		// message.
		obj.getClass();
		return obj;
	}

	public static Object checkNotNullWithMessage(final Object obj,String onNullMessage) {
		if (obj == null) {
			throw new NullPointerException(onNullMessage);
		}
		return obj;
	}

	/**
	 * Falls back to def only for null; a non-null object's toString result is returned as is.
	 */
	public static String toStringOrDefault(final Object object, String def) {
		return object != null ? object.toString() : def;
	}
}
