/*
 * Loads a tile map into a new LevelManager and wires touch input on the shared stage to the map's
 * objects. Each constructor loads its map and adds a listener that turns a stage touch into map
 * coordinates and calls objectHit on the GameObject found there. Each also resets the last
 * checkpoint to (0, 0) and sets the session's heart count. The constructors differ only in how the
 * map file is chosen and in the starting hearts. dispose must be called before a Level is dropped,
 * or its listener stays attached to the stage.
 */
package com.game.gamelogic.model;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.core.object.GameObject;

import app.game.GameApp;

import app.game.audio.StageManager;

import app.level.GameConfig;
import app.level.LevelManager;
import app.level.LevelManager2;

public class Level {

    LevelManager map;
    private InputListener listener;
    /**
     * Stays 3 until setMaxHP changes it; no constructor touches it.
     */
    private int maxHP = 3;

    public float startX;
    public float startY;
    /**
     * Static, so the listeners of every Level write into this one vector.
     */
    static Vector2 touchPos = new Vector2();

    public Level() {
        map = new LevelManager();
        // MathUtils.random(1, 10) includes both ends, so one of ten base maps is picked, e.g.
        // "infinity/InfinityBase_4".
        String filename = "infinity/InfinityBase" + "_" + MathUtils.random(1,10);
        // Registers the chosen file in LevelManager2.objectsA before the map is loaded.
        LevelManager2.objectsA.add(MapInfo.of(1, filename));
        map.loadMap(filename,
                StageManager.getWorldWidth(), StageManager.getWorldHeight());
        listener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                touchPos.set(x, y);
                // Flips y against the world height before the point is scaled and unprojected into
                // map coordinates.
                touchPos.y = StageManager.getWorldHeight() - touchPos.y;

                touchPos.scl(GameApp.uiScale);
                touchPos = map.getViewport().unproject(touchPos);

                // The renderer decides which actor, if any, lies under the point; only a
                // GameObject hit reacts.
                Actor hit = LevelManager.getRenderer().hitTest(touchPos.x, touchPos.y);

                if (hit instanceof GameObject) {
                    ((GameObject) hit).objectHit();
                }

                // Returning true claims the touch for this listener, so scene2d keeps sending it
                // the rest of that gesture.
                return true;
            }
        };

        StageManager.getStage().addListener(listener);
        LevelManager2.setLastCheckpointXY(0, 0);
        // This random-map constructor starts with 1 heart, whereas numbered levels use
        // GameConfig.getStartHp().
        GameApp.getSession().playData.heart =1;
    }

    public void dispose()
    {
         // Without removing the listener, taps would keep reaching this map after its layers are
         // cleared.
         StageManager.getStage().removeListener(listener);
         map.clearLayers();
    }

    public LevelManager getMap() {
        return map;
    }

    public int getMaxHP() {
        return maxHP;
    }

    public void setLevelStartPoint(float x, float y) {
        startX = x;
        startY = y;
    }

    public void setMaxHP(int maxHP) {
        this.maxHP = maxHP;
    }

    public Level(int level) {
        map = new LevelManager();

        int levelPerBg = com.core.model.composite.Level.levelPerBg;
        // i is the 1-based background group. With levelPerBg 5, levels 1 to 5 give 1, and level 7
        // gives 6 / 5 + 1 = 2.
        int i = (level - 1) / levelPerBg + 1;
        // The second number is the level's position inside its group, running from 1 to
        // levelPerBg. Level 7 with levelPerBg 5 gives 7 - (10 - 5) = 2, so the file is "Map_2_2".
        String filename = "Map_" + i + "_" + (level - (levelPerBg * i - levelPerBg));

        System.out.println("init level: " + filename);

        map.loadMap(filename,
                StageManager.getWorldWidth(), StageManager.getWorldHeight());

        listener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                touchPos.set(x, y);
                touchPos.y = StageManager.getWorldHeight() - touchPos.y;

                touchPos.scl(GameApp.uiScale);
                touchPos = map.getViewport().unproject(touchPos);

                Actor hit = LevelManager.getRenderer().hitTest(touchPos.x, touchPos.y);

                if (hit instanceof GameObject) {
                    ((GameObject) hit).objectHit();
                }

                return true;
            }
        };

        StageManager.getStage().addListener(listener);
        LevelManager2.setLastCheckpointXY(0, 0);
        GameApp.getSession().playData.heart = GameConfig.getStartHp();
    }

    public Level(String filename) {
        map = new LevelManager();
        map.loadMap(filename,
                StageManager.getWorldWidth(), StageManager.getWorldHeight());

        listener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                touchPos.set(x, y);
                touchPos.y = StageManager.getWorldHeight() - touchPos.y;

                touchPos.scl(GameApp.uiScale);
                touchPos = map.getViewport().unproject(touchPos);

                Actor hit = LevelManager.getRenderer().hitTest(touchPos.x, touchPos.y);
                if (hit instanceof GameObject) {
                    ((GameObject) hit).objectHit();
                }

                return true;
            }
        };

        StageManager.getStage().addListener(listener);
        LevelManager2.setLastCheckpointXY(0, 0);
        // A map loaded by file name starts with 1 heart.
        GameApp.getSession().playData.heart = 1;
    }
}
