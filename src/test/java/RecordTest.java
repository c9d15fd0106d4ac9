/*
 * Writes a sorted record through submitScore and reloads it with startMainApp. Then it checks the
 * table, player info, counter, launch count and form fields. It ends with a name holding '::' and
 * a record without player info.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class RecordTest {

    @Test
    public void theSortedRecordIsWrittenAndReadBackAtStart() throws Exception {
        PumpItUp midlet = Game.toMenu(42);
        GameMenuCanvas scores = midlet.scores;
        // slot 5 holds the pending score; equal scores keep their order
        System.arraycopy(new int[] {50, 40, 30, 30, 10, 35}, 0, scores.topScores, 0, 6);
        System.arraycopy(new String[] {"A", "B", "C", "D", "E", "F"}, 0, scores.initials, 0, 6);
        midlet.submitForm.savedFields[0] = "Ann";
        midlet.submitForm.savedFields[1] = "ann@example.org";
        midlet.submitForm.submitScore();
        // The pending 35 lands third and the tied 30s keep C before D. Each name and score pair is
        // framed by its own marks: '@' '/', '*' '~', '^' '(', ')' '!', '#' '%', '&' '$'. The
        // player info follows '$'.
        assertEquals("A@50/B*40~F^35(C)30!D#30%E&10$Ann::ann@example.org::null::lv0", ScoreRecords.load());
        midlet.storage.launchCount = 7;
        midlet.storage.save();

        System.arraycopy(new int[6], 0, scores.topScores, 0, 6);
        midlet.storage.launchCount = 0;
        midlet.playerInfo = "::::::";
        midlet.startMainApp();
        // The record is read back in sorted order. Its tail 'lv0' leaves playerInfo ending in 'lv'
        // with counter 0.
        assertArrayEquals(new int[] {50, 40, 35, 30, 30, 10}, scores.topScores);
        assertArrayEquals(new String[] {"A", "B", "F", "C", "D", "E"}, scores.initials);
        assertEquals("Ann::ann@example.org::null::lv", midlet.playerInfo);
        assertEquals(0, scores.counter);
        // launchCount comes back as 7 from the settings store written by storage.save.
        assertEquals(7, midlet.storage.launchCount);
        assertEquals("Ann", ((TextField) midlet.submitForm.get(0)).getString());
        assertEquals("ann@example.org", ((TextField) midlet.submitForm.get(1)).getString());

        // "::" in a name shifts the info's pieces instead of stopping the start
        midlet.submitForm.savedFields[0] = "x::y::z";
        midlet.submitForm.submitScore();
        SubmitScoreForm form = midlet.submitForm;
        midlet.startMainApp();
        // Each start builds a new SubmitScoreForm.
        assertNotSame(form, midlet.submitForm);
        assertEquals("x::y::z::ann@example.org::null::lv", midlet.playerInfo);

        // a record without player info keeps the info and counter read before
        ScoreRecords.save("A@5/B*4~C^3(D)2!E#1%F&17");
        midlet.startMainApp();
        // The sixth score, 17 after '&', is still read into slot 5.
        assertEquals(17, scores.topScores[5]);
        assertEquals("x::y::z::ann@example.org::null::lv", midlet.playerInfo);
        assertEquals(0, scores.counter);
    }
}
