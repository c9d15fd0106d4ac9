/*
 * Checks that the main menu's Exit item, item 6, saves the launch count to the settings store and
 * ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitSavesTheSettingsAndEndsTheMidlet() throws Exception {
        PumpItUp midlet = Game.toMenu(42);
        midlet.storage.launchCount = 3;
        Game.choose(6);
        assertEquals(26, PumpItUp.gameState);
        // One paint of the menu in state 26 carries out the exit.
        midlet.scores.paint(Game.graphics);
        assertEquals("3", Storage.load());
        assertNull(midlet.scores);
        // The MIDlet is destroyed on another thread, so its context is polled for up to about a
        // second, 50 waits of 20 ms.
        for (int i = 0; i < 50 && MIDletBridge.getMIDletContext(midlet) != null; i++) {
            Thread.sleep(20);
        }
        assertNull("destroyed", MIDletBridge.getMIDletContext(midlet));
    }
}
