package app.http;

/**
 * A request that Call.CallFactory.newCall turns into a Call.
 */
public class Request {
}
