/*
 * Registers each poolable game object kind as an enum constant that pairs a lookup name, a pool
 * capacity and the class that implements it. Building a constant calls GameObjectPool.createPool
 * with that class and capacity, so every pool is created in declaration order when the enum is
 * first initialized. getByName and getByClassType scan values() to map a name string or a class
 * back to its constant. The GameObjectType getters hand the three fields to the rest of the
 * engine.
 */
package com.game.gamelogic.objects;

import app.game.audio.GameObjectPool;
import com.core.object.GameObjectType;
import com.game.gamelogic.objects.enemies.Armor;
import com.game.gamelogic.objects.enemies.Barrel;
import com.game.gamelogic.objects.enemies.Bat;
import com.game.gamelogic.objects.enemies.Bird;
import com.game.gamelogic.objects.enemies.Cactus;
import com.game.gamelogic.objects.enemies.Cannon;
import com.game.gamelogic.objects.enemies.CannonMovable;
import com.game.gamelogic.objects.enemies.CannonShooter;
import com.game.gamelogic.objects.enemies.CarnivorousFish;
import com.game.gamelogic.objects.enemies.CarnivorousVertical;
import com.game.gamelogic.objects.enemies.ChestEnemy;
import com.game.gamelogic.objects.enemies.Crab;
import com.game.gamelogic.objects.enemies.Dandelion;
import com.game.gamelogic.objects.enemies.FallingStone;
import com.game.gamelogic.objects.enemies.Fox;
import com.game.gamelogic.objects.enemies.Golem;
import com.game.gamelogic.objects.enemies.Hedgehog;
import com.game.gamelogic.objects.enemies.LanternFish;
import com.game.gamelogic.objects.enemies.LemonSnail;
import com.game.gamelogic.objects.enemies.Lemur;
import com.game.gamelogic.objects.enemies.Lizard;
import com.game.gamelogic.objects.enemies.MagmaHorizontal;
import com.game.gamelogic.objects.enemies.MagmaInfinityMode;
import com.game.gamelogic.objects.enemies.MagmaVertical;
import com.game.gamelogic.objects.enemies.Monkey;
import com.game.gamelogic.objects.enemies.NavalMine;
import com.game.gamelogic.objects.enemies.NormalFish;
import com.game.gamelogic.objects.enemies.Pangolin;
import com.game.gamelogic.objects.enemies.PineTree;
import com.game.gamelogic.objects.enemies.Pipe;
import com.game.gamelogic.objects.enemies.Plant;
import com.game.gamelogic.objects.enemies.PlantShoot;
import com.game.gamelogic.objects.enemies.PufferFish;
import com.game.gamelogic.objects.enemies.Rabbit;
import com.game.gamelogic.objects.enemies.SawBlade;
import com.game.gamelogic.objects.enemies.Slime;
import com.game.gamelogic.objects.enemies.Snail;
import com.game.gamelogic.objects.enemies.Snake;
import com.game.gamelogic.objects.enemies.Spider;
import com.game.gamelogic.objects.enemies.SpikeTrap;
import com.game.gamelogic.objects.enemies.Squid;
import com.game.gamelogic.objects.enemies.TrapPlant;
import com.game.gamelogic.objects.enemies.Urchin;
import com.game.gamelogic.objects.enemies.boss.BossBuffalo;
import com.game.gamelogic.objects.enemies.boss.BossFish;
import com.game.gamelogic.objects.enemies.boss.BossGrimoire;
import com.game.gamelogic.objects.enemies.boss.BossHermitCrab;
import com.game.gamelogic.objects.enemies.boss.BossSatyr;
import com.game.gamelogic.objects.enemies.boss.BossScorpion;
import com.game.gamelogic.objects.enemies.boss.BossTortoise;
import com.game.gamelogic.objects.enemies.boss.BossYeti;
import com.game.gamelogic.objects.enemies.boss.MiniBossFish;
import com.game.gamelogic.objects.items.Magnet;
import com.game.gamelogic.objects.mapobject.AdsFairy;
import com.game.gamelogic.objects.mapobject.AdsItem;
import com.game.gamelogic.objects.mapobject.AreaTrigger;
import com.game.gamelogic.objects.mapobject.BossTrigger;
import com.game.gamelogic.objects.mapobject.Brick;
import com.game.gamelogic.objects.mapobject.BrickCloud;
import com.game.gamelogic.objects.mapobject.BrickItem;
import com.game.gamelogic.objects.mapobject.BrickPiece;
import com.game.gamelogic.objects.mapobject.CellBar;
import com.game.gamelogic.objects.mapobject.CheckPointPlayer;
import com.game.gamelogic.objects.mapobject.Finish;
import com.game.gamelogic.objects.mapobject.FinishTrigger;
import com.game.gamelogic.objects.mapobject.FireJump;
import com.game.gamelogic.objects.mapobject.FirePin;
import com.game.gamelogic.objects.mapobject.Gate;
import com.game.gamelogic.objects.mapobject.GatePlant;
import com.game.gamelogic.objects.mapobject.GoldenChest;
import com.game.gamelogic.objects.mapobject.GroundDead;
import com.game.gamelogic.objects.mapobject.HiddenTrigger;
import com.game.gamelogic.objects.mapobject.HomeShop;
import com.game.gamelogic.objects.mapobject.LevelGate;
import com.game.gamelogic.objects.mapobject.NPCShop;
import com.game.gamelogic.objects.mapobject.NormalChest;
import com.game.gamelogic.objects.mapobject.PlantDecorate;
import com.game.gamelogic.objects.mapobject.Princess;
import com.game.gamelogic.objects.mapobject.SlotMachine;
import com.game.gamelogic.objects.mapobject.SpawnItem;
import com.game.gamelogic.objects.mapobject.Springs;
import com.game.gamelogic.objects.mapobject.Tutorial;
import com.game.gamelogic.objects.platform.BalancePlatform;
import com.game.gamelogic.objects.platform.FallPlatform;
import com.game.gamelogic.objects.platform.FallResetPlatform;
import com.game.gamelogic.objects.platform.FlipPlatform;
import com.game.gamelogic.objects.platform.Ground;
import com.game.gamelogic.objects.platform.MovePlatform;
import com.game.gamelogic.objects.platform.Platform;
import com.game.gamelogic.objects.weapons.BananaMonkey;
import com.game.gamelogic.objects.weapons.Bomb;
import com.game.gamelogic.objects.weapons.BossFishBall;
import com.game.gamelogic.objects.weapons.Bullet;
import com.game.gamelogic.objects.weapons.CannonBullet;
import com.game.gamelogic.objects.weapons.Egg;
import com.game.gamelogic.objects.weapons.FireBallFox;
import com.game.gamelogic.objects.weapons.FireballPlant;
import com.game.gamelogic.objects.weapons.GrimoireFireball;
import com.game.gamelogic.objects.weapons.GrimoireLightning;
import com.game.gamelogic.objects.weapons.Hammer;
import com.game.gamelogic.objects.weapons.LogLemur;
import com.game.gamelogic.objects.weapons.Pincer;
import com.game.gamelogic.objects.weapons.PineCorn;
import com.game.gamelogic.objects.weapons.SatyrThorn;
import com.game.gamelogic.objects.weapons.ScorpionPoison;
import com.game.gamelogic.objects.weapons.Shuriken;
import com.game.gamelogic.objects.weapons.SnowBall;
import com.game.gamelogic.objects.weapons.SnowBallBoss;
import com.game.gamelogic.objects.weapons.SpikeCactus;
import com.game.gamelogic.objects.weapons.Tomato;
import com.game.gamelogic.objects.weapons.TortoiseFireball;
import com.game.gamelogic.objects.weapons.TortoiseRock;

/**
 * The arguments of each constant are the lookup name, the pool capacity and the class. The name
 * often differs from the constant identifier, so string lookups must use the first argument.
 */
public enum RicoGameObjectType implements GameObjectType {
    /**
     * Capacity 1 here, and for the magma, gate, finish and boss constants, gives a single-instance
     * pool. Terrain such as Ground and SpawnItem gets 100.
     */
    PLAYER("Player", 1, Player.class),
    BULLET("Bullet", 10, Bullet.class),
    FIREPIN("FirePin", 10, FirePin.class),
    FIREJUMP("FireJump", 10, FireJump.class),
    MAGMA("MagmaHorizontal", 1, MagmaHorizontal.class),
    MAGMAVERTICAL("MagmaVertical", 1, MagmaVertical.class),
    MAGMAINFINITY("MagmaInfinityMode", 1, MagmaInfinityMode.class),
    SPIKETRAP("SpikeTrap", 10, SpikeTrap.class),
    SPAWNITEM("SpawnItem", 100, SpawnItem.class),
    MAGNET("Magnet", 1, Magnet.class),
    MOVEPLATFORM("MovePlatform", 50, MovePlatform.class),
    BALANCEPLATFORM("BalancePlatform", 10, BalancePlatform.class),
    FALLPLATFORM("FallPlatform", 50, FallPlatform.class),
    FALLRESETPLATFORM("FallResetPlatform", 50, FallResetPlatform.class),
    GROUND("Ground", 100, Ground.class),
    GROUNDDEAD("GroundDead", 20, GroundDead.class),
    FLIPPLATFORM("FlipPlatform", 20, FlipPlatform.class),
    SHOP("NPCShop", 5, NPCShop.class),
    ADSITEM("AdsItem", 5, AdsItem.class),
    ADS_FAIRY("AdsFairy", 1, AdsFairy.class),
    TUTORIAL("Tutorial", 10, Tutorial.class),
    PLANTDECORATE("PlantDecorate", 50, PlantDecorate.class),
    HIDDENTRIGGER("HiddenTrigger", 10, HiddenTrigger.class),
    BRICK("Brick", 20, Brick.class),
    BRICK_CLOUD("BrickCloud", 20, BrickCloud.class),
    BRICK_PIECE("BrickPiece", 20, BrickPiece.class),
    BRICK_ITEM("BrickItem", 40, BrickItem.class),
    GOLDEN_CHEST("GoldenChest", 10, GoldenChest.class),
    PLATFORM("Platform", 50, Platform.class),
    DANDELION("Dandelion", 10, Dandelion.class),
    CANNON("Cannon", 10, Cannon.class),
    CANNON_MOVABLE("CannonMovable", 10, CannonMovable.class),
    LEMONS_NAIL("LemonSnail", 10, LemonSnail.class),
    SNAKE("Snake", 10, Snake.class),
    TRAP_PLANT("TrapPlant", 10, TrapPlant.class),
    PUFFER_FISH("PufferFish", 10, PufferFish.class),
    CHEST_ENEMY("ChestEnemy", 10, ChestEnemy.class),
    NAVAL_MINE("NavalMine", 10, NavalMine.class),
    CHECKPOINT_PLAYER("CheckPointPlayer", 50, CheckPointPlayer.class),
    /**
     * Player, RopeSwing, UnderWater, EggOstrich and Ostrich are used without imports, so they live
     * in this same package. This one is looked up as "Rope" but backed by RopeSwing.
     */
    ROPE("Rope", 10, RopeSwing.class),
    UNDER_WATER("UnderWater", 10, UnderWater.class),
    AREA_TRIGGER("AreaTrigger", 10, AreaTrigger.class),
    PIPE("Pipe", 10, Pipe.class),
    SLOT_MACHINE("SlotMachine", 1, SlotMachine.class),
    HOME_SHOP("HomeShop", 1, HomeShop.class),
    LEVEL_GATE("LevelGate", 1, LevelGate.class),
    GATE("Gate", 1, Gate.class),
    GATE_PLANT("GatePlant", 1, GatePlant.class),
    SPRING("Spring", 5, Springs.class),
    SAWBLADE("SawBlade", 10, SawBlade.class),
    /**
     * FireJump.class is also used by FIREJUMP above. getByClassType(FireJump.class) returns
     * FIREJUMP because it is declared first, so this constant is reached only by
     * getByName("FireJumping") or directly. createPool also receives FireJump.class a second time,
     * with the same capacity of 10.
     */
    FIRE_JUMPING("FireJumping", 10, FireJump.class),
    BOSSTRIGGER("BossTrigger", 1, BossTrigger.class),
    FINISHTRIGGER("FinishTrigger", 1, FinishTrigger.class),
    FINISH("Finish", 1, Finish.class),
    PRINCESS("Princess", 1, Princess.class),
    CELL_BAR("CellBar", 5, CellBar.class),
    NORMAL_CHEST("NormalChest", 10, NormalChest.class),
    EGG_OSTRICH("EggOstrich", 10, EggOstrich.class),
    OSTRICH("Ostrich", 3, Ostrich.class),
    SLIME("Slime", 15, Slime.class),
    SNAIL("Snail", 10, Snail.class),
    HEDGEHOG("Hedgehog", 10, Hedgehog.class),
    PLANT("Plant", 10, Plant.class),
    SPIDER("Spider", 10, Spider.class),
    BIRD("Bird", 10, Bird.class),
    BAT("Bat", 10, Bat.class),
    GOLEM("Golem", 10, Golem.class),
    RABBIT("Rabbit", 10, Rabbit.class),
    FOX("Fox", 10, Fox.class),
    /**
     * Shares Fox.class with FOX, so a class lookup for Fox always yields FOX. This constant is
     * found by class only through the name "FoxFire".
     */
    FOX_FIRE("FoxFire", 10, Fox.class),
    CANNON_SHOOTER("CannonShooter", 10, CannonShooter.class),
    FALLING_STONE("FallingStone", 10, FallingStone.class),
    CACTUS("Cactus", 10, Cactus.class),
    PANGOLIN("Pangolin", 10, Pangolin.class),
    CRAB("Crab", 10, Crab.class),
    /**
     * The name is "Fish", not "NormalFish", so getByName("NormalFish") returns null.
     */
    NORMAL_FISH("Fish", 10, NormalFish.class),
    LANTERN_FISH("LanternFish", 10, LanternFish.class),
    CARNIVOROUS_FISH("CarnivorousFish", 10, CarnivorousFish.class),
    CARNIVOROUS_VERTICAL("CarnivorousVertical", 1, CarnivorousVertical.class),
    LEMUR("Lemur", 10, Lemur.class),
    MONKEY("Monkey", 10, Monkey.class),
    URCHIN("Urchin", 10, Urchin.class),
    SQUID("Squid", 10, Squid.class),
    PINE_TREE("PineTree", 10, PineTree.class),
    LIZARD("Lizard", 10, Lizard.class),
    PLANT_SHOOT("PlantShoot", 10, PlantShoot.class),
    BARREL("Barrel", 10, Barrel.class),
    ARMOR("Armor", 10, Armor.class),
    /**
     * Capacities for the projectile constants from here to SHURIKEN range from 5 to 20. For
     * example, SatyrThorn, BossFishBall, TortoiseRock and Bomb get 20.
     */
    CANNON_BULLET("CannonBullet", 10, CannonBullet.class),
    EGG("Egg", 5, Egg.class),
    FIREBALL_FOX("FireBallFox", 5, FireBallFox.class),
    FIREBALL_PLANT("FireBallPlant", 5, FireballPlant.class),
    SNOWBALL("SnowBall", 5, SnowBall.class),
    SNOWBALL_BOSS("SnowBallBoss", 5, SnowBallBoss.class),
    HAMMER("Hammer", 5, Hammer.class),
    SCORPION_POISON("ScorpionPoison", 5, ScorpionPoison.class),
    /**
     * Named "CrabPincer" but backed by the Pincer class, so name and class lookups use different
     * spellings.
     */
    CRAB_PINCER("CrabPincer", 5, Pincer.class),
    SPIKE_CACTUS("SpikeCactus", 5, SpikeCactus.class),
    PINE_CORN("PineCorn", 5, PineCorn.class),
    LOG_LEMUR("LogLemur", 5, LogLemur.class),
    BANANA_MONKEY("BananaMonkey", 5, BananaMonkey.class),
    SATYR_THORN("SatyrThorn", 20, SatyrThorn.class),
    BOSS_FISH_BALL("BossFishBall", 20, BossFishBall.class),
    TORTOISE_FIREBALL("TortoiseFireball", 10, TortoiseFireball.class),
    TORTOISE_ROCK("TortoiseRock", 20, TortoiseRock.class),
    GRIMOIRE_FIREBALL("GrimoireFireball", 10, GrimoireFireball.class),
    GRIMOIRE_LIGHTNING("GrimoireLightning", 10, GrimoireLightning.class),
    BOMB("Bomb", 20, Bomb.class),
    TOMATO("Tomato", 10, Tomato.class),
    SHURIKEN("Shuriken", 10, Shuriken.class),

    MINI_BOSS_FISH("MiniBossFish", 10, MiniBossFish.class),

    /**
     * Each boss constant gets a capacity of 1, while MINI_BOSS_FISH above gets 10.
     */
    BOSS_BUFFALO("BossBuffalo", 1, BossBuffalo.class),
    BOSS_SCORPION("BossScorpion", 1, BossScorpion.class),
    BOSS_HERMITCRAB("BossHermitCrab", 1, BossHermitCrab.class),
    BOSS_SATYR("BossSatyr", 1, BossSatyr.class),
    BOSS_FISH("BossFish", 1, BossFish.class),
    BOSS_YETI("BossYeti", 1, BossYeti.class),
    BOSS_TORTOISE("BossTortoise", 1, BossTortoise.class),
    BOSS_GRIMOIRE("BossGrimoire", 1, BossGrimoire.class);


    /**
     * This is the key compared by getByName; the enum's own name() is a separate identifier.
     */
    final String name;
    /**
     * The capacity passed to createPool and reported by getPoolMaxSize.
     */
    final int max;
    /**
     * getByClassType compares this with equals, so a subclass of a listed class does not match its
     * parent's constant.
     */
    Class classType;

    <T> RicoGameObjectType(String name, int maxSize, Class<T> classType) {
        // Runs once per constant during enum class initialization, so each constant's pool is
        // requested the first time any code touches this enum, before either lookup can run.
        this.name = name;
        this.max = maxSize;
        this.classType = classType;
        //Create pool for classType
        GameObjectPool.createPool(classType, maxSize);
    }

    public static RicoGameObjectType getByClassType(Class classType) {
        // Linear scan, in declaration order, over a fresh values() array. The first constant whose
        // class equals the argument wins.
        for (RicoGameObjectType type : RicoGameObjectType.values()) {
            if (type.classType.equals(classType)) return type;
        }
        // Reached for a null argument or an unlisted class, so callers must handle null.
        return null;
    }

    public static RicoGameObjectType getByName(String name) {
        // Case-sensitive exact match on the first constructor argument. getByName("Rope") gives
        // ROPE, while "rope", "ROPE" or null give null.
        for (RicoGameObjectType type : RicoGameObjectType.values()) {
            if (type.getName().equals(name)) return type;
        }
        return null;
    }

    @Override
    public Class getClassType() {
        // The same class object that the constructor passed to createPool.
        return classType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getPoolMaxSize() {
        // The same value the constructor passed to GameObjectPool.createPool.
        return max;
    }
}
