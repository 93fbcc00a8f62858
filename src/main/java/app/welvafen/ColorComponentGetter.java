/*
 * Turns a channel reader into a pure one-argument Function. The concrete subclass supplies name()
 * and the IntUnaryOperator, and evaluate scales the reader's 0..255 result into 0..1.
 */
package app.welvafen;

import java.util.Arrays;
import java.util.List;
import java.util.function.IntUnaryOperator;

import app.expressions.Function;
import app.expressions.Parameter;
import app.expressions.ValueType;

/**
 * Takes a colour (Integer ARGB) and returns one of its channels as a Double 0..1.
 */
public abstract class ColorComponentGetter extends Function {
	/**
	 * Shared by all instances; Arrays.asList gives a fixed-size list, so callers cannot add or
	 * remove parameters.
	 */
	private static final List<Parameter> PARAMETERS = Arrays.asList(new Parameter(ValueType.COLOR));

	/** Gives the channel's 8-bit value (0..255) of a colour. */
	public final IntUnaryOperator reader;

	public ColorComponentGetter(IntUnaryOperator reader) {
		this.reader = reader;
	}

	@Override
	public final List<Parameter> parameters() {
		return PARAMETERS;
	}

	@Override
	public final ValueType resultType() {
		return ValueType.NUMBER;
	}

	@Override
	public final boolean isPure() {
		return true;
	}

	@Override
	public final Object evaluate(List<Object> args) {
		// Dividing by 255.0 forces floating-point division: red of 0x80402010 is 64, which gives
		// about 0.251. An argument that is not an Integer throws ClassCastException.
		return reader.applyAsInt((Integer) args.get(0)) / 255.0;
	}
}
