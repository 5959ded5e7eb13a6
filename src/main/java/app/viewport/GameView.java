package app.viewport;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ObjectMap;

import app.event.ActionListener;
import app.widget.ButtonImage;

/**
 * The single UI root: a group sized to the world, with a registry of named actors (reachable by
 * path before they are on stage) and of named handlers, to which clicks are bound and actions sent.
 */
public class GameView extends ButtonImage {
    final ObjectMap<String, Actor> actors = new ObjectMap<>();
    final ObjectMap<String, ActionListener> handlers = new ObjectMap<>();

    public GameView(float width, float height) {
        super(width, height);
        setName("gameView");
    }

    /**
     * The first segment of a path is a registered name or the name of one of the view's own
     * children, so a button named like a popup ("homeUI/setting") doesn't stand for the popup.
     */
    @Override
    protected Actor resolve(String name) {
        Actor actor = actors.get(name);
        if (actor != null) return actor;
        for (Actor child : getChildren()) if (name.equals(child.getName())) return child;
        return null;
    }

    @Override
    public void register(String name, Actor actor) {
        actors.put(name, actor);
    }

    public void registerActor(String name, Actor actor) {
        register(name, actor);
    }

    public void registerGroup(String name, Actor actor) {
        register(name, actor);
    }

    public void addView(String name, Actor actor) {
        register(name, actor);
    }

    public void addGroup(String name, Actor actor) {
        register(name, actor);
    }

    public void registerHandler(String name, ActionListener handler) {
        handlers.put(name, handler);
    }

    public void registerListener(String name, ActionListener handler) {
        registerHandler(name, handler);
    }

    /** Registers a handler, an actor, or both when the object is both. */
    public void addHandler(String name, Object handler) {
        if (handler instanceof ActionListener) registerHandler(name, (ActionListener) handler);
        if (handler instanceof Actor) register(name, (Actor) handler);
    }

    /** A click on the actor at the path sends the action to the handler, with the clicked actor. */
    public void bind(String path, String handler, String action, int arg, Object ext) {
        Actor actor = find(path, Actor.class);
        if (actor == null) return;
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                deliver(event.getListenerActor(), handler, action, arg, ext);
            }
        });
    }

    public void bindClick(String path, String handler, String action, int arg, Object ext) {
        bind(path, handler, action, arg, ext);
    }

    public void bindAction(String path, String handler, String action, int arg, Object ext) {
        bind(path, handler, action, arg, ext);
    }

    public void bindButton(String path, String handler, String action, int arg, Object ext) {
        bind(path, handler, action, arg, ext);
    }

    void deliver(Actor source, String handler, String action, int arg, Object ext) {
        ActionListener listener = handlers.get(handler);
        if (listener != null) listener.handleEvent(source, action, arg, ext);
    }

    /** Sends the action to the named handler; nothing happens when no handler has that name. */
    public void dispatch(String handler, String action, int arg, Object ext) {
        deliver(null, handler, action, arg, ext);
    }

    public void invokeHandler(String handler, String action, int arg, Object ext) {
        dispatch(handler, action, arg, ext);
    }

    public void send(String handler, String action, int arg, Object ext) {
        dispatch(handler, action, arg, ext);
    }

    public void sendEvent(String handler, String action, int arg, Object ext) {
        dispatch(handler, action, arg, ext);
    }

    public void sendMessage(String handler, String action, int arg, Object ext) {
        dispatch(handler, action, arg, ext);
    }

    public void callHandler(String handler, String action, int arg, Object ext) {
        dispatch(handler, action, arg, ext);
    }

    public void notifyHandler(String handler, String action, int arg, Object ext) {
        dispatch(handler, action, arg, ext);
    }

    public void callAction(String handler, String action, int arg, Object ext) {
        dispatch(handler, action, arg, ext);
    }

    public <T extends Actor> T lookup(String path, Class<T> type) {
        return find(path, type);
    }

    public void showPopup(Actor popup, float x, float y, int align) {
        place(popup, x, y, align);
    }

    public void showPopup(Actor popup, int align) {
        place(popup, 0, 0, align);
    }

    public void showView(Actor popup, int align) {
        place(popup, 0, 0, align);
    }

    public void addActorAligned(Actor popup, int align) {
        place(popup, 0, 0, align);
    }

    public void addActorAt(Actor popup, float x, float y, int align) {
        place(popup, x, y, align);
    }
}
