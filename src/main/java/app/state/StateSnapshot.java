/*
 * Pairs a sequence number with a map of named StateItem values. StateItem is an empty marker
 * implemented by the state records.
 */
package app.state;

import java.util.Map;

import java.util.LinkedHashMap;

public final class StateSnapshot {
	public final long sequence;
	public final Map<String, StateItem> entries;

	/**
	 * Uses a new LinkedHashMap as the entry map.
	 */
	public StateSnapshot(long sequence) {
		this(sequence, new LinkedHashMap<>());
	}

	public StateSnapshot(long sequence, Map<String, StateItem> entries) {
		this.sequence = sequence;
		// The map is stored as given, so the caller's later changes to it show through this
		// snapshot.
		this.entries = entries;
	}

	public interface StateItem {}
}
