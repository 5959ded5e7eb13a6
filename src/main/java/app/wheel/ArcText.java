/*
 * Draws a string as one sprite per character, each cut from the font's texture using that glyph's
 * source rectangle. The sprites are built once in the constructor, and draw then positions them
 * every frame. draw spaces the characters along a circle around the centre of the wheel region,
 * one slot angle apart, so that the middle of the run falls on the given rotation. Each character
 * is turned to match its angle on the circle.
 */
package app.wheel;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public class ArcText {
    /**
     * Static, so it is shared by every instance and by StackedText; each draw resets it before use
     * and copies it for each character.
     */
    static Vector2 tmp = new Vector2();

    private final String text;
    private final BitmapFont font;
    protected final WheelStyle style;
    List<Sprite> sprites;

    ArcText(String text, BitmapFont font, WheelStyle style) {
        this.text = text;
        this.font = font;
        this.style = style;
        sprites = new ArrayList<>();
        buildSprites();
    }

    private Sprite makeSprite(char c) {
        // Each character of the text must have a glyph in the font, because the glyph's fields are
        // read directly.
        BitmapFont.Glyph glyph = font.getData().getGlyph(c);
        Sprite sprite = new Sprite(font.getRegion().getTexture(),
                glyph.srcX, glyph.srcY, glyph.width, glyph.height);
        // Origin at the glyph centre so setRotation turns each character about its middle.
        sprite.setOrigin(glyph.width / 2f, glyph.height / 2f);
        return sprite;
    }

    private void buildSprites() {
        for (char c : text.toCharArray()) {
            sprites.add(makeSprite(c));
        }
    }

    protected void draw(Batch batch, float wheelRotation) {
        int wheelWidth = style.wheelTexture.getRegionWidth();
        int wheelHeight = style.wheelTexture.getRegionHeight();
        Vector2 center = new Vector2(wheelWidth / 2.0f, wheelHeight / 2.0f);
        // Characters are laid out along the arc, centred on the given rotation
        float currentAngle = wheelRotation + ((sprites.size() - 1) / 2f) * style.slotAngle;
        // Radius vector pointing up; a 400-high region with radiusScale .88 gives a length of 176.
        tmp.set(0.0f, wheelHeight * style.radiusScale / 2.0f);
        for (Sprite sprite : sprites) {
            // Subtracting half the sprite size puts the sprite's centre, not its corner, on the
            // arc point, measured from the region's lower-left corner.
            Vector2 point = tmp.cpy().rotate(currentAngle).add(center).sub(sprite.getRegionWidth() / 2.0f, sprite.getRegionHeight() / 2.0f);
            sprite.setX(point.x);
            sprite.setY(point.y);
            sprite.setRotation(currentAngle);
            currentAngle -= style.slotAngle;
            sprite.draw(batch);
        }
    }
}
