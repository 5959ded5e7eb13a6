/*
 * Defines integer ids for pickups and for brick and platform map tiles, and converts ids to and
 * from display names, game object types and spine animation names. Each lookup is a switch with a
 * fallback for ids or names that have no case, so callers must handle an empty name, NONE, null or
 * "coin".
 */
package com.game.gamelogic.objects.items;

import com.game.gamelogic.objects.RicoGameObjectType;

public class Item {

    /**
     * Pickup ids. Values 9 to 11 are not used here, so DIAMOND and SKIN do not follow on from
     * MAGNET.
     */
    public static final int COIN = 0, HEART = 1, ELIXIR = 2, STAR = 3, BULLET = 4,
            TRANSFORM = 5, SHIELD = 6, INVINCIBLE = 7, MAGNET = 8, DIAMOND = 12,
            SKIN = 13;

    /**
     * Map tile ids sit in the 100 and 200 ranges, away from the pickup ids. BRICK_ITEM_EMPTY is
     * 106 even though it is listed last.
     */
    public static final int BRICK_ITEM = 100, BRICK = 101, BRICK_SWITCHES = 102,
            BRICK_ICE = 103,
            BRICK_MOVABLE = 104,
            BRICK_TRIGGER = 105, PLATFORM = 200, BRICK_ITEM_EMPTY = 106;

    /**
     * Returned by getItemID when a name matches no case.
     */
    public static final int NONE = -1;

    /**
     * Ids without a case, such as ELIXIR, MAGNET or SKIN, give an empty string, so
     * getItemID(getName(id)) returns NONE for them.
     */
    public static String getName(int item) {
        String name = "";
        switch (item) {
            case COIN:
                name = "Coin";
                break;
            case HEART:
                name = "Heart";
                break;
            case STAR:
                name = "Star";
                break;
            case BULLET:
                name = "Bullet";
                break;
            case TRANSFORM:
                name = "Transform";
                break;
            case SHIELD:
                name = "Shield";
                break;
            case INVINCIBLE:
                name = "Invincible";
                break;
            case DIAMOND:
                name = "Diamond";
                break;
        }
        return name;
    }

    /**
     * Names match exactly and case-sensitively, so "coin" returns NONE. A null name throws
     * NullPointerException, because Java's string switch calls hashCode on it.
     */
    public static int getItemID(String name) {
        switch (name) {
            case "Coin":
                return COIN;
            case "Heart":
                return HEART;
            case "Star":
                return STAR;
            case "Bullet":
                return BULLET;
            case "Transform":
                return TRANSFORM;
            case "Shield":
                return SHIELD;
            case "Invincible":
                return INVINCIBLE;
            case "Magnet":
                return MAGNET;
            case "Diamond":
                return DIAMOND;
            case "Skin":
                return SKIN;
        }
        return NONE;
    }

    // dùng để lấy loại gameobject theo id
    public static RicoGameObjectType getGameObjType(int id) {
        // Any other id, including every pickup id, gives null.
        switch (id) {
            case BRICK_ITEM:
            // An empty item brick gets the same object type as a filled one.
            case BRICK_ITEM_EMPTY:
                return RicoGameObjectType.BRICK_ITEM;
            case BRICK:
                return RicoGameObjectType.BRICK;
            case PLATFORM:
                return RicoGameObjectType.PLATFORM;
        }
        return null;
    }


    public static String getSpineAnim(int item) {
        // The default is the coin animation, so BULLET, DIAMOND and unknown ids all show as a
        // coin.
        String spine = "coin";
        switch (item) {
            case Item.TRANSFORM:
                spine = "transform";
                break;
            case Item.SHIELD:
            // Shield and invincibility share one animation.
            case Item.INVINCIBLE:
                spine = "shield";
                break;
            case Item.HEART:
                spine = "heart";
                break;
            case Item.STAR:
                spine = "star";
                break;
        }
        return spine;
    }
}
