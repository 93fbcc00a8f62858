/*
 * Builds a component getter over the shared blue-channel reader, named getColorBlue.
 */
package app.welvafen;

public final class ColorBlueGetter extends ColorComponentGetter {
	public static final ColorBlueGetter INSTANCE = new ColorBlueGetter();
	public static final String NAME = "getColorBlue";

	public ColorBlueGetter() {
		super(BlueChannelReader.INSTANCE);
	}

	@Override
	public final String name() {
		return NAME;
	}
}
