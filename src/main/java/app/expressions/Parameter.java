/*
 * One declared Function parameter: its ValueType and whether it is variadic; the one-argument
 * constructor makes it non-variadic.
 */
package app.expressions;

public final class Parameter {
    public final ValueType type;
    public final boolean variadic;

    public Parameter(ValueType type) {
        this(type, false);
    }

    public Parameter(ValueType type, boolean variadic) {
        this.type = type;
        this.variadic = variadic;
    }
}
