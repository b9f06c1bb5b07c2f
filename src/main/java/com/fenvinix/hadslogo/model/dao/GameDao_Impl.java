/*
 * Implements GameDao against a RoomDatabase by binding each method's argument into SQL and mapping
 * cursor rows onto Game objects column by column. The write reuses one compiled statement held for
 * the object's lifetime and runs inside a transaction. getNextGame borrows a pooled query, reads
 * at most one row and returns it straight away. getAllGames wraps its query in ComputableLiveData,
 * which reruns it on the database's query executor whenever tbl_Game changes. Cursors are closed
 * and one-shot statements are handed back in finally blocks.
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

import com.fenvinix.hadslogo.model.entity.Game;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class GameDao_Impl implements GameDao {
  private final RoomDatabase __db;

  /**
   * Lets the UPDATE be compiled once and reused; each call must acquire it before binding and
   * release it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateGameSolved;

  public GameDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfUpdateGameSolved = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE tbl_Game SET isSolved = 1 WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void updateGameSolved(int gameId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGameSolved.acquire();
    // The update commits only if setTransactionSuccessful is reached. If executeUpdateDelete
    // throws, endTransaction rolls the change back, and the finally block still frees the
    // statement.
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Bind positions start at 1 and fill the single ? in the query.
      _stmt.bindLong(_argIndex, gameId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateGameSolved.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Game>> getAllGames(int levelId) {
    final String _sql = "SELECT * FROM tbl_Game WHERE levelId = ?";
    // Takes a pooled query object with one bind slot; it stays bound for the whole life of the
    // LiveData because every recompute reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, levelId);
    return new ComputableLiveData<List<Game>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Game> compute() {
        // The observer is created lazily, once, on the first compute. Because it is registered as
        // weak, the tracker does not keep this LiveData alive, and any change to tbl_Game marks
        // the data stale so compute runs again.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("tbl_Game") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are looked up by name, so a missing column throws IllegalArgumentException
          // rather than reading the wrong one.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfLevelId = _cursor.getColumnIndexOrThrow("levelId");
          final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
          final int _cursorIndexOfImgA = _cursor.getColumnIndexOrThrow("imgA");
          final int _cursorIndexOfImgQ = _cursor.getColumnIndexOrThrow("imgQ");
          final int _cursorIndexOfCoin = _cursor.getColumnIndexOrThrow("coin");
          final int _cursorIndexOfIsSolved = _cursor.getColumnIndexOrThrow("isSolved");
          // Sized to the row count so the list need not grow while rows are copied.
          final List<Game> _result = new ArrayList<Game>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Game _item;
            _item = new Game();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpLevelId;
            _tmpLevelId = _cursor.getInt(_cursorIndexOfLevelId);
            _item.setLevelId(_tmpLevelId);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            _item.setText(_tmpText);
            final String _tmpImgA;
            _tmpImgA = _cursor.getString(_cursorIndexOfImgA);
            _item.setImgA(_tmpImgA);
            final String _tmpImgQ;
            _tmpImgQ = _cursor.getString(_cursorIndexOfImgQ);
            _item.setImgQ(_tmpImgQ);
            final int _tmpCoin;
            _tmpCoin = _cursor.getInt(_cursorIndexOfCoin);
            _item.setCoin(_tmpCoin);
            final int _tmpIsSolved;
            _tmpIsSolved = _cursor.getInt(_cursorIndexOfIsSolved);
            _item.setIsSolved(_tmpIsSolved);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releasing here rather than in compute keeps the bound query usable for every rerun; it
        // goes back to the pool only when this object is collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public Game getNextGame(int levelId) {
    final String _sql = "SELECT * FROM tbl_Game WHERE levelId = ? AND isSolved = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, levelId);
    // The query has no ORDER BY, so when several games are unsolved the row returned is whichever
    // one SQLite yields first.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLevelId = _cursor.getColumnIndexOrThrow("levelId");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfImgA = _cursor.getColumnIndexOrThrow("imgA");
      final int _cursorIndexOfImgQ = _cursor.getColumnIndexOrThrow("imgQ");
      final int _cursorIndexOfCoin = _cursor.getColumnIndexOrThrow("coin");
      final int _cursorIndexOfIsSolved = _cursor.getColumnIndexOrThrow("isSolved");
      final Game _result;
      // Only the first row is mapped; when the level has no unsolved game the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new Game();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpLevelId;
        _tmpLevelId = _cursor.getInt(_cursorIndexOfLevelId);
        _result.setLevelId(_tmpLevelId);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        _result.setText(_tmpText);
        final String _tmpImgA;
        _tmpImgA = _cursor.getString(_cursorIndexOfImgA);
        _result.setImgA(_tmpImgA);
        final String _tmpImgQ;
        _tmpImgQ = _cursor.getString(_cursorIndexOfImgQ);
        _result.setImgQ(_tmpImgQ);
        final int _tmpCoin;
        _tmpCoin = _cursor.getInt(_cursorIndexOfCoin);
        _result.setCoin(_tmpCoin);
        final int _tmpIsSolved;
        _tmpIsSolved = _cursor.getInt(_cursorIndexOfIsSolved);
        _result.setIsSolved(_tmpIsSolved);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
