/*
 * Orders SortedEntry values by sequence first. Ties are broken by their lists of string pairs,
 * compared position by position, and then by list length.
 */
package app.state;

import java.util.Comparator;
import java.util.List;

import kotlin.Pair;

public final class StateComparator implements Comparator<SortedEntry> {
    @Override
	public final int compare(SortedEntry left, SortedEntry right) {
        // The difference only tests for a tie, and the final order comes from Long.compare.
        long difference = left.sequence - right.sequence;
        if (difference == 0) {
            List list = left.entries;
            int size = list.size();
            List list2 = right.entries;
            int coerceAtMost = Math.min(size, list2.size());
            for (int i = 0; i < coerceAtMost; i++) {
                Pair entry1 = (Pair) list.get(i);
                Pair entry2 = (Pair) list2.get(i);
                int firstCompare = ((String) entry1.getFirst()).compareTo((String) entry2.getFirst());
                int secondCompare = ((String) entry1.getSecond()).compareTo((String) entry2.getSecond());
                if (firstCompare != 0 || secondCompare != 0) {
                    // First components decide, and second components break ties only when the
                    // firsts are equal, so ("a","z") sorts before ("b","a").
                    return firstCompare != 0 ? firstCompare : secondCompare;
                }
            }
            // When one list is a prefix of the other, the shorter sorts first, so one pair sorts
            // before two equal-leading pairs.
            return list.size() - list2.size();
        }
        return Long.compare(left.sequence, right.sequence);
    }
}
