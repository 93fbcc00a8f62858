/*
 * Holds a long sequence number and a list of key/value string pairs; the list is kept by
 * reference, not copied.
 */
package app.state;

import java.util.List;

import kotlin.Pair;

/**
 * A sequence number and its string pairs, as StateComparator orders them.
 */
public final class SortedEntry {
	public final long sequence;
	public final List<Pair<String, String>> entries;

	public SortedEntry(long sequence, List<Pair<String, String>> entries) {
		this.sequence = sequence;
		this.entries = entries;
	}
}
