/*
 * Raw Comparator that casts both arguments to Integer; sorting other element types throws
 * ClassCastException, and a null element throws NullPointerException.
 */
package com.melridex.mbsmap;

import java.util.Comparator;

/**
 * Orders the mall type ids of {@link MallListManager} ascending.
 */
final class TypeComparator implements Comparator {
	TypeComparator(MallListManager manager, byte unused) {
	}

	@Override
	public int compare(Object a, Object b) {
		return ((Integer) a).compareTo((Integer) b);
	}
}
