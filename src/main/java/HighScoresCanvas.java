import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The local high-score screen shown after a submitted score: the name and score it was given and
 * the five local top scores. Any key returns to the main menu.
 */
final class HighScoresCanvas extends Canvas {

    private PumpItUp midlet;
    private int score;
    private String name;

    HighScoresCanvas(PumpItUp midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    public final void showScore(int score, String name) {
        this.score = score;
        this.name = name;
    }

    public final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        // Clears the whole screen first, because the outlined text is drawn over whatever the last
        // frame left.
        g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
        midlet.font.setStyle(2);
        // A name that was never set prints as "null".
        midlet.font.drawString(g, name + "  " + score, midlet.screenWidth / 2, 40, Graphics.HCENTER | Graphics.TOP);
        midlet.font.drawString(g, "Top Score", midlet.screenWidth / 2, 80, Graphics.HCENTER | Graphics.TOP);
        // Only slots 0 to 4 are listed. Slot 5 of the arrays holds the pending score.
        for (int i = 0; i < 5; i++) {
            midlet.font.drawString(g, midlet.scores.initials[i], 50, 110 + i * 20, Graphics.LEFT | Graphics.TOP);
            midlet.font.drawString(g, String.valueOf(midlet.scores.topScores[i]), midlet.screenWidth - 50, 110 + i * 20, Graphics.RIGHT | Graphics.TOP);
        }
        midlet.font.drawString(g, "Back(#)", midlet.screenWidth - 2, midlet.screenHeight - 4, Graphics.RIGHT | Graphics.BOTTOM);
    }

    /**
     * Every key, soft keys included, sets gameState 2 and shows the menu canvas.
     */
    public final void keyPressed(int keyCode) {
        PumpItUp.gameState = 2;
        midlet.display.setCurrent(midlet.scores);
    }
}
