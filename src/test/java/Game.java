import java.lang.reflect.Field;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless mode in this JVM and drives it as a player would:
 * keys to the shown screen, and a paint of it for every 100 ms tick. toMenu stops the game's own
 * timer first, so that each tick is the test's.
 */
final class Game {

    static PumpItUp midlet;
    static Graphics graphics;
    static Image screen;

    static PumpItUp start() throws Exception {
        // Headless.main runs on its own thread, so this one can poll for the menu.
        new Thread() {
            public void run() {
                // "system" loads the MIDlet with the test's own class loader. The cast to PumpItUp
                // and the shared static gameState depend on that. "--rms memory" keeps record
                // stores in memory.
                Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "PumpItUp"});
            }
        }.start();
        // Waits up to 10 s (200 × 50 ms) for the menu canvas to be the shown screen.
        for (int i = 0; i < 200 && (midlet == null || midlet.scores == null || midlet.display.getCurrent() != midlet.scores); i++) {
            Thread.sleep(50);
            midlet = (PumpItUp) MIDletBridge.getCurrentMIDlet();
        }
        // A 240×320 off-screen image that ticks paint into. TopScoreTest reads its pixels.
        screen = Image.createImage(240, 320);
        graphics = screen.getGraphics();
        return midlet;
    }

    /** Starts the game and answers the sound prompt with soundKey, then leaves the intro. */
    static PumpItUp toMenu(int soundKey) throws Exception {
        start();
        ((TimerTask) get(midlet, "timerTask")).cancel();
        // The game's timer was cancelled above. These 25 paints fill the loading bar to 125 (5
        // pixels each) before the sound prompt.
        tick(25);
        press(soundKey);
        tick(1);
        press(-5);
        tick(1);
        return midlet;
    }

    /** The shown screen, once the display's queued show and paint events have run. */
    static Displayable shown() throws Exception {
        // Twice: the first callSerially runs after the events already queued, and the second after
        // the ones those queued, such as a show followed by its paint.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            midlet.display.callSerially(done::countDown);
            done.await(5, TimeUnit.SECONDS);
        }
        return midlet.display.getCurrent();
    }

    static void tick(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            // Only the three known canvases are painted. Forms and alerts do not advance.
            Displayable current = shown();
            if (current == midlet.scores) {
                midlet.scores.paint(graphics);
            } else if (current == midlet.canvas) {
                midlet.canvas.paint(graphics);
            } else if (current == midlet.highScores) {
                midlet.highScores.paint(graphics);
            }
        }
    }

    static void press(int key) throws Exception {
        // A key is dropped when any other screen is shown.
        Displayable current = shown();
        if (current == midlet.scores) {
            midlet.scores.keyPressed(key);
        } else if (current == midlet.canvas) {
            midlet.canvas.keyPressed(key);
        } else if (current == midlet.highScores) {
            midlet.highScores.keyPressed(key);
        }
    }

    /** Moves the main menu's selection down to item, then fire. */
    static void choose(int item) throws Exception {
        // The menu has seven items and wraps, so seven Downs (-2) reach any item. If the item is
        // never reached, fire hits whatever is selected.
        for (int i = 0; i < 7 && ((Integer) get(midlet.scores, "selectedItem")).intValue() != item; i++) {
            press(-2);
        }
        press(-5);
    }

    /** Global Scorecard, then Continue, with the game's requests sent through a proxy on port. */
    static void fetchRankings(int port) throws Exception {
        // The game's HTTP requests go through this proxy. A port with no listener makes them fail.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        choose(4);
        press(42);
    }

    /** Ticks until the condition holds, at most limit times; false when it never held. */
    static boolean tickUntil(BooleanSupplier condition, int limit) throws Exception {
        for (int i = 0; i < limit && !condition.getAsBoolean(); i++) {
            tick(1);
        }
        return condition.getAsBoolean();
    }

    /** From the main menu: Start Game, the instructions, fire, and the round's first frame. */
    static void startRound() throws Exception {
        choose(0);
        tick(1);
        press(-5);
        startRoundFromLoading();
    }

    /** Ticks through the loading screens to the round's first frame. */
    static void startRoundFromLoading() throws Exception {
        // Up to 10 ticks for the canvas to be shown in state 0, then one tick for the first frame.
        tickUntil(() -> midlet.display.getCurrent() == midlet.canvas && midlet.canvas.state == 0, 10);
        tick(1);
    }

    /** Plays the round unattended until its final score screen. */
    static void playOut() throws Exception {
        // 20000 ticks is 2000 s of game time at 100 ms a tick.
        tickUntil(() -> midlet.canvas.state == 2, 20000);
    }

    /** A field of the owner by name, or an element of it as "name[index]", as text for a buffer. */
    static Object get(Object owner, String name) throws Exception {
        // Example: "rankNames[1]" returns element 1 of rankNames as a String. A null element
        // throws NullPointerException.
        int bracket = name.indexOf('[');
        Field field = owner.getClass().getDeclaredField(bracket < 0 ? name : name.substring(0, bracket));
        field.setAccessible(true);
        if (bracket < 0) {
            return field.get(owner);
        }
        Object element = ((Object[]) field.get(owner))[Integer.parseInt(name.substring(bracket + 1, name.length() - 1))];
        return element.toString();
    }
}
