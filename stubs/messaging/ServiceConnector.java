// Stand-in for the push SDK's service connector: a pending call completes its result.
package messaging;

import java.util.concurrent.CompletableFuture;

public final class ServiceConnector {

    public static final class PendingCall {
        public final CompletableFuture<Void> result = new CompletableFuture<>();
    }
}
