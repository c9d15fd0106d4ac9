/*
 * Draws and drives the game's menu screens from one shared state number, PumpItUp.gameState. paint
 * switches on that number to draw the loading bar, the sound prompt, the intro, the main menu, the
 * info pages and the score tables. keyPressed and handleSelect change the number and switch the
 * display between this canvas, game.canvas and the other forms. Several states, such as 15 to 19
 * and 9999, do all their work inside one paint call and then set the next state, so the order is
 * always that a key or the game sets a state and the next repaint acts on it. Menu images are
 * dropped by releaseImages when the game screen takes over and brought back by loadImages when a
 * menu returns. The global scorecard is fetched over HTTP with the saved name and email encoded by
 * encodeParam: fetchRankings fills the buffers that state 255 draws, while loadScores hands its
 * reply to parseScores.
 */
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Extends the MIDP Canvas, so the platform calls paint and keyPressed. Which screen is drawn is
 * decided by the static PumpItUp.gameState, not by a field of this instance.
 */
public final class GameMenuCanvas extends Canvas {
    /**
     * The owning MIDlet. It supplies the screen size, the font, the sound players, storage and the
     * other displayables this class hands the display to.
     */
    PumpItUp game;
    int counter;
    /**
     * Number of pages in the text last passed to drawPagedText. It is recomputed on every call.
     */
    private int pageCount;
    /**
     * Menu images. releaseImages sets them to null while game.canvas is shown, and loadImages
     * loads them again.
     */
    private Image loadingImage;
    private Image introImage;
    private Image menuBackground;
    private Image soundIcon;
    /**
     * Current text page. It is 1-based once drawPagedText has clamped it. The up and down keys
     * move it freely, and handleSelect sets it to 0, which the next draw raises to 1.
     */
    private int pageIndex;
    /**
     * Width of the loading bar in pixels. In state 0 it grows by 5 only while it is at most 120,
     * so it stops at 125 and stays inside the byte range.
     */
    private byte progress;
    /**
     * Volume step from 0 to 4. The left and right keys clamp it to that range, and the menu paint
     * sets each player's level to volume*25, so step 4 gives 100 and step 0 gives 0.
     */
    private int volume = 4;
    /**
     * Index 0 to 4 into menuX, menuY and menuSpacing. The constructor chooses it from the screen
     * size.
     */
    private int screenSize;
    /**
     * Set true when the player answers Yes to the submit prompt and false on No. In state 99999 it
     * decides whether select shows the high scores form or the main menu.
     */
    boolean saveOnExit;
    /**
     * Set true by state 15 together with the Continue label. While it is true, state 20 skips the
     * instructions and returns straight to game.canvas.
     */
    private boolean continueAvailable;
    /**
     * Names paired with topScores. Slot 5 receives the form's player name when a new score
     * qualifies.
     */
    String[] initials;
    /**
     * Six scores. Slots 0 to 4 are the ranks drawn in state 23, and slot 5 holds the latest final
     * score while it is compared with them.
     */
    int[] topScores;
    /**
     * Main menu labels. Item 0 is relabelled Start Game, Continue or Play Again, and item 2 is
     * toggled between Sound On and Sound Off. handleSelect compares these exact strings to decide
     * what select does.
     */
    String[] menuItems;
    /**
     * Pause choices. Their order matches the cases 0 to 3 in handleSelect.
     */
    private String[] pauseMenuItems;
    private String[] endMessage;
    private String[] instructionLines;
    private String[] howToPlayLines;
    private String[] globalScoreNotes;
    private String[] aboutLines;
    private String[] submitLines;
    /**
     * Highlighted main menu row. It wraps from 6 back to 0 and from 0 to 6.
     */
    private int selectedItem;
    private int pauseSelection;
    /**
     * Set to 0 by the menu screens and to 2 just before control passes to game.canvas.
     */
    int subState;
    /**
     * Per-layout positions indexed by screenSize: the left edge of the menu bars, the top of the
     * first bar, and the gap between bars.
     */
    private int[] menuX;
    private int[] menuY;
    private int[] menuSpacing;
    /**
     * Filled by parseScores: the raw text of each entry, and the same text with its escapes
     * decoded.
     */
    private String[] playerNameList;
    private String[] rawEntries;
    /**
     * Copies of the saved form fields used in the request URL. A null field becomes an empty
     * string.
     */
    private String playerName;
    private String playerEmail;
    /**
     * Name entries from the last fetchRankings reply. When the reply starts with the rank text,
     * slot 0 holds that text and the names start at slot 1.
     */
    private StringBuffer[] rankNames;
    /**
     * Eleven score buffers filled by fetchRankings. Slot 0 stays empty because the score index is
     * raised before the first score is stored.
     */
    private StringBuffer[] rankScores;
    /**
     * Body of the loadScores reply. parseScores consumes it by cutting off each entry as it goes.
     */
    private String responseText;
    private String requestUrl;
    private HttpConnection scoreConnection;
    /**
     * The first reply entry, upper-cased, when it begins with the rank text; otherwise null. State
     * 255 draws it above the table and shifts the names down by one.
     */
    private String rankMessage;

    /**
     * Position in state 99999. It wraps within 0 to 25.
     */
    private int scrollOffset;
    private int scrollIndex;
    /**
     * Set to 1 or -1 by the right or left key in state 20, but only while it is still 0.
     */
    private int scrollDirection;
    /**
     * Highlighted box in state 7777. The up and down keys cycle it through 0, 1 and 2.
     */
    private int warningSelection;
    private int entryCount;

    static MIDlet vservMidlet;
    /**
     * Guards state 26 so the end configuration is built and shown only once. Without it, every
     * later repaint in that state would do this again.
     */
    static boolean isEndInstanceRunning;
    /**
     * First visible row of the global table, held between 0 and 5 by the keys. Five rows are
     * shown, so at offset 5 the last score read is rankScores[10].
     */
    private int scoreOffset;
    static Hashtable configHashTable;

    public GameMenuCanvas(PumpItUp game) {
        // The six initials and six scores are parallel arrays. Slot 5 of each is the staging slot
        // for a new result.
        initials = new String[]{"A", "B", "C", "D", "E", "F"};
        topScores = new int[6];
        menuItems = new String[]{"Start Game", "Instructions", "Sound On", "Top Score", "Global Scorecard", "About Zephyrsoft", "Exit"};
        pauseMenuItems = new String[]{"Continue", "New Game", "Main Menu", "Exit"};
        instructionLines = new String[]{"Get your group of lazy couch ", "potatoes into shape through a high", "impact workout.Step to the beat and", "make sure you keep them motivated!", "When you see someone's energy", "going down,keep the corresponding", "key on your mobile keypad pressed", "to build up energy.As the beats get", "faster,the tougher it is to keep the", "energy up!!"};
        howToPlayLines = new String[]{"Make sure that your group", "stays motivated.When you", "see someone's energy going", "down,keep the corresponding", "key on your mobile keypad", "pressed to build up energy.", "As the beats get faster,the", "energy levels drop more quickly.", "Do not let anyone's energy run", "out,else it is game over for you."};
        globalScoreNotes = new String[]{"Retrieval of", "Global Scorecard", "will depend on", "carrier networks", "and handset", "compatibility"};
        aboutLines = new String[]{"Did you know that Fugu", "is a fatal delicacy?", "Now experience the", "same heart pounding", "but yet deliciously", "prepared menu of games", "@ www.zephyrsoft.example.", "What are you waiting", "for? Get Hooked!"};
        submitLines = new String[]{"Submit your", "score to compete", "with gamers all", "round the globe.", "(This feature", "will depend on", "carrier networks", "and handset", "compatibility.)"};
        // Example: on a 176-wide screen screenSize is 3. The bars then start at x 45, the first
        // bar at y 45 and each next one 19 pixels lower, which puts item 3 at y 102.
        menuX = new int[]{100, 60, 70, 45, 25};
        menuY = new int[]{65, 100, 65, 45, 15};
        menuSpacing = new int[]{21, 23, 21, 19, 17};
        this.game = game;

        // Width is tested first, so any 320-wide screen gets layout 0. A 240x320 screen gets 1 and
        // other 240-wide screens get 2. A width not listed keeps the default of 0.
        if (game.screenWidth == 320) {
            this.screenSize = 0;
        } else if (game.screenWidth == 240 && game.screenHeight == 320) {
            this.screenSize = 1;
        } else if (game.screenWidth == 240) {
            this.screenSize = 2;
        } else if (game.screenWidth == 176) {
            this.screenSize = 3;
        } else if (game.screenWidth == 128) {
            this.screenSize = 4;
        }

        // If a load throws, the stack trace is printed and the images after the failing one stay
        // null. btn.png is loaded and its result is not kept.
        try {
            this.loadingImage = Image.createImage("/loading.png");
            this.introImage = Image.createImage("/intro.png");
            Image.createImage("/btn.png");
            this.menuBackground = Image.createImage("/menubg.png");
            this.soundIcon = Image.createImage("/sound.png");
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Drops the four menu images and asks for garbage collection, so their memory can be reclaimed
     * before the game screen loads its own. onGameShown calls this, and loadImages undoes it.
     */
    public final void releaseImages() {
        this.loadingImage = null;
        this.introImage = null;
        this.menuBackground = null;
        this.soundIcon = null;
        System.gc();
    }

    /**
     * Frees game.canvas's images and marks it paused before the menu images load, so the two
     * screens do not hold their images at the same time. On failure only a message is printed:
     * images loaded before the error stay set, and the later fields keep their old values, which
     * may be null.
     */
    public final void loadImages() {
        this.game.canvas.releaseImages();
        this.game.canvas.paused = true;

        try {
            this.loadingImage = Image.createImage("/loading.png");
            this.introImage = Image.createImage("/intro.png");
            Image.createImage("/btn.png");
            this.menuBackground = Image.createImage("/menubg.png");
            this.soundIcon = Image.createImage("/sound.png");
        } catch (Exception error) {
            System.out.println("menushow err...");
        }
    }

    public final void onGameShown() {
        this.releaseImages();
    }

    /**
     * Reloads the images and moves the highlight back to the first menu row.
     */
    public final void resetMenu() {
        this.loadImages();
        this.selectedItem = 0;
    }

    public final void paint(Graphics graphics) {
        // A fixed 250x320 black fill comes first. States that draw nothing else, such as 100 and
        // any unlisted state, therefore show a black screen.
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 250, 320);

        switch (PumpItUp.gameState) {
            case 0:

                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, game.screenWidth, 320);

                // First phase: the bar grows 5 pixels per paint until it passes 120. At 125 the
                // sound prompt appears instead. keyPressed checks the same progress > 120
                // condition before accepting Yes or No.
                if (this.progress <= 120) {
                    graphics.drawImage(this.loadingImage, game.screenWidth / 2, game.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(game.screenWidth / 2 - 60, game.screenHeight - 20, 120, 10);
                    graphics.setColor(255, 0, 0);
                    graphics.fillRect(game.screenWidth / 2 - 60, game.screenHeight - 20, this.progress, 10);
                    this.progress = (byte) (this.progress + 5);
                    graphics.setColor(0, 0, 0);
                    graphics.drawRect(game.screenWidth / 2 - 60, game.screenHeight - 20, 120, 10);
                } else {
                    graphics.drawImage(this.soundIcon, game.screenWidth / 2, game.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, game.screenHeight - 15, game.screenWidth, 20);
                    game.font.setStyle(2);
                    game.font.drawString(graphics, "Yes(*)", 2, game.screenHeight - 4, Graphics.LEFT | Graphics.BOTTOM);
                    game.font.drawString(graphics, "No(#)", game.screenWidth - 2, game.screenHeight - 4, Graphics.RIGHT | Graphics.BOTTOM);
                }

                return;
            case 1:

                // While sound is on, the intro starts the music again on every repaint. Errors
                // from the player are ignored.
                if (game.soundMode == 0) {
                    try {
                        game.musicTrack0.start();
                    } catch (Exception error) {
                    }
                }

                graphics.drawImage(this.introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                return;
            case 2:

                // Each repaint of the main menu applies the volume to all three players again. A
                // change made with the left or right key therefore takes effect on the next paint.
                this.subState = 0;

                if (game.soundMode == 0) {
                    try {
                        game.musicTrack0.start();
                    } catch (Exception error) {
                    }

                    game.musicVolume.setLevel(this.volume * 25);
                    game.effectsVolume.setLevel(this.volume * 25);
                    game.ambientVolume.setLevel(this.volume * 25);
                }

                graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);

                // Each item is a 130x16 bar at menuY + index*menuSpacing, orange when selected and
                // yellow otherwise. Its label is centred 5 pixels below the bar's top.
                for (int index = 0; index < this.menuItems.length; ++index) {
                    if (index != this.selectedItem) {
                        graphics.setColor(255, 204, 0);
                    } else {
                        graphics.setColor(255, 102, 0);
                    }

                    graphics.fillRect(this.menuX[this.screenSize], this.menuY[this.screenSize] + index * this.menuSpacing[this.screenSize], 130, 16);
                    game.font.drawString(graphics, this.menuItems[index], game.screenWidth / 2, this.menuY[this.screenSize] + 5 + index * this.menuSpacing[this.screenSize], Graphics.HCENTER | Graphics.TOP);
                    graphics.setColor(0, 0, 0);
                    // The volume wedge sits beside row 2, 8 pixels below that row's label top: a
                    // white triangle 32 wide and 12 high with a black outline, and a red triangle
                    // 8*volume wide and 3*volume high on top of it. Volume 2 gives a red part 16
                    // by 6, and volume 4 covers the white one. It is redrawn on every pass of the
                    // loop with the same coordinates.
                    graphics.drawLine(game.screenWidth / 2 + 30, this.menuY[this.screenSize] + 5 + 2 * this.menuSpacing[this.screenSize] + 8, game.screenWidth / 2 + 30 + 32, this.menuY[this.screenSize] + 5 + 2 * this.menuSpacing[this.screenSize] + 8);
                    graphics.drawLine(game.screenWidth / 2 + 30 + 32, this.menuY[this.screenSize] + 5 + 2 * this.menuSpacing[this.screenSize] + 8, game.screenWidth / 2 + 30 + 32, this.menuY[this.screenSize] + 5 + 2 * this.menuSpacing[this.screenSize] - 4);
                    graphics.drawLine(game.screenWidth / 2 + 30, this.menuY[this.screenSize] + 5 + 2 * this.menuSpacing[this.screenSize] + 8, game.screenWidth / 2 + 30 + 32, this.menuY[this.screenSize] + 5 + 2 * this.menuSpacing[this.screenSize] - 4);
                    graphics.setColor(255, 255, 255);
                    graphics.fillTriangle(game.screenWidth / 2 + 30, this.menuY[this.screenSize] + 5 + 2 * this.menuSpacing[this.screenSize] + 8, game.screenWidth / 2 + 30 + 32, this.menuY[this.screenSize] + 5 + 2 * this.menuSpacing[this.screenSize] + 8, game.screenWidth / 2 + 30 + 32, this.menuY[this.screenSize] + 5 + 2 * this.menuSpacing[this.screenSize] - 4);
                    graphics.setColor(255, 0, 0);
                    graphics.fillTriangle(game.screenWidth / 2 + 30, this.menuY[this.screenSize] + 5 + 2 * this.menuSpacing[this.screenSize] + 8, game.screenWidth / 2 + 30 + 8 * this.volume, this.menuY[this.screenSize] + 5 + 2 * this.menuSpacing[this.screenSize] + 8, game.screenWidth / 2 + 30 + 8 * this.volume, this.menuY[this.screenSize] + 5 + 2 * this.menuSpacing[this.screenSize] + 8 - 3 * this.volume);
                }

                return;
            case 3:

                // On the next paint this hands the display to game.canvas.
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 250, 320);
                game.display.setCurrent(game.canvas);
                return;
            case 9:

                // Shows only the menu background, centred. Select in this state moves to the
                // submit prompt, state 13.
                graphics.drawImage(this.menuBackground, game.screenWidth / 2, game.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                return;
            case 13:

                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, game.screenWidth, game.screenHeight + 20);
                graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                // Submit prompt. Nine lines fit on one page at nine per page, so no page markers
                // appear. The pound key reads No and the star key reads Yes.
                drawPagedText(graphics, this.submitLines, game.screenWidth / 2, this.menuY[this.screenSize] + 25, 9, 15, 2);
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, game.screenHeight - 15, game.screenWidth, 20);
                game.font.setStyle(2);
                game.font.drawString(graphics, "Yes(*)", 2, game.screenHeight - 4, Graphics.LEFT | Graphics.BOTTOM);
                game.font.drawString(graphics, "No(#)", game.screenWidth - 2, game.screenHeight - 4, Graphics.RIGHT | Graphics.BOTTOM);
                return;
            case 15:

                // Relabels item 0 as Continue, marks continuing as possible, and moves to pause
                // state 100 with choice 0 selected, all within this one paint.
                drawLoading(graphics);
                this.loadImages();
                this.menuItems[0] = "Continue";
                this.continueAvailable = true;
                this.pauseSelection = 0;
                PumpItUp.gameState = 100;
                this.subState = 0;
                game.display.setCurrent(game.scores);
                return;
            case 16:

                // Cases 16 to 19 and 9999 differ only in the label given to item 0 and the state
                // they move to next. Each draws LOADING, reloads the images and sets the next
                // state inside one paint.
                drawLoading(graphics);
                this.releaseImages();
                this.loadImages();
                this.menuItems[0] = "Play Again";
                PumpItUp.gameState = 13;
                this.subState = 0;
                return;
            case 17:

                // Unlike its neighbours, this case reloads the images before drawing LOADING, and
                // it moves on to state 9 rather than 13.
                this.releaseImages();
                this.loadImages();
                drawLoading(graphics);
                this.menuItems[0] = "Play Again";
                this.subState = 0;
                PumpItUp.gameState = 9;
                game.display.setCurrent(game.scores);
                return;
            case 18:

                drawLoading(graphics);
                this.releaseImages();
                this.loadImages();
                this.menuItems[0] = "Continue";
                this.subState = 0;
                PumpItUp.gameState = 13;
                game.display.setCurrent(game.scores);
                return;
            case 19:

                drawLoading(graphics);
                this.releaseImages();
                this.loadImages();
                this.menuItems[0] = "Play Again";
                this.subState = 0;
                PumpItUp.gameState = 13;
                game.display.setCurrent(game.scores);
                return;
            case 20:

                // With no game to continue, this shows the instructions: ten lines at ten per
                // page, so a single page. With a game to continue, it sets subState to 2 and
                // returns straight to game.canvas.
                if (!this.continueAvailable) {
                    graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);

                    if (game.soundMode == 0) {
                        try {
                            game.musicTrack0.start();
                        } catch (Exception error) {
                        }
                    }

                    drawPagedText(graphics, this.instructionLines, game.screenWidth / 2, this.menuY[this.screenSize], 10, 17, 2);
                } else {
                    this.subState = 2;
                    game.display.setCurrent(game.canvas);
                }

                return;
            case 21:

                // How-to-play page. Its heading reuses menuItems[1]. Ten lines at nine per page
                // make two pages, and the second page shows only the last line.
                if (game.soundMode == 0) {
                    try {
                        game.musicTrack0.start();
                    } catch (Exception error) {
                    }
                }

                graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(255, 204, 0);
                graphics.fillRect(game.screenWidth / 2 - 65, this.menuY[this.screenSize], 130, 16);
                game.font.setStyle(1);
                game.font.drawString(graphics, this.menuItems[1], game.screenWidth / 2, this.menuY[this.screenSize] + 4, Graphics.HCENTER | Graphics.TOP);
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, game.screenHeight - 15, game.screenWidth, 20);
                game.font.setStyle(2);
                game.font.drawString(graphics, "Back(#)", game.screenWidth - 2, game.screenHeight - 4, Graphics.RIGHT | Graphics.BOTTOM);
                drawPagedText(graphics, this.howToPlayLines, game.screenWidth / 2, this.menuY[this.screenSize] + 25, 9, 13, 2);
                return;
            case 23:

                // Top scores table: a grey panel with three black stripes 30 pixels apart and a
                // dark-grey stripe under each one. The headers sit in the first stripe.
                graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(255, 204, 0);
                graphics.fillRect(game.screenWidth / 2 - 65, this.menuY[this.screenSize], 130, 16);
                game.font.setStyle(1);
                game.font.drawString(graphics, this.menuItems[3], game.screenWidth / 2, this.menuY[this.screenSize] + 4, Graphics.HCENTER | Graphics.TOP);
                graphics.setColor(153, 153, 153);
                graphics.fillRect(35, this.menuY[this.screenSize] + 25, game.screenWidth - 65, 100);

                int index;
                for (index = 0; index < 3; ++index) {
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(40, this.menuY[this.screenSize] + 25 + 5 + index * 30, game.screenWidth - 75, 15);
                }

                for (index = 0; index < 3; ++index) {
                    graphics.setColor(91, 91, 91);
                    graphics.fillRect(40, this.menuY[this.screenSize] + 25 + 5 + index * 30 + 15, game.screenWidth - 75, 15);
                }

                // Rows start 24 pixels below the panel's top edge and are spaced 15 pixels apart,
                // so ranks 1 to 5 fill the stripes below the header.
                int scoreY = this.menuY[this.screenSize] + 25 + 5 + 4 + 15;
                game.font.setStyle(2);
                game.font.drawString(graphics, "Rank", 45, this.menuY[this.screenSize] + 25 + 5 + 5, Graphics.TOP | Graphics.LEFT);
                game.font.drawString(graphics, "Score", 120, this.menuY[this.screenSize] + 25 + 5 + 5, Graphics.TOP | Graphics.LEFT);

                // Stopping at length - 1 keeps the staging slot 5 out of the table.
                for (index = 0; index < this.topScores.length - 1; ++index) {
                    game.font.drawString(graphics, String.valueOf(index + 1), 50, scoreY + 1, Graphics.TOP | Graphics.LEFT);
                    game.font.drawString(graphics, String.valueOf(this.topScores[index]), 120, scoreY + 1, Graphics.TOP | Graphics.LEFT);
                    scoreY += 15;
                }

                graphics.setColor(255, 255, 255);
                // White divider between the Rank and Score columns.
                graphics.fillRect(90, this.menuY[this.screenSize] + 25 + 5, 2, 90);
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, game.screenHeight - 15, game.screenWidth, 20);
                game.font.setStyle(2);
                game.font.drawString(graphics, "Back(#)", game.screenWidth - 2, game.screenHeight - 4, Graphics.RIGHT | Graphics.BOTTOM);
                return;
            case 24:

                // Notice shown before the global scorecard. The star key (Continue) reaches
                // handleSelect, which runs fetchRankings. Six lines at six per page make one page.
                if (game.soundMode == 0) {
                    try {
                        game.musicTrack0.start();
                    } catch (Exception error) {
                    }
                }

                graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(255, 204, 0);
                graphics.fillRect(game.screenWidth / 2 - 65, this.menuY[this.screenSize], 130, 16);
                game.font.setStyle(1);
                game.font.drawString(graphics, this.menuItems[4], game.screenWidth / 2, this.menuY[this.screenSize] + 4, Graphics.HCENTER | Graphics.TOP);
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, game.screenHeight - 15, game.screenWidth, 19);
                drawPagedText(graphics, this.globalScoreNotes, game.screenWidth / 2, this.menuY[this.screenSize] + 25, 6, 15, 2);
                game.font.setStyle(2);
                game.font.drawString(graphics, "Continue(*)", 2, game.screenHeight - 4, Graphics.LEFT | Graphics.BOTTOM);
                game.font.drawString(graphics, "Back(#)", game.screenWidth - 2, game.screenHeight - 4, Graphics.RIGHT | Graphics.BOTTOM);
                return;
            case 25:

                // About page: nine lines at nine per page make one page, under the heading taken
                // from menuItems[5].
                if (game.soundMode == 0) {
                    try {
                        game.musicTrack0.start();
                    } catch (Exception error) {
                    }
                }

                graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(255, 204, 0);
                graphics.fillRect(game.screenWidth / 2 - 65, this.menuY[this.screenSize], 130, 16);
                game.font.setStyle(1);
                game.font.drawString(graphics, this.menuItems[5], game.screenWidth / 2, this.menuY[this.screenSize] + 4, Graphics.HCENTER | Graphics.TOP);
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, game.screenHeight - 15, game.screenWidth, 20);
                game.font.setStyle(2);
                game.font.drawString(graphics, "Back(#)", game.screenWidth - 2, game.screenHeight - 4, Graphics.RIGHT | Graphics.BOTTOM);
                drawPagedText(graphics, this.aboutLines, game.screenWidth / 2, this.menuY[this.screenSize] + 25, 9, 15, 2);
                return;
            case 26:

                // Exit: stops the music, saves storage and calls destroyApp, then builds the end
                // configuration. Only the first paint in this state gets past the
                // isEndInstanceRunning check.
                if (game.soundMode == 0) {
                    try {
                        game.musicTrack0.stop();
                    } catch (Exception error) {
                    }
                }

                game.storage.save();
                game.destroyApp(false);
                vservMidlet = game;

                if (isEndInstanceRunning) {
                    return;
                }

                isEndInstanceRunning = true;
                // The settings are string keys and values in a static table. VservManager receives
                // this table together with the MIDlet.
                configHashTable = new Hashtable();
                configHashTable.put("staticAdOnlyOnFailure", "false");
                configHashTable.put("zoneId", "YOUR_ZONE_ID");
                configHashTable.put("viewMandatory", "true");
                configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
                configHashTable.put("staticAdPosition", "0");
                configHashTable.put("staticAdTemplate", "staticAd_end.txt");
                configHashTable.put("showAds", "true");
                new VservManager(vservMidlet, configHashTable).showAtEnd();
                return;
            // State 100 and every unlisted state draw only the black background from the top of
            // paint.
            case 100:
            default:
                break;
            case 255:

                // Global scorecard: three light stripes and two dark ones. Five rows follow,
                // starting at y 136 and spaced 14 pixels apart.
                graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(255, 204, 0);
                graphics.fillRect(game.screenWidth / 2 - 65, this.menuY[this.screenSize], 130, 16);
                game.font.setStyle(1);
                game.font.drawString(graphics, this.menuItems[4], game.screenWidth / 2, this.menuY[this.screenSize] + 4, Graphics.HCENTER | Graphics.TOP);

                for (index = 0; index < 3; ++index) {
                    graphics.setColor(153, 153, 153);
                    graphics.fillRect(35, this.menuY[this.screenSize] + 25 + 5 + index * 30, game.screenWidth - 70, 15);
                }

                for (index = 0; index < 2; ++index) {
                    graphics.setColor(91, 91, 91);
                    graphics.fillRect(35, this.menuY[this.screenSize] + 25 + 5 + index * 30 + 15, game.screenWidth - 70, 15);
                }

                scoreY = 136;
                game.font.setStyle(2);

                int startIndex;
                int endIndex;
                // When a rank message exists it is drawn at y 120, and names start at slot 1
                // because slot 0 holds that message. Without it, names start at 0. Five rows are
                // drawn in both cases.
                if (this.rankMessage != null) {
                    game.font.drawString(graphics, this.rankMessage, game.screenWidth / 2, 120, Graphics.HCENTER | Graphics.TOP);
                    startIndex = 1;
                    endIndex = 6;
                } else {
                    startIndex = 0;
                    endIndex = 5;
                }

                try {
                    // Scores start at slot 1 + scoreOffset because fetchRankings stores the first
                    // score in slot 1. Example: offset 2 with a rank message shows names 3 to 7
                    // beside scores 3 to 7. Without a message it shows names 2 to 6 beside scores
                    // 3 to 7.
                    int playerNum = this.scoreOffset + startIndex;
                    int rank = 1 + this.scoreOffset;

                    for (index = 0; index < endIndex - startIndex; ++index) {
                        game.font.drawString(graphics, this.rankNames[playerNum + index].toString(), 50, scoreY + 1, Graphics.TOP | Graphics.LEFT);
                        game.font.drawString(graphics, this.rankScores[rank + index].toString(), game.screenWidth - 60 - 5, scoreY + 1, Graphics.RIGHT | Graphics.TOP);
                        scoreY += 14;
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }

                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, game.screenHeight - 15, game.screenWidth, 19);
                game.font.setStyle(2);
                game.font.drawString(graphics, "Back(#)", game.screenWidth - 2, game.screenHeight - 4, Graphics.RIGHT | Graphics.BOTTOM);

                // The markers show that the table can scroll up (offset above 0) or down (offset
                // below 5).
                if (this.scoreOffset > 0) {
                    game.font.drawString(graphics, "{", game.screenWidth / 2, game.screenHeight - 7, Graphics.HCENTER | Graphics.BOTTOM);
                }

                if (this.scoreOffset < 5) {
                    game.font.drawString(graphics, "}", game.screenWidth / 2, game.screenHeight - 7, Graphics.HCENTER | Graphics.TOP);
                }
                break;
            case 910:

                graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                game.font.drawString(graphics, "scorecard", game.screenWidth / 2, 100, Graphics.TOP | Graphics.LEFT);
                break;
            case 999:

                // Shows LOADING while game.canvas, made current by the pause menu's Continue,
                // takes over.
                drawLoading(graphics);
                break;
            case 7777:

                // Three outlined boxes. warningSelection (0, 1 or 2) picks which box is filled red
                // behind its text.
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(255, 0, 0);
                switch (this.warningSelection) {
                    case 0:

                        graphics.fillRect(5, 10, game.screenWidth - 10, 60);
                        break;
                    case 1:

                        graphics.fillRect(5, 90, game.screenWidth - 10, 60);
                        break;
                    case 2:

                        graphics.fillRect(5, 170, game.screenWidth - 10, 20);
                }

                game.font.setStyle(1);
                game.font.drawString(graphics, "Thoi gian su dung da het,", game.screenWidth / 2, 25, Graphics.HCENTER | Graphics.TOP);
                game.font.drawString(graphics, "de choi tiep hay bam vao", game.screenWidth / 2, 35, Graphics.HCENTER | Graphics.TOP);
                game.font.drawString(graphics, "day de gui tin nhan kich,", game.screenWidth / 2, 45, Graphics.HCENTER | Graphics.TOP);
                game.font.drawString(graphics, "hoat.", game.screenWidth / 2, 55, Graphics.HCENTER | Graphics.TOP);
                game.font.drawString(graphics, "Nhap ma so vao day de tiep", game.screenWidth / 2, 115, Graphics.HCENTER | Graphics.TOP);
                game.font.drawString(graphics, "tuc choi", game.screenWidth / 2, 125, Graphics.HCENTER | Graphics.TOP);
                game.font.drawString(graphics, "Thoat", game.screenWidth / 2, 175, Graphics.HCENTER | Graphics.TOP);
                graphics.setColor(255, 255, 255);
                graphics.drawRect(5, 10, game.screenWidth - 10, 60);
                graphics.drawRect(5, 90, game.screenWidth - 10, 60);
                graphics.drawRect(5, 170, game.screenWidth - 10, 20);
                break;
            case 7778:

                // Reached by select on the instructions page. It stops the music, zeroes
                // game.canvas.finalScore, sets that canvas's state to 20 and shows it.
                if (game.soundMode == 0) {
                    try {
                        game.musicTrack0.stop();
                    } catch (Exception error) {
                    }
                }

                drawLoading(graphics);
                game.canvas.finalScore = 0;
                game.canvas.state = 20;
                this.subState = 2;
                game.display.setCurrent(game.canvas);
                break;
            case 8888:

                // Adds 5 to progress on each paint. At 120 it clears progress so the next use
                // starts from zero, moves to intro state 1 and adds one to the stored launch
                // count.
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, game.screenWidth, game.screenHeight + 20);
                graphics.drawImage(null, game.screenWidth / 2, game.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                this.progress = (byte) (this.progress + 5);

                if (this.progress >= 120) {
                    this.progress = 0;
                    PumpItUp.gameState = 1;
                    ++game.storage.launchCount;
                }

                return;
            case 9999:

                drawLoading(graphics);
                this.releaseImages();
                this.loadImages();
                this.menuItems[0] = "Play Again";
                this.subState = 0;
                PumpItUp.gameState = 910;
                game.display.setCurrent(game.scores);
                return;
            case 11112:

                // Intermediate state set by select on the intro. Its paint clears progress and
                // moves to main menu state 2, which the next paint draws.
                this.progress = 0;
                PumpItUp.gameState = 2;
                return;
            case 44444:

                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 240, 320);
                // Six lines at eight per page fit on one page, so drawPagedText draws no page
                // markers.
                this.endMessage = new String[]{"Your game tries", "are over, Please", "delete the game", "and download it", "again from acme", "wapsite to play more!"};
                drawPagedText(graphics, this.endMessage, game.screenWidth / 2, 50, 8, 12, 2);
                return;
            case 88888:

                // Same counting as state 8888, except that on reaching 120 it moves to state 20.
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, game.screenWidth, game.screenHeight + 20);
                graphics.drawImage(null, game.screenWidth / 2, game.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                this.progress = (byte) (this.progress + 5);

                if (this.progress >= 120) {
                    this.progress = 0;
                    PumpItUp.gameState = 20;
                    ++game.storage.launchCount;
                }

                return;
            case 99999:

                return;
        }

    }

    public final void refresh() {
        // Repaints only the area given by game's screen size, unlike the fixed 250x320 clear
        // inside paint.
        this.repaint(0, 0, game.screenWidth, game.screenHeight);
    }

    /**
     * Both the device soft and navigation codes and the keypad codes are accepted. The negative
     * codes are the common MIDP values for the soft keys, fire and the arrow keys.
     */
    public final void keyPressed(int key) {
        switch (key) {
            // -7 or pound: No on the sound prompt and Back on the info screens.
            case -7:
            case KEY_POUND:
                // Accepted only once the bar has passed 120, so the prompt is on screen. It sets
                // sound mode 1, the Sound Off label on game.scores and volume 0, then moves to the
                // intro. The check that follows then sees state 1 and returns.
                if (PumpItUp.gameState == 0 && this.progress > 120) {
                    game.soundMode = 1;
                    game.scores.menuItems[2] = "Sound Off";
                    this.volume = 0;
                    PumpItUp.gameState = 1;
                }

                // Info and scoreboard screens go back to the main menu. Among the other states,
                // only the submit prompt acts on this key.
                if (PumpItUp.gameState != 24 && PumpItUp.gameState != 23 && PumpItUp.gameState != 25 && PumpItUp.gameState != 255 && PumpItUp.gameState != 21) {
                    if (PumpItUp.gameState == 13) {
                        this.saveOnExit = false;
                        // Declining still records the score. It qualifies when it is at least any
                        // one of the top five: 300 against 500, 400, 350, 300, 250 qualifies on
                        // the equal fourth entry. It then goes into slot 5 of game.scores with the
                        // form's player name, and submitScore runs.
                        this.topScores[5] = game.canvas.finalScore;
                        if (game.canvas.finalScore >= this.topScores[0] || game.canvas.finalScore >= this.topScores[1] || game.canvas.finalScore >= this.topScores[2] || game.canvas.finalScore >= this.topScores[3] || game.canvas.finalScore >= this.topScores[4]) {
                            game.scores.topScores[5] = game.canvas.finalScore;
                            game.scores.initials[5] = game.submitForm.playerName;
                            game.submitForm.submitScore();
                        }

                        PumpItUp.gameState = 2;
                        game.display.setCurrent(game.scores);
                    }

                    return;
                }

                PumpItUp.gameState = 2;
                return;
            case -6:
            // -6 or star leaves the switch and shares the code after it with every unlisted key.
            case KEY_STAR:
                break;
            case -5:
            // -5 or 5 is select. States 10, 7, 13, 11 and 9 skip handleSelect, and of those only
            // state 9 acts, moving to submit prompt 13.
            case KEY_NUM5:
                if (PumpItUp.gameState != 10 && PumpItUp.gameState != 7 && PumpItUp.gameState != 13 && PumpItUp.gameState != 11 && PumpItUp.gameState != 9) {
                    this.handleSelect();
                    return;
                }

                if (PumpItUp.gameState == 9) {
                    PumpItUp.gameState = 13;
                    game.display.setCurrent(game.scores);
                }

                return;
            case -4:
            case KEY_NUM6:
                // Right raises the volume only while the sound row is highlighted, capped at 4.
                if (PumpItUp.gameState == 2 && this.selectedItem == 2) {
                    ++this.volume;

                    if (this.volume >= 4) {
                        this.volume = 4;
                    }
                }

                // In state 99999, right wraps scrollOffset from 25 back to 0 and resets
                // scrollIndex.
                if (PumpItUp.gameState == 99999) {
                    if (this.scrollOffset >= 25) {
                        this.scrollOffset = 0;
                    } else {
                        ++this.scrollOffset;
                    }

                    this.scrollIndex = 0;
                    return;
                }

                if (PumpItUp.gameState == 20) {
                    if (this.scrollDirection == 0) {
                        this.scrollDirection = 1;
                    }

                    return;
                }

                if (PumpItUp.gameState == 3) {
                    game.display.setCurrent(game.canvas);
                }

                return;
            case -3:
            case KEY_NUM4:
                // Left lowers the volume under the same condition, with a floor of 0.
                if (PumpItUp.gameState == 2 && this.selectedItem == 2) {
                    --this.volume;

                    if (this.volume <= 0) {
                        this.volume = 0;
                    }
                }

                if (PumpItUp.gameState == 99999) {
                    // At 0, left wraps scrollOffset to 25.
                    if (this.scrollOffset <= 0) {
                        this.scrollOffset += 25;
                    } else {
                        --this.scrollOffset;
                    }

                    this.scrollIndex = 0;
                    return;
                }

                if (PumpItUp.gameState == 20 && this.scrollDirection == 0) {
                    this.scrollDirection = -1;
                }

                return;
            case -2:
            case KEY_NUM8:
                if (PumpItUp.gameState == 2) {
                    // Down in the main menu: row 6 wraps to row 0.
                    this.selectedItem = this.selectedItem >= this.menuItems.length - 1 ? 0 : this.selectedItem + 1;
                    return;
                }

                if (PumpItUp.gameState == 3) {
                    return;
                }

                if (PumpItUp.gameState == 100) {
                    this.pauseSelection = this.pauseSelection >= this.pauseMenuItems.length - 1 ? 0 : this.pauseSelection + 1;
                    return;
                }

                if (PumpItUp.gameState == 255) {
                    // Capped at 5, matching the down marker that state 255 shows.
                    if (this.scoreOffset < 5) {
                        ++this.scoreOffset;
                    }

                    return;
                }

                if (PumpItUp.gameState == 99999) {
                    // the list cycled here is never set, so this access always fails
                    this.scrollIndex = this.scrollIndex >= ((Object[]) null).length - 1 ? 0 : this.scrollIndex + 1;
                    return;
                }

                if (PumpItUp.gameState == 7777) {
                    if (this.warningSelection < 2) {
                        ++this.warningSelection;
                    } else {
                        this.warningSelection = 0;
                    }

                    return;
                }

                // Paged states move to the next page. drawPagedText clamps the value on the next
                // paint.
                if (PumpItUp.gameState == 21 || PumpItUp.gameState == 20 || PumpItUp.gameState == 210 || PumpItUp.gameState == 211 || PumpItUp.gameState == 212 || PumpItUp.gameState == 213 || PumpItUp.gameState == 214 || PumpItUp.gameState == 25) {
                    ++this.pageIndex;
                }

                return;
            case -1:
            case KEY_NUM2:
                if (PumpItUp.gameState == 2) {
                    // Up from row 0 goes to row 6, that is 0 + (7 - 1).
                    this.selectedItem = this.selectedItem <= 0 ? this.selectedItem + (this.menuItems.length - 1) : this.selectedItem - 1;
                    return;
                }

                if (PumpItUp.gameState == 3) {
                    return;
                }

                if (PumpItUp.gameState == 100) {
                    // The same wrap for the pause menu: from choice 0, up goes to choice 3.
                    this.pauseSelection = this.pauseSelection <= 0 ? this.pauseSelection + (this.pauseMenuItems.length - 1) : this.pauseSelection - 1;
                    return;
                }

                if (PumpItUp.gameState == 99999) {
                    // the list cycled here is never set, so this access always fails
                    this.scrollIndex = this.scrollIndex <= 0 ? this.scrollIndex + (((Object[]) null).length - 1) : this.scrollIndex - 1;
                    return;
                }

                if (PumpItUp.gameState == 255) {
                    // Floor of 0, matching the up marker in state 255.
                    if (this.scoreOffset > 0) {
                        --this.scoreOffset;
                    }

                    return;
                }

                if (PumpItUp.gameState == 7777) {
                    if (this.warningSelection > 0) {
                        --this.warningSelection;
                    } else {
                        this.warningSelection = 2;
                    }

                    return;
                }

                if (PumpItUp.gameState == 21 || PumpItUp.gameState == 210 || PumpItUp.gameState == 211 || PumpItUp.gameState == 212 || PumpItUp.gameState == 213 || PumpItUp.gameState == 214 || PumpItUp.gameState == 25 || PumpItUp.gameState == 20) {
                    // May go below 1 here. The next paint raises it back to 1.
                    --this.pageIndex;
                }

                return;
            default:
                // any other key acts like the left soft key
                break;
        }

        // Star, -6 or any unlisted key: on the sound prompt this turns sound on with volume 4 and
        // goes to the intro.
        if (PumpItUp.gameState == 0 && this.progress > 120) {
            game.soundMode = 0;
            game.scores.menuItems[2] = "Sound On";
            this.volume = 4;
            PumpItUp.gameState = 1;
            System.out.println("sound on");
        }

        // In state 11 this shows the high scores form. On submit prompt 13 it means Yes: it sets
        // saveOnExit and opens the submit form.
        if (PumpItUp.gameState == 11) {
            this.saveOnExit = true;
            game.display.setCurrent(game.highScores);
        } else if (PumpItUp.gameState == 13) {
            this.saveOnExit = true;
            game.display.setCurrent(game.submitForm);
        }

        // These states stop here. Every other state treats the key as select.
        if (PumpItUp.gameState == 10 || PumpItUp.gameState == 7 || PumpItUp.gameState == 13 || PumpItUp.gameState == 11 || PumpItUp.gameState == 1) {
            return;
        }

        this.handleSelect();
    }


    /**
     * Carries out select for the current gameState. In every path it then sets scoreOffset and
     * pageIndex back to 0, so a page or table opened next starts at the top.
     */
    private void handleSelect() {
        // The info pages and the scoreboard (25, 23, 21, 210 to 214 and 255) return to the main
        // menu.
        if (PumpItUp.gameState != 25 && PumpItUp.gameState != 23 && PumpItUp.gameState != 21 && PumpItUp.gameState != 210 && PumpItUp.gameState != 211 && PumpItUp.gameState != 212 && PumpItUp.gameState != 213 && PumpItUp.gameState != 214 && PumpItUp.gameState != 255) {
            if (PumpItUp.gameState == 1) {
                // Select on the intro goes through state 11112, whose paint clears progress before
                // the menu is shown.
                PumpItUp.gameState = 11112;
            } else if (PumpItUp.gameState == 2) {
                if (this.selectedItem > 0) {
                    // Row 2 toggles sound by its label text. The music is stopped or started only
                    // when soundMode is 0 before the change, and soundMode is then set to match
                    // the new label. Once soundMode is 0, the menu paint starts the music on its
                    // next repaint.
                    if (this.selectedItem == 2) {
                        if (this.menuItems[2].equals("Sound On")) {
                            this.menuItems[2] = "Sound Off";
                            if (game.soundMode == 0) {
                                try {
                                    game.musicTrack0.stop();
                                } catch (Exception error) {
                                }
                            }

                            game.soundMode = 1;
                        } else if (this.menuItems[2].equals("Sound Off")) {
                            this.menuItems[2] = "Sound On";
                            if (game.soundMode == 0) {
                                try {
                                    game.musicTrack0.start();
                                } catch (Exception error) {
                                }
                            }

                            game.soundMode = 0;
                        }
                    } else {
                        // Other rows map to state row + 20: 1 to 21 how to play, 3 to 23 top
                        // scores, 4 to 24 scorecard notice, 5 to 25 about, and 6 to 26 exit.
                        PumpItUp.gameState = this.selectedItem + 20;
                    }
                } else {
                    // Row 0 acts on its current label. Play Again and Start Game both lead to
                    // instructions state 20, and Play Again also clears continueAvailable so that
                    // state 20 shows the instructions instead of resuming.
                    if (this.menuItems[0].equals("Play Again")) {
                        this.continueAvailable = false;
                        PumpItUp.gameState = 20;
                        game.display.setCurrent(game.scores);
                    }

                    if (this.menuItems[0].equals("Start Game")) {
                        PumpItUp.gameState = 20;
                        game.display.setCurrent(game.scores);
                    }

                    // Continue stops the menu music, resets game.canvas.state to 0, shows that
                    // canvas and sets soundMode to 0.
                    if (this.menuItems[0].equals("Continue")) {
                        if (game.soundMode == 0) {
                            try {
                                game.musicTrack0.stop();
                            } catch (Exception error) {
                            }
                        }

                        game.canvas.state = 0;
                        game.display.setCurrent(game.canvas);
                        this.subState = 2;
                        game.soundMode = 0;
                    }
                }
            } else if (PumpItUp.gameState == 20) {
                // Select on the instructions page starts a new game through state 7778.
                PumpItUp.gameState = 7778;
            } else if (PumpItUp.gameState != 3) {
                if (PumpItUp.gameState == 24) {
                    // fetchRankings appends scores into rankScores, so its eleven buffers are
                    // created here first. fetchRankings then sets gameState to 255 in its finally
                    // block.
                    this.rankScores = new StringBuffer[11];

                    int index;
                    for (index = 0; index < this.rankScores.length; ++index) {
                        this.rankScores[index] = new StringBuffer("");
                    }

                    this.rankNames = this.fetchRankings();
                } else if (PumpItUp.gameState == 240) {
                    // State 240 takes the other download path, through loadScores and parseScores.
                    this.loadScores();
                } else if (PumpItUp.gameState == 100) {
                    // Pause choices: 0 resumes through state 999, 1 starts over with the
                    // instructions, 2 returns to the main menu, and 3 exits through state 26.
                    switch (this.pauseSelection) {
                        case 0:

                            if (game.soundMode == 0) {
                                try {
                                    game.musicTrack0.stop();
                                } catch (Exception error) {
                                }
                            }

                            PumpItUp.gameState = 999;
                            this.subState = 2;
                            game.display.setCurrent(game.canvas);
                            break;
                        case 1:

                            this.continueAvailable = false;
                            PumpItUp.gameState = 20;
                            game.display.setCurrent(game.scores);
                            break;
                        case 2:

                            PumpItUp.gameState = 2;
                            game.display.setCurrent(game.scores);
                            break;
                        case 3:

                            PumpItUp.gameState = 26;
                    }
                } else if (PumpItUp.gameState == 910) {
                    PumpItUp.gameState = 13;
                    game.display.setCurrent(game.scores);
                } else if (PumpItUp.gameState == 99999) {
                    // Clears the form's rank and checks the final score against the top five, as
                    // the pound key does. It then shows the high scores form if the player agreed
                    // to submit, and the main menu otherwise.
                    game.submitForm.rank = null;
                    this.topScores[5] = game.canvas.finalScore;
                    if (game.canvas.finalScore >= this.topScores[0] || game.canvas.finalScore >= this.topScores[1] || game.canvas.finalScore >= this.topScores[2] || game.canvas.finalScore >= this.topScores[3] || game.canvas.finalScore >= this.topScores[4]) {
                        game.scores.topScores[5] = game.canvas.finalScore;
                        game.scores.initials[5] = game.submitForm.playerName;
                        game.submitForm.submitScore();
                    }

                    if (this.saveOnExit) {
                        PumpItUp.gameState = 11;
                        game.highScores.showScore(game.canvas.finalScore, game.submitForm.playerName);
                        game.display.setCurrent(game.highScores);
                    } else {
                        PumpItUp.gameState = 2;
                        game.display.setCurrent(game.scores);
                    }
                }
            }
        } else {
            PumpItUp.gameState = 2;
        }

        this.scoreOffset = 0;
        this.pageIndex = 0;
    }

    /**
     * Clears the screen to black and writes LOADING 18 pixels above the bottom, using the platform
     * Graphics font rather than game.font.
     */
    private void drawLoading(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, game.screenWidth, game.screenHeight);
        graphics.setColor(255, 255, 255);
        graphics.drawString("LOADING...", game.screenWidth / 2, game.screenHeight - 18, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Draws one page of lines and stores pageCount as ceil(lines / linesPerPage). pageIndex is
     * clamped into 1..pageCount and the clamped value is kept, so extra key presses do not build
     * up. Example: ten lines at nine per page give two pages. Page 2 starts at index 9, draws that
     * line at startY and stops, because 9 is the last index.
     */
    private void drawPagedText(Graphics graphics, String[] lines, int posX, int startY, int linesPerPage, int lineSpacing, int alignment) {
        if (lines.length % linesPerPage == 0) {
            this.pageCount = lines.length / linesPerPage;
        } else {
            this.pageCount = lines.length / linesPerPage + 1;
        }

        if (this.pageIndex < 1) {
            this.pageIndex = 1;
        }

        if (this.pageIndex > this.pageCount) {
            this.pageIndex = this.pageCount;
        }

        game.font.setStyle(2);

        // Setting index to 100 ends the loop early when the last page is not full.
        for (int index = this.pageIndex * linesPerPage - linesPerPage; index < this.pageIndex * linesPerPage; ++index) {
            game.font.drawString(graphics, lines[index], posX, startY + (index - this.pageIndex * linesPerPage + linesPerPage) * lineSpacing, Graphics.HCENTER | Graphics.TOP);
            if (index == lines.length - 1) {
                index = 100;
            }
        }

        // Markers: '}' on the first of several pages, '{' on the last, and both on any page in
        // between. A single page gets none. The '}' hangs below the point and the '{' sits above
        // it.
        if (this.pageIndex == 1 && this.pageCount != 1) {
            game.font.drawString(graphics, "}", game.screenWidth / 2, game.screenHeight - 12, Graphics.HCENTER | Graphics.TOP);
        } else if (this.pageIndex == this.pageCount && this.pageCount != 1) {
            game.font.drawString(graphics, "{", game.screenWidth / 2, game.screenHeight - 12, Graphics.HCENTER | Graphics.BOTTOM);
        } else if (this.pageCount > 1) {
            game.font.drawString(graphics, "}", game.screenWidth / 2, game.screenHeight - 12, Graphics.HCENTER | Graphics.TOP);
            game.font.drawString(graphics, "{", game.screenWidth / 2, game.screenHeight - 12, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }

    // percent-encodes a value for use as a URL query parameter
    private static String encodeParam(String value) {
        // Unreserved ASCII letters, digits and - _ . ~ pass through unchanged. Every other UTF-8
        // byte becomes % followed by two upper-case hex digits. Example: "a b" becomes "a%20b",
        // and a character that is two bytes in UTF-8 becomes two escapes.
        StringBuffer encoded = new StringBuffer();
        try {
            byte[] bytes = value.getBytes("UTF-8");
            for (int index = 0; index < bytes.length; index++) {
                // Masking with 0xFF turns the negative bytes of multi-byte characters into
                // 128..255, so the shifts below give the right nibbles.
                int code = bytes[index] & 0xFF;
                if ((code >= 'a' && code <= 'z') || (code >= 'A' && code <= 'Z') || (code >= '0' && code <= '9') || code == '-' || code == '_' || code == '.' || code == '~') {
                    encoded.append((char) code);
                } else {
                    encoded.append('%');
                    // Each nibble is 0 to 15, so toHexString always returns exactly one digit.
                    encoded.append(Integer.toHexString(code >> 4).toUpperCase());
                    encoded.append(Integer.toHexString(code & 0x0F).toUpperCase());
                }
            }
        } catch (UnsupportedEncodingException error) {
            // If UTF-8 is not supported, the value is returned as it is, without encoding.
            return value;
        }
        return encoded.toString();
    }

    /**
     * Requests the global score list with the saved name and email, reads the whole body into
     * responseText and hands it to parseScores. Any exception sends the game back to main menu
     * state 2.
     */
    private void loadScores() {
        InputStream inputStream = null;
        try {
            // A saved field that is null is sent as an empty parameter.
            if (game.submitForm.savedFields[0] != null && game.submitForm.savedFields[0] != "") {
                this.playerName = game.submitForm.savedFields[0];
            } else {
                this.playerName = "";
            }

            if (game.submitForm.savedFields[1] != null && game.submitForm.savedFields[1] != "") {
                this.playerEmail = game.submitForm.savedFields[1];
            } else {
                this.playerEmail = "";
            }

            this.responseText = "";
            this.requestUrl = "http://www.zephyrsoft.example/backend/globalhighscore1.asp?game=Aerobics&name=" + encodeParam(this.playerName) + "&email=" + encodeParam(this.playerEmail);
            this.scoreConnection = (HttpConnection) Connector.open(this.requestUrl);

            inputStream = this.scoreConnection.openInputStream();
            this.scoreConnection.getLength();
            this.scoreConnection.getResponseCode();

            int nextByte;
            // Each byte becomes one char, so a multi-byte UTF-8 sequence in the reply arrives as
            // several chars. Backslash-u escapes are decoded later, by parseScores.
            while ((nextByte = inputStream.read()) != -1) {
                this.responseText += (char) nextByte;
            }

            this.parseScores();
        } catch (Exception error) {
            PumpItUp.gameState = 2;
            error.printStackTrace();
        } finally {
            // The finally block closes the stream and the connection on success and on failure. The
            // field is then cleared so the next request opens a new one.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                this.scoreConnection.close();
                this.scoreConnection = null;
                System.gc();
            } catch (Exception error) {
                error.printStackTrace();
            }
        }

    }

    /**
     * Downloads the ranking reply and splits it into at most 100 name buffers, appending score
     * characters into rankScores, which the caller must have created. Whatever happens, the
     * finally block sets gameState to 255 so the table is shown, and the array is returned even if
     * only partly filled.
     */
    private StringBuffer[] fetchRankings() {
        StringBuffer[] entries = null;
        HttpConnection connection = null;
        InputStream inputStream = null;
        try {
            entries = new StringBuffer[100];
            if (game.submitForm.savedFields[0] != null && game.submitForm.savedFields[0] != "") {
                this.playerName = game.submitForm.savedFields[0];
            } else {
                this.playerName = "";
            }

            if (game.submitForm.savedFields[1] != null && game.submitForm.savedFields[1] != "") {
                this.playerEmail = game.submitForm.savedFields[1];
            } else {
                this.playerEmail = "";
            }

            // All 100 slots start as empty buffers, so appending to a name never meets null for
            // entry indexes below 100.
            for (int index = 0; index < entries.length; ++index) {
                entries[index] = new StringBuffer("");
            }

            StringBuffer response = new StringBuffer("");

            String url = "http://www.zephyrsoft.example/backend/globalhighscore1.asp?game=Aerobics&name=" + encodeParam(this.playerName) + "&email=" + encodeParam(this.playerEmail);
            connection = (HttpConnection) Connector.open(url);
            inputStream = connection.openInputStream();

            int nextByte;
            while ((nextByte = inputStream.read()) != -1) {
                response.append((char) nextByte);
            }

            // Example: the reply Ann-50~~Bob-40~~ gives entries[0] = "Ann" and entries[1] = "Bob",
            // with rankScores[1] = "50" and rankScores[2] = "40".
            int entryIndex = 0;
            int scoreIndex = 0;
            boolean firstEntry = true;
            boolean readingScore = false;
            this.rankMessage = null;

            // entries are separated by "~~"; a '-' switches from the name to the score
            for (int position = 0; position < response.length(); ++position) {
                // Needs two tildes in a row. A separator returns to name mode and moves to the
                // next entry slot.
                if (response.charAt(position) == '~' && response.charAt(position + 1) == '~') {
                    if (firstEntry) {
                        firstEntry = false;

                        // Only the first entry is checked for the rank text, in its first 12
                        // characters or fewer.
                        String prefix = entries[entryIndex].toString();
                        prefix = prefix.substring(0, Math.min(12, prefix.length())).trim();
                        System.out.println("temp=" + prefix);
                        // The match is case-sensitive. Example: a first entry "your rank is 12"
                        // has the 12-character prefix "your rank is", so rankMessage becomes "YOUR
                        // RANK IS 12".
                        if (prefix.endsWith("your rank is")) {
                            this.rankMessage = entries[entryIndex].toString().toUpperCase();
                        }
                    }

                    ++position;
                    ++entryIndex;
                    readingScore = false;
                } else if (entries[entryIndex] == null) {
                    entries[entryIndex] = new StringBuffer(response.charAt(position));
                } else if (readingScore && scoreIndex < 11) {
                    this.rankScores[scoreIndex].append(response.charAt(position));
                } else if (response.charAt(position) == '-') {
                    readingScore = true;
                    ++scoreIndex;
                } else {
                    entries[entryIndex].append(response.charAt(position));
                }
            }

            return entries;
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (connection != null) {
                    connection.close();
                }
                System.gc();
                // Because this is in finally, the scoreboard state is set even after a failed
                // request.
                PumpItUp.gameState = 255;
            } catch (Exception error) {
                error.printStackTrace();
            }

        }

        return entries;
    }

    /**
     * Reads the entry count from the text after the first '{'. It then repeatedly cuts off the
     * part before each "~~", decodes backslash-u escapes in it and stores the result in
     * playerNameList. Example: "Ann~~Bob~~{2" gives a count of 2 and stores Ann at 0 and Bob at 1,
     * switching to state 255 when index reaches 1. The remaining "{2" has no separator, so the
     * loop ends. A parse or index error is printed and ends the parsing.
     */
    private void parseScores() {
        try {
            // The count runs from just after '{' to the end of the text, so nothing else may
            // follow the digits.
            this.entryCount = Integer.parseInt(this.responseText.substring(this.responseText.indexOf('{') + 1, this.responseText.length()));
            this.rawEntries = new String[this.entryCount];
            this.playerNameList = new String[this.entryCount];
            int index = 0;

            while (this.responseText.indexOf("~~") != -1) {
                this.rawEntries[index] = this.responseText.substring(0, this.responseText.indexOf("~~"));

                // turn "\\uXXXX" escapes in the entry into characters
                String entry = this.rawEntries[index];
                // charToken is a backslash followed by u. The start position of -2 makes the first
                // search begin at index 0.
                String charToken = "\\u";
                StringBuffer convertedText = new StringBuffer();
                int startPos = -2;
                int tokenPos = entry.indexOf(charToken, startPos);

                while (startPos != tokenPos) {
                    // An entry with no escape is copied whole.
                    if (tokenPos == -1) {
                        convertedText.append(entry);
                        break;
                    }

                    if (startPos < 0) {
                        startPos = 0;
                    }

                    // When the entry begins with an escape, the search moves past it, so the first
                    // segment runs up to the next escape. If there is none, tokenPos becomes 0, an
                    // empty segment is added, and the next pass takes the whole entry.
                    if (tokenPos == 0) {
                        tokenPos = entry.indexOf(charToken, startPos + 2);
                    }

                    if (tokenPos == -1) {
                        tokenPos = 0;
                    }

                    String segment = entry.substring(startPos, tokenPos);

                    // A segment holding the token is one escape: the four characters after the
                    // token are read as hex and become one char, and the rest of the segment is
                    // copied unchanged. Fewer than four hex digits throws, which is caught
                    // outside.
                    if (segment.indexOf(charToken) >= 0) {
                        String code = segment.substring(2, 6);
                        String remainder = segment.substring(6, segment.length());
                        char unicodeChar = (char) Integer.parseInt(code, 16);
                        convertedText.append(unicodeChar);
                        convertedText.append(remainder);
                    } else {
                        convertedText.append(segment);
                    }

                    startPos = tokenPos;
                    tokenPos = entry.indexOf(charToken, startPos + 2);
                    if (tokenPos == -1) {
                        tokenPos = entry.length();
                    }
                }

                this.playerNameList[index] = convertedText.toString();
                // Drops the entry and its separator, so the next indexOf finds the entry after it.
                this.responseText = this.responseText.substring(this.responseText.indexOf("~~") + 2);
                // index stops rising at entryCount - 1, so any entries past the count are written
                // into that last slot. Reaching that slot switches to state 255 and shows
                // game.scores.
                if (index < this.entryCount - 1) {
                    ++index;
                    if (index == this.entryCount - 1) {
                        PumpItUp.gameState = 255;
                        game.display.setCurrent(game.scores);
                    }
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

    }
}
