/*
 * Builds an Icon from one of three sources. With a region and no splits, the icon shows that
 * region of the current atlas. With splits, it shows a nine-patch made from the region. When solid
 * is set or no region is given, it shows a shared 1 by 1 white texture that the actor colour
 * tints. The solid colour therefore reaches the image only through ActorBuilder.build(), which
 * applies it with setColor.
 */
package app.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.game.audio.AssetRegistry;
import app.widget.Icon;

/** Builds an Icon: a region of the current atlas, a nine-patch, or a solid colour (white if none is given). */
public class ImageBuilder extends ActorBuilder<ImageBuilder> {
    /**
     * Created on the first solid or region-less build and reused by every later one; it is never
     * disposed here.
     */
    static Texture white;
    String region;
    int[] splits;
    boolean solid;

    public static ImageBuilder create() {
        return new ImageBuilder();
    }

    public static ImageBuilder getInstance() {
        return create();
    }

    public ImageBuilder createImage(String region) {
        return region(region);
    }

    public ImageBuilder region(String region) {
        this.region = region;
        return this;
    }

    public ImageBuilder image(String region) {
        return region(region);
    }

    /** A solid rectangle of the colour (hex) with the alpha. */
    public ImageBuilder color(String hex, float alpha) {
        // Writes the base class colour field directly, with the given alpha. build() then applies
        // it, tinting the white texture to this colour.
        solid = true;
        color = Color.valueOf(hex);
        color.a = alpha;
        return this;
    }

    public ImageBuilder fill(String hex, float alpha) {
        return color(hex, alpha);
    }

    public ImageBuilder colorFill(String hex, float alpha) {
        return color(hex, alpha);
    }

    public ImageBuilder colorRect(String hex, float alpha) {
        return color(hex, alpha);
    }

    public ImageBuilder solid(String hex, float alpha) {
        return color(hex, alpha);
    }

    /**
     * The value is ignored; the builder is returned unchanged.
     */
    public ImageBuilder fill(int fill) {
        return this;
    }

    public ImageBuilder ninePatch(String region, int left, int right, int top, int bottom) {
        this.region = region;
        // Stored in NinePatch constructor order (left, right, top, bottom), which newActor()
        // relies on when it reads indexes 0 to 3.
        splits = new int[]{left, right, top, bottom};
        return this;
    }

    public ImageBuilder nineSlice(String region, int left, int right, int top, int bottom) {
        return ninePatch(region, left, right, top, bottom);
    }

    public ImageBuilder style(String region, int left, int right, int top, int bottom) {
        return ninePatch(region, left, right, top, bottom);
    }

    @Override
    public Icon build() {
        return (Icon) super.build();
    }

    @Override
    protected Actor newActor() {
        // solid wins over any region set earlier, so region("x") followed by color(...) still
        // gives a plain rectangle.
        if (solid || region == null) {
            if (white == null) {
                Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
                pixmap.setColor(Color.WHITE);
                pixmap.fill();
                white = new Texture(pixmap);
                pixmap.dispose();
            }
            return new Icon(new TextureRegionDrawable(white));
        }
        TextureRegion tr = AssetRegistry.currentRegion(region);
        if (splits != null) {
            return new Icon(new NinePatchDrawable(new NinePatch(tr, splits[0], splits[1], splits[2], splits[3])));
        }
        return new Icon(tr);
    }
}
