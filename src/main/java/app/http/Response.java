package app.http;

/**
 * The response a Call or an Interceptor.Chain returns.
 */
public class Response {
}
