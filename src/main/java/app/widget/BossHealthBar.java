/*
 * A horizontal health bar: a background image stretched to the bar's size and a fill image inset
 * by padX and padY. The fill's width shows the current value as a share of the maximum, set at
 * once or tweened.
 */
package app.widget;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** A progress bar from 0 to its max: a background with a fill inset by the padding. */
public class BossHealthBar extends ButtonImage {
    final Image background;
    final Image fill;
    final float maxValue;
    final float padX, padY;
    float currentValue;

    public BossHealthBar(Image background, Image fill, float maxValue, float padX, float padY) {
        this.background = background;
        this.fill = fill;
        this.maxValue = maxValue;
        this.padX = padX;
        this.padY = padY;
        setSize(background.getWidth(), background.getHeight());
        background.setPosition(0, 0);
        addActor(background);
        addActor(fill);
        fill.setPosition(padX, padY);
        setHealth(maxValue, false);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // sizeChanged can run before the constructor has assigned fill, so nothing is resized
        // until it has.
        if (fill == null) return;
        background.setSize(getWidth(), getHeight());
        fill.setHeight(getHeight() - 2 * padY);
        setHealth(currentValue, false);
    }

    public void setHealth(float value, boolean animate) {
        currentValue = value;
        // Example: width 200, padX 10, max 100 and value 25 give 180 × 0.25 = 45. Values outside
        // 0..max clamp to an empty or full fill.
        float width = (getWidth() - 2 * padX) * MathUtils.clamp(value / maxValue, 0, 1);
        fill.clearActions();
        if (animate) fill.addAction(Actions.sizeTo(width, fill.getHeight(), 0.3f));
        else fill.setWidth(width);
    }

    public void setValue(float value, boolean animate) {
        setHealth(value, animate);
    }
}
