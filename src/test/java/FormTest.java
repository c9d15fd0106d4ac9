/*
 * Walks the submit form. OK with only a name shows an Alert and writes nothing, and Cancel then
 * returns to the menu, still with no record. OK with a name and an e-mail writes the record and
 * shows the high-score screen, where any key returns to the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class FormTest {

    @Test
    public void okSavesAndShowsHighScoresEmptyFieldAlertsAndCancelReturns() throws Exception {
        PumpItUp midlet = Game.toMenu(42);
        SubmitScoreForm form = toForm(midlet);
        Command ok = (Command) Game.get(form, "okCommand");
        ((TextField) form.get(0)).setString("Ann");
        form.commandAction(ok, form);
        assertTrue(Game.shown() instanceof Alert);
        // An empty e-mail field blocks the save, so the scores store is still empty.
        assertNull(ScoreRecords.load());

        form.commandAction((Command) Game.get(form, "cancelCommand"), form);
        assertEquals(2, PumpItUp.gameState);
        assertSame(midlet.scores, Game.shown());
        assertNull(ScoreRecords.load());

        form = toForm(midlet);
        int score = midlet.canvas.finalScore;
        ((TextField) form.get(0)).setString("Ann");
        ((TextField) form.get(1)).setString("ann@example.org");
        form.commandAction(ok, form);
        assertEquals(11, PumpItUp.gameState);
        assertSame(midlet.highScores, Game.shown());
        String record = ScoreRecords.load();
        // The tabled scores come first and the player info follows '$': the name, the e-mail, a
        // null third piece and 'lv0', joined by '::'.
        assertTrue(record.startsWith("Ann@" + score + "/"));
        assertTrue(record.endsWith("$Ann::ann@example.org::null::lv0"));
        // HighScoresCanvas sends any key, here fire (-5), back to the menu in state 2.
        Game.tick(1);
        Game.press(-5);
        assertEquals(2, PumpItUp.gameState);
        assertSame(midlet.scores, Game.shown());
    }

    /** Plays a round out and takes Submit, then Yes. */
    private static SubmitScoreForm toForm(PumpItUp midlet) throws Exception {
        // Each call plays a fresh round from the menu, so the second form carries that round's
        // finalScore.
        Game.startRound();
        Game.playOut();
        Game.press(35);
        Game.tickUntil(() -> PumpItUp.gameState == 13, 5);
        Game.press(42);
        assertSame(midlet.submitForm, Game.shown());
        return midlet.submitForm;
    }
}
