/*
 * Wraps a Spine skeleton and its AnimationState as a stage actor. One of the init methods must run
 * first: it builds the Skeleton and AnimationState that nearly every other method dereferences.
 * act advances the animation time and, once a non-looping entry completes, plays the queued next
 * animation or runs a one-shot callback. The position, rotation and scale overrides copy the actor
 * transform into the skeleton; positionChanged also applies the animation pose and recomputes bone
 * world transforms. All instances share one static renderer and one static vertex buffer.
 */
package com.core.object;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

import app.asset.SpineLoader;
import app.game.GameApp;
import app.game.audio.StageManager;
import app.level.LevelManager;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;

import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.VertexAttachment;

public abstract class SpineActor extends GameObject {

    /**
     * Name last set on track 0. Empty means nothing has played yet, so no mix is registered for
     * the first animation; reset clears it so the next change is not skipped.
     */
    public String curAnimation = "";
    /**
     * Played when the current non-looping animation completes; an empty string means nothing is
     * queued and the completion callback path is used instead.
     */
    public String nextAnimation = "";
    public boolean nextLoop = false;
    public AnimationState state;
    public Skeleton skeleton;
    /**
     * Runs once after a non-looping animation completes with no next animation queued, then is
     * cleared.
     */
    public Runnable completedCallback;
    /**
     * Entry returned by the last setAnimation. It is null until the first animation; act checks
     * for null, but isComplete and setLoop do not.
     */
    AnimationState.TrackEntry entry;
    boolean is_mesh;
    boolean checkMess = false;
    /**
     * Crossfade length in seconds registered between the previous and the new animation.
     */
    private float curMix = 0.1f;
    /**
     * Shared by every instance, so setPremultipliedAlpha on any actor changes rendering for all of
     * them.
     */
    private static final SkeletonRenderer skeletonRenderer = getSkeletonRenderer();
    /**
     * Scratch buffer reused by getWorldBoundingBox across all instances.
     */
    static FloatArray polygon = new FloatArray();
    String spineName;

    static SkeletonRenderer getSkeletonRenderer() {
        SkeletonRenderer renderer = new SkeletonRenderer();
        renderer.setPremultipliedAlpha(true);
        return renderer;
    }

    private void playAnimation(int off, String ani, boolean loop) {
        applyAnimation(off, ani, loop, false);
    }

    /**
     * Returns early when ani is already current unless force is set, so calling this every frame
     * does not restart the animation. Example: current "walk", new "run", curMix 0.1 gives a 0.1
     * second walk-to-run blend on track off.
     */
    private void applyAnimation(int off, String ani, boolean loop, boolean force) {

        if (ani.equals(curAnimation) && !force) return;
        if (!curAnimation.isEmpty()) state.getData().setMix(curAnimation, ani, curMix);
        entry = state.setAnimation(off, ani, loop);

        curAnimation = ani;
    }

    @Override
    public void act(float delta) {
        // update only advances time. The pose reaches the skeleton through state.apply in
        // positionChanged. nextAnimation is not cleared after it plays, so once it is current,
        // later completions call playAnimation with the same name, which returns early.
        state.update(delta);
        if (entry != null && isComplete() && !entry.getLoop()) {
            if (!nextAnimation.equals("")) playAnimation(0, nextAnimation, nextLoop);
            else if (completedCallback != null) {
                completedCallback.run();
                completedCallback = null;
            }
        }
        super.act(delta);
    }

    public void changeAnimation(String ani, boolean loop) {
        changeAnimation(ani, loop, false);
    }

    /**
     * Returns true at the first slot in draw order whose current attachment is a MeshAttachment.
     */
    boolean checkIsMesh() {
        Array<Slot> slot = skeleton.getDrawOrder();
        for (int i = 0, n = slot.size; i < n; i++) {
            if (slot.get(i).getAttachment() instanceof MeshAttachment) return true;
        }
        return false;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // checkMess is reset to false by init and reset, and this scan runs whenever it is false.
        if (!checkMess) {
            is_mesh = checkIsMesh();
        }
        // An actor whose physics body exists but is inactive is not drawn.
        if (getBody() != null && !getBody().isActive()) return;

        drawNormal(batch);
    }

    /**
     * The caller's batch must already be begun. It is ended while the ShapeRenderer draws the
     * skeleton's axis-aligned bounds and each bounding-box polygon in skeleton world coordinates,
     * then begun again.
     */
    public void drawBound(ShapeRenderer shapeRenderer, Batch batch) {
        shapeRenderer.setProjectionMatrix(StageManager.getCamera().combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.setColor(Color.RED);
        batch.end();
        SkeletonBounds bounds = new SkeletonBounds();
        bounds.update(skeleton, true);
        shapeRenderer.rect(bounds.getMinX(), bounds.getMinY(), bounds.getWidth(), bounds.getHeight());
        Array<FloatArray> polygons = bounds.getPolygons();
        for (int i = 0, n = polygons.size; i < n; i++) {
            FloatArray it = polygons.get(i);
            shapeRenderer.polygon(it.items, 0, it.size);
        }
        shapeRenderer.end();
        batch.begin();
    }

    protected void drawNormal(Batch batch) {

        skeletonRenderer.draw(batch, skeleton);
        // restore the default blend function after the skeleton is rendered
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

    }

    public Bone getBone(String boneName) {
        return skeleton.findBone(boneName);
    }

    /**
     * Bone world coordinates are in skeleton space and are mapped through the actor's
     * local-to-stage transform.
     */
    public Vector2 getBonePosition(Bone bone) {
        return localToStageCoordinates(new Vector2(bone.getWorldX(), bone.getWorldY()));
    }


    /**
     * The returned angle is bone.getWorldRotationY() offset by 90 degrees.
     */
    public float getBoneRotation(Bone bone) {
        return bone.getWorldRotationY() + 90;
    }

    /**
     * Returns null for an unknown slot. The attachment's stored vertex array is returned without
     * any world transform, unlike getPolygon and getWorldBoundingBox.
     */
    public Polygon getBoundingBox(String bounding) {
        Slot slot = skeleton.findSlot(bounding);
        if (slot == null) return null;
        VertexAttachment attachment = (BoundingBoxAttachment) slot.getAttachment();
        return new Polygon(attachment.getVertices());
    }

    /**
     * Taken from the skeleton data, so actor setSize and scale do not affect it.
     */
    @Override
    public float getHeight() {
        return skeleton.getData().getHeight();
    }

    /**
     * Returns null for an unknown slot. Otherwise it recomputes bounds for the whole skeleton on
     * every call and returns the slot's polygon in skeleton world coordinates.
     */
    public Polygon getPolygon(String slotName) {
        Slot slot = skeleton.findSlot(slotName);
        if (slot == null) return null;
        BoundingBoxAttachment attachment = (BoundingBoxAttachment) slot.getAttachment();
        SkeletonBounds bounds = new SkeletonBounds();
        bounds.update(skeleton, true);
        float[] points = bounds.getPolygon(attachment).toArray();
        return new Polygon(points);
    }

    /**
     * Example: a polygon whose bounding rectangle has x=10, y=20, width=4 and height=6 gets origin
     * (12,23). Its position is set to the stage point of the actor's local origin.
     */
    public Polygon getPolygon2(String slotName) {
        BoundingBoxAttachment attachment = (BoundingBoxAttachment) skeleton.findSlot(slotName).getAttachment();
        SkeletonBounds bounds = new SkeletonBounds();
        bounds.update(skeleton, true);
        float[] points = bounds.getPolygon(attachment).toArray();
        Polygon polygon = new Polygon(points);
        Rectangle rectangle = polygon.getBoundingRectangle();
        polygon.setOrigin(rectangle.x + rectangle.width / 2, rectangle.y + rectangle.height / 2);
        Vector2 vec = localToStageCoordinates(new Vector2());
        polygon.setPosition(vec.x, vec.y);
        return polygon;
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    @Override
    public float getWidth() {
        return skeleton.getData().getWidth();
    }

    /**
     * Transforms the bounding box through the slot's bone into skeleton world coordinates, packed
     * as x,y pairs (stride 2).
     */
    public Polygon getWorldBoundingBox(String slotName) {
        Slot slot = skeleton.findSlot(slotName);
        if (slot == null) return null;
        VertexAttachment attachment = (BoundingBoxAttachment) slot.getAttachment();
        // The static buffer is resized to attachment.getWorldVerticesLength() before being filled. Its values only hold
        // until the next call.
        attachment.computeWorldVertices(slot, 0, attachment.getWorldVerticesLength(), polygon.setSize(attachment.getWorldVerticesLength()), 0, 2);
        return new Polygon(polygon.toArray());
    }

    public void init(String name) {
        init(name, "");
    }

    /**
     * Reports completion of the most recently set entry; an animation must have been set first.
     */
    public boolean isComplete() {
        return entry.isComplete();
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        // Actor units are scaled by pixelsPerUnit into skeleton units; for example, with
        // pixelsPerUnit 32, x=2 puts the skeleton at 64.
        skeleton.setPosition(getX() * LevelManager.pixelsPerUnit, getY() * LevelManager.pixelsPerUnit);
        if (skeleton == null)
            throw new IllegalArgumentException("skeleton " + spineName + " cannot be null.");
        // Applying the pose and then updating world transforms makes bone positions read after a
        // move reflect the current animation frame.
        state.apply(skeleton);
        skeleton.updateWorldTransform();
    }

    @Override
    public void reset() {
        super.reset();
        curAnimation = "";
        checkMess = false;
    }

    @Override
    protected void rotationChanged() {
        super.rotationChanged();
        // Sets the root bone's local rotation; bone world values change at the next
        // updateWorldTransform.
        skeleton.getRootBone().setRotation(getRotation());
    }

    @Override
    protected void scaleChanged() {
        super.scaleChanged();
        skeleton.setScale(getScaleX(), getScaleY());
    }

    /**
     * Shifts the local rotation by the gap between the target and the current world X rotation.
     * Example: local 30, world -45 (mapped to 315), target 90 gives 30 + 90 - 315 = -195. Bone
     * world values change at the next updateWorldTransform.
     */
    public void setBoneRotation(Bone bone, float rotation) {
        float a = bone.getWorldRotationX();
        // map a negative angle into the 0..360 range
        if (a < 0) {
            a = 360 - Math.abs(a);
        }
        bone.setRotation(bone.getRotation() + rotation - a);
    }

    @Override
    public void setColor(Color color) {
        // Tints every slot; the actor's own color field is not changed.
        for (int i = 0; i < skeleton.getSlots().size; i++) {
            skeleton.getSlots().get(i).getColor().set(color);
        }
    }

    public void setDarkColor(Color color) {
        for (int i = 0; i < skeleton.getSlots().size; i++) {
            Color c = skeleton.getSlots().get(i).getDarkColor();
            // Slots whose getDarkColor() is null are skipped.
            if (c != null) c.set(color);
        }
    }

    /**
     * Switching the current entry to non-looping lets act's completion handling fire once it ends.
     */
    public void setLoop(boolean looping) {
        entry.setLoop(looping);
    }

    /**
     * Affects only transitions started after this call.
     */
    public void setMix(float mix) {
        this.curMix = mix;
    }

    public void setPremultipliedAlpha(boolean apply) {
        skeletonRenderer.setPremultipliedAlpha(apply);
    }

    public void setSkin(String skin) {
        skeleton.setSkin(skin);
    }

    public void setTimeScale(float scale) {
        state.setTimeScale(scale);
    }

    /**
     * The queued next animation is cleared to the empty string.
     */
    public void changeAnimation(String ani, boolean loop, boolean forceChange) {
        changeAnimation(ani, loop, "", false, forceChange);
    }

    /**
     * Uses the AnimationStateData supplied by the asset cache.
     */
    public void init(String spineName, String skin) {
        this.spineName = spineName;
        SpineLoader.LoadResult loader = GameApp.getAssetCache().loadSkeleton(spineName, skin);
        skeleton = new Skeleton(loader.skeletonData);
        AnimationStateData stateData = loader.animationData;
        state = new AnimationState(stateData);
        checkMess = false;
    }

    public void changeAnimation(String ani, String nextAni, boolean nextLoop) {
        changeAnimation(ani, nextAni, nextLoop, false);
    }

    public void changeAnimation(String ani, String nextAni, boolean nextLoop, boolean forceChange) {
        changeAnimation(ani, false, nextAni, nextLoop, forceChange);
    }

    /**
     * The next animation is stored before applying, so act sees it on completion. Note that loop
     * defaults to false in the nextAni overloads.
     */
    public void changeAnimation(String ani, boolean loop, String nextAni, boolean nextLoop, boolean forceChange) {
        this.nextAnimation = nextAni;
        this.nextLoop = nextLoop;
        applyAnimation(0, ani, loop, forceChange);
    }

    void drawMesh(Batch batch) {

    }

    public void changeAnimation(String ani, Runnable run) {
        changeAnimation(ani, run, false);
    }

    /**
     * Builds new AnimationStateData with no mixes registered beyond those set later by
     * applyAnimation; spineName is not set.
     */
    public void init(SpineLoader.LoadResult loader) {
        skeleton = new Skeleton(loader.skeletonData);
        AnimationStateData stateData = new AnimationStateData(loader.skeletonData);
        state = new AnimationState(stateData);
        checkMess = false;
    }

    /**
     * Clears any queued next animation so that act reaches the callback; the animation always
     * plays non-looping.
     */
    public void changeAnimation(String ani, Runnable runnable, boolean force) {
        this.nextAnimation = "";
        this.nextLoop = false;
        this.completedCallback = runnable;
        applyAnimation(0, ani, false, force);
    }
}
