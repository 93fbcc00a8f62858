/*
 * Base for impure expression functions that take an array, an integer and a value of the
 * constructor's type, and return that same type.
 */
package app.welvafen;

import java.util.List;

import app.expressions.Function;
import app.expressions.Parameter;
import app.expressions.ValueType;

public abstract class TypedArrayFunction extends Function {
	public final ValueType type;
	public final List<Parameter> parameters;

	public TypedArrayFunction(ValueType valueType) {
		this.type = valueType;
		// The third parameter shares the result type, so a subclass built with INTEGER takes
		// (ARRAY, INTEGER, INTEGER).
		this.parameters = java.util.Arrays.asList(new Parameter[]{
				new Parameter(ValueType.ARRAY, false),
				new Parameter(ValueType.INTEGER, false),
				new Parameter(valueType)
		});
	}

	@Override
	public List<Parameter> parameters() {
		return this.parameters;
	}

	@Override
	public final ValueType resultType() {
		return this.type;
	}

	@Override
	public final boolean isPure() {
		return false;
	}
}
