/*
 * Callback contract a consumer implements to receive items, completion or an error.
 */
package app.reactive;

/**
 * Subscriber interface.
 **/

public interface StreamObserver<T> {

    void onSubscribe(StreamSubscription subscription);
    
    void onComplete();
    
    void onError(Throwable error);
    
    void onNext(T item);

}
