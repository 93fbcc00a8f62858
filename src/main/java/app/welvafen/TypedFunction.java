/*
 * Base for impure expression functions that take an array and an integer and return the type given
 * at construction.
 */
package app.welvafen;

import java.util.List;

import app.expressions.Function;
import app.expressions.Parameter;
import app.expressions.ValueType;

public abstract class TypedFunction extends Function {
	public final ValueType type;
	public final List<Parameter> parameters;

	public TypedFunction(ValueType valueType) {
		this.type = valueType;
		// Arrays.asList gives a fixed-size list, so adding to or removing from parameters throws.
		this.parameters = java.util.Arrays.asList(new Parameter[]{
				new Parameter(ValueType.ARRAY, false),
				new Parameter(ValueType.INTEGER, false)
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
