/*
 * Implements the abstract MyDatabase on top of Room for the two tables tbl_Level and tbl_Game.
 * createOpenHelper wires a delegate that creates, drops, opens and checks those tables, and Room
 * calls it and createInvalidationTracker while building the database. clearAllTables empties both
 * tables and compacts the file, and the two DAO getters each lazily create one DAO per database
 * object. The SQL in createAllTables and the expected columns in validateMigration describe the
 * same schema and must change together.
 */
package com.fenvinix.hadslogo.model.sqlite;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.fenvinix.hadslogo.model.dao.GameDao;
import com.fenvinix.hadslogo.model.dao.GameDao_Impl;
import com.fenvinix.hadslogo.model.dao.LevelDao;
import com.fenvinix.hadslogo.model.dao.LevelDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MyDatabase_Impl extends MyDatabase {
  private volatile LevelDao _levelDao;

  private volatile GameDao _gameDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 matches the version in the @Database annotation, and the two hash strings are what
    // Room compares with the hash stored in room_master_table to tell whether an existing file has
    // the schema this code expects.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only the id column is the primary key; every other column here is NOT NULL except the
        // text and image columns of tbl_Game.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_Level` (`id` INTEGER NOT NULL, `isLocked` INTEGER NOT NULL, `coin` INTEGER NOT NULL, `gameCount` INTEGER NOT NULL, `gameSolved` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_Game` (`id` INTEGER NOT NULL, `levelId` INTEGER NOT NULL, `text` TEXT, `imgA` TEXT, `imgQ` TEXT, `coin` INTEGER NOT NULL, `isSolved` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row id 42 holds the schema hash, so a later open can compare it and decide
        // whether the file still matches.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3e0bdad51b26241b5cf7f2db388bdfa3\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Room runs this before createAllTables on a destructive migration, which MyDatabase
        // allows through fallbackToDestructiveMigration, so all rows in both tables are lost.
        _db.execSQL("DROP TABLE IF EXISTS `tbl_Level`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_Game`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks added through the Room builder and is null when none were
        // added, hence the check.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and change tracking set up before user callbacks run, so any
        // callback can already query through this object.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column gives name, type, NOT NULL flag and primary key position, where 1 marks the
        // key's first column and 0 marks a column outside the key.
        final HashMap<String, TableInfo.Column> _columnsTblLevel = new HashMap<String, TableInfo.Column>(5);
        _columnsTblLevel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTblLevel.put("isLocked", new TableInfo.Column("isLocked", "INTEGER", true, 0));
        _columnsTblLevel.put("coin", new TableInfo.Column("coin", "INTEGER", true, 0));
        _columnsTblLevel.put("gameCount", new TableInfo.Column("gameCount", "INTEGER", true, 0));
        _columnsTblLevel.put("gameSolved", new TableInfo.Column("gameSolved", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblLevel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblLevel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblLevel = new TableInfo("tbl_Level", _columnsTblLevel, _foreignKeysTblLevel, _indicesTblLevel);
        final TableInfo _existingTblLevel = TableInfo.read(_db, "tbl_Level");
        // Any difference throws; for example, if the file's tbl_Level had coin declared TEXT,
        // opening stops with an IllegalStateException that prints the expected and found tables.
        if (! _infoTblLevel.equals(_existingTblLevel)) {
          throw new IllegalStateException("Migration didn't properly handle tbl_Level(com.fenvinix.hadslogo.model.entity.Level).\n"
                  + " Expected:\n" + _infoTblLevel + "\n"
                  + " Found:\n" + _existingTblLevel);
        }
        final HashMap<String, TableInfo.Column> _columnsTblGame = new HashMap<String, TableInfo.Column>(7);
        _columnsTblGame.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTblGame.put("levelId", new TableInfo.Column("levelId", "INTEGER", true, 0));
        // text, imgA and imgQ pass false because these columns allow NULL, as in the CREATE TABLE
        // statement.
        _columnsTblGame.put("text", new TableInfo.Column("text", "TEXT", false, 0));
        _columnsTblGame.put("imgA", new TableInfo.Column("imgA", "TEXT", false, 0));
        _columnsTblGame.put("imgQ", new TableInfo.Column("imgQ", "TEXT", false, 0));
        _columnsTblGame.put("coin", new TableInfo.Column("coin", "INTEGER", true, 0));
        _columnsTblGame.put("isSolved", new TableInfo.Column("isSolved", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblGame = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblGame = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblGame = new TableInfo("tbl_Game", _columnsTblGame, _foreignKeysTblGame, _indicesTblGame);
        final TableInfo _existingTblGame = TableInfo.read(_db, "tbl_Game");
        if (! _infoTblGame.equals(_existingTblGame)) {
          throw new IllegalStateException("Migration didn't properly handle tbl_Game(com.fenvinix.hadslogo.model.entity.Game).\n"
                  + " Expected:\n" + _infoTblGame + "\n"
                  + " Found:\n" + _existingTblGame);
        }
      }
    }, "3e0bdad51b26241b5cf7f2db388bdfa3", "0a78f67cf937f4d813e42dd81832f3ef");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers of queries on these table names are notified when writes go through this database
    // to either table.
    return new InvalidationTracker(this, "tbl_Level","tbl_Game");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or, on failure,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tbl_Level`");
      _db.execSQL("DELETE FROM `tbl_Game`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full checkpoint writes the WAL back into the main file before VACUUM shrinks it; VACUUM
      // cannot run inside a transaction, so it is skipped when a caller's outer transaction is
      // still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LevelDao levelDao() {
    // Double-checked locking: the volatile field lets the common path return without a lock, and
    // the synchronized block makes sure only one DAO is ever created for this database.
    if (_levelDao != null) {
      return _levelDao;
    } else {
      synchronized(this) {
        if(_levelDao == null) {
          _levelDao = new LevelDao_Impl(this);
        }
        return _levelDao;
      }
    }
  }

  @Override
  public GameDao gameDao() {
    if (_gameDao != null) {
      return _gameDao;
    } else {
      synchronized(this) {
        if(_gameDao == null) {
          _gameDao = new GameDao_Impl(this);
        }
        return _gameDao;
      }
    }
  }
}
