/*
 * Checks the main menu. Up from item 0 wraps to 6 and Down from 6 back to 0. Fire on item 2 flips
 * soundMode and its label between Sound On and Sound Off without leaving the menu. Left (-3) and
 * Right (-4) step the volume within 0..4.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest {

    @Test
    public void selectionWrapsSoundTogglesAndVolumeStepsBetweenZeroAndFour() throws Exception {
        PumpItUp midlet = Game.toMenu(42);
        GameMenuCanvas menu = midlet.scores;
        assertEquals("Sound On", menu.menuItems[2]);
        // toMenu answers the sound prompt with '*' (42), which leaves sound on, mode 0.
        assertEquals(0, midlet.soundMode);
        Game.press(-1);
        assertEquals(6, Game.get(menu, "selectedItem"));
        Game.press(-2);
        assertEquals(0, Game.get(menu, "selectedItem"));

        Game.choose(2);
        assertEquals("Sound Off", menu.menuItems[2]);
        assertEquals(1, midlet.soundMode);
        Game.press(-5);
        assertEquals("Sound On", menu.menuItems[2]);
        assertEquals(0, midlet.soundMode);
        assertEquals(2, PumpItUp.gameState);

        // the host's VolumeControl keeps no level, so the menu's own 0..4 step is read
        Game.press(-3);
        // One Left from the starting 4 gives 3, and five more stop at 0. Five Rights then stop at
        // 4.
        assertEquals(3, Game.get(menu, "volume"));
        for (int i = 0; i < 5; i++) {
            Game.press(-3);
        }
        assertEquals(0, Game.get(menu, "volume"));
        for (int i = 0; i < 5; i++) {
            Game.press(-4);
        }
        assertEquals(4, Game.get(menu, "volume"));
        Game.tick(1);
    }
}
