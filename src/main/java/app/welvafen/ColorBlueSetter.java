/*
 * Builds a component setter over the shared blue-channel writer, named setColorBlue.
 */
package app.welvafen;

public final class ColorBlueSetter extends ColorComponentSetter {
	public static final ColorBlueSetter INSTANCE = new ColorBlueSetter();
	public static final String NAME = "setColorBlue";

	public ColorBlueSetter() {
		super(BlueChannelWriter.INSTANCE);
	}

	@Override
	public final String name() {
		return NAME;
	}
}
