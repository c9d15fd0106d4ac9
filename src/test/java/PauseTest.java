/*
 * Checks pausing during a round. '#' freezes frameCount until it is pressed again. '*' opens the
 * pause menu, whose rows 0–2 are Continue, New Game and Main Menu. Main Menu leaves the round
 * resumable from the main menu's Continue item.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {

    @Test
    public void hashPausesAndStarOpensThePauseMenu() throws Exception {
        PumpItUp midlet = Game.toMenu(42);
        Game.startRound();
        GameCanvas canvas = midlet.canvas;
        Game.tick(5);
        Game.press(35);
        assertTrue(canvas.paused);
        Object frame = Game.get(canvas, "frameCount");
        Game.tick(5);
        assertEquals(frame, Game.get(canvas, "frameCount"));
        Game.press(35);
        assertFalse(canvas.paused);

        Game.press(42);
        // Canvas state 1 is the pause menu, and fire on its first row resumes play in state 0.
        assertEquals(1, canvas.state);
        Game.tick(1);
        Game.press(-5);
        assertEquals("Continue", 0, canvas.state);

        // New Game: a fresh round
        Game.tick(30);
        Game.press(42);
        Game.press(-2);
        Game.press(-2);
        Game.press(-5);
        // New Game goes through canvas state 11 to loading state 7778, and the restarted round's
        // frameCount is back below 30.
        assertEquals(11, canvas.state);
        Game.tick(1);
        assertEquals(7778, PumpItUp.gameState);
        Game.startRoundFromLoading();
        assertTrue(((Integer) Game.get(canvas, "frameCount")).intValue() < 30);
        Game.tick(20);
        frame = Game.get(canvas, "frameCount");

        // Main Menu: its item 0 is now Continue, which resumes the same round
        Game.press(42);
        Game.press(-2);
        Game.press(-2);
        Game.press(-5);
        // The main menu now shows Continue in place of Start Game and selects it, so fire returns
        // to the same canvas, whose frames go on from where they stopped.
        assertSame(midlet.scores, Game.shown());
        assertEquals(2, PumpItUp.gameState);
        assertEquals("Continue", midlet.scores.menuItems[0]);
        assertEquals(0, Game.get(midlet.scores, "selectedItem"));
        Game.tick(1);
        Game.press(-5);
        assertSame(canvas, Game.shown());
        assertFalse(canvas.paused);
        Game.tick(1);
        assertTrue(((Integer) Game.get(canvas, "frameCount")).intValue() > ((Integer) frame).intValue());

        // the resumed menu highlights nothing; Down selects item 0, Up wraps to Exit
        Game.press(42);
        Game.press(-2);
        Game.press(-1);
        Game.press(-5);
        assertEquals("Exit", 26, PumpItUp.gameState);
    }
}
