/*
 * A rectangular area marking a hidden spot: when the player, while not transformed, enters it, the
 * spot is counted once and the hidden graphic layers fade out, and they fade back in when the
 * player leaves. Layers are looked up as "HiddenGraphic" and then "HiddenGraphic1" through
 * "HiddenGraphic5", stopping at the first missing numbered layer. Pre-solve disables every
 * contact, so the area never blocks movement. init must run first so bounds exist for initPhysics.
 */
package com.game.gamelogic.objects.mapobject;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.core.object.GameObject;
import com.game.gamelogic.objects.Player;

import app.game.GameApp;

import app.level.LevelManager;
import app.level.LevelManager2;

public class HiddenTrigger extends GameObject {
    Rectangle bounds;
    /**
     * Set from the map's "Count" property in init, default true; it is cleared on the first entry,
     * so each trigger adds to playData.hidden at most once.
     */
    boolean allowCount = true;

    @Override
    public void OnBeginContact(final GameObject gameObject, final Fixture otherFixture, final Contact contact, final Fixture ownFixture) {
        super.OnBeginContact(gameObject, otherFixture, contact, ownFixture);
        if (gameObject instanceof Player) {
            if(!((Player) gameObject).isTransform()){
                if(allowCount){
                    allowCount = false;
                    GameApp.getSession().playData.hidden++;
                }

                // The player's flag is read before it is set, so a player already flagged as
                // inside a hidden trigger does not restart the fade.
                boolean wasInHidden = ((Player) gameObject).isInHiddenTrigger();
                ((Player) gameObject).inHiddenTrigger(true);
                MapLayer layer = LevelManager2.getGameStage().getMapLayer("HiddenGraphic");
                if(layer != null){
                    hideLayerAction(layer, wasInHidden);
                }

                for(int i = 1; i<=5;i++){
                    MapLayer layer1 = LevelManager2.getGameStage().getMapLayer("HiddenGraphic"+i);
                    if(layer1 != null){
                        hideLayerAction(layer1, wasInHidden);
                    }else break;
                }
            }

        }

    }

    @Override
    public void OnEndContact(final GameObject gameObject, final Fixture otherFixture, final Contact contact, final Fixture ownFixture) {
        super.OnEndContact(gameObject, otherFixture, contact, ownFixture);
        if (gameObject instanceof Player) {
            if(!((Player) gameObject).isTransform()){

                ((Player) gameObject).inHiddenTrigger(false);
                // The flag is read back after clearing it, and the layers fade in only when the
                // player reports being in no hidden trigger.
                boolean stillInHidden = ((Player) gameObject).isInHiddenTrigger();
                MapLayer layer = LevelManager2.getGameStage().getMapLayer("HiddenGraphic");
                if(layer != null){
                    showLayerAction(layer, stillInHidden);
                }

                for(int i = 1; i<=5;i++){
                    MapLayer layer1 = LevelManager2.getGameStage().getMapLayer("HiddenGraphic"+i);
                    if(layer1 != null){
                        showLayerAction(layer1, stillInHidden);
                    }else break;
                }


            }

        }
    }

    @Override
    public void OnPreSolve(final GameObject gameObject, final Fixture otherFixture, final Contact contact, final Fixture ownFixture) {
        super.OnPreSolve(gameObject, otherFixture, contact, ownFixture);
        // Disabling every contact lets the player pass through the trigger while begin and end
        // contacts still fire.
        contact.setEnabled(false);
    }

    void hideLayerAction(MapLayer layer, boolean wasInHidden){
        // The fade starts only when the player was in no hidden trigger before this contact.
        // Opacity goes from 1.0 to 0.1 over 0.1 seconds.
        if(!wasInHidden) {
            addAction(new TemporalAction(0.1f) {
                @Override
                protected void update(float percent) {
                    // For example, percent 0.5 gives an opacity of 1.0 - 0.45 = 0.55.
                    layer.setOpacity(1.0f - (0.9f * percent));
                }
            });
        }
    }

    /**
     * Fades opacity from 0.1 back to 1.0 over 0.1 seconds once the player is in no hidden trigger.
     */
    void showLayerAction(MapLayer layer, boolean stillInHidden) {
        if (!stillInHidden) {
            addAction(new TemporalAction(0.1f) {
                @Override
                protected void update(float percent) {
                    layer.setOpacity(0.1f + (0.9f * percent));
                }
            });
        }
    }

    @Override
    public void init(World world, MapObject mapObject) {
        bounds = ((RectangleMapObject) mapObject).getRectangle();

        initPhysics(world);
        setWorld(world, mapObject);
        MapLayer hiddenLayer = LevelManager2.getGameStage().getMapLayer("HiddenGraphic");
        if(hiddenLayer != null){
            // Starts the base hidden layer fully opaque; the numbered layers are left as they are.
            hiddenLayer.setOpacity(1f);
        }
        allowCount = mapObject.getProperties().get("Count", true, Boolean.class);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        // A kinematic body stays where it is placed but still reports contacts with dynamic
        // bodies.
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        final float width = bounds.getWidth() / LevelManager.pixelsPerUnit;
        final float height = bounds.getHeight() / LevelManager.pixelsPerUnit;

        bodyDef.position.set((bounds.getX() + (bounds.getWidth() / 2)) / LevelManager.pixelsPerUnit, (bounds.getY() + (bounds.getHeight() / 2)) / LevelManager.pixelsPerUnit);

        body = world.createBody(bodyDef);

        FixtureDef fDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // Collision mask for the trigger fixture.
        fDef.filter.maskBits = 2;

        shape.setAsBox(width / 2, height / 2);

        fDef.shape = shape;
        body.createFixture(fDef);
        // Unlike the other map objects, the user data is set on the body and not on the fixture.
        body.setUserData(this);
        shape.dispose();
    }
}
