/*
 * Builds a ButtonImage group and sets only its transform flag. The child builders and placement
 * come from ActorBuilder.build().
 */
package app.builder;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.widget.ButtonImage;

/** Builds a ButtonImage group holding the built children. */
public class GroupBuilder extends ActorBuilder<GroupBuilder> {
    /**
     * With transform on, as scene2d defines it, the group's scale and rotation also apply to its
     * children when drawn.
     */
    boolean transform = true;

    public static GroupBuilder create() {
        return new GroupBuilder();
    }

    public GroupBuilder transform(boolean transform) {
        this.transform = transform;
        return this;
    }

    /**
     * The flag is not stored; the built group is the same either way.
     */
    public GroupBuilder clip(boolean clip) {
        return this;
    }

    @Override
    public ButtonImage build() {
        return (ButtonImage) super.build();
    }

    @Override
    protected Actor newActor() {
        ButtonImage group = new ButtonImage();
        group.setTransform(transform);
        return group;
    }
}
