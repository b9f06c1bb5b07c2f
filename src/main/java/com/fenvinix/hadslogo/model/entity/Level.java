/*
 * Room maps each instance to one row of tbl_Level keyed by id. Being Serializable, it can travel
 * whole between screens.
 */
package com.fenvinix.hadslogo.model.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A row of tbl_Level. Passed between screens as the "level" extra.
 */
@Entity(tableName = "tbl_Level")
public class Level implements Serializable {
    @PrimaryKey
    private int id;
    /**
     * 0 means unlocked. After unlockLevel(3), the tests read 0 for level 3 and 1 for level 2,
     * which stays locked.
     */
    private int isLocked;
    private int coin;
    /**
     * With gameSolved, this is shown in the game list header, e.g. 4 and 0 for level 1 on a fresh
     * install.
     */
    private int gameCount;
    private int gameSolved;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsLocked() {
        return isLocked;
    }

    public void setIsLocked(int isLocked) {
        this.isLocked = isLocked;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getGameCount() {
        return gameCount;
    }

    public void setGameCount(int gameCount) {
        this.gameCount = gameCount;
    }

    public int getGameSolved() {
        return gameSolved;
    }

    public void setGameSolved(int gameSolved) {
        this.gameSolved = gameSolved;
    }
}
