package com.game.gamelogic.objects.mapobject;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import com.core.object.SpriteActor;

/**
 * Plant drawn for decoration only (layer "PlantDecorate"), from the region "plant_decorate" of the
 * "object" atlas, standing on the bottom-left corner of its map rectangle. It has no body.
 */
public class PlantDecorate extends SpriteActor {

    @Override
    public void init(World world, MapObject mapObject) {
        init("object", "plant_decorate");
        setWorld(world, mapObject);
        setOrigin(Align.bottomLeft);
    }
}
