/*
 * Uses >>> so alpha stays 0..255 when the top bit is set: 0x80402010 gives 128, not a negative
 * number.
 */
package app.welvafen;

import java.util.function.IntUnaryOperator;

/** The alpha channel (bits 24..31) of an ARGB colour, 0..255. */
public final class AlphaChannelReader implements IntUnaryOperator {
	public static final AlphaChannelReader INSTANCE = new AlphaChannelReader();

	@Override
	public int applyAsInt(int color) {
		return color >>> 24;
	}
}
