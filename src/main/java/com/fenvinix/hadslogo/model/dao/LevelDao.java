/*
 * Declares the Room queries on tbl_Level: the observable list of all levels, incrementing a
 * level's solved count, testing whether the level is complete, clearing its lock flag, and reading
 * its solved count.
 */
package com.fenvinix.hadslogo.model.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.fenvinix.hadslogo.model.entity.Level;

import java.util.List;

@Dao
public interface LevelDao {
    @Query("SELECT * FROM tbl_Level")
    LiveData<List<Level>> getAllLevels();

    @Query("UPDATE tbl_Level SET gameSolved = gameSolved+1 WHERE id = :levelId")
    void updateLevelGameSolved(int levelId);

    @Query("SELECT 1 FROM tbl_Level WHERE id = :levelId AND gameCount = gameSolved")
    int isLevelSolved(int levelId);

    @Query("UPDATE tbl_Level SET isLocked = 0 WHERE id = :levelId")
    void unlockLevel(int levelId);

    @Query("SELECT gameSolved FROM tbl_Level WHERE id = :levelId")
    int getLevelGamesSolved(int levelId);
}
