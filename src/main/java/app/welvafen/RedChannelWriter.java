/*
 * Clears bits 16..23 and inserts channel & 0xFF shifted by 16: 0x80402010 with 0xCC gives
 * 0x80CC2010.
 */
package app.welvafen;

import java.util.function.IntBinaryOperator;

/** An ARGB colour with its red channel (bits 16..23) replaced by an 8-bit value. */
public final class RedChannelWriter implements IntBinaryOperator {
	public static final RedChannelWriter INSTANCE = new RedChannelWriter();

	@Override
	public int applyAsInt(int color, int channel) {
		return (color & ~(0xFF << 16)) | ((channel & 0xFF) << 16);
	}
}
