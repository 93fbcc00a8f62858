/*
 * Clears bits 8..15 and inserts channel & 0xFF shifted by 8: 0x80402010 with 0xCC gives
 * 0x8040CC10.
 */
package app.welvafen;

import java.util.function.IntBinaryOperator;

/** An ARGB colour with its green channel (bits 8..15) replaced by an 8-bit value. */
public final class GreenChannelWriter implements IntBinaryOperator {
	public static final GreenChannelWriter INSTANCE = new GreenChannelWriter();

	@Override
	public int applyAsInt(int color, int channel) {
		return (color & ~(0xFF << 8)) | ((channel & 0xFF) << 8);
	}
}
