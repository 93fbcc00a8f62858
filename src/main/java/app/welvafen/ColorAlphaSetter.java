/*
 * Builds a component setter over the shared alpha-channel writer and reports its function name as
 * setColorAlpha.
 */
package app.welvafen;

public final class ColorAlphaSetter extends ColorComponentSetter {
	public static final ColorAlphaSetter INSTANCE = new ColorAlphaSetter();
	public static final String NAME = "setColorAlpha";

	public ColorAlphaSetter() {
		super(AlphaChannelWriter.INSTANCE);
	}

	@Override
	public final String name() {
		return NAME;
	}
}
