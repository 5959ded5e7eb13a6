package com.game.gamelogic.model;

/** A leaderboard entry: the player's name, avatar id and score. */
public class LdbData {
    public String name;
    public int avtId;
    public int score;
}
