/*
 * Wraps the platform's native banner ad in a scene2d group so the stage layout can size and place
 * it, and mirrors its visibility and position back to the host. create returns null when no banner
 * is loaded, so callers must check the result before adding it.
 */
package app.popup;

import com.badlogic.gdx.scenes.scene2d.Group;

import app.game.GameApp;
import app.game.audio.StageManager;

public class AdBanner extends Group {

    public static AdBanner create() {
        AdBanner banner = null;
        if (GameApp.getHost().isBannerLoaded()) {
            banner = new AdBanner();
            // Host banner sizes are in screen pixels and dividing by uiScale turns them into stage
            // units, e.g. a 640-pixel banner at uiScale 2 becomes 320 units wide.
            banner.setSize((int) (GameApp.getHost().getBannerWidth() / GameApp.uiScale), (int) (GameApp.getHost().getBannerHeight() / GameApp.uiScale));
        }

        return banner;
    }

    public void alignToCorner() {
        // The offset is measured from the world's right and top edges and multiplied back into
        // pixels, so the group must be placed in stage units before this is called.
        final float x = (StageManager.getWorldWidth() - this.getX() - this.getWidth()) * GameApp.uiScale;
        float y = (StageManager.getWorldHeight() - this.getY() - this.getHeight()) * GameApp.uiScale;
        GameApp.getHost().setBannerOffset(x, y);
    }

    @Override
    public boolean remove() {
        // Hiding first also hides the native banner, because setVisible forwards the flag to the
        // host.
        setVisible(false);
        return super.remove();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        GameApp.getHost().showBanner(visible);
    }
}
