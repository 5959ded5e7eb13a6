/*
 * Loads a tiled map and sets up the camera, viewport and renderer for it, then drives the
 * per-frame cycle of acting actor layers and drawing the map. Each GTileLayer value gets a fresh
 * LayerGroup on load, scaled from pixels to world units so actors are placed in map pixels. The
 * renderer is a static shared by every instance: the first load creates it and later loads only
 * swap its map. camera.update runs only in updateMap, so renderMap draws with whatever matrices
 * the last updateMap computed.
 */
package app.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.core.object.GameObject;
import com.game.gamelogic.enums.GTileLayer;

import app.effect.Effect;
import app.game.GameApp;
import app.game.audio.LayerGroup;
import app.game.audio.StageManager;

public class LevelManager {
    /**
     * Map pixels per world unit: at 48, a 1920-pixel-wide map spans 40 units.
     */
    public static float pixelsPerUnit = 48;
    OrthographicCamera camera;
    Viewport viewport;

    TiledMap map;

    static LevelRenderer renderer;

    float mapWidth;
    float mapHeight;

    private void initLayer(GTileLayer layer) {
        layer.init(new LayerGroup());
        float unitScale = 1 / pixelsPerUnit;
        // Scaling the group by 1/48 lets children keep pixel coordinates, so an actor at x 96
        // inside it appears at world x 2.
        layer.getGroup().setScale(unitScale);
    }

    private void readMapSize() {
        MapProperties properties = map.getProperties();
        int w = properties.get("width", Integer.class);
        int h = properties.get("height", Integer.class);

        int tw = properties.get("tilewidth", Integer.class);
        int th = properties.get("tileheight", Integer.class);

        // Sizes are in pixels, not world units: 100 tiles of 16 pixels give 1600. The map must
        // define all four properties, since each is unboxed from an Integer.
        mapWidth = w * tw;
        mapHeight = h * th;

    }

    public static LevelRenderer getRenderer() {
        return renderer;
    }

    private void initLayers() {
        for (GTileLayer value : GTileLayer.values()) {
            initLayer(value);
        }
    }

    private void actLayers(float dt) {
        for (GTileLayer value : GTileLayer.values()) {
            // Paused groups are skipped whole, so none of their actors advance this frame.
            if (!value.getGroup().isPause()) {
                value.getGroup().act(dt);
            }
        }
    }

    //add to layer
    public void addActor(GTileLayer layer, Actor actor) {
        getLayerGroup(layer).addActor(actor);
    }

    //add to layer at index
    public void addActorAt(GTileLayer layer, Actor actor, int index) {
        getLayerGroup(layer).addActorAt(index, actor);
    }

    public void clearLayers() {
        for (GTileLayer value : GTileLayer.values()) {
            // Always takes child 0, so each branch has to detach the actor from the group for the
            // loop to end; type-specific disposal runs before the final clear.
            while (value.getGroup().hasChildren()) {
                Actor a = value.getGroup().getChild(0);
                if (a instanceof GameObject) {
                    ((GameObject) a).dispose();
                } else if (a instanceof Effect) {
                    ((Effect) a).free();
                } else {
                    a.remove();
                }
            }
            value.getGroup().clear();
        }
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    public Viewport getViewport() {
        return viewport;
    }

    public LayerGroup getLayerGroup(GTileLayer layer) {
        return layer.getGroup();
    }

    public MapLayer getMapLayer(String layer) {
        return map.getLayers().get(layer);
    }

    public TiledMap getMap() {
        return map;
    }

    public void loadMap(String map, float w0, float h0) {

        camera = new OrthographicCamera();
        float zoomMapScale = GameConfig.getZoomMapScale();
        // Viewport size in world units: a 1280 by 720 base with zoom 1.35 gives 1280 / 64.8 ≈
        // 19.75 by 11.1, and a larger zoom shows less of the map.
        float viewportWidth = (w0) / (pixelsPerUnit * zoomMapScale);
        float viewportHeight = (h0) / (pixelsPerUnit * zoomMapScale);
        viewport = new ExtendViewport(viewportWidth, viewportHeight, camera);
        // Fits the viewport to the current window before the camera is centred, because centring
        // reads the world size this update computes.
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        this.map = GameApp.getAssetCache().loadTiledMap(map);

        float oneTile = 1 / pixelsPerUnit;

        // The first load builds the renderer with the stage's batch; later loads reuse it, and
        // setMap also empties its overlays.
        if (renderer == null) {
            renderer = new LevelRenderer(this.map, oneTile, StageManager.getStage().getBatch());
        } else {
            renderer.setMap(this.map);
        }

        // Centring the camera on half the world size puts the map origin at the view's lower-left
        // corner.
        this.camera.position.set(viewport.getWorldWidth() / 2f, viewport.getWorldHeight() / 2f, 0);
        initLayers();
        readMapSize();

    }

    public void renderMap() {
        renderer.setView(this.camera);
        renderer.render();
    }

    public void updateMap(float dt) {
        this.camera.update();
        actLayers(dt);
    }
}
