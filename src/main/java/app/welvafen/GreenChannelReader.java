/*
 * Shifts green down to the low byte, then masks off red and alpha: 0x80402010 gives 0x20 (32).
 */
package app.welvafen;

import java.util.function.IntUnaryOperator;

/** The green channel (bits 8..15) of an ARGB colour, 0..255. */
public final class GreenChannelReader implements IntUnaryOperator {
	public static final GreenChannelReader INSTANCE = new GreenChannelReader();

	@Override
	public int applyAsInt(int color) {
		return (color >>> 8) & 0xFF;
	}
}
