/*
 * Declares the Room queries on tbl_Game: an observable list of one level's games, marking a game
 * solved by id, and fetching one unsolved game of a level.
 */
package com.fenvinix.hadslogo.model.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.fenvinix.hadslogo.model.entity.Game;

import java.util.List;

@Dao
public interface GameDao {
    @Query("SELECT * FROM tbl_Game WHERE levelId = :levelId")
    LiveData<List<Game>> getAllGames(int levelId);

    @Query("UPDATE tbl_Game SET isSolved = 1 WHERE id = :gameId")
    void updateGameSolved(int gameId);

    @Query("SELECT * FROM tbl_Game WHERE levelId = :levelId AND isSolved = 0")
    Game getNextGame(int levelId);

}
