import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

/**
 * The 100 ms tick. Every screen advances its state in paint, so each run repaints the screen that
 * is shown.
 */
final class GameTimerTask extends TimerTask {

    private PumpItUp midlet;

    GameTimerTask(PumpItUp midlet) {
        this.midlet = midlet;
    }

    public final void run() {
        Displayable current = midlet.display.getCurrent();
        // The menu canvas gets refresh() rather than a plain repaint. Other canvases are
        // repainted, and screens that are not canvases are left alone.
        if (current == midlet.scores) {
            midlet.scores.refresh();
        } else if (current instanceof Canvas) {
            ((Canvas) current).repaint();
        }
    }
}
