package app.reactive;

/**
 * The link between a stream and the StreamObserver it was handed to in onSubscribe.
 */
public interface StreamSubscription {
}
