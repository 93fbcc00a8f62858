/*
 * Describes one callable of an expression language: a subclass supplies its name, its signature as
 * a Parameter list with a ValueType result, and the evaluate body that computes the value.
 */
package app.expressions;

import java.util.List;

/**
 * A named expression function: its parameter types, result type, purity, and its evaluation.
 */
public abstract class Function {
    public abstract String name();

    public abstract List<Parameter> parameters();

    public abstract ValueType resultType();

    /**
     * The colour getters and setters return true; the TypedFunction subclasses in the test return
     * false.
     */
    public abstract boolean isPure();

    /** Arguments arrive in parameter order; values are Java types as ValueType says. */
    public abstract Object evaluate(List<Object> args);
}
