/*
 * A single-method contract that maps one ContentPayload to another, so it can be written as a
 * lambda.
 */
package ui.compat;

public interface TransformContract {
    ContentPayload transform(ContentPayload payload);
}
