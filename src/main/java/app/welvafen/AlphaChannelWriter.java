/*
 * Clears bits 24..31 and ORs in the low 8 bits of the channel, so out-of-range channels wrap: 256
 * becomes 0 and -1 becomes 255.
 */
package app.welvafen;

import java.util.function.IntBinaryOperator;

/** An ARGB colour with its alpha channel (bits 24..31) replaced by an 8-bit value. */
public final class AlphaChannelWriter implements IntBinaryOperator {
	public static final AlphaChannelWriter INSTANCE = new AlphaChannelWriter();

	@Override
	public int applyAsInt(int color, int channel) {
		return (color & ~(0xFF << 24)) | ((channel & 0xFF) << 24);
	}
}
