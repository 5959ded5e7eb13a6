/*
 * Holds two untyped values together; both fields are public and mutable.
 */
package app.wheel;

public class Pair {

    public Object first;
    public Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
