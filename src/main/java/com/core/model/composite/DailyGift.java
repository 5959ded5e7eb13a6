package com.core.model.composite;

public class DailyGift {
    /** The gift day, 1..7. */
    public int day = 1;
    public boolean isReceiveGift;

    public boolean getIsReceiveGift() {
        return isReceiveGift;
    }

    /** Moves on to the next day's gift once today's was taken; after day 7 it starts again. */
    public void newDay() {
        if (isReceiveGift)
            day = day % 7 + 1;
        isReceiveGift = false;
    }
}
