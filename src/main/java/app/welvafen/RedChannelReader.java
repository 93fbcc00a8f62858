/*
 * Shifts red down to the low byte, then masks off alpha: 0x80402010 gives 0x40 (64).
 */
package app.welvafen;

import java.util.function.IntUnaryOperator;

/** The red channel (bits 16..23) of an ARGB colour, 0..255. */
public final class RedChannelReader implements IntUnaryOperator {
	public static final RedChannelReader INSTANCE = new RedChannelReader();

	@Override
	public int applyAsInt(int color) {
		return (color >>> 16) & 0xFF;
	}
}
