package app.graphics;

/**
 * The helper each AppInstance creates and holds.
 */
public final class DefaultHelper {
}
