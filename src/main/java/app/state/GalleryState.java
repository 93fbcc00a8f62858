/*
 * Immutable state item recording a visible item index and a scroll offset, with value equality
 * over both fields.
 */
package app.state;

public final class GalleryState implements StateSnapshot.StateItem {
	public final int visibleItemIndex;
	public final int scrollOffset;

	public GalleryState(int visibleItemIndex, int scrollOffset) {
		this.visibleItemIndex = visibleItemIndex;
		this.scrollOffset = scrollOffset;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		// instanceof is false for null, so equals(null) returns false here.
		if (!(o instanceof GalleryState)) {
			return false;
		}

		GalleryState other = (GalleryState) o;
		if (visibleItemIndex != other.visibleItemIndex) {
			return false;
		}
		return scrollOffset == other.scrollOffset;
	}

	@Override
	public final int hashCode() {
		// The index is weighted by 31, so swapped values usually hash apart: (1, 2) gives 2 + 31 =
		// 33, and (2, 1) gives 1 + 62 = 63.
		return Integer.hashCode(scrollOffset) + (Integer.hashCode(visibleItemIndex) * 31);
	}

	@Override
	public final String toString() {
		return "GalleryState(visibleItemIndex=" + visibleItemIndex
				+ ", scrollOffset=" + scrollOffset + ')';
	}
}
