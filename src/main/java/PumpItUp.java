import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point. The real startup work lives in constructorMainApp and startMainApp, which
 * the app reaches only once VservManager has set startMainApp; until then startApp and pauseApp
 * show ads instead.
 */
public class PumpItUp extends MIDlet {

    Display display;
    GameMenuCanvas scores;
    GameCanvas canvas;
    SubmitScoreForm submitForm;
    HighScoresCanvas highScores;
    FontLoader font;
    private GameTimerTask timerTask;
    private Timer timer;
    Storage storage;
    VolumeControl musicVolume;
    VolumeControl effectsVolume;
    VolumeControl ambientVolume;
    public static int gameState;
    public int screenWidth;
    public int screenHeight;
    String playerInfo;
    byte soundMode;
    public Player musicTrack0;
    public Player musicTrack1;
    public Player musicTrack2;
    private InputStream trackStream0;
    private InputStream trackStream1;
    private InputStream trackStream2;
    /**
     * Three colour pairs handed to FontLoader.load with the font file; the indexes must match what
     * that loader expects.
     */
    private static int[][] palette = {{0x330099, 0xffffff}, {0x0, 0x0}, {0xffffff, 0xff0000}};
    /////////////////////Vserv constants///////////////////////
    static Hashtable configHashTable;
    static MIDlet vservMidlet;
    static boolean isStartInstanceRunning;
    static boolean isEndInstanceRunning;

    /**
     * Runs on every startApp once ads are done, so the score record is reloaded and a new Timer
     * replaces the old one each time it is reached.
     */
    protected void startMainApp() {
        try {
            gameState = 0;
            // Reads the saved score record into the form's resultString and then parses it in the
            // format submitScore writes.
            submitForm.resultString = ScoreRecords.load();
            String record = submitForm.resultString;
            try {
                // The record is
                // "name@score/name*score~name^score(name)score!name#score%name&score$info". Each
                // field is cut out between two separator characters, so a name holding one of
                // those characters shifts every later field. For example "AB@50/CD*40~..." gives
                // initials[0]="AB" and topScores[0]=50.
                scores.initials[0] = record.substring(0, record.indexOf('@'));
                scores.topScores[0] = Integer.parseInt(record.substring(record.indexOf('@') + 1, record.indexOf('/')));
                scores.initials[1] = record.substring(record.indexOf('/') + 1, record.indexOf('*'));
                scores.topScores[1] = Integer.parseInt(record.substring(record.indexOf('*') + 1, record.indexOf('~')));
                scores.initials[2] = record.substring(record.indexOf('~') + 1, record.indexOf('^'));
                scores.topScores[2] = Integer.parseInt(record.substring(record.indexOf('^') + 1, record.indexOf('(')));
                scores.initials[3] = record.substring(record.indexOf('(') + 1, record.indexOf(')'));
                scores.topScores[3] = Integer.parseInt(record.substring(record.indexOf(')') + 1, record.indexOf('!')));
                scores.initials[4] = record.substring(record.indexOf('!') + 1, record.indexOf('#'));
                scores.topScores[4] = Integer.parseInt(record.substring(record.indexOf('#') + 1, record.indexOf('%')));
                scores.initials[5] = record.substring(record.indexOf('%') + 1, record.indexOf('&'));
                // Without a '$' there is no player info, and the sixth score runs to the end of
                // the string.
                if (record.indexOf("$") != -1) {
                    scores.topScores[5] = Integer.parseInt(record.substring(record.indexOf('&') + 1, record.indexOf('$')));
                    playerInfo = record.substring(record.indexOf('$') + 1, record.length());
                    // playerInfo is overwritten without its last character, which is then read as
                    // a one-digit counter. With info ending "::lv3", playerInfo ends "::lv" and
                    // counter becomes 3. A counter of 10 or more would be split wrongly.
                    playerInfo = record.substring(record.indexOf('$') + 1, record.length() - 1);
                    scores.counter = Integer.parseInt(record.substring(record.length() - 1));
                } else {
                    scores.topScores[5] = Integer.parseInt(record.substring(record.indexOf('&') + 1, record.length()));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            storage.data = Storage.load();
            storage.apply(storage.data);
            // A fresh form is built after parsing, so it starts from the playerInfo just loaded.
            // The resultString set above stays on the old form.
            submitForm = new SubmitScoreForm(this);
            // A resume replaces the Timer and its task, as a task can be scheduled only once.
            if (timer != null) {
                timer.cancel();
                timerTask = new GameTimerTask(this);
            }
            timer = new Timer();
            // Ticks every 100 ms starting at once.
            timer.schedule(timerTask, 0, 100);
            display.setCurrent(scores);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }//end of startMainApp()

    /**
     * Shows the end-of-game ad only once per run. The flag is never cleared, so later pauses do
     * nothing.
     */
    protected void pauseMainApp() {
        vservMidlet = this;
        if (isEndInstanceRunning) {
            return;
        }
        isEndInstanceRunning = true;

        configHashTable = new Hashtable();
        //////////////Codition for showing ads at end of game////////////////
        configHashTable.put("staticAdOnlyOnFailure", "false");
        /////////////////////////////////////Zone Id/////////////////////////////////////////////////
        configHashTable.put("zoneId", "YOUR_ZONE_ID");//Vserv's zone Id
        ////////Condition for showing ads at end of game (MandatoryView or not)///////////////
        configHashTable.put("viewMandatory", "true");
        ////////////////////////Static Ad Resource////////////////////////////////////////////
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        //////////////Specify screen sizes supported by your application for static ad template////////////////
        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
        ///////////////Specify Static ad template///////////////////////////////////////////////////
        configHashTable.put("staticAdTemplate", "staticAd_end.txt");
        ///////////Specify whether to use Ad or not///////////////////////
        configHashTable.put("showAds", "true");
        configHashTable.put("staticAdPosition", "0");
        new VservManager(vservMidlet, configHashTable).showAtEnd();
    }//end of pauseMainApp()

    protected void destroyApp(boolean unconditional) {
        if (timer != null) {
            timer.cancel();
        }
        try {
            musicTrack0.close();
            musicTrack1.close();
            musicTrack2.close();
            trackStream0.close();
            trackStream1.close();
            trackStream2.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (scores != null) {
            scores = null;
        }
        if (canvas != null) {
            canvas = null;
        }
    }

    protected void pauseApp() {
        // Before the main app has started, pausing skips the end ad.
        if (!VservManager.startMainApp) //only once the main app has been started
        {
            return;
        }
        pauseMainApp();
    }

    /**
     * Builds every screen, font and player once. It must run before startMainApp, which uses
     * scores, storage, timerTask and display.
     */
    public void constructorMainApp() {
        // The returned fonts are discarded. Only the calls themselves are made.
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
        soundMode = 0;
        playerInfo = "::::::";
        // Layout size is fixed at 240x320 whatever the device screen is.
        screenWidth = 240;
        screenHeight = 320;
        submitForm = new SubmitScoreForm(this);
        display = Display.getDisplay(this);
        scores = new GameMenuCanvas(this);
        canvas = new GameCanvas(this);
        canvas.setFullScreenMode(true);
        scores.setFullScreenMode(true);
        highScores = new HighScoresCanvas(this);
        timerTask = new GameTimerTask(this);
        storage = new Storage(this);
        try {
            font = FontLoader.load("/text_N60.fnt", palette);
            Image.createImage("/font1.png");
            Image.createImage("/font2.png");
        } catch (Exception excep) {
            System.out.println("Exception while loading font images... txt_N60");
        }
        try {
            trackStream0 = this.getClass().getResourceAsStream("/0.mid");
            musicTrack0 = Manager.createPlayer(trackStream0, "audio/midi");
            trackStream1 = this.getClass().getResourceAsStream("/1.mid");
            musicTrack1 = Manager.createPlayer(trackStream1, "audio/midi");
            trackStream2 = this.getClass().getResourceAsStream("/2.mid");
            musicTrack2 = Manager.createPlayer(trackStream2, "audio/midi");
            // Realizing is needed before getControl can return a VolumeControl. An exception on
            // any track leaves the later players and controls null.
            musicTrack0.realize();
            musicTrack1.realize();
            musicTrack2.realize();
            musicVolume = (VolumeControl) musicTrack0.getControl("VolumeControl");
            effectsVolume = (VolumeControl) musicTrack1.getControl("VolumeControl");
            ambientVolume = (VolumeControl) musicTrack2.getControl("VolumeControl");
        } catch (IOException er) {
            System.out.println("" + er);
        } catch (MediaException me) {
            me.printStackTrace();
        }
    }//end of constructorMainApp()

    /**
     * The first start shows the start ad once. After VservManager marks the main app started, each
     * start goes straight to startMainApp.
     */
    protected void startApp() {
        if (VservManager.startMainApp) {
            startMainApp();
            return;
        }
        if (isStartInstanceRunning) {
            return;
        }
        isStartInstanceRunning = true;

        configHashTable = new Hashtable();

        //////////////Codition for showing ads at start of game////////////////
        configHashTable.put("staticAdOnlyOnFailure", "false");
        ///////////////Specify Static ad template///////////////////////////////////////////////////
        configHashTable.put("staticAdTemplate", "staticAd_start.txt");
        /////////////////////////////////////Zone Id/////////////////////////////////////////////////
        configHashTable.put("zoneId", "YOUR_ZONE_ID");
        ////////Condition for showing ads at start of game (MandatoryView or not)///////////////
        configHashTable.put("viewMandatory", "true");
        configHashTable.put("staticAdPosition", "0");
        ////////////////////////Static Ad Resource////////////////////////////////////////////
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        //////////////Specify screen sizes supported by your application for static ad template////////////////
        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
        ///////////Specify whether to use Ad or not///////////////////////
        configHashTable.put("showAds", "true");

        new VservManager(this, configHashTable).showAtStart();
    }//end of startApp()
}
