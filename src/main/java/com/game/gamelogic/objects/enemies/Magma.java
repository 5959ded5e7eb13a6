/*
 * Drives a hazard that scrolls the view across a level and hurts the player on contact. init reads
 * direction and speed from the map object, lets the subclass build its bodies in initPhysics, and
 * starts a six-second on-screen hint whose callback switches movement on and sets velocity. On the
 * first act call an invisible follow actor becomes the camera target. Each moving frame then
 * pushes that actor by velocity, while updatePosition pins the damaging body to the camera edge
 * the magma starts from and the bounding body to the opposite edge. Subclasses override act and
 * call actSuper to skip this camera handling.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.core.exSprite.ExSprite;
import com.core.object.GameObject;
import com.game.gamelogic.actions.CreatureActiveEffectAction;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Player;

import app.builder.ExSpriteBuilder;
import app.builder.ImageBuilder;

import app.game.GameApp;

import app.level.LevelManager;
import app.level.LevelManager2;

public class Magma extends GameObject {
    /**
     * Each constant names the starting edge: LEFT moves toward +x, RIGHT toward -x, TOP toward -y
     * and BOTTOM toward +y.
     */
    public static final int DIRECTION_LEFT   = 0;
    public static final int DIRECTION_RIGHT  = 1;
    public static final int DIRECTION_TOP    = 2;
    public static final int DIRECTION_BOTTOM = 3;
    
    /**
     * Defaults to -1 in init. A value outside the four constants matches no case, so
     * updatePosition puts both bodies at the camera center and updateVelocity leaves velocity
     * unchanged.
     */
    int direction;
    Body bounding;
    float spriteW, spriteH;
    boolean moving = false;
    float  speed;
    Array<GameObject> fishSpawns = new Array<>();
    /**
     * Becomes the camera target once act attaches it; moving it by velocity each frame is what
     * advances the hazard.
     */
    Actor followActor;
    
    
    static Vector2 positionBody = new Vector2();
    static Vector2 positionBounding = new Vector2();
    /**
     * Static, so it holds whatever the latest updateVelocity call of any instance wrote; act reads
     * it.
     */
    static Vector2 velocity = new Vector2();
    
    boolean addFollow = false;
    float timeFishJump = 0f;
    /**
     * Seconds built up by act or actSuper; the subclass draw methods reset it once it passes 0.1,
     * to step their animation.
     */
    float timeScale = 0;
    
    /**
     * Makes the follow actor the camera target at the current camera position, after
     * updatePosition has already put both bodies on the camera edges.
     */
    private void addFollowActor() {
        updatePosition();
        LevelManager2.setCameraTarget(followActor);
        Vector3 cameraPos = LevelManager2.getGameStage().getCamera().position;
        followActor.setPosition(cameraPos.x, cameraPos.y);
        LevelManager2.getGameStage().addActor(GTileLayer.ground, followActor);
    }
    
    /**
     * On each pre-solve step of a contact with a Player, it acts only if the player has no effect,
     * is alive and runs no CreatureActiveEffectAction. It then stores this magma's name as the
     * death reason and hurts the player by 1.
     */
    @Override
    public void OnPreSolve(GameObject gObj, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnPreSolve(gObj, otherFixture, contact, ownFixture);
        if (gObj instanceof Player) {
            Player player = (Player) gObj;
            if (player.getEffectType() != CreatureEffectType.NONE || player.isDead()) return;
            
            for (Action item : player.getActions()) {
                if (item instanceof CreatureActiveEffectAction) return;
            }
            
            GameApp.getSession().playData.reason_dead = getName();
            player.hurt(1);
        }
    }
    
    @Override
    public void act(float dt) {
        // init clears addFollow, so the first act after each init attaches the follow actor.
        if (!addFollow) {
            addFollow = true;
            addFollowActor();
        }
        
        // Advanced before the early returns, so frame timing keeps counting while the level is paused.
        timeScale += dt;
        if (LevelManager2.isPaused()) return;
        super.act(dt);
        // Once the player is dead, the follow actor stays where it is until moveBackWhenPlayerDead
        // moves it.
        if (LevelManager2.getPlayer().isDead()) return;
        
        if (isMoving()) {
            updatePosition();
            // velocity is per 60 fps frame. Scaling by 60 * dt moves the actor exactly velocity at
            // dt = 1/60 and twice that at dt = 1/30.
            followActor.moveBy(velocity.x * 60 * dt, velocity.y * 60 * dt);
        }
    }
    
    /**
     * Advances timeScale and runs GameObject.act without the follow-actor logic of act.
     */
    protected void actSuper(float dt) {
        timeScale += dt;
        super.act(dt);
    }
    
    @Override
    public void init(World world, MapObject obj) {
        // Read before initPhysics, because the subclass versions size their bodies by it. Speed is
        // given in pixels and is converted to world units below.
        direction = obj.getProperties().get("Direction", -1, Integer.class);
        speed = obj.getProperties().get("Speed", 0f, Float.class);
        speed /= LevelManager.pixelsPerUnit;
        
        initPhysics(world);
        setWorld(world, obj);
        setGameObjectUserData();
        followActor = new Actor();
        fishSpawns.clear();
        addFollow = false;
        setMoving(false);
        timeFishJump = 0;
        // Runs last, since the hint's delayed callback needs direction and speed already set.
        LevelManager2.addLevelObject(this);
        moveHandAction();
    }
    
    public boolean isMoving() {
        return moving;
    }
    
    /**
     * Removes spawned fish and moves the follow actor half a viewport before the last checkpoint
     * along the axis of travel, keeping the other coordinate. LEFT with checkpoint x 20 and
     * viewport width 16 gives x 12; BOTTOM with checkpoint y 30 and height 9 gives y 25.5.
     */
    public void moveBackWhenPlayerDead() {
        for (GameObject gameObject : fishSpawns)
            gameObject.removeGameObject();
        fishSpawns.clear();
        
        float look = LevelManager2.getGameStage().getCamera().viewportWidth;
        float heightLook = LevelManager2.getGameStage().getCamera().viewportHeight;
        
        float moveOffsetX = followActor.getX();
        float moveOffsetY = followActor.getY();
      
        Vector2 lastCheckPoint = LevelManager2.getLastCheckpoint();
        switch (direction) {
            case DIRECTION_LEFT:
                moveOffsetX = lastCheckPoint.x - look / 2f;
                break;
            case DIRECTION_RIGHT:
                moveOffsetX = lastCheckPoint.x + look / 2f;
                break;
            case DIRECTION_TOP:
                moveOffsetY = lastCheckPoint.y + heightLook / 2f;
                break;
            case DIRECTION_BOTTOM:
                moveOffsetY = lastCheckPoint.y - heightLook / 2f;
                break;
        }
    
        // y is clamped to 0 for every direction.
        followActor.setPosition(
                moveOffsetX,
                Math.max(0, moveOffsetY));
    
        
    }
    
    // Shows a direction hint for six seconds, then starts moving.
    public void moveHandAction() {
        // Horizontal directions bob the hand 50 along x and vertical ones 50 along y. An unknown
        // direction leaves pos at (0, 0) with no bob.
        Vector2 pos = new Vector2();
        float moveByX = 50;
        float moveByY = 0;
        int rotate = 0;
        int laySprite = 0;
        
        switch (direction) {
            case DIRECTION_LEFT:
                pos.set(100, 0);
                laySprite = 17;
                rotate = 0;
                break;
            case DIRECTION_RIGHT:
                pos.set(100, 0);
                laySprite = 9;
                rotate = 180;
                break;
            case DIRECTION_TOP:
                pos.set(0, 100);
                laySprite = 5;
                rotate = -90;
                moveByY = 50;
                moveByX = 0;
                break;
            case DIRECTION_BOTTOM:
                pos.set(0, 100);
                laySprite = 3;
                rotate = 90;
                moveByY = 50;
                moveByX = 0;
                break;
            default:
                moveByX = 0;
                break;
        }
        
        ExSprite arrow = null;
        ExSprite arrowMove = null;
        Image hand = null;
        Image handGo = null;
        // BOTTOM shows two vertically flipped arrow animations, at the left and right of the
        // viewport, in place of the hand and Go text.
        if (direction == DIRECTION_BOTTOM) {
            arrow = ExSpriteBuilder.create().atlas("object").animation("arrow").loop(true)
                                   .alpha(0.7f)
                                   .position(80, 0)
                                   .scale(1.5f, -1.5f)
                                   .align(Align.center | Align.left)
                                   .addTo(GameApp.getViewport())
                                   .build();
            arrowMove = ExSpriteBuilder.create().atlas("object").animation("arrow").loop(true)
                                       .alpha(0.7f)
                                       .position(80, 0)
                                       .scale(1.5f, -1.5f)
                                       .align(Align.center | Align.right)
                                       .addTo(GameApp.getViewport())
                                       .build();
        } else {
            hand = (Image) ImageBuilder.create().region("hand_go1").name("hand")
                               .position(pos.x, pos.y, laySprite)
                               .rotation(rotate)
                               .scale(0.8f, 0.8f)
                               .addTo(GameApp.getViewport())
                               .build();
            
            // For LEFT, pos (100, 0) puts the Go text at (247, -17).
            handGo = (Image) ImageBuilder.create().region("Go_text").name("go")
                                 .position(pos.x * 2.3f + 17, pos.y * 2.3f - 17, laySprite)
                                 .scale(0.7f, 0.7f)
                                 .addTo(GameApp.getViewport())
                                 .build();
            handGo.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.3f), Actions.scaleTo(0.7f, 0.7f, 0.3f))));
        }
        
        
        if (direction == DIRECTION_BOTTOM) {
            // Fresh locals are needed because arrow and arrowMove are reassigned, and a lambda can
            // only capture effectively final variables.
            ExSprite finalArrowMove = arrowMove;
            ExSprite finalArrow = arrow;
            arrow.addAction(Actions.delay(6, Actions.run(() -> {
                setMoving(true);
                updateVelocity();
                finalArrow.remove();
                finalArrowMove.remove();
            })));
            // This return is needed because hand is null for BOTTOM.
            return;
        }
        
        Image finalHand = hand;
        Image finalHandGo = handGo;
        // The hand bobs out and back every 0.6 seconds, while the parallel delay ends the hint
        // after six.
        hand.addAction(Actions.parallel(Actions.forever(Actions.sequence(Actions.moveBy(moveByX, moveByY, 0.3f), Actions.moveBy(-moveByX, -moveByY, 0.3f))),
                Actions.delay(6, Actions.run(() -> {
                    setMoving(true);
                    updateVelocity();
                    finalHand.remove();
                    finalHandGo.remove();
                }))));
        
    }
    
    public void setMoving(boolean value) {
        this.moving = value;
    }
    
    /**
     * With the camera at (10, 5) and a 16 by 9 viewport, LEFT gives body (2, 5) and bounding (18,
     * 5). BOTTOM gives body (10, 0.5) and bounding (10, 11.3), because it offsets the bounding
     * body by 0.7 of the height instead of half.
     */
    protected void updatePosition() {
        Vector3 cameraPos = LevelManager2.getGameStage().getCamera().position;
        float cWidth = LevelManager2.getGameStage().getCamera().viewportWidth;
        float cHeight = LevelManager2.getGameStage().getCamera().viewportHeight;
        positionBody.set(cameraPos.x, cameraPos.y);
        positionBounding.set(cameraPos.x, cameraPos.y);
        switch (direction) {
            case DIRECTION_LEFT:
                positionBody.x -= cWidth / 2f;
                positionBounding.x += cWidth / 2f;
                break;
            case DIRECTION_RIGHT:
                positionBody.x += cWidth / 2f;
                positionBounding.x -= cWidth / 2f;
                break;
            case DIRECTION_TOP:
                positionBody.y += cHeight / 2f;
                positionBounding.y -= cHeight / 2f;
                break;
            case DIRECTION_BOTTOM:
                positionBody.y -= cHeight / 2f;
                positionBounding.y += cHeight * 0.7f;
                break;
        }
        body.setTransform(positionBody, 0);
        bounding.setTransform(positionBounding, 0);
    }
    
    @Override
    public void updateVelocity() {
        switch (direction) {
            case DIRECTION_LEFT:
                velocity.set(speed, 0);
                break;
            case DIRECTION_RIGHT:
                velocity.set(-speed, 0);
                break;
            case DIRECTION_TOP:
                velocity.set(0, -speed);
                break;
            case DIRECTION_BOTTOM:
                velocity.set(0, speed);
                break;
        }
    }
    
    
}
