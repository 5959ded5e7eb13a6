/*
 * Checks level 7's gates, hidden room, area trigger, vine, pipe, enemies and boss inside one
 * headless GameApp that the class starts once and puts back on level 1 afterwards. Each test
 * replays level 7 through play(), places the player directly with setPhysicsPosition, lets frames
 * pass, then asserts on LevelManager2's static state (current area, gate list, physics world) and
 * on actors in the GTileLayer groups. The count and body helpers look objects up by class on the
 * enemies layer and among world bodies. satyr() brings the boss on in area3 so that the two boss
 * tests share one setup.
 */
package app.level;

import static com.game.Headless.find;
import static com.game.Headless.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.game.Headless;
import com.game.gamelogic.enums.CreatureEffectType;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.enemies.Cactus;
import com.game.gamelogic.objects.enemies.Crab;
import com.game.gamelogic.objects.enemies.Enemy;
import com.game.gamelogic.objects.enemies.Pangolin;
import com.game.gamelogic.objects.enemies.Pipe;
import com.game.gamelogic.objects.enemies.boss.BossSatyr;
import com.game.gamelogic.objects.mapobject.AreaTrigger;
import com.game.gamelogic.objects.mapobject.Gate;
import com.game.gamelogic.objects.mapobject.GatePlant;
import com.game.gamelogic.objects.mapobject.HiddenTrigger;
import com.game.gamelogic.objects.weapons.SatyrThorn;
import com.game.gamelogic.objects.weapons.SpikeCactus;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.game.GameApp;

/** Level 7's gates, vine, area trigger, hidden room, pipe, enemies and boss, as their classes run them. */
public class Level7RulesTest {
    /**
     * Kept so a test can call render() one frame at a time and check state between frames, as the
     * vine and boss loops do.
     */
    private static GameApp game;

    @BeforeClass
    public static void started() throws InterruptedException {
        game = Headless.started();
    }

    /** Leaves level 1 playing, as on a first start, for the tests that share the app. */
    @AfterClass
    public static void backToLevelOne() throws InterruptedException {
        Headless.backToLevelOne();
    }

    /** Replays the level as the pause popup's replay does; the player is open to harm. */
    private static Player play(int level) throws InterruptedException {
        // The effect is cleared on the player that Headless.play returns, and the player is then
        // read back from LevelManager2 for the test to use.
        Headless.play(level).clearEffectType();
        return LevelManager2.getPlayer();
    }

    /**
     * Counts only direct children of the enemies layer's group, and subclasses match too; 0 when
     * none match.
     */
    private static int count(Class<?> type) {
        int n = 0;
        for (Actor actor : GTileLayer.enemies.getGroup().getChildren())
            if (type.isInstance(actor))
                n++;
        return n;
    }

    /** Objects the level keeps only as bodies. */
    private static <T> T body(Class<T> type) {
        // Returns the first match in the world's body order, or null; bodies with no user data
        // never match, since isInstance(null) is false.
        Array<Body> bodies = new Array<>();
        LevelManager2.world.getBodies(bodies);
        for (Body b : bodies)
            if (type.isInstance(b.getUserData()))
                return type.cast(b.getUserData());
        return null;
    }

    private static void stand(Player player, float x, float y) {
        // The ten frames after the move let physics contacts register before a test asserts on
        // them.
        player.setPhysicsPosition(x, y);
        frames(10);
    }

    @Test
    public void aGateTakesThePlayerToItsAreaAndAnotherBack() throws InterruptedException {
        Player player = play(7);
        // The test relies on the map's gate order: index 0 leads into area1 and index 1 leads
        // back.
        Gate down = LevelManager2.gateList.get(0), back = LevelManager2.gateList.get(1);
        stand(player, down.getPosition().x + 1, 2);
        assertSame(down, player.getCurGate());
        // Entry is triggered directly rather than by input, and 90 frames let the move finish.
        LevelManager2.handleGateEntry();
        frames(90);
        assertEquals("area1", LevelManager2.getCurrentArea());
        // In area1 the player lands near x 3 (within 0.5) and above y 15, so that area lies high
        // in the map.
        assertEquals(3, player.getBody().getPosition().x, 0.5f);
        assertTrue(player.getBody().getPosition().y > 15);

        stand(player, back.getPosition().x + 1, 17);
        LevelManager2.handleGateEntry();
        frames(90);
        assertEquals("area0", LevelManager2.getCurrentArea());
        assertEquals(12, player.getBody().getPosition().x, 0.5f);

        // A third trip shows that the down gate still works after a full round trip.
        stand(player, down.getPosition().x + 1, 2);
        assertSame(down, player.getCurGate());
        LevelManager2.handleGateEntry();
        frames(90);
        assertEquals("area1", LevelManager2.getCurrentArea());
    }

    @Test
    public void aHiddenTriggerShowsItsRoomAndCountsOnce() throws InterruptedException {
        Player player = play(7);
        // Read before the visits, so the check holds whatever earlier tests in the shared session
        // have counted.
        int hidden = GameApp.getSession().playData.hidden;
        MapLayer cover = LevelManager2.getGameStage().getMapLayer("HiddenGraphic");
        assertNotNull(find(GTileLayer.behind, HiddenTrigger.class));
        // x 16 is inside the trigger, which fades the cover below half opacity; x 8 is outside it,
        // where the cover is fully opaque again; the second entry must not raise the count a
        // second time.
        stand(player, 16, 2);
        assertTrue(cover.getOpacity() < 0.5f);
        stand(player, 8, 2);
        assertEquals(1, cover.getOpacity(), 0.01f);
        stand(player, 16, 2);
        assertEquals(hidden + 1, GameApp.getSession().playData.hidden);
    }

    @Test
    public void aHiddenTriggerFadesANumberedCoverTooOnEveryVisit() throws InterruptedException {
        Player player = play(7);
        MapLayer cover = LevelManager2.getGameStage().getMapLayer("HiddenGraphic");
        // A second cover layer whose name carries a number suffix is added at run time and taken
        // out in finally, so later tests on the shared app never see it.
        MapLayer more = new MapLayer();
        more.setName("HiddenGraphic1");
        player.transformPlayer(true);
        frames(3 * 60);
        LevelManager2.getGameStage().getMap().getLayers().add(more);
        try {
            // Two visits show that both covers fade and come back on every entry, not only on the
            // first.
            for (int visit = 0; visit < 2; visit++) {
                stand(player, 16, 2);
                assertTrue(cover.getOpacity() < 0.5f);
                assertTrue(more.getOpacity() < 0.5f);
                stand(player, 8, 2);
                assertEquals(1, cover.getOpacity(), 0.01f);
                assertEquals(1, more.getOpacity(), 0.01f);
            }
        } finally {
            LevelManager2.getGameStage().getMap().getLayers().remove(more);
        }
    }

    @Test
    public void anAreaTriggerCarriesThePlayerIntoTheNextAreaAndBack() throws InterruptedException {
        Player player = play(7);
        // The trigger's body x is the wall; standing 0.8 to either side and waiting 120 frames
        // must carry the player more than 1 unit past it.
        float wall = body(AreaTrigger.class).getPosition().x;
        stand(player, wall - 0.8f, 2);
        frames(120);
        assertEquals("area3", LevelManager2.getCurrentArea());
        assertTrue(player.getBody().getPosition().x > wall + 1);

        stand(player, wall + 0.8f, 2);
        frames(120);
        assertEquals("area0", LevelManager2.getCurrentArea());
        assertTrue(player.getBody().getPosition().x < wall - 1);
    }

    @Test
    public void aPlantBlockHitFromBelowGrowsAVineThatClimbsIntoItsArea() throws InterruptedException {
        Player player = play(7);
        // Twenty frames of jump, each rendered, bump the block from below; jumping then stops and
        // 60 frames let the player land.
        GatePlant plant = find(GTileLayer.spawn, GatePlant.class);
        stand(player, plant.getX(), 2);
        for (int i = 0; i < 20; i++) {
            player.jump();
            game.render();
        }
        player.setPlayerJump(false);
        frames(60);
        // on the block, where the vine rises
        player.setPhysicsPosition(plant.getX(), plant.getY() + 0.7f);
        frames(8 * 60);
        assertEquals("area2", LevelManager2.getCurrentArea());
        // The player must arrive within 1.5 of posSpawn.x + dir, for example 39 when posSpawn.x is
        // 40 and dir is -1.
        assertEquals(plant.posSpawn.x + plant.dir, player.getBody().getPosition().x, 1.5f);
        assertTrue(player.getBody().getPosition().y > 16);
    }

    @Test
    public void aPipeCarriesASmallPlayerOverTheWallAndLetsHimGo() throws InterruptedException {
        Player player = play(7);
        // The cactus and crab are removed so neither can kill or block the player along the pipe's
        // route.
        find(GTileLayer.enemies, Cactus.class).removeGameObject();
        find(GTileLayer.enemies, Crab.class).removeGameObject();
        Pipe pipe = body(Pipe.class);
        stand(player, pipe.getPosition().x, 2);
        // The skill is used while standing on the pipe, and five seconds let the ride finish.
        player.useSkill();
        frames(5 * 60);
        // the Positions' last point, right of the wall
        assertEquals(82.5f, player.getBody().getPosition().x, 0.6f);
        assertEquals(2, player.getBody().getPosition().y, 0.6f);
        // and walks on his own again
        for (int i = 0; i < 30; i++) {
            player.moveRight();
            frames(1);
        }
        assertTrue(player.getBody().getPosition().x > 83.5f);
    }

    @Test
    public void aCrabACactusOrAPangolinStompedHurtsThePlayerAndLives() throws InterruptedException {
        play(7);
        // One level start serves all three enemy types; the player is fetched again on each pass
        // because the previous pass ended with a respawn.
        for (Class<? extends Enemy> type : java.util.List.of(Crab.class, Cactus.class, Pangolin.class)) {
            Player player = LevelManager2.getPlayer();
            player.clearEffectType();
            Enemy enemy = find(GTileLayer.enemies, type);
            // The stomp is simulated by calling hitOnHead directly, with the player's shield
            // cleared.
            enemy.hitOnHead(player);
            assertFalse(enemy.isDead());
            assertTrue(type.getSimpleName(), player.isDead());
            LevelManager2.respawnPlayer(false);
        }
    }

    @Test
    public void aPangolinRollsAtAPlayerAheadAtItsHeightWithinItsReach() throws InterruptedException {
        Player player = play(7);
        // The shield keeps the roll from ending the test early.
        player.setEffectType(CreatureEffectType.IMMORTAL);
        Pangolin pangolin = find(GTileLayer.enemies, Pangolin.class);
        // walking left, it faces left
        pangolin.setVelocityX(-1);
        pangolin.updateDirection();
        // Twelve units ahead is out of reach; four units ahead is within it.
        stand(player, pangolin.getBody().getPosition().x - 12, 2);
        assertFalse(rolls(pangolin, 60));
        stand(player, pangolin.getBody().getPosition().x - 4, 2);
        assertTrue(rolls(pangolin, 60));
    }

    /** Whether the pangolin rolls within n frames. */
    private static boolean rolls(Pangolin pangolin, int n) {
        for (int i = 0; i < n; i++) {
            frames(1);
            // A roll is recognised by a horizontal speed of exactly 5 in either direction,
            // compared as an exact float.
            if (Math.abs(pangolin.getBody().getLinearVelocity().x) == 5)
                return true;
        }
        return false;
    }

    @Test
    public void aCactusShootsASpikeAtAPlayerInReachAndIsBeatenByShotsOnce() throws InterruptedException {
        Player player = play(7);
        player.setEffectType(CreatureEffectType.IMMORTAL);
        Cactus cactus = find(GTileLayer.enemies, Cactus.class);
        // Six units left of the cactus, and 60 frames are enough for at least one spike.
        stand(player, cactus.getX() - 6, 2);
        frames(60);
        assertTrue(count(SpikeCactus.class) > 0);
        // a shot still queued for it after another has beaten it finds it gone
        cactus.fireHurt(cactus.getHp());
        frames(2);
        cactus.fireHurt(1);
        frames(2);
    }

    /** The boss, come on its trigger past the area trigger; the player is kept from harm. */
    private static BossSatyr satyr() throws InterruptedException {
        Player player = play(7);
        player.setEffectType(CreatureEffectType.IMMORTAL);
        // The area is set directly to area3 so the player starts past the area trigger; x 88.5 is
        // where the boss trigger sits.
        LevelManager2.setArea("area3");
        stand(player, 88.5f, 2);
        BossSatyr boss = null;
        // Polls the behind layer one render at a time for up to ten seconds, then waits three more
        // seconds for the boss's entrance.
        for (int i = 0; i < 10 * 60 && boss == null; i++) {
            game.render();
            boss = find(GTileLayer.behind, BossSatyr.class);
        }
        assertNotNull(boss);
        frames(3 * 60);
        return boss;
    }

    @Test
    public void theSatyrIsStompedOnlyWhenItSurfacesStunnedFromADig() throws InterruptedException {
        BossSatyr boss = satyr();
        Player player = LevelManager2.getPlayer();
        int hp = boss.getHp();
        player.clearEffectType();
        // The boss is not stunned here, so the stomp leaves its hp unchanged and kills the player.
        boss.hitOnHead(player);
        assertEquals(hp, boss.getHp());
        assertTrue(player.isDead());
        LevelManager2.respawnPlayer(false);
        // The respawned player is fetched again and given the shield before the long wait for a
        // stun.
        LevelManager2.getPlayer().setEffectType(CreatureEffectType.IMMORTAL);
        // Waits up to 90 seconds for a dig to end in a stun; only then does a stomp take exactly 1
        // hp.
        for (int i = 0; i < 90 * 60 && !boss.isStunned(); i++)
            game.render();
        assertTrue(boss.isStunned());
        boss.hitOnHead(LevelManager2.getPlayer());
        assertEquals(hp - 1, boss.getHp());
    }

    @Test
    public void theSatyrsAttackThrowsAFanOfFiveThornsAndAttack2OneAtThePlayer() throws InterruptedException {
        BossSatyr boss = satyr();
        // The boss's queued actions are cleared and any thorns already flying are removed, and two
        // frames let the removal apply, so the count starts from zero.
        boss.clearActions();
        for (Actor actor : GTileLayer.enemies.getGroup().getChildren().toArray())
            if (actor instanceof SatyrThorn)
                ((SatyrThorn) actor).removeGameObject();
        frames(2);
        boss.changeAnimation("attack", false);
        frames(30);
        assertEquals(5, count(SatyrThorn.class));
        boss.changeAnimation("attack_2", false);
        frames(30);
        // After attack_2 exactly one thorn is added to the five from attack, giving six.
        assertEquals(6, count(SatyrThorn.class));
    }
}
