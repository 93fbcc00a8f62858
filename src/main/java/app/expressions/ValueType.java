/*
 * Type tags for Function parameters and results, compared by identity when signatures are checked.
 */
package app.expressions;

/**
 * Value types in Java: ARRAY a List, INTEGER a Long, NUMBER a Double (a channel 0..1), COLOR an
 * Integer holding ARGB.
 */
public enum ValueType {
    ARRAY, INTEGER, NUMBER, COLOR
}
