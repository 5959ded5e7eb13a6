package app.builder;

import com.badlogic.gdx.scenes.scene2d.Actor;

/** Builds a plain, invisible-drawn actor: a touch area. enabled(false) starts it hidden. */
public class ActionBuilder extends ActorBuilder<ActionBuilder> {

    public static ActionBuilder create() {
        return new ActionBuilder();
    }

    public ActionBuilder enabled(boolean enabled) {
        return visible(enabled);
    }

    @Override
    protected Actor newActor() {
        return new Actor();
    }
}
