/*
 * Wraps a Spine skeleton and its animation state, loaded through the asset cache, as an actor. act
 * advances the animation by the frame delta. draw poses the skeleton, copies the actor's position,
 * scale and tinted alpha onto it, and renders it with one renderer shared by every instance.
 */
package com.core.exSprite;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

import app.asset.SpineLoader;
import app.game.GameApp;

/**
 * A Spine skeleton as a plain scene2d actor (UI units), drawn at the actor's position with its
 * scale and colour.
 */
public class ExSprite extends Actor {
    private static final SkeletonRenderer renderer = new SkeletonRenderer();

    static {
        // The renderer expects textures with premultiplied alpha.
        renderer.setPremultipliedAlpha(true);
    }

    private final Skeleton skeleton;
    private final AnimationState state;

    /**
     * With autoPlay the skeleton's first animation starts looping.
     */
    public ExSprite(String skeletonName, String atlas, boolean autoPlay) {
        SpineLoader.LoadResult data = GameApp.getAssetCache().loadSkeleton(skeletonName, atlas);
        skeleton = new Skeleton(data.skeletonData);
        state = new AnimationState(data.animationData);
        SkeletonData skeletonData = data.skeletonData;
        if (autoPlay && skeletonData.getAnimations().size > 0) {
            state.setAnimation(0, skeletonData.getAnimations().first(), true);
        }
    }

    public void setSkin(String skin) {
        skeleton.setSkin(skin);
        // Resetting the slots to the setup pose makes the new skin's attachments show in place of
        // the old ones.
        skeleton.setSlotsToSetupPose();
    }

    public void changeAnimation(String animation, boolean loop) {
        state.setAnimation(0, animation, loop);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        state.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        state.apply(skeleton);
        skeleton.setPosition(getX(), getY());
        skeleton.setScale(getScaleX(), getScaleY());
        skeleton.getColor().set(getColor());
        skeleton.getColor().a *= parentAlpha;
        skeleton.updateWorldTransform();
        // The renderer changes the batch's blend functions to suit each slot, so they are saved
        // here and restored afterwards for the actors drawn next.
        int src = batch.getBlendSrcFunc(), dst = batch.getBlendDstFunc();
        int srcAlpha = batch.getBlendSrcFuncAlpha(), dstAlpha = batch.getBlendDstFuncAlpha();
        renderer.draw(batch, skeleton);
        batch.setBlendFunctionSeparate(src, dst, srcAlpha, dstAlpha);
    }
}
