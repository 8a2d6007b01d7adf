/*
 * Holds two final object references and compares by value. Two pairs are equal when both
 * components are equal under ObjectsKt.equal, with null matching null.
 */
package util.misc;

public class Pair {

	public final Object first;
	public final Object second;

	public Pair(final Object firstItem, final Object secondItem) {
		first = firstItem;
		second = secondItem;
	}

	public static Pair of(final Object firstObj, final Object secondObj) {
		return new Pair(firstObj, secondObj);
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof Pair)) {
			return false;
		}
		final Pair other = (Pair) o;
		return ObjectsKt.equal(other.first, first) && ObjectsKt.equal(other.second, second);
	}

	@Override
	public int hashCode() {
		// Null components hash as 0; swapping first and second leaves the hash unchanged.
		return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
	}

	@Override
	public String toString() {
		return "Pair{" + first + " " + second + "}";
	}
}
