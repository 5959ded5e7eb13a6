/*
 * Contract for a request call, run directly or via callback, cancellable.
 */
package app.http;

public interface Call extends Cloneable {
    void cancel();

    void enqueue(Callback callback);

    Response execute();

    boolean isCanceled();

    public interface CallFactory {
        Call newCall(Request request);
    }
}
