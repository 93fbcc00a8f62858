/*
 * Builds a component setter over the shared red-channel writer, named setColorRed.
 */
package app.welvafen;

public final class ColorRedSetter extends ColorComponentSetter {
	public static final ColorRedSetter INSTANCE = new ColorRedSetter();
	public static final String NAME = "setColorRed";

	public ColorRedSetter() {
		super(RedChannelWriter.INSTANCE);
	}

	@Override
	public final String name() {
		return NAME;
	}
}
