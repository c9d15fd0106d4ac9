/*
 * Starts a round through Start Game (item 0, state 20), the instructions and fire, and checks the
 * new round's setup. Lanes 0, 7, 8 and 9 are playable, shuffledOrder is a permutation of 1 to 9,
 * and every player sprite is non-null and distinct.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

public class StartGameTest {

    @Test
    public void instructionsThenFireStartsARoundWithLanesSevenToNineAndNineCharacters() throws Exception {
        PumpItUp midlet = Game.toMenu(42);
        Game.choose(0);
        assertEquals(20, PumpItUp.gameState);
        Game.tick(1);
        assertSame(midlet.scores, Game.shown());
        Game.press(-5);
        // Waits up to ten ticks through the loading screens for the canvas to show at state 0.
        Game.tickUntil(() -> midlet.display.getCurrent() == midlet.canvas && midlet.canvas.state == 0, 10);
        assertSame(midlet.canvas, Game.shown());
        assertEquals(0, midlet.canvas.state);
        assertArrayEquals(new int[] {1, 0, 0, 0, 0, 0, 0, 1, 1, 1}, (int[]) Game.get(midlet.canvas, "lanePlayable"));
        // The array is cloned before sorting, so the canvas's own order is not changed.
        int[] order = ((int[]) Game.get(midlet.canvas, "shuffledOrder")).clone();
        Arrays.sort(order);
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9}, order);
        Sprite[] players = (Sprite[]) Game.get(midlet.canvas, "players");
        // Each sprite is compared with every earlier one, so no two slots share an instance.
        for (int i = 0; i < players.length; i++) {
            assertNotNull(players[i]);
            for (int j = 0; j < i; j++) {
                assertNotSame(players[j], players[i]);
            }
        }
    }
}
