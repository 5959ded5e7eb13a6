/*
 * Draws the same per-character sprites as ArcText, but in a column running outward from the wheel
 * centre along a single angle. Each character sits further out than the one before, and all are
 * turned 90 degrees from that angle, so the text reads along the radius.
 */
package app.wheel;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

public class StackedText extends ArcText {
    StackedText(String text, BitmapFont font, WheelStyle style) {
        super(text, font, style);
    }

    @Override
    protected void draw(Batch batch, float wheelRotation) {
        int wheelWidth = style.wheelTexture.getRegionWidth();
        int wheelHeight = style.wheelTexture.getRegionHeight();
        Vector2 center = new Vector2(wheelWidth / 2.0f, wheelHeight / 2.0f);
        float currentAngle = wheelRotation;
        // Base distance from the centre for the first character, set by stackScale.
        tmp.set(0.0f, wheelHeight * style.stackScale / 2.0f);
        int index = 0;
        // Characters are stacked radially, one above the other
        for (Sprite sprite : sprites) {
            // The spacing between characters is index * slotAngle * 4.2, so it grows with the slot
            // angle; the default of 6 gives 25.2 units per character.
            Vector2 point = tmp.cpy().add(0.0f, index * style.slotAngle * 4.2f)
                    .rotate(currentAngle)
                    .add(center)
                    .sub(sprite.getRegionWidth() / 2.0f, sprite.getRegionHeight() / 2.0f);
            sprite.setX(point.x);
            sprite.setY(point.y);
            // The extra 90 degrees lays each glyph along the radius instead of across it.
            sprite.setRotation(currentAngle + 90.0f);
            sprite.draw(batch);
            index++;
        }
    }
}
