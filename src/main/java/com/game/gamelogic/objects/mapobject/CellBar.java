/*
 * Draws a vertical bar from a map rectangle: a texture repeated up the bar's height, plus an end
 * piece at the bottom. It gives the bar a kinematic box one unit wide, and animClose switches that
 * body to dynamic so the physics step can move it.
 */
package com.game.gamelogic.objects.mapobject;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;

import app.game.GameApp;

import app.level.LevelManager;

public class CellBar extends GameObject {
    Rectangle bounds;


    Texture node;
    Texture endNode;


    public void animClose() {

        // A dynamic body responds to gravity and collisions, unlike the kinematic one made in
        // initPhysics.
        body.setType(BodyDef.BodyType.DynamicBody);
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        float edge = node.getWidth();
        // The repeated strip starts one edge above the bottom and fills the rest. For a height of
        // 96 and a node width of 16, it covers 80 pixels, starting 16 pixels up.
        float center = bounds.height - edge;
        float x = getX() * LevelManager.pixelsPerUnit - edge / 2;
        float y = getY() * LevelManager.pixelsPerUnit - bounds.height / 2;
        // A source height equal to the drawn height, with the Repeat wrap set in init, tiles the
        // texture vertically instead of stretching it.
        batch.draw(node, x, y + edge, 0, 0, edge, center, 1, 1, 0, 0, 0, (int) edge, (int) center, false, false);
        batch.draw(endNode, x, y);

    }

    @Override
    public void init(World world, MapObject mapObject) {
        super.init(world, mapObject);
        // The map object must be a RectangleMapObject. Its pixel bounds size both the drawing and
        // the body, so they must be set before initPhysics.
        bounds = ((RectangleMapObject) mapObject).getRectangle();
        node = GameApp.getAssetCache().getTexture("cellbar2.png");
        endNode = GameApp.getAssetCache().getTexture("cellbar1.png");
        node.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.Repeat);


        initPhysics(world);
    }

    @Override
    public void initPhysics(World world) {
        var bDef = new BodyDef();
        var fDef = new FixtureDef();
        bDef.type = BodyDef.BodyType.KinematicBody;
        float h = bounds.height / LevelManager.pixelsPerUnit;

        body = world.createBody(bDef);
        var shape = new PolygonShape();
        // Half-width 0.5 gives a one-unit-wide box, and its height matches the rectangle converted
        // to world units.
        shape.setAsBox(0.5f, h / 2, centerWorld.set(0, 0), 0);

        fDef.filter.categoryBits = 1;
        // Mask 34 is bits 2 and 32, so the bar collides only with fixtures in those categories.
        fDef.filter.maskBits = 34;
        fDef.shape = shape;
        body.createFixture(fDef).setUserData(this);
        shape.dispose();
    }


}
