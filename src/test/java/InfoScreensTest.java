/*
 * Opens Instructions (item 1, state 21) and About (item 5, state 25), pages them with Down (-2)
 * and Up (-1), and leaves each with '#'.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InfoScreensTest {

    @Test
    public void instructionsAndAboutPageWithinTheirBoundsAndGoBack() throws Exception {
        PumpItUp midlet = Game.toMenu(42);
        Game.choose(1);
        assertEquals(21, PumpItUp.gameState);
        Game.tick(1);
        // pageIndex counts from 1.
        assertEquals(1, Game.get(midlet.scores, "pageIndex"));
        // ten lines at nine a page: two pages, and paging stops at both ends
        Game.press(-2);
        Game.tick(1);
        assertEquals(2, Game.get(midlet.scores, "pageIndex"));
        Game.press(-2);
        Game.tick(1);
        assertEquals(2, Game.get(midlet.scores, "pageIndex"));
        Game.press(-1);
        Game.press(-1);
        Game.tick(1);
        assertEquals(1, Game.get(midlet.scores, "pageIndex"));
        Game.press(35);
        assertEquals(2, PumpItUp.gameState);

        // The About text fits one page, so Down leaves pageIndex at 1.
        Game.choose(5);
        assertEquals(25, PumpItUp.gameState);
        Game.press(-2);
        Game.tick(1);
        assertEquals(1, Game.get(midlet.scores, "pageIndex"));
        Game.press(35);
        assertEquals(2, PumpItUp.gameState);
    }
}
