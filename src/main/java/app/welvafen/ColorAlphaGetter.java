/*
 * Builds a component getter over the shared alpha-channel reader and reports its function name as
 * getColorAlpha.
 */
package app.welvafen;

public final class ColorAlphaGetter extends ColorComponentGetter {
	public static final ColorAlphaGetter INSTANCE = new ColorAlphaGetter();
	public static final String NAME = "getColorAlpha";

	public ColorAlphaGetter() {
		super(AlphaChannelReader.INSTANCE);
	}

	@Override
	public final String name() {
		return NAME;
	}
}
