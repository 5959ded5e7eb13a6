/*
 * Draws a tiled map through the stage's batch, mixing tile and image layers with scene2d groups
 * that stand for named map layers. render walks the map layers in order, drawing tile and image
 * layers directly. Each named group is drawn in place or, while overlays exist, deferred. Then
 * come a bottom overlay pass, the deferred groups, and a top overlay pass. Image layers named with
 * BG are filtered by the current area from LevelManager2, and BG_DUNGEON also updates its music
 * flag. hitTest asks the GTileLayer groups, in enum order, for the first hit actor.
 */
package app.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapGroupLayer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapLayers;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapImageLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.game.gamelogic.enums.GTileLayer;

import app.game.audio.LayerGroup;
import app.game.audio.StageManager;

public class LevelRenderer extends OrthogonalTiledMapRenderer {

    /**
     * Overlays set the draw order: while this list is non-empty, every named group except
     * BackGround waits until after the bottom overlay pass.
     */
    public Array overlays = new Array();
    /**
     * Names collected during one render; the list is cleared at the start of each render, so a
     * group is never drawn twice across frames.
     */
    Array deferredLayerNames = new Array();

    public LevelRenderer(TiledMap map, float unitScale, Batch batch) {
        super(map, unitScale, batch);
    }

    public Actor hitTest(float x, float y) {
        for (GTileLayer gTileLayer : GTileLayer.values()) {
            LayerGroup g = gTileLayer.getGroup();
            // Groups with touchability disabled are skipped; the first non-null hit in enum order
            // wins, so earlier layers shadow later ones.
            if (g.getTouchable() != Touchable.disabled) {
                Actor a = g.hit(x, y, g.isTouchable());
                if (a != null)
                {
                    return a;
                }
            }
        }

        return null;
    }

    @Override
    public void render() {

        beginRender();

        deferredLayerNames.clear();
        for (final MapLayer layer : map.getLayers())
            renderMapLayer(layer);


        for (int i = 0; i < overlays.size; i++) {
            renderOverlay((OverlayItem) overlays.get(i), false);
        }
        // Deferred names were collected while walking the map, nested groups included, so they
        // draw in map order.
        for (int i = 0; i < deferredLayerNames.size; i++) {
            Group g = GTileLayer.getLayer((String) deferredLayerNames.get(i));
            if (g != null) {
                g.draw(getBatch(), 1f);
                // Restores standard alpha blending after each group, so whatever blend its actors
                // set does not carry into the next draw.
                getBatch().setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            }
        }
        for (int i = 0; i < overlays.size; i++) {
            renderOverlay((OverlayItem) overlays.get(i), true);
        }
        endRender();
    }

    public void renderOverlay(OverlayItem overlay, boolean isTop) {
        throw null;
    }

    @Override
    public void renderImageLayer(TiledMapImageLayer layer) {

        if (layer.getName().equals("BG_DUNGEON")) {
            String area = layer.getProperties().get("area", "0", String.class);
            // Compares the layer's area, default "0", with the current area.
            boolean invoke = LevelManager2.getCurrentArea().equals(area);

            boolean gameStage = LevelManager2.hamMusic;
            // The flag is updated and playBackgroundMusic called only when the match result
            // differs from the stored flag, so repeated frames in the same area do not call it
            // again.
            if (gameStage != invoke) {
                LevelManager2.setHamMusic(LevelManager2.getCurrentArea().equals(area));
                LevelManager2.playBackgroundMusic();
            }

            // A dungeon background outside the current area is not drawn, but the music check
            // above has already run.
            if (!LevelManager2.getCurrentArea().equals(area)) {
                return;
            }
        } else if (layer.getName().contains("BG")) {
            String area = layer.getProperties().get("area", "", String.class);
            // Other BG layers with no area draw in every area; those with an area draw only in
            // that area.
            if (!area.isEmpty() && !LevelManager2.getCurrentArea().equals(area)) {
                return;
            }
        }
        Batch batch = this.batch;
        final Color c = batch.getColor();

        // Alpha is forced to 1 on the batch colour, so only the layer opacity sets the vertex
        // alpha below.
        c.a = 1f;
        batch.setColor(c);

        final float color = Color.toFloatBits(c.r, c.g, c.b, c.a * layer.getOpacity());
        final float[] vertices = this.vertices;

        boolean followCamera = layer.getProperties().get("followCamera", false, Boolean.class);
        float wind = layer.getProperties().get("wind", 0F, Float.class);
        float windOffsetX = layer.getProperties().get("windOffsetX", 0F, Float.class);
        // The wind offset grows by wind times frame time and is written back to the layer's
        // properties so it accumulates across frames; wind 30 at 0.016 s per frame adds 0.48 each
        // frame. It grows even when followCamera is off or the layer has no region.
        windOffsetX += wind * Gdx.graphics.getDeltaTime();
        layer.getProperties().put("windOffsetX", windOffsetX);

        TextureRegion region = layer.getTextureRegion();
        if (region == null) return;

        Texture texture = region.getTexture();
        // Horizontal repeat lets a source rectangle offset past the texture width wrap around,
        // which the scrolling followCamera draw uses; vertical is clamped.
        texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);

        // Parallax shifts the image by the camera's offset. With parallax 0.5 and the view at x
        // 10, llx moves right by 5, so the layer appears to travel at half the camera's speed;
        // parallax 1 leaves it fixed in the world.
        float llx = layer.getX() * unitScale - viewBounds.x * (layer.getParallaxX() - 1);
        float lly = layer.getY() * unitScale - viewBounds.y * (layer.getParallaxY() - 1);
        float urx = llx + region.getRegionWidth() * unitScale;
        float ury = lly + region.getRegionHeight() * unitScale;

        imageBounds.set(llx, lly, urx - llx, ury - lly);

        if (followCamera) {

            // The image is drawn over the whole world view and scrolled by moving the source
            // rectangle. x follows half the camera position times parallax, in pixels, plus the
            // wind offset; y follows half the parallax shift.
            int x = (int) ((viewBounds.x * layer.getParallaxX() / unitScale / 2) + windOffsetX);
            int y = -(int) (viewBounds.y * (layer.getParallaxY() - 1) / unitScale / 2);

            batch.draw(texture,
                    viewBounds.x,
                    viewBounds.y,
                    0,
                    0,
                    StageManager.getWorldWidth() * unitScale,
                    ((int) StageManager.getWorldHeight()) * unitScale,
                    1,
                    1,
                    0,
                    x,
                    y,
                    region.getRegionWidth(),
                    region.getRegionHeight(),
                    false,
                    false);

        } else {

            // Images entirely outside the view are skipped.
            if (viewBounds.contains(imageBounds) || viewBounds.overlaps(imageBounds)) {
                // Despite the names, u2 holds the left U and u the right U, with v2 at the bottom.
                // The four vertices run lower-left, upper-left, upper-right, lower-right, each as
                // position, packed colour and texture coordinate, five floats apiece for 20 in
                // all.
                float u2 = region.getU();
                float v2 = region.getV2();
                float u = region.getU2();
                float v = region.getV();

                vertices[0] = llx;
                vertices[1] = lly;
                vertices[2] = color;
                vertices[3] = u2;
                vertices[4] = v2;
                vertices[5] = llx;
                vertices[6] = ury;
                vertices[7] = color;
                vertices[8] = u2;
                vertices[9] = v;
                vertices[10] = urx;
                vertices[11] = ury;
                vertices[12] = color;
                vertices[13] = u;
                vertices[14] = v;
                vertices[15] = urx;
                vertices[16] = lly;
                vertices[17] = color;
                vertices[18] = u;
                vertices[19] = v2;

                batch.draw(region.getTexture(), vertices, 0, 20);
            }
        }

    }

    @Override
    protected void renderMapLayer(MapLayer layer2) {
        // An invisible group hides all its children, since recursion stops here.
        if (!layer2.isVisible()) return;

        if (layer2 instanceof MapGroupLayer) {
            MapLayers childLayers = ((MapGroupLayer) layer2).getLayers();
            for (int i = 0; i < childLayers.size(); i++) {
                MapLayer child = childLayers.get(i);
                if (child.isVisible()) {
                    renderMapLayer(child);
                }
            }
        } else {
            if (layer2 instanceof TiledMapTileLayer) {
                renderTileLayer(((TiledMapTileLayer) layer2));
            } else if (layer2 instanceof TiledMapImageLayer) {
                renderImageLayer(((TiledMapImageLayer) layer2));
            } else {
                // Any other layer, such as an object layer, is matched by name to a GTileLayer
                // group; layers without a group still have their objects rendered.
                Group g = GTileLayer.getLayer(layer2.getName());
                if (g != null) {
                    // BackGround draws in place even while overlays exist, so it stays beneath
                    // them.
                    if (overlays.size != 0 && !layer2.getName().equals("BackGround")) {
                        deferredLayerNames.add(layer2.getName());
                    } else {
                        g.draw(getBatch(), 1f);
                        getBatch().setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                    }
                }
                renderObjects(layer2);
            }
        }
    }

    @Override
    public void setMap(TiledMap map) {
        super.setMap(map);
        // Overlays belong to one map and are dropped whenever the map changes.
        overlays.clear();
    }

    public static abstract class OverlayItem {

    }


}
