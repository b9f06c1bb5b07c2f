package com.fenvinix.hadslogo.model.sqlite;

import android.content.Context;
import android.util.Log;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.fenvinix.hadslogo.model.dao.GameDao;
import com.fenvinix.hadslogo.model.dao.LevelDao;
import com.fenvinix.hadslogo.model.entity.Game;
import com.fenvinix.hadslogo.model.entity.Level;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The version must equal the one given to RoomOpenHelper.Delegate in MyDatabase_Impl. Raising it
 * with no migrations added makes Room drop and recreate empty tables, losing the copied data.
 */
@Database(entities = {Level.class, Game.class}, version = 1)
public abstract class MyDatabase extends RoomDatabase {

    private static final String TAG = MyDatabase.class.getSimpleName();
    /**
     * Variables
     */
    private static MyDatabase instance;
    // The folder Room uses for DB_NAME, taken from the context, so the asset copy lands in the file
    // Room opens.
    private static String DB_LOCATION;
    private static final String DB_NAME = "guessingamelogo.db";

    /**
     * Dao
     */
    public abstract LevelDao levelDao();

    public abstract GameDao gameDao();

    /**
     * Singleton
     */
    public static synchronized MyDatabase getInstance(Context context) {
        if (instance == null) {
            // The copy runs before the build so Room opens the prepared file instead of creating
            // empty tables. It copies only when the file is missing, so existing progress is kept.
            DB_LOCATION = context.getDatabasePath(DB_NAME).getParent() + "/";
            checkDb(context);
            instance = Room.databaseBuilder(context.getApplicationContext(), MyDatabase.class, DB_NAME)
                    .fallbackToDestructiveMigration()
                    .addMigrations()
                    .build();
        }
        return instance;
    }

    /**
     * Check if database already installed
     *
     * @return isInstalled = true/false
     */
    private static boolean dbExists() {
        boolean isInstalled = false;
        try {
            File path = new File(DB_LOCATION + DB_NAME);
            isInstalled = path.exists();
        } catch (Exception e) {
            // getMessage() may be null; appending "" keeps Log.e from getting a null message.
            Log.e(TAG, e.getMessage() + "");
        }
        return isInstalled;
    }

    /**
     * Copy databases from assets to database folder
     */
    private static void copyDb(InputStream assetInputStream, OutputStream output) {
        // The output is closed however the copy ends; checkDb, which opened the asset stream,
        // closes that one.
        try (OutputStream out = output) {
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at end of stream. The loop also stops on 0.
            while ((len = assetInputStream.read(buffer)) > 0) {
                output.write(buffer, 0, len);
            }
            output.flush();
            output.close();
            assetInputStream.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
            // A part copy is removed, not left in place for Room to open.
            new File(DB_LOCATION + DB_NAME).delete();
        }
    }

    /**
     * Install the DB to local directory
     */
    private static void checkDb(Context context) {
        // Any failure here is only logged, and Room then goes on to open whatever file is at the
        // path, or creates a new one.
        if (!dbExists()) {
            try {
                File dbDir = new File(DB_LOCATION);
                if (!dbDir.exists()) {
                    dbDir.mkdir();
                }
                try (InputStream assetInputStream = context.getAssets().open("database/" + DB_NAME)) {
                    copyDb(assetInputStream, new FileOutputStream(DB_LOCATION + DB_NAME));
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage() + "");
            }
        }
    }
}
