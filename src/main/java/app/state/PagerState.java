/*
 * Immutable state item holding one page index. Two instances are equal when their indices match,
 * and the hash is the index itself.
 */
package app.state;

public final class PagerState implements StateSnapshot.StateItem {
	public final int currentPageIndex;

	public PagerState(int currentPageIndex) {
		this.currentPageIndex = currentPageIndex;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof PagerState)) {
			return false;
		}

		PagerState other = (PagerState) o;
		return this.currentPageIndex == other.currentPageIndex;
	}

	@Override
	public final int hashCode() {
		return Integer.hashCode(currentPageIndex);
	}

	@Override
	public final String toString() {
		return "PagerState(currentPageIndex=" + currentPageIndex + ')';
	}
}
