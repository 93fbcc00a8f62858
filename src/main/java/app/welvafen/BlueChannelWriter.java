/*
 * Keeps every bit except the low byte and puts channel & 0xFF there: 0x80402010 with 0xCC gives
 * 0x804020CC.
 */
package app.welvafen;

import java.util.function.IntBinaryOperator;

/** An ARGB colour with its blue channel (bits 0..7) replaced by an 8-bit value. */
public final class BlueChannelWriter implements IntBinaryOperator {
	public static final BlueChannelWriter INSTANCE = new BlueChannelWriter();

	@Override
	public int applyAsInt(int color, int channel) {
		return (color & ~0xFF) | (channel & 0xFF);
	}
}
