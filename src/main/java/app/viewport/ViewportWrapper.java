package app.viewport;

/** Holds the UI root for the builders: actors built without a parent are placed in its bounds. */
public class ViewportWrapper {
    final GameView view;

    public ViewportWrapper(GameView view) {
        this.view = view;
    }

    public float getWidth() {
        return view.getWidth();
    }

    public float getHeight() {
        return view.getHeight();
    }
}
