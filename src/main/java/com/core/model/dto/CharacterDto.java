/*
 * Fills a static table of characters when the class loads, each with a price, ads needed, unlock
 * level, skill, movement particle and speed. Lookups go through characterMap by id.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

/** The playable characters, keyed by id 1..n; the Spine skin of skeleton "PLAYER" is named by the id. */
public class CharacterDto {
    public static final IntMap<CharacterDto> characterMap = new IntMap<>();

    public int id;
    public String name;
    public String skin;
    public int price;
    /** Ads that unlock it from a skin gift; 0 marks a daily-reward character. */
    public int watchAd;
    public int lvUnlock;
    public String skill;
    public String moveParticle;
    public float speed;

    static {
        // Argument order: id, name, price, ads, unlock level, skill, particle, speed. For example,
        // Ninja costs 500, needs 3 ads, unlocks at level 1 and moves at 5.5.
        add(1, "Hero", 0, 0, 1, "Bullet", "smokeCloud", 5f);
        add(2, "Ninja", 500, 3, 1, "Shuriken", "stardustsmoke", 5.5f);
        add(3, "Chef", 0, 0, 1, "Tomato", "musicsmoke", 5f);
        add(4, "Bomber", 1000, 5, 2, "Bomb", "starsmoke", 5f);
        add(5, "Knight", 500, 3, 1, "Bullet", "smokeCloud", 5f);
        add(6, "Pirate", 1000, 5, 2, "Bullet", "smokeCloud", 5f);
        add(7, "Wizard", 500, 3, 1, "Bullet", "smokeCloud", 5f);
        add(8, "Robot", 1000, 5, 2, "Bullet", "smokeCloud", 5f);
        add(9, "Viking", 500, 3, 1, "Bullet", "smokeCloud", 5f);
        add(10, "Diver", 1000, 5, 2, "Bullet", "smokeCloud", 5f);
        add(11, "Miner", 500, 3, 1, "Bullet", "smokeCloud", 5f);
        add(12, "Pilot", 1000, 5, 2, "Bullet", "smokeCloud", 5f);
        add(13, "Farmer", 500, 3, 1, "Bullet", "smokeCloud", 5f);
        add(14, "Cowboy", 1000, 5, 2, "Bullet", "smokeCloud", 5f);
    }

    private static void add(int id, String name, int price, int watchAd, int lvUnlock, String skill, String moveParticle, float speed) {
        CharacterDto dto = new CharacterDto();
        dto.id = id;
        dto.name = name;
        // The skin name is the id as text, so character 7 wears skin "7".
        dto.skin = String.valueOf(id);
        dto.price = price;
        dto.watchAd = watchAd;
        dto.lvUnlock = lvUnlock;
        dto.skill = skill;
        dto.moveParticle = moveParticle;
        dto.speed = speed;
        // Putting an id that is already present replaces that entry.
        characterMap.put(id, dto);
    }
}
