// Stand-in for the analytics SDK's function type: maps one value to another and may throw.
package io.appmetrica.analytics.coreapi.internal.backport;

public interface FunctionWithThrowable {
    Object apply(Object obj) throws Throwable;
}
