/*
 * Opens the Top Score screen (item 3, state 23) and compares pixel dumps. They show that each of
 * the five stored rows is drawn and that the pending sixth slot is not.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class TopScoreTest {

    @Test
    public void listsTheFiveStoredScoresAndNotThePendingSixth() throws Exception {
        PumpItUp midlet = Game.toMenu(42);
        System.arraycopy(new int[] {50, 40, 30, 20, 10, 5}, 0, midlet.scores.topScores, 0, 6);
        Game.choose(3);
        assertEquals(23, PumpItUp.gameState);
        int[] shown = screen();
        // Changing slot 5 leaves the pixels as they were. Adding 900 to any of rows 0–4 changes
        // them, and each row is put back afterwards.
        midlet.scores.topScores[5] = 990;
        assertArrayEquals(shown, screen());
        for (int row = 0; row < 5; row++) {
            midlet.scores.topScores[row] += 900;
            assertFalse("row " + row, Arrays.equals(shown, screen()));
            midlet.scores.topScores[row] -= 900;
        }
        Game.press(35);
        assertEquals(2, PumpItUp.gameState);
    }

    /**
     * Paints one tick into the 240×320 test image and copies out its pixels.
     */
    private static int[] screen() throws Exception {
        Game.tick(1);
        int[] pixels = new int[240 * 320];
        Game.screen.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        return pixels;
    }
}
