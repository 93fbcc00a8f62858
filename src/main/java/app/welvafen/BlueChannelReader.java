/*
 * Masks off the low byte with no shift, since blue is bits 0..7: 0x80402010 gives 0x10 (16).
 */
package app.welvafen;

import java.util.function.IntUnaryOperator;

/** The blue channel (bits 0..7) of an ARGB colour, 0..255. */
public final class BlueChannelReader implements IntUnaryOperator {
	public static final BlueChannelReader INSTANCE = new BlueChannelReader();

	@Override
	public int applyAsInt(int color) {
		return color & 0xFF;
	}
}
