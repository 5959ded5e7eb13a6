/*
 * Builds a static quest table once, when the class loads, through add; callers look rows up in
 * quests by id.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

/** Star quests keyed 1..n; idReward 0 pays coins, else that item. */
public class QuestDto {
    public static final IntMap<QuestDto> quests = new IntMap<>();

    public int id;
    public int amount;
    public int reward;
    public int idReward;

    static {
        add(1, 3, 100, 0);
        add(2, 6, 1, 5);
        add(3, 9, 1, 7);
    }

    /**
     * A repeated id replaces the earlier row, since the map keeps one value per key.
     */
    private static void add(int id, int amount, int reward, int idReward) {
        QuestDto dto = new QuestDto();
        dto.id = id;
        dto.amount = amount;
        dto.reward = reward;
        dto.idReward = idReward;
        quests.put(id, dto);
    }
}
