/*
 * Callbacks for the outcome of a spin: the winning item, or an error message.
 */
package app.wheel;

public interface WheelListener {
    void onItemWon(WheelItem WheelItem);

    void onError(String message);
}
