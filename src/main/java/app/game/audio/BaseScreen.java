/*
 * Base class for game screens that all share one global stage from StageManager. On show it sets
 * the clear color, removes the root listeners left by the previous screen, adds a gesture listener
 * and an input listener that forward stage events to the overridable on-hooks, creates a fresh GL
 * profiler, and then asks the subclass to build its scene. Each render calls the subclass update,
 * resets the profiler counters, has StageManager draw the frame and logs the counters. Hiding
 * disposes the subclass and empties every stage layer, while pause and resume stop and restart
 * sound through SoundManager.
 */
package app.game.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.profiling.GLProfiler;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

import app.game.GameApp;

public abstract class BaseScreen implements Screen {

    public boolean debugEnabled = false;

    /**
     * changeScreen calls through this field, so setManager must run first or it throws a
     * NullPointerException.
     */
    public BaseGame manager;
    /**
     * Null until show runs, and replaced by a new profiler on every show; setProfilingEnabled,
     * resetProfiler and logProfilerStats all need show to have run first.
     */
    GLProfiler profiler;

    /**
     * Opaque black. show hands this same object to StageManager, which stores the reference and
     * does not copy it, so changing its fields later changes the clear color while this screen is
     * shown.
     */
    private Color clearColor = new Color(0, 0, 0, 1.0f);


    /////////////////////////////////////////////////////////////////////////////////
    // Construction
    ////////////////////////////////////////////////////////////////////////////////

    private void createProfiler() {
        // A new GLProfiler starts disabled, so no counters are gathered until
        // setProfilingEnabled(true) is called.
        profiler = new GLProfiler(Gdx.graphics);
    }

    /**
     * Setup event listeners
     */
    private void addGestureListener() {
        // Registered as a capture listener on the stage root, so gestures are seen while an event
        // travels down to its target, before the target's own listeners run. fling, pan, pinch,
        // tap and zoom return void to the stage, so the booleans those hooks return are dropped;
        // only longPress passes its result back.
        StageManager.getStage().addCaptureListener(new ActorGestureListener() {
            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                onFling(velocityX, velocityY, button);
            }
            @Override
            public boolean longPress(Actor actor, float x, float y) {
                return onLongPress(x, y);
            }
            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                onPan(x, y, deltaX, deltaY);
            }
            @Override
            public void pinch(InputEvent event, Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
                onPinch(initialPointer1, initialPointer2, pointer1, pointer2);
            }
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                onTap(x, y, count, button);
            }
            @Override
            public void zoom(InputEvent event, float initialDistance, float distance) {
                onZoom(initialDistance, distance);
            }
        });
    }

    /**
     * Setup event listeners
     */
    private void addInputListener() {
        // Added as a normal listener on the root group, so it receives events that bubble up from
        // actors as well as events aimed at the root; a hook that returns true marks the event
        // handled.
        StageManager.getStage().addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                onEnter(event, x, y, pointer, fromActor);
            }
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                onExit(event, x, y, pointer, toActor);
            }
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                return onKeyDown(keycode);
            }
            @Override
            public boolean keyTyped(InputEvent event, char character) {
                return onKeyTyped(character);
            }
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                return onKeyUp(keycode);
            }
            @Override
            public boolean mouseMoved(InputEvent event, float x, float y) {
                return onMouseMoved(event, x, y);
            }
            @Override
            public boolean scrolled(InputEvent event, float x, float y, float amountX, float amountY) {
                return onScrolled(event, x, y, amountX, amountY);
            }
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return onTouchDown(x, y, pointer, button);
            }
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Coordinates are truncated toward zero before the hook sees them, so a drag at
                // 12.7 arrives as 12.0.
                onTouchDragged((int) x,(int) y, pointer);
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                onTouchUp(x, y, pointer, button);
            }
        });
    }

    public void logProfilerStats() {
        // Skipped while profiling is off, so nothing is logged by default.
        if (profiler.isEnabled()) {
            float calls = profiler.getDrawCalls();
            float textureCalls2 = profiler.getTextureBindings();

            GameApp.getHost().logInfo("drawCall: " + calls + ", textureBind: " + textureCalls2);
        }
    }

    public void setProfilingEnabled(boolean value) {
        if (value) {
            profiler.enable();
        } else {
            profiler.disable();
        }
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Callbacks
    /////////////////////////////////////////////////////////////////////////////////

    public abstract void createScene();

    public abstract void dispose();

    /**
     * Does nothing here, so messages such as the one onZoom sends are dropped unless a subclass
     * overrides this method.
     */
    public void log(String m) {}

    ///////////////////////////////////////////////////////////////////////////////
    // User events (handler should consume event by returning true
    ///////////////////////////////////////////////////////////////////////////////

    public void onEnter(InputEvent event, float x, float y, int pointer, Actor fromActor) {}
    public void onExit(InputEvent event, float x, float y, int pointer, Actor toActor) {}
    public boolean onFling(float velocityX, float velocityY, int button) { return false; }
    public boolean onKeyDown(int keycode) { return false; }
    public boolean onKeyTyped(char character) { return false; }
    public boolean onKeyUp(int keycode) { return false; }
    public boolean onLongPress(float x, float y) { return false; }
    public boolean onMouseMoved(InputEvent event, float x, float y) { return false; }
    public boolean onPan(float x, float y, float deltaX, float deltaY) { return false; }
    public boolean onPinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) { return false; }
    public boolean onScrolled(InputEvent event, float x, float y, float amountX, float amountY) { return false; }
    public boolean onTap(float x, float y, int count, int button) { return false;}
    public boolean onTouchDown(float x, float y, int pointer, int button) { return false;}
    public void onTouchDragged(float x, float y, int pointer) {}
    public void onTouchUp(float x, float y, int pointer, int button) {}
    public boolean onZoom(float initialDistance, float distance) {
        log("zoom.............");
        return false;
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Update and Render
    /////////////////////////////////////////////////////////////////////////////////

    public abstract void update();

    @Override
    public void render(float delta) {
        // update runs first, and the counters are reset after it, so the logged stats cover only
        // this frame's renderFrame work.
        update();
        resetProfiler();

        StageManager.renderFrame();

        logProfilerStats();
    }
    @Override
    public void pause() {
        // Pauses the current music and every cached libGDX sound effect.
        SoundManager.pauseAll();
    }
    @Override
    public void resume() {
        // Sounds restart half a second after resume. The delay is a stage action counted in stage
        // time, so it stretches with StageManager's time scale and only passes while frames are
        // being rendered.
        StageManager.getStage().addAction(Actions.delay(0.5f, Actions.run(() -> SoundManager.resumeAll())));
    }
    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void hide() {
        // The subclass disposes first, while its actors still sit on the layers; the layers are
        // emptied afterwards so the next screen starts with an empty stage.
        this.dispose();
       StageManager.clearAllLayers();
    }


    /////////////////////////////////////////////////////////////////////////////////
    // Show
    /////////////////////////////////////////////////////////////////////////////////

    @Override
    public void show() {
        StageManager.setClearColor(clearColor);
        // The stage outlives screens, so the previous screen's listeners are removed before this
        // screen's two are added; without this step, every earlier screen would keep receiving
        // input.
        StageManager.clearRootListeners();
        addGestureListener();
        addInputListener();
        
        createProfiler();

        // Runs after the listeners and the profiler exist, so a subclass can enable profiling from
        // inside createScene.
        createScene();
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Setup
    /////////////////////////////////////////////////////////////////////////////////

    public void resetProfiler() {
        if (profiler.isEnabled()) {
            profiler.reset();
        }
    }

    protected void setManager(BaseGame manager) {
        this.manager = manager;
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Util
    /////////////////////////////////////////////////////////////////////////////////

    public void changeScreen(BaseScreen screen) {
        manager.setScreen(screen);
    }

}
