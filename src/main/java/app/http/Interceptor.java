/*
 * Hook producing a response from a chain that exposes the request, the call and proceed.
 */
package app.http;

public interface Interceptor {

    Response intercept(Chain chain);

    interface Chain {
        Request request();

        Response proceed(Request request);

        Call call();
    }
}
