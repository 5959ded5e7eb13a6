/*
 * Builds an ExSprite from one name that serves as both the skeleton and the atlas. The skin and
 * starting animation are set on the new sprite before ActorBuilder applies the common settings.
 * The alpha is applied last, after build().
 */
package app.builder;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.core.exSprite.ExSprite;

/** Builds an ExSprite: a Spine skeleton with its skin and animation. */
public class ExSpriteBuilder extends ActorBuilder<ExSpriteBuilder> {
    String skeleton;
    String skin;
    String animation;
    boolean loop;
    /**
     * Negative means keep the alpha the sprite already has after build().
     */
    float alpha = -1;

    public static ExSpriteBuilder create() {
        return new ExSpriteBuilder();
    }

    /** The skeleton and its atlas, both of this name. */
    public ExSpriteBuilder skeleton(String name) {
        this.skeleton = name;
        return this;
    }

    public ExSpriteBuilder sprite(String name) {
        return skeleton(name);
    }

    public ExSpriteBuilder atlas(String name) {
        return skeleton(name);
    }

    public ExSpriteBuilder skin(String skin) {
        this.skin = skin;
        return this;
    }

    public ExSpriteBuilder animation(String animation) {
        this.animation = animation;
        return this;
    }

    public ExSpriteBuilder loop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public ExSpriteBuilder alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    @Override
    public ExSprite build() {
        ExSprite sprite = (ExSprite) super.build();
        // This runs after super.build(), so it overrides the alpha of any color(hex) given
        // earlier.
        if (alpha >= 0) sprite.getColor().a = alpha;
        return sprite;
    }

    @Override
    protected Actor newActor() {
        // The same name is passed twice, once for the skeleton and once for its atlas.
        ExSprite sprite = new ExSprite(skeleton, skeleton, false);
        if (skin != null) sprite.setSkin(skin);
        // Without an animation name, the loop flag has no effect.
        if (animation != null) sprite.changeAnimation(animation, loop);
        return sprite;
    }
}
