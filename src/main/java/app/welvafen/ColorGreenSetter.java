/*
 * Builds a component setter over the shared green-channel writer and reports its function name as
 * setColorGreen.
 */
package app.welvafen;

public final class ColorGreenSetter extends ColorComponentSetter {
	public static final ColorGreenSetter INSTANCE = new ColorGreenSetter();
	public static final String NAME = "setColorGreen";

	public ColorGreenSetter() {
		super(GreenChannelWriter.INSTANCE);
	}

	@Override
	public final String name() {
		return NAME;
	}
}
