/*
 * Gives the rest of the app one access point to the level and game tables of the app's Room
 * database. The constructor takes both DAOs from the MyDatabase singleton. List reads return
 * LiveData straight from the DAOs, while each single-row read or write is wrapped in one of the
 * nested AsyncTask classes so the database work runs off the calling thread. Writes return at
 * once, whereas getNextGame, isLevelSolved and getLevelGamesSolved block on get() until the
 * background query finishes, and they keep the answer in a field before returning it.
 */
package com.fenvinix.hadslogo.model;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.fenvinix.hadslogo.model.dao.GameDao;
import com.fenvinix.hadslogo.model.dao.LevelDao;
import com.fenvinix.hadslogo.model.entity.Game;
import com.fenvinix.hadslogo.model.entity.Level;
import com.fenvinix.hadslogo.model.sqlite.MyDatabase;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class MyRepository {
    public static final String TAG = "MyRepository";
    private LevelDao levelDao;
    private GameDao gameDao;
    /**
     * These three fields only carry the last answer of their matching blocking method. If a later
     * wait throws, the stack trace is printed and the earlier value is returned instead, which is
     * null or 0 before any call has succeeded.
     */
    private Game game;
    private int isLevelSolved;
    private int levelGamesSolved;

    public MyRepository(Application application) {
        MyDatabase db = MyDatabase.getInstance(application);
        levelDao = db.levelDao();
        gameDao = db.gameDao();
    }

    public LiveData<List<Level>> getAllLevels() {
        return levelDao.getAllLevels();
    }

    public LiveData<List<Game>> getAllGames(int levelId) {
        return gameDao.getAllGames(levelId);
    }

    public void updateGameSolved(int id) {
        // Returns at once; execute() queues the update on AsyncTask's default serial executor, so
        // tasks started later through this class run after it.
        new UpdateGameSolvedAsync(gameDao).execute(id);
    }

    public void updateLevelGameSolved(int id) {
        new UpdateLevelGameSolvedAsync(levelDao).execute(id);
    }

    public Game getNextGame(int levelId) {
        try {
            // get() blocks the caller until doInBackground returns; the result is null when every
            // game of the level is solved or the level has no games.
            game = new GetNextGameAsync(gameDao).execute(levelId).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return game;
    }

    public int isLevelSolved(int levelId) {
        try {
            // Yields 1 when the level's gameCount equals its gameSolved, and 0 otherwise,
            // including for an unknown id; for example, gameCount 10 with gameSolved 9 gives 0.
            isLevelSolved = new GetIsLevelSolvedAsync(levelDao).execute(levelId).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return isLevelSolved;
    }

    public void unlockLevel(int id) {
        new UnlockLevelAsync(levelDao).execute(id);
    }

    public int getLevelGamesSolved(int levelId) {
        try {
            // Gives the level's gameSolved counter, or 0 if no level has that id.
            levelGamesSolved = new GetLevelGamesSolvedAsync(levelDao).execute(levelId).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return levelGamesSolved;
    }

    /**
     * Each nested task receives its DAO through the constructor and reads only the first varargs
     * element, so execute must be passed at least one id. Being static, these classes hold no
     * reference to the repository.
     */
    public static class UpdateGameSolvedAsync extends AsyncTask<Integer, Void, Void> {
        private GameDao gameDao;

        public UpdateGameSolvedAsync(GameDao gameDao) {
            this.gameDao = gameDao;
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            gameDao.updateGameSolved(integers[0]);
            return null;
        }
    }

    public static class UpdateLevelGameSolvedAsync extends AsyncTask<Integer, Void, Void> {
        private LevelDao levelDao;

        public UpdateLevelGameSolvedAsync(LevelDao levelDao) {
            this.levelDao = levelDao;
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            levelDao.updateLevelGameSolved(integers[0]);
            return null;
        }
    }

    public static class GetNextGameAsync extends AsyncTask<Integer, Void, Game> {
        private GameDao gameDao;

        public GetNextGameAsync(GameDao gameDao) {
            this.gameDao = gameDao;
        }

        @Override
        protected Game doInBackground(Integer... integers) {
            return gameDao.getNextGame(integers[0]);
        }
    }

    public static class GetIsLevelSolvedAsync extends AsyncTask<Integer, Void, Integer> {
        private LevelDao levelDao;

        public GetIsLevelSolvedAsync(LevelDao levelDao) {
            this.levelDao = levelDao;
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            return levelDao.isLevelSolved(integers[0]);
        }
    }

    public static class UnlockLevelAsync extends AsyncTask<Integer, Void, Void> {
        private LevelDao levelDao;
        public UnlockLevelAsync(LevelDao levelDao) {
            this.levelDao = levelDao;
        }
        @Override
        protected Void doInBackground(Integer... integers) {
            levelDao.unlockLevel(integers[0]);
            return null;
        }
    }

    public static class GetLevelGamesSolvedAsync extends AsyncTask<Integer, Void, Integer> {
        private LevelDao levelDao;

        public GetLevelGamesSolvedAsync(LevelDao levelDao) {
            this.levelDao = levelDao;
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            return levelDao.getLevelGamesSolved(integers[0]);
        }
    }
}
