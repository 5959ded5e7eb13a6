package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

/**
 * Shop entries keyed 1..n: 1-3 are items bought with coins (item 5, item 7, bullets), 4 on are
 * coin packs whose price is the number of ads to watch (0: a single ad).
 */
public class ShopDto {
    public enum ShopType { CHARACTER, ITEM, COIN, ADS }

    public static final IntMap<ShopDto> shops = new IntMap<>();

    public int id;
    public int itemId;
    public int qty;
    public int price;
    public String resKey;
    public String name;
    public String desc;
    public ShopType shopType;

    static {
        add(1, ShopType.ITEM, 5, 1, 200, "item_transform", "Transform", "");
        add(2, ShopType.ITEM, 7, 1, 150, "item_shield", "Shield", "");
        add(3, ShopType.ITEM, 4, 10, 100, "bullet", "Bullet", "");
        add(4, ShopType.COIN, 0, 100, 0, "coin_pack1", "Coins", "coins");
        add(5, ShopType.COIN, 0, 500, 3, "coin_pack2", "Coin Bag", "coins");
    }

    private static void add(int id, ShopType type, int itemId, int qty, int price, String resKey, String name, String desc) {
        ShopDto dto = new ShopDto();
        dto.id = id;
        dto.shopType = type;
        dto.itemId = itemId;
        dto.qty = qty;
        dto.price = price;
        dto.resKey = resKey;
        dto.name = name;
        dto.desc = desc;
        shops.put(id, dto);
    }
}
