package com.core.model.dto;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

/**
 * Daily gifts keyed by day 1..7. itemId 0 is coins, 13 a character (qty is its id), else an item.
 * Day 7 holds four gifts, coins first and the character last.
 */
public class DailyGiftDto {
    public static final IntMap<DailyGiftDto> gifts = new IntMap<>();

    public int id;
    public Array<GiftData> gift = new Array<>();

    public static class GiftData {
        public int itemId;
        public int qty;
        public String resKey;

        GiftData(int itemId, int qty, String resKey) {
            this.itemId = itemId;
            this.qty = qty;
            this.resKey = resKey;
        }
    }

    static {
        add(1, new GiftData(0, 100, "coin"));
        add(2, new GiftData(4, 5, "bullet"));
        add(3, new GiftData(0, 200, "coin"));
        add(4, new GiftData(7, 1, "item_shield"));
        add(5, new GiftData(13, 2, "coin"), new GiftData(0, 300, "coin"));
        add(6, new GiftData(5, 1, "item_transform"));
        add(7, new GiftData(0, 500, "coin"), new GiftData(5, 2, "item_transform"),
                new GiftData(7, 2, "item_shield"), new GiftData(13, 3, "coin"));
    }

    private static void add(int day, GiftData... data) {
        DailyGiftDto dto = new DailyGiftDto();
        dto.id = day;
        dto.gift.addAll(data);
        gifts.put(day, dto);
    }
}
