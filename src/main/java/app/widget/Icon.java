/*
 * A plain scene2d image type for the UI, built empty or from a texture region, texture or
 * drawable, each handed straight to Image.
 */
package app.widget;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/** An image of the UI: what ImageBuilder builds. */
public class Icon extends Image {
    public Icon() {
    }

    public Icon(TextureRegion region) {
        super(region);
    }

    public Icon(Texture texture) {
        super(texture);
    }

    public Icon(Drawable drawable) {
        super(drawable);
    }
}
