/*
 * Turns a channel writer into a pure two-argument Function: evaluate converts the 0..1 number to
 * 0..255 and lets the subclass's IntBinaryOperator put it into the colour.
 */
package app.welvafen;

import java.util.Arrays;
import java.util.List;
import java.util.function.IntBinaryOperator;

import app.expressions.Function;
import app.expressions.Parameter;
import app.expressions.ValueType;

/**
 * Takes a colour (Integer ARGB) and a Double 0..1; returns the colour with one channel set to it.
 */
public abstract class ColorComponentSetter extends Function {
	private static final List<Parameter> PARAMETERS =
			Arrays.asList(new Parameter(ValueType.COLOR), new Parameter(ValueType.NUMBER));

	/** Gives the colour with the channel set to an 8-bit value (0..255). */
	public final IntBinaryOperator writer;

	public ColorComponentSetter(IntBinaryOperator writer) {
		this.writer = writer;
	}

	@Override
	public final List<Parameter> parameters() {
		return PARAMETERS;
	}

	@Override
	public final ValueType resultType() {
		return ValueType.COLOR;
	}

	@Override
	public final boolean isPure() {
		return true;
	}

	@Override
	public final Object evaluate(List<Object> args) {
		// Rounds to the nearest value: 0.8 gives 204 (0xCC), and 0.5 gives 128 because 127.5
		// rounds up. Nothing clamps the value here; the writers keep only its low 8 bits, so 1.5
		// gives 383, which becomes 127.
		int channel = (int) Math.round((Double) args.get(1) * 255);
		return writer.applyAsInt((Integer) args.get(0), channel);
	}
}
