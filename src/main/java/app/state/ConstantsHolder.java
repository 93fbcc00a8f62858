/*
 * Declares an empty interface whose INSTANCE field is a shared anonymous implementation.
 */
package app.state;

public interface ConstantsHolder {
    ConstantsHolder INSTANCE = new ConstantsHolder() {};
}
