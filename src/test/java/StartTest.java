import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;

public class StartTest {

    @Test
    public void loadingBarThenSoundPromptThenIntroThenMenu() throws Exception {
        PumpItUp midlet = Game.start();
        assertSame(midlet.scores, Game.shown());
        assertEquals(0, PumpItUp.gameState);
        // the game's own 100 ms tick fills the red bar: 25 paints of 5 pixels
        for (int i = 0; i < 100 && ((Byte) Game.get(midlet.scores, "progress")).byteValue() <= 120; i++) {
            Thread.sleep(50);
        }
        // The game's own timer is still running here. The bar stops at 125, which fits the byte.
        assertEquals(125, ((Byte) Game.get(midlet.scores, "progress")).byteValue());
        // '#' at the sound prompt turns sound off (soundMode 1), while toMenu(42) leaves it at 0.
        Game.press(35);
        assertEquals(1, PumpItUp.gameState);
        assertEquals("Sound Off", midlet.scores.menuItems[2]);
        assertEquals(1, midlet.soundMode);
        Game.press(-5);
        // 300 ms is three real ticks, enough to leave the intro.
        Thread.sleep(300);
        assertEquals(2, PumpItUp.gameState);
        assertSame(midlet.scores, Game.shown());

        // a resume starts over at the loading screen on a new timer, and the old one ends
        Timer before = (Timer) Game.get(midlet, "timer");
        // startApp with another screen shown resets gameState to 0 and shows the menu canvas.
        midlet.display.setCurrent(midlet.submitForm);
        midlet.startApp();
        assertEquals(0, PumpItUp.gameState);
        assertSame(midlet.scores, Game.shown());
        // Only a cancelled Timer throws here, so the old timer has ended.
        assertThrows(IllegalStateException.class, () -> before.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }
}
