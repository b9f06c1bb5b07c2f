/*
 * Room stores each instance as one row of tbl_Game, with each field as a column and id as the key.
 * Because the class is Serializable, a whole row can travel in an Intent extra. In the tests,
 * levelId groups games under a level, text holds the answer a player types, and coin and isSolved
 * carry the reward and the solved state.
 */
package com.fenvinix.hadslogo.model.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A row of tbl_Game. Passed to the game screen as the "game" extra.
 */
@Entity(tableName = "tbl_Game")
public class Game implements Serializable {
    @PrimaryKey
    private int id;
    private int levelId;
    private String text;
    private String imgA;
    private String imgQ;
    private int coin;
    /**
     * Kept as an int flag, not a boolean. GameTest sets it to 1 before opening a game, and the
     * screen then shows every answer cell.
     */
    private int isSolved;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImgA() {
        return imgA;
    }

    public void setImgA(String imgA) {
        this.imgA = imgA;
    }

    public String getImgQ() {
        return imgQ;
    }

    public void setImgQ(String imgQ) {
        this.imgQ = imgQ;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getIsSolved() {
        return isSolved;
    }

    public void setIsSolved(int isSolved) {
        this.isSolved = isSolved;
    }
}
