/*
 * Builds a component getter over the shared red-channel reader, named getColorRed.
 */
package app.welvafen;

public final class ColorRedGetter extends ColorComponentGetter {
	public static final ColorRedGetter INSTANCE = new ColorRedGetter();
	public static final String NAME = "getColorRed";

	public ColorRedGetter() {
		super(RedChannelReader.INSTANCE);
	}

	@Override
	public final String name() {
		return NAME;
	}
}
