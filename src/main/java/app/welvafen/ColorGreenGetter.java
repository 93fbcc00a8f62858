/*
 * Builds a component getter over the shared green-channel reader and reports its function name as
 * getColorGreen.
 */
package app.welvafen;

public final class ColorGreenGetter extends ColorComponentGetter {
	public static final ColorGreenGetter INSTANCE = new ColorGreenGetter();
	public static final String NAME = "getColorGreen";

	public ColorGreenGetter() {
		super(GreenChannelReader.INSTANCE);
	}

	@Override
	public final String name() {
		return NAME;
	}
}
