package app.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/** The UI's generic group: children reached by "name/child/grandchild" paths. */
public class ButtonImage extends Group {
    public ButtonImage() {
    }

    public ButtonImage(float width, float height) {
        setSize(width, height);
    }

    /** One path segment: a descendant of that name. */
    protected Actor resolve(String name) {
        return findActor(name);
    }

    /** The actor at the path, or null; the class is not checked. */
    public <T extends Actor> T find(String path, Class<T> type) {
        return find(this, path);
    }

    @SuppressWarnings("unchecked")
    static <T extends Actor> T find(Group root, String path) {
        Actor actor = root;
        for (String part : path.split("/")) {
            if (actor instanceof ButtonImage) actor = ((ButtonImage) actor).resolve(part);
            else if (actor instanceof Group) actor = ((Group) actor).findActor(part);
            else actor = null;
            if (actor == null) return null;
        }
        return (T) actor;
    }

    public <T extends Actor> T findChild(String path, Class<T> type) {
        return find(path, type);
    }

    public <T extends Actor> T findActor(String path, Class<T> type) {
        return find(path, type);
    }

    public <T extends Actor> T findPath(String path, Class<T> type) {
        return find(path, type);
    }

    /** Adds the actor with its align-point at this group's align-point moved inward by (x, y). */
    public void place(Actor actor, float x, float y, int align) {
        addActor(actor);
        float px = (align & 8) != 0 ? x : (align & 16) != 0 ? getWidth() - x : getWidth() / 2 + x;
        float py = (align & 4) != 0 ? y : (align & 2) != 0 ? getHeight() - y : getHeight() / 2 + y;
        actor.setPosition(px, py, align);
    }

    public void addAligned(Actor actor, float x, float y, int align) {
        place(actor, x, y, align);
    }

    public void addAligned(Actor actor, int align) {
        place(actor, 0, 0, align);
    }

    public void addChild(Actor actor, int align) {
        place(actor, 0, 0, align);
    }

    /** Gives the actor the name that later path look-ups use. */
    public void register(String name, Actor actor) {
        actor.setName(name);
    }

    public void putActor(String name, Actor actor) {
        register(name, actor);
    }

    public void putChild(String name, Actor actor) {
        register(name, actor);
    }

    public void setTutorialText(String name, Actor actor) {
        register(name, actor);
    }
}
