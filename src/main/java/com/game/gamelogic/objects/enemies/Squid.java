/*
 * A path-following enemy that hurts the player on touch and is killed by a player skill. While
 * alive it disables every contact in OnPreSolve, so nothing collides physically, and OnEndContact
 * turns contacts back on. destroy sets isDied, which stops the contact effects. It then queues
 * actions that make the body dynamic, fling it away from the player, spin it, and remove it with a
 * score once it falls below the camera view.
 */
package com.game.gamelogic.objects.enemies;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.action.exAction.GSimpleAction;
import com.core.object.GameObject;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.weapons.PlayerSkill;

import app.game.audio.LabelFactory;

import app.game.GameApp;

import app.level.LevelManager;
import app.level.LevelManager2;

public class Squid extends SpinePathMovingObject {

    /**
     * Set by destroy and cleared by init; while it is true, contacts neither hurt nor destroy.
     */
    boolean isDied;

    @Override
    public void OnEndContact(GameObject other2, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(other2, otherFixture,contact, ownFixture);
        contact.setEnabled(true);

    }

    @Override
    public void OnPreSolve(GameObject other2, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnPreSolve(other2, otherFixture,contact, ownFixture);

        // A dead squid returns before disabling the contact, so it collides normally as it falls.
        if(isDied) return;
        // A player skill kills the squid, and touching the player deals 1 damage.
        if (other2 instanceof PlayerSkill) {
            destroy();
        } else if(other2 instanceof Player){
            Player player = (Player) other2;
            player.hurt(1);
        }

        // Disabling the contact keeps the squid from pushing or blocking the player or the skill.
        contact.setEnabled(false);
    }

    @Override
    public void act(float delta) {
        if (path.update(getPosition()) && !isDied) {
            setLinearVel(0, 0);
            addAction(Actions.delay(delay, Actions.run(()-> body.setLinearVelocity(path.getVelocity()))));
        }
        super.act(delta);
    }

    public void destroy() {
        isDied = true;
        // Clearing actions drops any pending waypoint resume that would otherwise overwrite the
        // fling velocity.
        clearActions();
        setColor(Color.GRAY);
        // dir is -1 when the player is to the right, so the squid is flung away from the player.
        int dir = LevelManager2.getPlayer().getX() > getX() ? -1 : 1;
        // The body type cannot change while the world is stepping, so the fling is applied on the next act.
        addAction(Actions.run(() -> {
            body.setType(BodyDef.BodyType.DynamicBody);
            body.setGravityScale(1);
            body.setLinearVelocity(0, -8);
            // The downward velocity is set first, and the impulse then adds momentum sideways and
            // upward.
            body.applyLinearImpulse(GameObject.impulseTmp.set(dir * 8, 8), body.getWorldCenter(), true);
        }));
        // spin while falling and remove once below the visible area
        addAction(GSimpleAction.simpleAction((float delta, Actor actor) ->{
            // Box2D reads this value as radians per second. It scales with frame time, so at a
            // delta of 1/60 it is 7.8 times dir.
            body.setAngularVelocity(delta * 360 * 1.3f * dir);
            Camera camera = LevelManager2.getGameStage().getCamera();
            Vector3 pos = camera.position;
            float viewport = camera.viewportHeight;
            // Removal happens more than 0.7 viewport heights below the camera centre. For example,
            // camera y 10 with height 12 removes the squid below y 1.6.
            if (getY() < pos.y - viewport * 0.7f) {
                removeGameObject();
                System.out.println("squid remove");
                // The 10 points are awarded on removal, not at the moment of the kill.
                lbScore(10);
                return true;
            }
            return false;
        }));
    }

    @Override
    public void init(World world, MapObject object) {
        super.init(world, object);
        init("E21");
        changeAnimation("move", true);
        // Cleared here so that a squid initialised after a destroy starts out alive.
        isDied = false;
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bodyDef);

        PolygonShape shape = new PolygonShape();
        // A box 1.3 units tall raised by 0.68, so its bottom sits 0.03 above the body origin.
        shape.setAsBox(0.45f, 0.65f, GameObject.centerWorld.set(0, 0.68f), 0);
        fixtureDef.filter.categoryBits = 16;
        // Mask 66 is categories 2 and 64.
        fixtureDef.filter.maskBits = 66;
        fixtureDef.shape = shape;
        fixtureDef.friction = 0f;
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void lbScore(int score) {
        LevelManager2.addScore(score);
        // The label appears half a unit right of and above the squid, in the bigger font.
        showTextLabel("+" + score, Color.WHITE, 0.5f, 0.5f, "font_big");
    }

    @Override
    public void showTextLabel(String msg, Color color, float offsetX, float offsetY) {
        // The four-argument form defaults to font_title.
        showTextLabel(msg, color, offsetX, offsetY,"font_title");
    }

    @Override
    public void showTextLabel(String msg, Color color, float offsetX, float offsetY, String font) {
        Label label = LabelFactory.createLabel("" + msg, GameApp.getAssetCache().getFont(font+".fnt"), color);
        // font_title labels are drawn at half scale, and any other font at 0.3.
        label.setFontScale(font.equals("font_title")? 0.5f:0.3f);
        label.setAlignment(Align.center);
        LevelManager2.getGameStage().addActor(GTileLayer.player, label);
        // Actor coordinates are world units, so they are converted to stage pixels.
        label.setPosition((getX() + offsetX) * LevelManager.pixelsPerUnit, (getY() + offsetY) * LevelManager.pixelsPerUnit, Align.center);
        // The label floats up one unit over 0.5 s with an ease-out, then removes itself.
        label.addAction(Actions.sequence(
                Actions.moveBy(0, LevelManager.pixelsPerUnit * 1f, 0.5f, Interpolation.pow2Out),
                Actions.run(label::remove)));
    }
}
