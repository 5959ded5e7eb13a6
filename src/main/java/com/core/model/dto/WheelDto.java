/*
 * Builds the static wheel table once, when the class loads, through add. The six weights shown add
 * up to 100, so each percent is also that slot's share of the total weight.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

/** Wheel slots keyed 1..n; itemId 0 pays coins; percent is the slot's weight. */
public class WheelDto {
    public static final IntMap<WheelDto> wheelMap = new IntMap<>();

    public int id;
    public int itemId;
    public String region;
    public int quantity;
    public int percent;

    static {
        add(1, 0, "coin", 50, 30);
        add(2, 5, "item_transform", 1, 15);
        add(3, 0, "coin", 100, 20);
        add(4, 7, "item_shield", 1, 15);
        add(5, 8, "item_magnet", 1, 10);
        add(6, 0, "coin", 300, 10);
    }

    /**
     * A repeated id would replace the earlier slot in wheelMap.
     */
    private static void add(int id, int itemId, String region, int quantity, int percent) {
        WheelDto dto = new WheelDto();
        dto.id = id;
        dto.itemId = itemId;
        dto.region = region;
        dto.quantity = quantity;
        dto.percent = percent;
        wheelMap.put(id, dto);
    }
}
