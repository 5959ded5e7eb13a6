/*
 * Collects settings through chained calls and turns them into one scene2d actor in build(). Each
 * subclass supplies the bare actor through newActor(). build() then applies name, size, colour,
 * origin, scale, rotation, visibility and touchability. It builds the children into the actor when
 * that actor is a Group, adds the actor to its parent, and positions it with place(). Setters only
 * store values, so they can be called in any order before build().
 */
package app.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.viewport.ViewportWrapper;

/**
 * Base of the fluent UI builders: each builds one actor. {@code align(a)} with an offset places the
 * actor's {@code a}-point at the parent's {@code a}-point moved inward by the offset.
 */
@SuppressWarnings("unchecked")
public abstract class ActorBuilder<B extends ActorBuilder<B>> {
    /**
     * Static reference area for place() when a builder has no parent. If this is also null, the
     * reference area is 0 by 0.
     */
    public static ViewportWrapper viewportWrapper;

    String name;
    /**
     * -1 means unset: build() then keeps whatever size newActor() gave the actor, such as a
     * button's face size or a label's preferred size.
     */
    float width = -1, height = -1;
    float x, y;
    /**
     * Used twice by place(): it picks which parent edges x and y are measured from, and which
     * point of the actor lands there.
     */
    int align = Align.bottomLeft;
    /**
     * -1 means unset, and build() then uses the centre as origin, so by default scale and rotation
     * pivot on the middle.
     */
    int origin = -1;
    float scaleX = 1, scaleY = 1;
    float rotation;
    boolean visible = true;
    /**
     * Null means build() leaves newActor()'s touchable setting as it is; only an explicit call
     * changes it.
     */
    Boolean touchable;
    Color color;
    Group parent;
    /**
     * These are built only if the built actor is a Group; for any other actor they are ignored.
     */
    final Array<ActorBuilder<?>> children = new Array<>();

    /** Creates the bare actor; size, placement and the common settings are applied by build(). */
    protected abstract Actor newActor();

    /**
     * The unchecked cast holds as long as each subclass passes itself as B, as all builders here
     * do.
     */
    B self() {
        return (B) this;
    }

    public B name(String name) {
        this.name = name;
        return self();
    }

    public B size(float width, float height) {
        this.width = width;
        this.height = height;
        return self();
    }

    public B align(int align) {
        this.align = align;
        return self();
    }

    public B position(float x, float y) {
        this.x = x;
        this.y = y;
        return self();
    }

    public B pos(float x, float y) {
        return position(x, y);
    }

    public B offset(float x, float y) {
        return position(x, y);
    }

    public B setPosition(float x, float y) {
        return position(x, y);
    }

    public B position(float x, float y, int align) {
        return position(x, y).align(align);
    }

    public B posAligned(float x, float y, int align) {
        return position(x, y, align);
    }

    public B positionAligned(float x, float y, int align) {
        return position(x, y, align);
    }

    public B anchor(float x, float y, int align) {
        return position(x, y, align);
    }

    public B placeAt(float x, float y, int align) {
        return position(x, y, align);
    }

    public B offset(float x, float y, int align) {
        return position(x, y, align);
    }

    public B layout(float x, float y, int align) {
        return position(x, y, align);
    }

    public B place(float x, float y, int align) {
        return position(x, y, align);
    }

    public B scale(float scale) {
        return scale(scale, scale);
    }

    public B zoom(float scale) {
        return scale(scale);
    }

    public B scale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        return self();
    }

    public B scaleXY(float scaleX, float scaleY) {
        return scale(scaleX, scaleY);
    }

    public B origin(int align) {
        this.origin = align;
        return self();
    }

    public B rotation(float rotation) {
        this.rotation = rotation;
        return self();
    }

    public B visible(boolean visible) {
        this.visible = visible;
        return self();
    }

    /** false on a group leaves its children touchable. */
    public B touchable(boolean touchable) {
        this.touchable = touchable;
        return self();
    }

    public B addTo(Group parent) {
        this.parent = parent;
        return self();
    }

    public B into(Group parent) {
        return addTo(parent);
    }

    public B parent(Group parent) {
        return addTo(parent);
    }

    public B attach(Group parent) {
        return addTo(parent);
    }

    public B stage(Group parent) {
        return addTo(parent);
    }

    public B children(ActorBuilder<?>... builders) {
        this.children.addAll(builders);
        return self();
    }

    public B addChildren(ActorBuilder<?>... builders) {
        return children(builders);
    }

    public B child(ActorBuilder<?> builder) {
        return children(builder);
    }

    public B content(ActorBuilder<?> builder) {
        return children(builder);
    }

    public B color(String hex) {
        this.color = Color.valueOf(hex);
        return self();
    }

    /**
     * Order matters: the size is set before the children are built, because each child's place()
     * reads this actor's width and height as its parent area. Subclasses that override build()
     * call this first and then add their own parts, which therefore see the final size.
     */
    public Actor build() {
        Actor actor = newActor();
        if (name != null) actor.setName(name);
        // Both values are applied only when width is set; size(w, h) always sets the two together.
        if (width >= 0) actor.setSize(width, height);
        if (color != null) actor.setColor(color);
        if (origin != -1) actor.setOrigin(origin);
        else actor.setOrigin(Align.center);
        actor.setScale(scaleX, scaleY);
        actor.setRotation(rotation);
        actor.setVisible(visible);
        if (touchable != null) {
            // On a Group, false becomes childrenOnly, so the group itself ignores touches while
            // its children still receive them.
            actor.setTouchable(touchable ? Touchable.enabled
                    : actor instanceof Group ? Touchable.childrenOnly : Touchable.disabled);
        }
        if (actor instanceof Group) {
            for (ActorBuilder<?> child : children) {
                // The parent's placement wins over a child's own addTo.
                child.parent = (Group) actor;
                child.build();
            }
        }
        // The actor is added to its parent before place(), but place() reads the parent field
        // rather than actor.getParent(), so the order does not change the position.
        if (parent != null) parent.addActor(actor);
        place(actor);
        return actor;
    }

    /**
     * Turns the offset into a point on the parent area. For example, with a 400 by 300 parent,
     * align topRight and offset (10, 20), px is 400 - 10 = 390 and py is 300 - 20 = 280. The
     * actor's top-right corner lands at (390, 280). With align center and offset (0, 0), the
     * actor's centre lands at (200, 150).
     */
    void place(Actor actor) {
        float pw, ph;
        if (parent != null) {
            pw = parent.getWidth();
            ph = parent.getHeight();
        } else if (viewportWrapper != null) {
            pw = viewportWrapper.getWidth();
            ph = viewportWrapper.getHeight();
        } else {
            pw = ph = 0;
        }
        // Left measures from 0 and right measures inward from the far edge. Neither one measures
        // from the middle, where x shifts right of centre.
        float px = Align.isLeft(align) ? x : Align.isRight(align) ? pw - x : pw / 2 + x;
        float py = Align.isBottom(align) ? y : Align.isTop(align) ? ph - y : ph / 2 + y;
        actor.setPosition(px, py, align);
    }
}
