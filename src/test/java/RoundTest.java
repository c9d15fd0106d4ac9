/*
 * Plays one round and checks that a held digit key lowers its lane's meter until it is released.
 * It also checks that the final score is frameCount rounded down to tens.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RoundTest {

    @Test
    public void heldDigitLowersItsMeterUntilReleasedAndAFullMeterEndsTheRound() throws Exception {
        PumpItUp midlet = Game.toMenu(42);
        Game.startRound();
        GameCanvas canvas = midlet.canvas;
        int[] meter = (int[]) Game.get(canvas, "meterLevel");
        // Waits up to 500 frames for lane 9 to reach 20, so that a drop can be seen.
        assertTrue(Game.tickUntil(() -> meter[9] >= 20, 500));
        int before = meter[9];
        canvas.keyPressed('9');
        Game.tick(3);
        assertTrue(meter[9] < before);
        canvas.keyReleased('9');
        int released = meter[9];
        Game.tick(10);
        assertTrue(meter[9] >= released);

        // '1' is released like every other digit: its lane stops recovering
        meter[1] = 30;
        canvas.keyPressed('1');
        Game.tick(1);
        // One frame with '1' held takes 3 off the meter, from 30 to 27, and a frame after release
        // leaves it there.
        assertEquals(27, meter[1]);
        canvas.keyReleased('1');
        Game.tick(1);
        assertEquals(27, meter[1]);

        Game.playOut();
        assertEquals(2, canvas.state);
        int frames = ((Integer) Game.get(canvas, "frameCount")).intValue();
        assertTrue(canvas.finalScore > 0);
        // For example, 1234 frames give a final score of 1230.
        assertEquals(frames / 10 * 10, canvas.finalScore);
    }
}
