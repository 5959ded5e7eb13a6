/*
 * Checks two session rules on fresh Session objects: per-level best stars with their running
 * total, and the daily gift and ad counters across a new day.
 */
package com.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SessionRulesTest {
    @Test
    public void putStarKeepsTheBestStarsAndTheirTotal() {
        Session session = new Session();
        session.level.putStar(1, 2);
        session.level.putStar(2, 3);
        // A lower star count for level 1 is ignored, so the total stays at 2 + 3 = 5; raising it
        // to 3 adds one more.
        session.level.putStar(1, 1);
        assertEquals(2, session.level.getStar(1));
        assertEquals(5, session.level.totalStars);
        session.level.putStar(1, 3);
        assertEquals(6, session.level.totalStars);
    }

    @Test
    public void newDayMovesOnAfterAClaimAndFreesTheCoinAds() {
        Session session = new Session();
        session.dailyGift.newDay();
        assertEquals("an unclaimed gift waits", 1, session.dailyGift.day);
        session.dailyGift.day = 7;
        session.dailyGift.isReceiveGift = true;
        session.inventory.watchCoin(4);
        session.inventory.watchCharacter(2);
        // A claimed gift on day 7 wraps back to day 1 and clears the claim.
        session.dailyGift.newDay();
        session.inventory.resetTimeWatch();
        assertEquals(1, session.dailyGift.day);
        assertFalse(session.dailyGift.getIsReceiveGift());
        // Coin ad counts are reset, while character ad counts are kept.
        assertEquals(0, session.inventory.timeWatchCoinAds(4));
        assertEquals(1, session.inventory.timeWatchCharacterAds(2));
    }
}
