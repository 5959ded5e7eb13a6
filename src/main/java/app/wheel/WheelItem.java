/*
 * One prize slot on the wheel: an icon, the id given to create as randId, an item id, a quantity
 * with its display text, and a percent value. It is filled through the static create factory. The
 * fields are package-private, and only item id, quantity, text and texture have getters.
 */
package app.wheel;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class WheelItem {
    int id;
    int itemId;

    TextureRegion texture;

    int     qty;
    String  qtyText;
    int     percent;

    public static WheelItem create(TextureRegion texture, int randId, int itemId, int qty, String qtyText, int percent) {
        WheelItem item = new WheelItem();
        item.id = randId;
        item.itemId = itemId;
        item.qtyText = qtyText;
        item.qty = qty;
        item.percent = percent;
        item.texture = texture;
        return item;
    }

    public int getItemId() {
        return itemId;
    }

    public int getQty() {
        return qty;
    }

    public String getQtyText() {
        return qtyText;
    }

    public TextureRegion getTexture() {
        return texture;
    }

    /**
     * Includes all six fields, including id and percent, which have no getters.
     */
    @Override
    public String toString() {
        return "WheelItem{" +
                "id=" + id +
                ", itemId=" + itemId +
                ", tex=" + texture +
                ", qty=" + qty +
                ", qtyText='" + qtyText + '\'' +
                ", percent=" + percent +
                '}';
    }
}
