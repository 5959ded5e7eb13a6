/*
 * Builds scene2d labels. It also switches the given font to fractional positioning, which affects
 * every other user of that font.
 */
package app.game.audio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public abstract class LabelFactory {
    public static Label createLabel(CharSequence text, BitmapFont font, Color color) {
        font.setUseIntegerPositions(false);
        return new Label(text, new Label.LabelStyle(font, color));
    }


}
