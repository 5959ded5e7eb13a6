/*
 * Catalogue of enemy and boss kinds. Each entry ties a lookup name to a Spine skeleton name, an
 * optional skin, a flag for showing an HP bar, and the RicoGameObjectType used for that kind.
 * Callers resolve a kind from its stored name with getByName and then read the accessors. No field
 * changes after construction.
 */
package com.game.gamelogic.enums;

import com.game.gamelogic.objects.RicoGameObjectType;

public enum GEnemySpine {

    Slime("Slime", "E1", "", true, RicoGameObjectType.SLIME),
    Snail("Snail", "E2", "", true, RicoGameObjectType.SNAIL),
    Hedgehog("Hedgehog", "E4", "" ,true, RicoGameObjectType.HEDGEHOG),
    Plant("Plant", "E3", "" ,true, RicoGameObjectType.PLANT),
    Bird("Bird", "E5", "" ,true, RicoGameObjectType.BIRD),
    Spider("Spider", "E6", "" ,true, RicoGameObjectType.SPIDER),
    /**
     * Fox and FoxFire share skeleton E7 and the same object type. Only the skin string ("1" or
     * "2") and the lookup name tell them apart.
     */
    Fox("Fox", "E7", "1" ,true, RicoGameObjectType.FOX),
    FoxFire("FoxFire", "E7", "2" ,true, RicoGameObjectType.FOX),
    Rabbit("Rabbit", "E8", "" ,false, RicoGameObjectType.RABBIT),
    Golem("Golem", "E9", "" ,true, RicoGameObjectType.GOLEM),
    Bat("Bat", "E10", "" ,true, RicoGameObjectType.BAT),
    Pangolin("Pangolin", "E11", "" ,true, RicoGameObjectType.PANGOLIN),
    /**
     * The lookup name is "Fish", not the constant name, so getByName("Fish") returns NormalFish
     * while getByName("NormalFish") returns null. It shares skeleton E12 with CarnivorousFish but
     * hides the HP bar and maps to a different object type.
     */
    NormalFish("Fish", "E12", "" ,false, RicoGameObjectType.NORMAL_FISH),
    CarnivorousFish("CarnivorousFish", "E12", "" ,true, RicoGameObjectType.CARNIVOROUS_FISH),
    Cactus("Cactus", "E13", "" ,true, RicoGameObjectType.CACTUS),
    Crab("Crab", "E14", "" ,true, RicoGameObjectType.CRAB),
    FallingStone("FallingStone", "E15", "" ,true, RicoGameObjectType.FALLING_STONE),
    ChestEnemy("ChestEnemy", "E16", "" ,false, RicoGameObjectType.CHEST_ENEMY),
    Lemur("Lemur", "E17", "" ,true, RicoGameObjectType.LEMUR),
    Monkey("Monkey", "E18", "" ,true, RicoGameObjectType.MONKEY),
    LanternFish("LanternFish", "E20", "" ,true, RicoGameObjectType.LANTERN_FISH),
    PineTree("PineTree", "E22", "" ,true, RicoGameObjectType.PINE_TREE),
    Lizard("Lizard", "E23", "" ,true, RicoGameObjectType.LIZARD),
    PlantShoot("PlantShoot", "E24", "" ,true, RicoGameObjectType.PLANT_SHOOT),
    Barrel("Barrel", "E25", "" ,true, RicoGameObjectType.BARREL),
    Armor("Armor", "E26", "" ,true, RicoGameObjectType.ARMOR),

    //BOSS
    CannonBullet("CannonBullet","object","",true,RicoGameObjectType.CANNON_BULLET),
    /**
     * Every boss entry from here down has the HP bar flag off, while CannonBullet above keeps it
     * on.
     */
    BossBuffalo("BossBuffalo","boss1","",false,RicoGameObjectType.BOSS_BUFFALO),
    BossScorpion("BossScorpion","boss2","",false,RicoGameObjectType.BOSS_SCORPION),
    BossHermitCrab("BossHermitCrab","boss3","",false,RicoGameObjectType.BOSS_HERMITCRAB),
    BossSatyr("BossSatyr","boss4","",false,RicoGameObjectType.BOSS_SATYR),
    BossFish("BossFish","boss5","",false,RicoGameObjectType.BOSS_FISH),
    BossYeti("BossYeti","boss6","",false,RicoGameObjectType.BOSS_YETI),
    BossTortoise("BossTortoise","boss7","",false,RicoGameObjectType.BOSS_TORTOISE),
    BossGrimoire("BossGrimoire","B8","",false,RicoGameObjectType.BOSS_GRIMOIRE),
    ;


    /**
     * Used for matching by getByName. It may differ from the constant's own name(), as with
     * NormalFish.
     */
    private final String name;
    private final String spineName;
    private final String spineSkin;
    private final boolean showHpBar;
    private final RicoGameObjectType gameObjectType;

    /**
     * The fourth argument b becomes showHpBar.
     */
    GEnemySpine(String name, String spineName, String spineSkin, boolean b, RicoGameObjectType type) {
        this.name = name;
        this.spineName = spineName;
        this.spineSkin = spineSkin;
        showHpBar = b;
        this.gameObjectType = type;
    }

    /**
     * Linear, case-sensitive scan over values() against each stored name. All stored names are
     * distinct, so at most one entry can match. A null argument throws NullPointerException
     * because equals is called on it.
     */
    public static GEnemySpine getByName(String name) {
        for (GEnemySpine engineName : GEnemySpine.values()) {
            if (name.equals(engineName.getName())) {
                return engineName;
            }
        }
        // No entry carries this name, so the caller gets null rather than an exception.
        return null;
    }

    public RicoGameObjectType getGameObjectType() {
        return gameObjectType;
    }

    public String getName() {
        return name;
    }

    public String getSpineName() {
        return spineName;
    }

    public String getSpineSkin() {
        return spineSkin;
    }

    public boolean isShowHpBar() {
        return showHpBar;
    }
}
