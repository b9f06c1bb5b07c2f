/*
 * Implements LevelDao over a RoomDatabase, turning each method into bound SQL. The two updates
 * reuse statements compiled once in the constructor, and each runs inside its own transaction. The
 * two scalar reads borrow a pooled query, take the first column of the first row, and fall back to
 * 0 when no row matches. getAllLevels returns LiveData that reruns its query whenever tbl_Level
 * changes.
 */
package com.fenvinix.hadslogo.model.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvinix.hadslogo.model.entity.Level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class LevelDao_Impl implements LevelDao {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLevelGameSolved;

  private final SharedSQLiteStatement __preparedStmtOfUnlockLevel;

  public LevelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfUpdateLevelGameSolved = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The increment happens in SQL, so the new value is computed from the stored one, and
        // nothing here caps it at gameCount; for example, gameSolved 4 becomes 5, and a repeated
        // call for the same level adds 1 again.
        final String _query = "UPDATE tbl_Level SET gameSolved = gameSolved+1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUnlockLevel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE tbl_Level SET isLocked = 0 WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void updateLevelGameSolved(int levelId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLevelGameSolved.acquire();
    // Commits only once setTransactionSuccessful runs; if executeUpdateDelete throws,
    // endTransaction rolls the change back, and the shared statement is released either way.
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, levelId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLevelGameSolved.release(_stmt);
    }
  }

  @Override
  public void unlockLevel(int levelId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUnlockLevel.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, levelId);
      // An id that matches no row changes nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUnlockLevel.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Level>> getAllLevels() {
    final String _sql = "SELECT * FROM tbl_Level";
    // Zero bind slots, since the query takes no arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Level>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Level> compute() {
        // Registers a weak observer of tbl_Level once, on the first compute; each later change to
        // that table calls invalidate, so the list is read again on the query executor.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("tbl_Level") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfIsLocked = _cursor.getColumnIndexOrThrow("isLocked");
          final int _cursorIndexOfCoin = _cursor.getColumnIndexOrThrow("coin");
          final int _cursorIndexOfGameCount = _cursor.getColumnIndexOrThrow("gameCount");
          final int _cursorIndexOfGameSolved = _cursor.getColumnIndexOrThrow("gameSolved");
          final List<Level> _result = new ArrayList<Level>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Level _item;
            _item = new Level();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpIsLocked;
            _tmpIsLocked = _cursor.getInt(_cursorIndexOfIsLocked);
            _item.setIsLocked(_tmpIsLocked);
            final int _tmpCoin;
            _tmpCoin = _cursor.getInt(_cursorIndexOfCoin);
            _item.setCoin(_tmpCoin);
            final int _tmpGameCount;
            _tmpGameCount = _cursor.getInt(_cursorIndexOfGameCount);
            _item.setGameCount(_tmpGameCount);
            final int _tmpGameSolved;
            _tmpGameSolved = _cursor.getInt(_cursorIndexOfGameSolved);
            _item.setGameSolved(_tmpGameSolved);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Every recompute reuses this statement, so it goes back to the pool only when this object
        // is collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public int isLevelSolved(int levelId) {
    final String _sql = "SELECT 1 FROM tbl_Level WHERE id = ? AND gameCount = gameSolved";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, levelId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // SELECT 1 yields a row only when the level exists and gameCount equals gameSolved, so the
      // result is 1 or 0; for example, gameCount 8 with gameSolved 8 gives 1, and with gameSolved
      // 7 it gives 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getLevelGamesSolved(int levelId) {
    final String _sql = "SELECT gameSolved FROM tbl_Level WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, levelId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // An unknown id yields no row and therefore 0, the same value as a level with nothing
      // solved, so callers cannot tell the two cases apart.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
