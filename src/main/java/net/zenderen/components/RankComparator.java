/*
 * Orders IntHolder objects by ascending value; null sorts before any non-null, and two nulls
 * compare equal.
 */
package net.zenderen.components;

import java.util.Comparator;

public class RankComparator implements Comparator {
	public int compare(Object a, Object b) {
		if(a == null)
			return b == null ? 0 : -1;
		if(b == null)
			return 1;
		int rankA = ((IntHolder)a).value;
		int rankB = ((IntHolder)b).value;
		return rankA < rankB ? -1 : rankA == rankB ? 0 : 1;
	}
}
