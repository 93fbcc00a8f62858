/*
 * Transform that returns the payload it is given, unchanged and uncopied.
 */
package ui.compat;

public final class IdentityTransform implements TransformContract {
    @Override
    public final ContentPayload transform(ContentPayload bundle) {
        return bundle;
    }
}
