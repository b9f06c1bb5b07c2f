/*
 * Robolectric tests for the game screen, which is opened either through level 1's game list or
 * straight from the repository with a Game extra. Helpers read the answer cells in reading order
 * and find unused pool letters by their text, so a test types an answer by tapping letters as a
 * user would. The tests cover the layout of answer rows and the pool, filling and emptying cells,
 * right and wrong answers, coins and hints, and moving on to the next game with ads. They also
 * cover leaving with a countdown kept and how DynamicHeightImageView measures itself.
 */
package com.fenvinix.hadslogo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvinix.hadslogo.model.MyRepository;
import com.fenvinix.hadslogo.model.entity.Game;
import com.fenvinix.hadslogo.view.DynamicHeightImageView;
import com.fenvinix.hadslogo.view.activity.GameActivity;
import com.fenvinix.hadslogo.view.activity.LevelActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameTest extends AppTest {

    /**
     * Opens a game of level 1 from its game list: 0 is "اپل", 2 "جنرال الکتریک", 3 "بی-ام-و".
     */
    private GameActivity openGame(int position) throws Exception {
        Activity games = openLevelOne();
        item(games, position).performClick();
        idle();
        return (GameActivity) follow(games);
    }

    /**
     * Opens the first unsolved game of a level straight from the database.
     */
    private GameActivity startGame(int levelId) throws Exception {
        // This skips the splash, lists and their ads. Callers that need the app's first start done
        // run launch() before this.
        Game game = new MyRepository(app).getNextGame(levelId);
        return (GameActivity) start(new Intent(app, GameActivity.class).putExtra("game", game));
    }

    /**
     * The answer's cells in reading order: rows from the top, each row from the right.
     */
    private List<TextView> cells(GameActivity game) {
        List<TextView> cells = new ArrayList<>();
        RecyclerView rows = game.findViewById(R.id.mRecycler_answer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            // Rows run right to left, so the last child of a row is its rightmost cell, and
            // walking backwards gives reading order.
            for (int j = row.getChildCount() - 1; j >= 0; j--) {
                // The tag of each TextView holds the expected letter and its text holds the letter
                // placed so far.
                cells.add((TextView) row.getChildAt(j).findViewById(R.id.mAnswer_text));
            }
        }
        return cells;
    }

    private View pool(GameActivity game, int position) {
        RecyclerView letters = game.findViewById(R.id.mRecycler_letter);
        return letters.findViewHolderForAdapterPosition(position).itemView;
    }

    private View tapLetter(GameActivity game, char letter) {
        // Only positions whose container is visible still hold an unused letter. The first such
        // match in pool order is taken, so a repeated letter is used from the lowest position
        // first.
        for (int i = 0; i < 16; i++) {
            View cell = pool(game, i);
            if (cell.findViewById(R.id.mLayout_container).getVisibility() == View.VISIBLE
                    && text(cell, R.id.mLetter_text).equals(String.valueOf(letter))) {
                cell.performClick();
                idle();
                return cell;
            }
        }
        // Reached when no unused copy is left, e.g. typing a letter twice that the pool holds
        // once.
        throw new AssertionError("no letter " + letter);
    }

    private void type(GameActivity game, String letters) {
        for (char letter : letters.toCharArray()) tapLetter(game, letter);
    }

    private Dialog solveAndWaitForTheDialog(GameActivity game, String answer) {
        type(game, answer);
        // The clock moves 500 ms so that anything the screen schedules once the answer is full has
        // run before the newest dialog is taken.
        idleFor(500);
        return ShadowDialog.getLatestDialog();
    }

    private int border(View cell) {
        // The border drawable sits on the cell's parent. Its resource id tells the plain border
        // from the wrong-answer one.
        return shadowOf(((View) cell.getParent()).getBackground()).getCreatedFromResId();
    }

    @Test
    public void gameScreenShowsTheQuestionItsAnswerCellsAndTheLetterPool() throws Exception {
        GameActivity game = openGame(2);
        View screen = game.getWindow().getDecorView();
        assertEquals("1", text(screen, R.id.mLevel_id));
        assertEquals("40", text(screen, R.id.mUser_coin));
        waitForPicture(screen, R.id.mGame_imgQ);

        RecyclerView rows = game.findViewById(R.id.mRecycler_answer);
        // The two rows hold 5 and 7 cells, 12 in all, the same number of letters the tags join
        // into below.
        assertEquals(2, rows.getChildCount());
        assertEquals(5, ((ViewGroup) rows.getChildAt(0)).getChildCount());
        assertEquals(7, ((ViewGroup) rows.getChildAt(1)).getChildCount());
        StringBuilder answer = new StringBuilder();
        for (TextView cell : cells(game)) {
            // Unsolved cells start INVISIBLE, keeping their place while hiding the letter.
            assertEquals(View.INVISIBLE, cell.getVisibility());
            answer.append(cell.getTag());
        }
        assertEquals("جنرالالکتریک", answer.toString());

        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < 16; i++) letters.append(text(pool(game, i), R.id.mLetter_text));
        // Removing each answer letter once from the pool's text shows that every letter is there
        // as often as the answer needs it, repeats included.
        for (char letter : answer.toString().toCharArray()) {
            int at = letters.indexOf(String.valueOf(letter));
            assertTrue(at >= 0);
            letters.deleteCharAt(at);
        }
        // Index 0 sits right of index 1, and by index 8 a lower row has begun, so the pool is a
        // right-to-left grid.
        assertTrue(pool(game, 0).getLeft() > pool(game, 1).getLeft());
        assertTrue(pool(game, 8).getTop() > pool(game, 0).getTop());
    }

    @Test
    public void dashesAreFixedCellsAndSolvedGamesShowEveryLetter() throws Exception {
        GameActivity game = openGame(3);
        List<TextView> cells = cells(game);
        // A dash is shown from the start as a fixed cell, and clicking it does not empty it.
        assertEquals(View.VISIBLE, cells.get(2).getVisibility());
        assertEquals("-", cells.get(2).getText().toString());
        assertEquals(View.INVISIBLE, cells.get(0).getVisibility());
        ((View) cells.get(2).getParent().getParent().getParent()).performClick();
        assertEquals(View.VISIBLE, cells.get(2).getVisibility());

        Game solved = new MyRepository(app).getNextGame(1);
        // The game is marked solved before it is passed in, so the new screen reveals every cell.
        solved.setIsSolved(1);
        GameActivity again = (GameActivity) start(new Intent(app, GameActivity.class).putExtra("game", solved));
        for (TextView cell : cells(again)) assertEquals(View.VISIBLE, cell.getVisibility());
    }

    @Test
    public void tappingALetterFillsTheNextCellAndTappingTheCellGivesItBack() throws Exception {
        GameActivity game = openGame(0);
        // The tapped letter fills the first cell in reading order, and its pool container is
        // hidden.
        View letter = tapLetter(game, 'ل');
        TextView first = cells(game).get(0);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals("ل", first.getText().toString());
        assertEquals(View.INVISIBLE, letter.findViewById(R.id.mLayout_container).getVisibility());

        ((View) first.getParent().getParent().getParent()).performClick();
        assertEquals(View.INVISIBLE, first.getVisibility());
        assertEquals(View.VISIBLE, letter.findViewById(R.id.mLayout_container).getVisibility());
    }

    @Test
    public void aRightAnswerEarnsItsCoinsIsSavedAndOffersTheNextGame() throws Exception {
        GameActivity game = openGame(0);
        Dialog dialog = solveAndWaitForTheDialog(game, "اپل");
        // 40 coins plus 5 for this answer gives 45, both saved and shown in the header.
        assertEquals(45, coins());
        assertEquals("45", text(game.getWindow().getDecorView(), R.id.mUser_coin));
        MyRepository repository = new MyRepository(app);
        assertEquals(1, repository.getLevelGamesSolved(1));
        // The solve reached the database: level 1 counts one solved game, and the first unsolved
        // game is id 2.
        assertEquals(2, repository.getNextGame(1).getId());
        assertEquals("اپل", text(dialog.getWindow().getDecorView(), R.id.mAnswer_txt));
        waitForPicture(dialog.getWindow().getDecorView(), R.id.mGame_imgA);
    }

    @Test
    public void aWrongAnswerIsMarkedUntilACellIsEmptied() throws Exception {
        GameActivity game = openGame(0);
        // The same three letters in another order fill every cell. The answer is then checked and
        // marked wrong, and no coins change.
        type(game, "لپا");
        assertEquals(game.getString(R.string.error_answer), snackbar(game));
        List<TextView> cells = cells(game);
        for (TextView cell : cells) assertEquals(R.drawable.wrong_answer_border, border(cell));
        assertEquals(40, coins());

        ((View) cells.get(1).getParent().getParent().getParent()).performClick();
        assertEquals(View.INVISIBLE, cells.get(1).getVisibility());
        for (TextView cell : cells) assertEquals(R.drawable.answer_border, border(cell));
    }

    @Test
    public void theNextGameOpensInPlaceWithAnAdEveryThirdMove() throws Exception {
        GameActivity game = openGame(0);
        // The next-game button asks for game 2 as a fresh GameActivity with CLEAR_TOP set.
        solveAndWaitForTheDialog(game, "اپل").findViewById(R.id.mLayout_next_game).performClick();
        idle();
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(2, ((Game) next.getSerializableExtra("game")).getId());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // After this move splash_ad_game is 2 and the ad is still loaded. The following move shows
        // the ad, using it up, and resets the count to 0.
        assertEquals(2, sp.loadPreferencesInt(app, "splash_ad_game"));
        assertTrue(interstitialLoaded());

        GameActivity second = (GameActivity) start(next);
        solveAndWaitForTheDialog(second, "مکدونالد").findViewById(R.id.mLayout_next_game).performClick();
        assertFalse(interstitialLoaded());
        idle();
        assertEquals(3, ((Game) shadowOf(second).getNextStartedActivity().getSerializableExtra("game")).getId());
        assertEquals(0, sp.loadPreferencesInt(app, "splash_ad_game"));
    }

    @Test
    public void solvingTheLastGameOfALevelOpensTheLevelList() throws Exception {
        launch();
        GameActivity game = startGame(3);
        // For this game, the next-game button opens the level list instead of another game and
        // finishes the screen.
        solveAndWaitForTheDialog(game, "گوگل").findViewById(R.id.mLayout_next_game).performClick();
        idle();
        assertEquals(LevelActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void aWordLongerThanARowTakesARowOfItsOwn() throws Exception {
        launch();
        Game longWord = new MyRepository(app).getNextGame(1);
        // The replacement text has a ten-letter word and a three-letter word. The answer then
        // takes two rows, one for each word, and its tags join to both words with no space.
        longWord.setText("مایکروسافت اپل");
        GameActivity game = (GameActivity) start(new Intent(app, GameActivity.class).putExtra("game", longWord));
        assertEquals(2, ((RecyclerView) game.findViewById(R.id.mRecycler_answer)).getChildCount());
        StringBuilder answer = new StringBuilder();
        for (TextView cell : cells(game)) answer.append(cell.getTag());
        assertEquals("مایکروسافتاپل", answer.toString());
        solveAndWaitForTheDialog(game, "مایکروسافتاپل");
        // Solving the edited text still pays 5, so the check uses the text passed in with the
        // extra, not the stored row.
        assertEquals(45, coins());
    }

    @Test
    public void aHintShowsTheNextRightLetterForTenCoins() throws Exception {
        GameActivity game = openGame(0);
        click(game, R.id.mLayout_hint);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm dialog shows a cost of 10. Cancelling closes it and charges nothing.
        assertEquals("10", text(dialog.getWindow().getDecorView(), R.id.coin_text));
        dialog.findViewById(R.id.mLayout_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(40, coins());

        for (int hint = 1; hint <= 3; hint++) {
            click(game, R.id.mLayout_hint);
            ShadowDialog.getLatestDialog().findViewById(R.id.mLayout_ok).performClick();
            idle();
            // Each hint costs 10, and the third one completes the answer and earns its 5: 40, 30,
            // 20, then 10 + 5 = 15.
            assertEquals(40 - 10 * hint + (hint == 3 ? 5 : 0), coins());
            // Hint n puts the n-th answer letter into the n-th cell in reading order.
            assertEquals("اپل".substring(hint - 1, hint), cells(game).get(hint - 1).getText().toString());
        }
        assertEquals("15", text(game.getWindow().getDecorView(), R.id.mUser_coin));
        // A hint also uses up a matching pool letter, so the first pool letter found in the answer
        // must now be hidden.
        for (int i = 0; i < 16; i++) {
            if ("اپل".contains(text(pool(game, i), R.id.mLetter_text))) {
                assertEquals(View.INVISIBLE, pool(game, i).findViewById(R.id.mLayout_container).getVisibility());
                break;
            }
        }

        click(game, R.id.mLayout_hint);
        // With the answer complete, a further hint is refused with error_hint2 and costs nothing.
        assertEquals(game.getString(R.string.error_hint2), snackbar(game));
        assertEquals(15, coins());
    }

    @Test
    public void aHintNeedsTenCoins() throws Exception {
        launch();
        // Nine coins is one short of a hint, so a snackbar refuses it and no dialog opens.
        sp.savePreferencesInt(app, "user_coin", 9);
        GameActivity game = startGame(1);
        click(game, R.id.mLayout_hint);
        assertEquals(game.getString(R.string.error_hint), snackbar(game));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void leavingAsksFirstAndKeepsTheCountdownsTimeLeft() throws Exception {
        launch();
        // A stored countdown of 30000 gives the screen a running timer to save when it is left.
        sp.savePreferencesStr(app, "count_down_time", "30000");
        GameActivity game = startGame(1);
        // Back asks first, and cancelling keeps the screen open.
        game.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.mLayout_cancel).performClick();
        assertFalse(game.isFinishing());

        click(game, R.id.mLayout_back);
        // A second passes, then leaving is confirmed, which finishes the screen and saves the time
        // left. Five more seconds must not change that value, so the timer no longer writes once
        // the screen is left.
        idleFor(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.mLayout_ok).performClick();
        assertTrue(game.isFinishing());
        String left = sp.loadPreferencesStr(app, "count_down_time");
        idleFor(5000);
        assertEquals(left, sp.loadPreferencesStr(app, "count_down_time"));
    }

    @Test
    public void adAndCoinButtonsWorkAsOnTheLevelList() throws Exception {
        GameActivity game = openGame(0);
        // The ad button uses up the interstitial at once and starts no other screen.
        game.findViewById(R.id.mLayout_ad).performClick();
        assertFalse(interstitialLoaded());
        idle();
        assertNull(shadowOf(game).getNextStartedActivity());

        click(game, R.id.mLayout_coin);
        // The coin dialog's show option adds 10 coins, 40 to 50, both saved and shown in the
        // header.
        ShadowDialog.getLatestDialog().findViewById(R.id.mLayout_show).performClick();
        idle();
        assertEquals(50, coins());
        assertEquals("50", text(game.getWindow().getDecorView(), R.id.mUser_coin));
    }

    @Test
    public void dynamicHeightImageViewKeepsItsRatio() {
        DynamicHeightImageView image = new DynamicHeightImageView(app);
        // A ratio of 0.75 on an exact 400 px width gives a height of 300. A ratio of 0 leaves the
        // normal measure, here the exact 120.
        image.setHeightRatio(0.75);
        image.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, image.getMeasuredHeight());

        image.setHeightRatio(0);
        image.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        assertEquals(120, image.getMeasuredHeight());
    }
}
