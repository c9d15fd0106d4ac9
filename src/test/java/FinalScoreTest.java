/*
 * Plays two rounds and checks the keys on the final-score screen. '*' (42) tables the first score
 * locally, writes the record and starts a new round at a zero score. '#' (35) goes to the submit
 * prompt, and '#' there returns to the menu with both scores sorted into the table and the record.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FinalScoreTest {

    @Test
    public void starPlaysAgainWithTheScoreTabledAndHashLeadsToTheSubmitPrompt() throws Exception {
        PumpItUp midlet = Game.toMenu(42);
        Game.startRound();
        Game.playOut();
        int first = midlet.canvas.finalScore;
        Game.press(42);
        assertEquals(first, midlet.scores.topScores[0]);
        assertTrue(ScoreRecords.load().startsWith(midlet.scores.initials[0] + "@" + first + "/"));
        // Canvas state 11 moves on the next tick to game state 7778, the loading path that
        // startRoundFromLoading ticks through.
        assertEquals(11, midlet.canvas.state);
        Game.tick(1);
        assertEquals(7778, PumpItUp.gameState);
        Game.startRoundFromLoading();
        assertEquals(0, midlet.canvas.finalScore);

        Game.playOut();
        int second = midlet.canvas.finalScore;
        Game.press(35);
        assertEquals(3, midlet.canvas.state);
        // State 13 is the submit prompt on the menu canvas. '#' there declines the form but still
        // tables the score, while '*' opens the form, as FormTest does.
        Game.tickUntil(() -> PumpItUp.gameState == 13, 5);
        assertSame(midlet.scores, Game.shown());
        Game.press(35);
        assertEquals(2, PumpItUp.gameState);
        assertSame(midlet.scores, Game.shown());
        assertEquals(Math.max(first, second), midlet.scores.topScores[0]);
        assertEquals(Math.min(first, second), midlet.scores.topScores[1]);
        assertTrue(ScoreRecords.load().startsWith(midlet.scores.initials[0] + "@" + midlet.scores.topScores[0] + "/"));
    }
}
