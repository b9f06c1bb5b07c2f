/*
 * Robolectric tests for a level's game list, each reaching it through the splash, the main menu
 * and the level list, plus tests of the progress the repository stores. They check the header
 * counts and the right-to-left layout, and that a solve written to the database turns a card to
 * its answer. They also check that game clicks alternate with interstitial ads, that bringing the
 * list back twice does not queue two countdowns, and that progress survives closing the database.
 */
package com.fenvinix.hadslogo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenvinix.hadslogo.model.MyRepository;
import com.fenvinix.hadslogo.model.entity.Game;
import com.fenvinix.hadslogo.model.entity.Level;
import com.fenvinix.hadslogo.model.sqlite.MyDatabase;
import com.fenvinix.hadslogo.view.activity.GameActivity;
import com.fenvinix.hadslogo.view.activity.GameListActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameListTest extends AppTest {

    /**
     * A click posts work to the main looper, so idle() runs it before the started intent is read.
     * The result is null when nothing was started.
     */
    private Intent clickGame(Activity games, int position) {
        item(games, position).performClick();
        idle();
        return shadowOf(games).getNextStartedActivity();
    }

    @Test
    public void gameListShowsTheLevelsGamesRightToLeftWithTheirPictures() throws Exception {
        GameListActivity games = openLevelOne();
        View decor = games.getWindow().getDecorView();
        assertEquals("1", text(decor, R.id.mLevel_id));
        assertEquals("4", text(decor, R.id.mGame_count));
        assertEquals("0", text(decor, R.id.mGame_solved));
        assertEquals("40", text(decor, R.id.mUser_coin));
        // In right-to-left order, position 0 sits to the right, so its left edge lies past that of
        // position 1.
        assertTrue(item(games, 0).getLeft() > item(games, 1).getLeft());
        assertEquals(View.GONE, item(games, 0).findViewById(R.id.mLayout_answer).getVisibility());
        waitForPicture(item(games, 0), R.id.mGame_imgQ);

        // The write goes through a separate repository, not through the screen, so the card
        // changing shows the list picks up database changes by itself.
        MyRepository repository = new MyRepository(app);
        repository.updateGameSolved(1);
        repository.updateLevelGameSolved(1);
        waitUntil(() -> item(games, 0).findViewById(R.id.mLayout_answer).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, item(games, 0).findViewById(R.id.mLayout_question).getVisibility());
        waitForPicture(item(games, 0), R.id.mGame_imgA);
        // The list is brought back to the front before the header's solved count is checked for
        // the new value 1.
        comeBack(games);
        assertEquals("1", text(decor, R.id.mGame_solved));
    }

    @Test
    public void everySecondGameOpenedShowsAnAdFirstAndBackResetsTheCount() throws Exception {
        GameListActivity games = openLevelOne();
        Intent first = clickGame(games, 1);
        assertEquals(GameActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(2, ((Game) first.getSerializableExtra("game")).getId());
        // The first game opened from the list starts at once and leaves the shared interstitial
        // loaded.
        assertTrue(interstitialLoaded());

        // The second click uses up the interstitial straight away. The game intent is only read
        // after idle() runs the posted work.
        item(games, 2).performClick();
        assertFalse(interstitialLoaded());
        idle();
        assertEquals(3, ((Game) shadowOf(games).getNextStartedActivity().getSerializableExtra("game")).getId());

        clickGame(games, 0);
        // After one more game is opened, going back finishes the list and sets splashCount to 0,
        // so the next visit counts ads from the start.
        click(games, R.id.mLayout_back);
        assertTrue(games.isFinishing());
        assertEquals(0, GameListActivity.splashCount);
    }

    @Test
    public void aPendingCountdownRunsOnceWhenTheListComesBack() throws Exception {
        GameListActivity games = openLevelOne();
        // A saved countdown time gives the list a timer to start when it comes back. Coming back
        // twice must still leave only one timer waiting.
        sp.savePreferencesStr(app, "count_down_time", "30000");
        comeBack(games);
        comeBack(games);
        assertEquals(1, countdowns());
    }

    @Test
    public void progressSurvivesAReopenedDatabase() throws Exception {
        MyRepository repository = new MyRepository(app);
        repository.updateGameSolved(1);
        repository.updateLevelGameSolved(1);
        repository.unlockLevel(3);
        assertEquals(1, repository.getLevelGamesSolved(1));
        // Closing the database and starting a new process makes the later reads come from disk, so
        // they show the writes were persisted.
        MyDatabase.getInstance(app).close();

        newProcess();
        repository = new MyRepository(app);
        assertEquals(1, repository.getLevelGamesSolved(1));
        // With game 1 solved, the first unsolved game of level 1 is id 2.
        assertEquals(2, repository.getNextGame(1).getId());
        // Java cannot create a generic array, so a one-slot raw array lets the lambda hand the
        // observed list out.
        List<Level>[] levels = new List[1];
        repository.getAllLevels().observeForever(list -> levels[0] = list);
        waitUntil(() -> levels[0] != null);
        // The list is read by index, with level id minus one as the index. Level 3 reads 0 after
        // unlockLevel(3), while level 2 still reads 1.
        assertEquals(0, levels[0].get(2).getIsLocked());
        assertEquals(1, levels[0].get(1).getIsLocked());
        assertNotNull(repository.getNextGame(3));
    }
}
