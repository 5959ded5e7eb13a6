package app.wheel;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

/**
 * The prize wheel: the wheel texture with each item's image and label around the rim, item i sitting
 * i slots clockwise from the top. spin() draws an item by its percent and turns the wheel onto it.
 */
public class WheelView extends Group {
    WheelStyle style;
    float slotAngle;
    WheelListener listener;
    List items;
    boolean spinning;
    final List<ArcText> labels = new ArrayList<>();

    public WheelView(WheelStyle style) {
        this.style = style;
    }

    public void setListener(WheelListener listener) {
        this.listener = listener;
    }

    /** Sizes the wheel to its texture and lays out the items of the style. */
    public void init() {
        items = style.items;
        slotAngle = 360f / items.size();
        setSize(style.wheelTexture.getRegionWidth(), style.wheelTexture.getRegionHeight());
        setOrigin(Align.center);
        labels.clear();
        for (Object o : items) {
            WheelItem item = (WheelItem) o;
            labels.add(style.vertical ? new StackedText(item.qtyText, style.font, style)
                    : new ArcText(item.qtyText, style.font, style));
        }
    }

    /** Picks the target weighted by percent and starts the spin; ignored while spinning. */
    public void spin() {
        if (spinning || items.isEmpty()) return;
        int total = 0;
        for (Object o : items) total += ((WheelItem) o).percent;
        int roll = MathUtils.random(Math.max(total, 1) - 1);
        int target = 0;
        for (int i = 0; i < items.size(); i++) {
            roll -= ((WheelItem) items.get(i)).percent;
            if (roll < 0) {
                target = i;
                break;
            }
        }
        spinning = true;
        WheelSpinAction action = new WheelSpinAction(this);
        action.start(MathUtils.random(style.minSpin, style.maxSpin), target);
        addAction(action);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        applyTransform(batch, computeTransform());
        batch.setColor(1, 1, 1, getColor().a * parentAlpha);
        float w = getWidth(), h = getHeight();
        batch.draw(style.wheelTexture, 0, 0, w, h);
        Vector2 v = new Vector2();
        for (int i = 0; i < items.size(); i++) {
            TextureRegion texture = ((WheelItem) items.get(i)).texture;
            float angle = -i * slotAngle;
            if (texture != null) {
                float tw = texture.getRegionWidth(), th = texture.getRegionHeight();
                v.set(0, h / 2 * style.outerRatio - th / 2).rotateDeg(angle).add(w / 2, h / 2);
                batch.draw(texture, v.x - tw / 2, v.y - th / 2, tw / 2, th / 2, tw, th, 1, 1, angle);
            }
            labels.get(i).draw(batch, angle);
        }
        if (style.centerTexture != null) drawCentered(batch, style.centerTexture);
        if (style.pointerTexture != null) drawCentered(batch, style.pointerTexture);
        drawChildren(batch, parentAlpha);
        resetTransform(batch);
    }

    private void drawCentered(Batch batch, TextureRegion region) {
        batch.draw(region, (getWidth() - region.getRegionWidth()) / 2, (getHeight() - region.getRegionHeight()) / 2);
    }
}
