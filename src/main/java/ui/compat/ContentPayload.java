package ui.compat;

/**
 * Content handed through a TransformContract; IdentityTransform passes it on unread.
 */
public final class ContentPayload {
}
