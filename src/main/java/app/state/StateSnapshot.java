package app.state;

import java.util.Map;

import m.b_2;

/**
 * String-keyed state items tagged with a sequence number.
 */
public final class StateSnapshot {
	public final long sequence;
	public final Map<String, StateItem> entries;

	/**
	 * Uses a new b_2 instance as the entry map.
	 */
	public StateSnapshot(long sequence) {
		this(sequence, new b_2());
	}

	public StateSnapshot(long sequence, Map<String, StateItem> entries) {
		this.sequence = sequence;
		this.entries = entries;
	}

	public interface StateItem {}
}
