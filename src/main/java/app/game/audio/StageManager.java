/*
 * Holds the single global Stage and the frame loop that all screens share. initialize must run
 * first: it compiles a shader, creates the batches, builds the stage on an ExtendViewport with the
 * camera shifted by the given center, routes input to the stage and creates one group per Layer
 * constant. Each renderFrame clears the screen, scales the frame delta by timeScale, sorts the
 * layers that have a comparator, runs the registered frame callbacks, and then acts and draws the
 * stage.
 */
package app.game.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Sort;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import java.util.Comparator;
import java.util.Iterator;

public abstract class StageManager {
    private static SpriteBatch spriteBatch;
    private static PolygonSpriteBatch polygonBatch;
    private static float offsetX;
    private static float offsetY;
    private static float deltaTime;
    private static double elapsedTime;
    public static ShaderProgram shader;
    private static Stage stage;
    private static com.badlogic.gdx.utils.StringBuilder textBuilder = new com.badlogic.gdx.utils.StringBuilder();

    /**
     * Maps a string key to a callback; a callback whose update returns true is removed right after
     * that call.
     */
    private static ObjectMap frameCallbacks;
    private static float frameStep;
    private static long frameCount;
    private static int targetFps;
    /**
     * Multiplies every frame delta, so 0.5 runs stage actions, callbacks and elapsed time at half
     * speed, and 0 freezes them.
     */
    private static float timeScale;
    private static boolean callbacksPaused;

    /**
     * setClearColor replaces this by reference, and the stored Color is read again every frame.
     */
    private static Color clearColor = Color.BLACK;

    public static abstract interface FrameCallback {
        public abstract boolean update(float delta);
    }

    static {
        frameCallbacks = new ObjectMap();
        frameStep = 0.033333335f;
        targetFps = 60;
        frameCount = 0L;

        StageManager.timeScale = 1.0f;
        callbacksPaused = false;

        spriteBatch = null;
        polygonBatch = null;

        offsetX = 0f;
        offsetY = 0f;

        elapsedTime = 0.0D;
        deltaTime = 0f;

        stage = null;

        shader = null;
    }

    public static void addActor(Layer layer, Actor actor) {
        getLayer(layer).addActor(actor);
    }

    public static void clearAllLayers() {
        Layer[] layers = Layer.values();
        for (int i = 0; i < layers.length; i++) {
            clearLayer(layers[i]);
        }

        // Requests a collection of the dropped actors right away.
        System.gc();
    }

    public static void clearScreen() {
        Color c = StageManager.clearColor;
        Gdx.gl.glClearColor(c.r, c.g, c.b, c.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    public static void clearLayer(Layer layer) {
        getLayer(layer).clear();
    }

    public static void clearRootListeners() {
        getRootGroup().clearListeners();
    }

    public static ShaderProgram createDefaultShader() {
        String vertexShader = "attribute vec4 a_position;\n" +
                "attribute vec4 a_color;\n" +
                "attribute vec2 a_texCoord0;\n" +
                "uniform mat4 u_projTrans;\n" +
                "varying vec4 v_color;\n" +
                "varying vec2 v_texCoords;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "   v_color = a_color;\n" +
                "   v_color.a = v_color.a * (255.0/254.0);\n" +
                "   v_texCoords = a_texCoord0;\n" +
                "   gl_Position =  u_projTrans * a_position;\n" +
                "}\n";
        String fragmentShader = "#ifdef GL_ES\n" +
                "#define LOWP lowp\n" +
                "precision mediump float;\n" +
                "#else\n" +
                "#define LOWP \n" +
                "#endif\n" +
                "varying LOWP vec4 v_color;\n" +
                "varying vec2 v_texCoords;\n" +
                "uniform sampler2D u_texture;\n" +
                "void main()\n" +
                "{\n" +
                "  gl_FragColor = v_color * texture2D(u_texture, v_texCoords);\n" +
                "}";

        ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
        if (!shader.isCompiled()) {
            // Carries the compile log, and since initialize calls this first, a failure stops
            // initialize before the stage is created.
            throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
        }
        return shader;
    }


    private static void initLayer(Layer l) {
        LayerGroup newGroup = new LayerGroup();
        l.initGroup(newGroup);
        // Groups are added to the stage root in enum order, and later root children draw over
        // earlier ones.
        stage.addActor(newGroup);
    }


    public static OrthographicCamera getCamera() {
        // The ExtendViewport(w, h) built in initialize makes its own OrthographicCamera, so this
        // cast holds.
        return (OrthographicCamera) stage.getCamera();
    }


    public static LayerGroup getLayer(Layer l) {
        return l.getGroup();
    }

    public static Stage getStage() {
        return stage;
    }

    public static Group getRootGroup() { return stage.getRoot(); }

    public static float getStageWidth() {
        return stage.getWidth();
    }

    public static float getWorldHeight() {
        return getStage().getViewport().getWorldHeight();
    }

    public static float getWorldWidth() {
        return getStage().getViewport().getWorldWidth();
    }

    public static void initialize(float w, float h, float centerX, float centerY) {
        shader = createDefaultShader();
        spriteBatch = new SpriteBatch();
        polygonBatch = new PolygonSpriteBatch();
        offsetX = centerX;
        offsetY = centerY;
        stage = new Stage(new ExtendViewport(w, h), polygonBatch);

        // The camera spans w by h with the y axis pointing up, then moves by the center offsets.
        // For example, 800 by 480 centers the view at 400,240, and offsets of 100,0 move it to
        // 500,240.
        getCamera().setToOrtho(false, w, h);
        getCamera().translate(offsetX, offsetY);

        Gdx.input.setInputProcessor(stage);
        // The back key is caught, so the platform does not act on it and the stage receives it as
        // a key event.
        Gdx.input.setCatchBackKey(true);

        initLayers();

        postInit();
    }

    private static void postInit() {
    }

    private static void initLayers() {
        Layer[] layers = Layer.values();
        for (int i = 0; i < layers.length; i++) {
            initLayer(layers[i]);
        }
    }

    public static void registerFrameCallback(String key, FrameCallback cb) {
        // A null callback unregisters the key, and reusing a key replaces the earlier callback.
        if (cb != null) {
            frameCallbacks.put(key, cb);
        } else {
            frameCallbacks.remove(key);
        }
    }

    public static void renderFrame() {
        clearScreen();
        // Example: a raw delta of 0.016 with timeScale 0.5 gives 0.008 for the callbacks,
        // stage.act and elapsed time.
        StageManager.deltaTime = Gdx.graphics.getDeltaTime() * timeScale;

        sortAllLayers();
        // Callbacks run before stage.act, so they see actor state from before this frame's
        // actions.
        runFrameCallbacks(StageManager.deltaTime);

        stage.act(deltaTime);
        stage.draw();

        elapsedTime += StageManager.deltaTime;
    }

    /**
     * Same steps as renderFrame, except that the screen is not cleared first.
     */
    public static void advanceFrame() {
        StageManager.deltaTime = Gdx.graphics.getDeltaTime() * timeScale;
        sortAllLayers();
        runFrameCallbacks(deltaTime);

        stage.act(deltaTime);
        stage.draw();
        elapsedTime += StageManager.deltaTime;
    }

    public static void setClearColor(Color color) {
       clearColor = color;
    }

    public static void setTimeScale(float value) {
        timeScale = value;
    }

    public static void sortChildren(Group layer, Comparator comparator) {
        Sort.instance().sort(layer.getChildren(), comparator);
    }

    public static void sortLayer(Layer layer) {
        sortChildren(getLayer(layer), layer.getComparator());
    }

    private static void sortAllLayers() {
        Layer[] layers = Layer.values();
        for (int i = 0; i < layers.length; i++) {
            // Layers without a comparator keep their insertion order and are never sorted.
            if (layers[i].getComparator() != null) {
                sortLayer(layers[i]);
            }
        }
    }


    private static void runFrameCallbacks(float dt) {
        if (!callbacksPaused) {
            // Removing through the iterator lets a finished callback drop out while the map is
            // being walked; callbacks run in ObjectMap's hash order, which is not fixed.
            Iterator it = frameCallbacks.values().iterator();
            while (it.hasNext()) {
                FrameCallback cb = (FrameCallback) it.next();
                if (cb.update(dt)) {
                    it.remove();
                }
            }
        }
    }


}
