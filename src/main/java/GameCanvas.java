/*
 * Runs a keypad reflex game on a MIDP canvas, where paint is both the renderer and the game loop.
 * A paint in play state advances a frame counter, and that counter raises per-lane stress meters,
 * opens more lanes and speeds up animation; keys 1 to 9 pick a lane whose meter then drains while
 * the key is held. The int field state chooses the screen, and cases in paint and keyPressed move
 * it on: 21 resets the round and loads images before play (0), star opens the pause menu (1), and
 * a lane whose meter reaches 60 leads through a crash sequence to the score screen (2). States 3
 * and 11 hand the display to midlet.scores with a PumpItUp.gameState code. loadImages reads
 * shuffledOrder, so the shuffle in state 21 must run before it, and keyPressed, keyReleased and
 * the lane loop share selectedLane.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Keeps all round state in fields, so a new round starts cleanly only by passing through state 21,
 * which resets the counters, meters and lane flags.
 */
public final class GameCanvas extends Canvas {

    /**
     * Owner that supplies screen size, font, music players, display and the score screen; paint
     * and keyPressed reach through it to switch screens.
     */
    PumpItUp midlet;
    /**
     * During play it is set to frameCount whenever frameCount is a multiple of 10; the score
     * screen draws it and the star key in state 2 submits it. State 21 resets it to 0.
     */
    int finalScore;
    private int screenWidth,  screenHeight;
    /**
     * Screen selector read by paint and keyPressed; the values used are 0, 1, 2, 3, 11, 12, 20 and
     * 21.
     */
    int state;



    /**
     * frameCount drives every timer in play; selectedLane holds 1 to 9 while a digit key is down
     * and 11 to 19 after release; crashTimer counts paints in the crash sequence.
     */
    private int frameCount, selectedLane, crashTimer;
    private Image menuBackground;
    private Image background;
    private Image topImage0,  topImage1, musicImage0, musicImage1;
    private Image imgTIME;
    private Image imgSCORE,  laneBackgroundSelected,  laneBackground,  dotImage,  starImage0,  starImage1;
    private Image heartImage;
    private Image scoreTitleImage;
    private Image gameOverImage;
    private Sprite[] players;


    private Random random = new Random();


    /**
     * The order matters: the fire-key switch in keyPressed treats index 0 as continue, 1 as new
     * game, 2 as main menu and 3 as exit.
     */
    private String[] menuItems = {"Continue", "New Game", "Main Menu", "Exit"};
    /**
     * May hold 100 or more after leaving the menu, which highlights no row until it is wrapped
     * back or reset in state 21.
     */
    private int menuSelection;


    /**
     * Toggled by the pound key in state 0 and cleared by showNotify; while it is set, paint only
     * draws the PAUSED band and no timer advances.
     */
    boolean paused;
    /**
     * Row of poseSequences shared by all players, picked from 0 to 4 every 50 frames.
     */
    private int poseIndex;
    /**
     * Starts at 7 and falls by one every 200 frames, down to 0; it is also the lowest index of an
     * open lane.
     */
    private int difficulty;
    /**
     * Zero until some lane's meter reaches 60; any nonzero value blocks lane input and meter
     * growth.
     */
    private int missCount;
    private int animFrame;
    /**
     * 0 draws nothing over the lanes, 1 the game-over image and 2 the blinking stars of the crash
     * box.
     */
    private int overlayMode;
    private int hitLimit = 80;


    private Image[] digitImages; //0 to 9
    private Image[] sweatImages; //0 to 2
    private Image[] buttonImages;
    private Image[] crashImages;
    private Image[] scoreDigitImages;


    /**
     * Frame index lists for the Sprite frame sequences; rows 0 to 4 are the random poses, row 5 is
     * used by a crashing lane, and rows 6 and 7 are single-frame poses after a miss.
     */
    private int[][] poseSequences = {
        {0, 1, 2, 3},
        {4, 5, 2, 3},
        {6, 7, 8, 9},
        {10, 11, 12, 9},
        {0, 1, 13, 14},
        {15, 16, 17, 18},
        {3},
        {18}
    };

    /**
     * Index 0 is the coach; lanes 1 to 9 form a 3 by 3 grid at x 45, 118 and 187, with rows at y
     * 110, 170 and 230, laid out like a phone keypad.
     */
    private int[] spriteX = {120, 45, 118, 187, 45, 118, 187, 45, 118, 187};
    private int[] spriteY = {300, 110, 110, 110, 170, 170, 170, 230, 230, 230};
    /**
     * Twelve colour bands from green through yellow to red; a meter uses band meterLevel / 4, so
     * meterLevel 22 gives band 5 and the colour (255, 230, 0).
     */
    private int[] meterRed = {102, 130, 172, 213, 255, 255, 255, 255, 255, 255, 217, 204};
    private int[] meterGreen = {204, 213, 227, 241, 255, 230, 204, 179, 153, 115, 38, 0};
    private int[] scoreDigitPos = {5, 13, 21, 29, 307}; // four x positions, then y
    /**
     * The first four entries are the x positions of the time digits; those digits are drawn on the
     * row from scoreDigitPos[4].
     */
    private int[] timeDigitPos = {200, 208, 221, 229, 217};
    /**
     * Entries j and j + 4 are the left and right positions of button icon j.
     */
    private int[] iconX = {20, 30, 40, 60, 205, 195, 180, 165};
    private int[] iconY = {25, 10, 15, 10, 25, 15, 17, 7};


    /**
     * Permutation of 1 to 9 made in state 21; entry k is the lane that gets character k and that
     * character's crash image.
     */
    private int[] shuffledOrder = new int[9];
    private int[] lanePlayable = new int[10]; // 0 = unplayable, 1 = playable
    private int[] laneCounter = new int[10];
    /**
     * Grows while a lane is open, shrinks while its key is held, and is clamped at 0; a value of
     * 60 or more is a crash.
     */
    private int[] meterLevel = new int[10]; //meter per lane

    /**
     * Only copies the screen size from the midlet; images are loaded later, by state 21 or by
     * showNotify.
     */
    public GameCanvas(PumpItUp midlet) {

        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);


        this.midlet = midlet;
        screenWidth = midlet.screenWidth;
        screenHeight = midlet.screenHeight;
    }

    /**
     * Builds the arrays and loads every image, placing characters by shuffledOrder, so it must run
     * after the shuffle in state 21.
     */
    private void loadImages() {
        try {
            digitImages = new Image[10]; //0 to 9
            scoreDigitImages = new Image[10]; // for score board




            sweatImages = new Image[3]; //0 to 2
            buttonImages = new Image[4];
            crashImages = new Image[10];
            players = new Sprite[10];

            menuBackground = Image.createImage("/menubg.png");
            background = Image.createImage("/bg.png");
            Image.createImage("/btn.png");
            topImage0 = Image.createImage("/r0.png");
            topImage1 = Image.createImage("/r1.png");
            musicImage0 = Image.createImage("/music00.png");
            musicImage1 = Image.createImage("/music01.png");
            imgTIME = Image.createImage("/time.png");
            dotImage = Image.createImage("/dot.png");
            imgSCORE = Image.createImage("/score.png");
            laneBackground = Image.createImage("/bg0.png");
            laneBackgroundSelected = Image.createImage("/bg1.png");
            heartImage = Image.createImage("/heart.png");
            starImage0 = Image.createImage("/star0.png");
            starImage1 = Image.createImage("/star1.png");
            gameOverImage = Image.createImage("/go.png");
            scoreTitleImage = Image.createImage("/sc/sc.png");



            // The coach always takes slot 0; the nine lane characters go to the slots named by
            // shuffledOrder, so each slot from 1 to 9 is filled once.
            players[0] = new Sprite(Image.createImage("/coach.png"), 67, 80);
            players[shuffledOrder[0]] = new Sprite(Image.createImage("/fgirl.png"), 67, 80);
            crashImages[shuffledOrder[0]] = Image.createImage("/fgirl_crash.png");
            players[shuffledOrder[1]] = new Sprite(Image.createImage("/fman.png"), 67, 80);
            crashImages[shuffledOrder[1]] = Image.createImage("/fman_crash.png");
            players[shuffledOrder[2]] = new Sprite(Image.createImage("/fwom.png"), 67, 80);
            crashImages[shuffledOrder[2]] = Image.createImage("/fwom_crash.png");

            players[shuffledOrder[3]] = new Sprite(Image.createImage("/tgirl.png"), 67, 80);
            crashImages[shuffledOrder[3]] = Image.createImage("/tgirl_crash.png");
            players[shuffledOrder[4]] = new Sprite(Image.createImage("/tman.png"), 67, 80);
            crashImages[shuffledOrder[4]] = Image.createImage("/tman_crash.png");

            players[shuffledOrder[5]] = new Sprite(Image.createImage("/frab.png"), 67, 80);
            crashImages[shuffledOrder[5]] = Image.createImage("/frab_crash.png");
            players[shuffledOrder[6]] = new Sprite(Image.createImage("/ogirl.png"), 67, 80);
            crashImages[shuffledOrder[6]] = Image.createImage("/ogirl_crash.png");
            players[shuffledOrder[7]] = new Sprite(Image.createImage("/ycoach.png"), 67, 80);
            crashImages[shuffledOrder[7]] = Image.createImage("/ycoach_crash.png");

            players[shuffledOrder[8]] = new Sprite(Image.createImage("/bman.png"), 67, 80);
            crashImages[shuffledOrder[8]] = Image.createImage("/bman_crash.png");

            for (int i = 0; i < buttonImages.length; i++) {
                buttonImages[i] = Image.createImage("/m" + i + ".png");
            }

            // Both digit sets share one loop: plain digits for lane labels and the in-game
            // counters, and the /sc/ set for the score screen.
            for (int i = 0; i < digitImages.length; i++) {
                digitImages[i] = Image.createImage("/" + i + ".png");
               scoreDigitImages[i] = Image.createImage("/sc/" + i + ".png");
            }

            for (int i = 0; i < sweatImages.length; i++) {
                sweatImages[i] = Image.createImage("/sweat" + i + ".png");
            }

        } catch (Exception e) {
            // Loading stops at the first resource that fails; array entries after it keep their
            // null values.
            System.out.println("Imgcreate err...");
        }
    }

    /**
     * Nulls the image and sprite references so they can be collected. Paint in state 0 needs them
     * again; showNotify supplies them by calling loadImages when state is 0.
     */
    public final void releaseImages() {
        try {
            //release all

            background = null;
            menuBackground = null;
            players = null;
            buttonImages = null;
            digitImages = null;
            sweatImages = null;
            laneBackground = null;
            laneBackgroundSelected = null;
            heartImage = null;
            imgSCORE = null;
            imgTIME = null;
            dotImage = null;
            topImage0 = null;
            topImage1 = null;
            crashImages = null;
            System.gc();
        } catch (Exception e) {
            System.out.println("Imgsstop err...");
        }
    }

    /**
     * Draws the current state and also advances the game, so a paint call in state 0 is one game
     * tick; states 12, 20 and 21 change state as they draw.
     */
    public final void paint(Graphics g) {
        switch (state) {
            case 0:
                if (!paused) {


                    // Clears the whole screen before the background is drawn.
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);

                    g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);

                    // The music track depends on the current difficulty, so the track changes as
                    // lanes open, stopping the one before. Failures to start are ignored.
                    if (difficulty >= 5) {
                        System.out.println(hitLimit);
                        try {
                            midlet.musicTrack0.start();
                        } catch (Exception e) {
                        }
                    } else if (difficulty >= 3) {
                        try {

                            midlet.musicTrack0.stop();
                            midlet.musicTrack1.start();

                        } catch (Exception e) {
                        }
                    } else {
                        try {
                            midlet.musicTrack1.stop();
                            midlet.musicTrack2.start();
                        } catch (Exception e) {
                        }
                    }



                    // The crowd images and the music note alternate on even and odd frames, and
                    // each side uses a mirrored copy of the same image.
                    if (frameCount % 2 == 0) {
                        g.drawImage(topImage0, 15, -3, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(musicImage0, 115, 60, Graphics.TOP | Graphics.LEFT);
                        drawSprite(g, topImage0, 212, -3, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_MIRROR);
                    } else {
                        g.drawImage(topImage1, 13, -7, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(musicImage1, 115, 60, Graphics.TOP | Graphics.LEFT);
                        drawSprite(g, topImage1, 210, -7, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_MIRROR);
                    }

                    // Only the icon whose index equals animFrame % 4 is drawn, once on each side;
                    // for example, animFrame 6 draws icon 2 at (40, 15) and at (180, 17).
                    for (int j = 0; j < buttonImages.length; j++) {
                        if (animFrame % 4 == j) {
                            g.drawImage(buttonImages[j], iconX[j], iconY[j], Graphics.TOP | Graphics.LEFT);
                            g.drawImage(buttonImages[j], iconX[j + 4], iconY[j + 4], Graphics.TOP | Graphics.LEFT);
                        }
                    }

                    //control fighting anim
                    if (missCount < 4 && frameCount % ((difficulty - 1) / 3 + 1) == 0) {

                        animFrame++;
                        for (int i = 0; i < players.length; i++) {

                            players[i].nextFrame();
                        }
                    }

                    // Math.abs of nextInt() % 5 is in 0 to 4, so only the five random poses are
                    // picked, and all players share the same one.
                    if (frameCount % 50 == 0) { // change pose
                        poseIndex = Math.abs(random.nextInt() % 5);
                        for (int i = 0; i < players.length; i++) {

                            players[i].setFrameSequence(poseSequences[poseIndex]);
                        }
                    }

                    // After the fourth miss frameCount stops, which freezes the score, the clock
                    // and every frame-based timer.
                    if (missCount < 4) {
                        frameCount++; //increment frame
                    }

                    // random increment the meter
                    if (missCount == 0 && frameCount % 5 == 0) {
                        for (int i = difficulty; i < lanePlayable.length; i++) {

                            meterLevel[i] += (Math.abs(random.nextInt() % 10) + 6) / 10 * (4 - (difficulty + 1) / 2 + 1);
                        }
                    }

                    // lower the difficulty and open another lane
                    if (frameCount % 200 == 0) {
                        difficulty--;


                        if (difficulty <= 0) {
                            difficulty = 0;

                        }

                        for (int i = difficulty; i < lanePlayable.length; i++) {

                            lanePlayable[difficulty] = 1;
                        }
                    }

                    // the selected lane's meter goes down
                    for (int i = 1; i < lanePlayable.length; i++) {


                        if (selectedLane == i) {

                            meterLevel[i] -= 3;

                            if (meterLevel[i] <= 0) {
                                meterLevel[i] = 0;

                            }
                        }



                    }

                    // The coach stands centred on x 120 with its feet at y 300; after a miss it
                    // switches to pose row 6.
                    if (missCount == 0) {

                        //main character
                        players[0].setPosition(spriteX[0] - players[0].getWidth() / 2, spriteY[0] - players[0].getHeight());
                    } else {

                        //fallen
                        players[0].setFrameSequence(poseSequences[6]);
                        players[0].setPosition(spriteX[0] - players[0].getWidth() / 2, spriteY[0] - players[0].getHeight());
                    }
                    // Draws each of lanes 1 to 9 in turn: its tile, its number and then, if open,
                    // its meter and character.
                    for (int i = 1; i < lanePlayable.length; i++) {



                        players[0].paint(g);

                        // The held lane gets the highlighted tile.
                        if (selectedLane == i) {
                            g.drawImage(laneBackgroundSelected, spriteX[i] - 30, spriteY[i], Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawImage(laneBackground, spriteX[i] - 30, spriteY[i], Graphics.TOP | Graphics.LEFT);
                        }
                        // The digit shown on a lane equals its index, which is also the key that
                        // selects it.
                        g.drawImage(digitImages[i], spriteX[i] - 25, spriteY[i] + 2, Graphics.TOP | Graphics.LEFT);

                        // Closed lanes show only their tile and number.
                        if (lanePlayable[i] == 1) {
                            // meter not yet full
                            if (meterLevel[i] < 60) {

                                // Normal play: the meter has a white backing and a black frame
                                // before the coloured fill.
                                if (missCount == 0) {
                                    g.setColor(255, 255, 255);
                                    g.fillRect(spriteX[i] + 18, spriteY[i] - 52, 10, 64);
                                    g.setColor(0, 0, 0);
                                    g.drawRect(spriteX[i] + 20, spriteY[i] - 50, 6, 60);


                                    // The loop leaves the band colour set for meterLevel / 4;
                                    // levels 48 to 59 give 12 or more, which is past the table and
                                    // is handled by the next test.
                                    for (int band = 0; band < 12; band++) {
                                        if (meterLevel[i] / 4 == band) {
                                            g.setColor(meterRed[band], meterGreen[band], 0);
                                            continue;
                                        }
                                        // Near the limit, three sweat images cycle with frameCount
                                        // % 3 and the bar takes the last, red band.
                                        if (meterLevel[i] / 4 >= 12) {
                                            if (frameCount % 3 == 0) {
                                                g.drawImage(sweatImages[1], spriteX[i], spriteY[i] - 45, Graphics.TOP | Graphics.LEFT);
                                                g.drawImage(sweatImages[1], spriteX[i] + 2, spriteY[i] - 45, Graphics.TOP | Graphics.LEFT);
                                            } else if (frameCount % 3 == 1) {
                                                g.drawImage(sweatImages[0], spriteX[i] - 11, spriteY[i] - 40, Graphics.TOP | Graphics.LEFT);
                                                g.drawImage(sweatImages[0], spriteX[i] + 12, spriteY[i] - 40, Graphics.TOP | Graphics.LEFT);
                                            } else {
                                                g.drawImage(sweatImages[2], spriteX[i] - 11, spriteY[i] - 35, Graphics.TOP | Graphics.LEFT);
                                                g.drawImage(sweatImages[2], spriteX[i] + 12, spriteY[i] - 35, Graphics.TOP | Graphics.LEFT);
                                            }
                                            g.setColor(meterRed[11], meterGreen[11], 0);
                                        }
                                    }
                                    // The bar fills from the top offset meterLevel down to the
                                    // 60-pixel bottom, so a higher level draws a shorter bar. The
                                    // heart's bottom-left corner marks the top of the bar.
                                    g.fillRect(spriteX[i] + 20, spriteY[i] - 50 + meterLevel[i], 6, 60 - meterLevel[i]);
                                    g.drawImage(heartImage, spriteX[i] + 17, spriteY[i] - 50 + meterLevel[i], Graphics.BOTTOM | Graphics.LEFT);
                                    players[i].setRefPixelPosition(spriteX[i] - players[i].getWidth() / 2, spriteY[i] - players[i].getHeight());
                                    players[i].paint(g);



                                } else {
                                    // Another lane has already crashed, so this lane freezes in
                                    // pose row 6 and keeps showing its meter without the white
                                    // backing.
                                    players[i].setFrameSequence(poseSequences[6]);
                                    g.setColor(0, 0, 0);
                                    g.drawRect(spriteX[i] + 20, spriteY[i] - 50, 6, 60);
                                    for (int band = 0; band < 12; band++) {
                                        if (meterLevel[i] / 4 == band) {
                                            g.setColor(meterRed[band], meterGreen[band], 0);
                                            continue;
                                        }
                                        if (meterLevel[i] / 4 >= 12) {
                                            g.setColor(meterRed[11], meterGreen[11], 0);
                                        }
                                    }

                                    g.drawRect(spriteX[i] + 20, spriteY[i] - 50, 6, 60);
                                    g.fillRect(spriteX[i] + 20, spriteY[i] - 50 + meterLevel[i], 6, 60 - meterLevel[i]);
                                    g.drawImage(heartImage, spriteX[i] + 17, spriteY[i] - 50 + meterLevel[i], Graphics.BOTTOM | Graphics.LEFT);
                                    players[i].setRefPixelPosition(spriteX[i] - players[i].getWidth() / 2, spriteY[i] - players[i].getHeight());
                                    players[i].paint(g);
                                }
                            } else {


                                // This lane's meter reached 60. It is painted before its frame
                                // sequence changes, so a new pose shows from the next paint.
                                players[i].paint(g);
                                if (missCount == 0) {
                                    players[i].setFrameSequence(poseSequences[5]);


                                } else if (missCount < 4) {
                                    players[i].setRefPixelPosition(spriteX[i] - players[i].getWidth() / 2, spriteY[i] - players[i].getHeight());

                                } else if (missCount == 4) {

                                    players[i].setFrameSequence(poseSequences[7]);
                                }


                                // missCount rises on paints where frameCount is a multiple of 3;
                                // its first increase stops lane input and meter growth, and at 4
                                // it stops frameCount.
                                if (frameCount % 3 == 0) {
                                    missCount++;
                                }

                                // The test uses the value before the increment, and the next ones
                                // use the value after it. Old values 0 to 38 show the crash box,
                                // 39 to 80 set the game-over overlay, and the paint that finds 81
                                // moves to the score screen. That is the 82nd crash paint if only
                                // one lane has crashed.
                                if (this.crashTimer++ > 80) {
                                    state = 2;
                                } else if (this.crashTimer < 40) {
                                    g.setColor(255, 255, 255);
                                    g.fillRect(108, 60, 130, 118);
                                    g.setColor(0, 0, 0);
                                    g.fillRect(110, 61, 126, 116);
                                    g.drawImage(crashImages[i], 110, 90, Graphics.TOP | Graphics.LEFT);
                                    overlayMode = 2;
                                } else if (this.crashTimer >= 40) {
                                    overlayMode = 1;
                                }
                            }

                        }
                    }
                    // The overlay is drawn after all lanes so it covers them.
                    if (overlayMode == 1) {
                        g.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                    } else if (overlayMode == 2) {
                        // starImage1 appears only when frameCount and missCount are both odd, so
                        // the stars blink.
                        if (frameCount % 2 == 0 || missCount % 2 == 0) {
                            g.drawImage(starImage0, 138, 80, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawImage(starImage1, 138, 80, Graphics.TOP | Graphics.LEFT);
                        }
                    }



                    // count score
                    int elapsed = frameCount / 10; //set score
                    // Equals elapsed / 60 in whole minutes, because 600 frames make 60 tenths of
                    // frameCount.
                    int minutes = frameCount / 600;



                    g.drawImage(imgSCORE, 5, 295, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(imgTIME, 205, 295, Graphics.TOP | Graphics.LEFT);


                    // Since this runs only when frameCount is a multiple of 10, elapsed * 10
                    // equals frameCount; for example, frame 1230 gives elapsed 123 and finalScore
                    // 1230.
                    if (frameCount % 10 == 0) {
                        finalScore = elapsed * 10;
                    }


                    // The fourth score digit is always 0, so the shown score is elapsed * 10;
                    // elapsed 7 shows 0070 and the clock 00:07.
                    if (elapsed >= 0 && elapsed < 10) {
                        g.drawImage(digitImages[0], scoreDigitPos[0], scoreDigitPos[4], Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[0], scoreDigitPos[1], scoreDigitPos[4], Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[elapsed], scoreDigitPos[2], scoreDigitPos[4], Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[0], scoreDigitPos[3], scoreDigitPos[4], Graphics.TOP | Graphics.LEFT);


                        g.drawImage(digitImages[0], timeDigitPos[0], scoreDigitPos[4], Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[0], timeDigitPos[1], scoreDigitPos[4], Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[0], timeDigitPos[2], scoreDigitPos[4], Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[elapsed], timeDigitPos[3], scoreDigitPos[4], Graphics.TOP | Graphics.LEFT);
                    }


                    // elapsed 45 shows 0450.
                    if (elapsed >= 10 && elapsed < 100) {
                        g.drawImage(digitImages[0], scoreDigitPos[0], scoreDigitPos[4], Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[elapsed / 10], scoreDigitPos[1], scoreDigitPos[4], Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[elapsed % 10], scoreDigitPos[2], scoreDigitPos[4], Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[0], scoreDigitPos[3], scoreDigitPos[4], Graphics.TOP | Graphics.LEFT);
                    }
                    // elapsed 123 shows 1230.
                    if (elapsed >= 100) {
                        g.drawImage(digitImages[elapsed / 100], scoreDigitPos[0], scoreDigitPos[4], Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[elapsed / 10 % 10], scoreDigitPos[1], scoreDigitPos[4], Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[elapsed % 10], scoreDigitPos[2], scoreDigitPos[4], Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[0], scoreDigitPos[3], scoreDigitPos[4], Graphics.TOP | Graphics.LEFT);
                    }



                    // Under one minute the clock shows seconds only, for example 00:45.
                    if (elapsed >= 10 && elapsed < 60) {
                        g.drawImage(digitImages[0], timeDigitPos[0], scoreDigitPos[4], Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[0], timeDigitPos[1], scoreDigitPos[4], Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[elapsed / 10], timeDigitPos[2], scoreDigitPos[4], Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[elapsed % 10], timeDigitPos[3], scoreDigitPos[4], Graphics.TOP | Graphics.LEFT);
                    }
                    // For elapsed 75 (frames 750 to 759), minutes is 1 and the seconds are 15,
                    // giving 01:15; the minutes use a single digit image.
                    if (elapsed >= 60) {
                        g.drawImage(digitImages[0], timeDigitPos[0], scoreDigitPos[4], Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[elapsed / 60], timeDigitPos[1], scoreDigitPos[4], Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[(elapsed - minutes * 60) / 10], timeDigitPos[2], scoreDigitPos[4], Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[(elapsed - minutes * 60) % 10], timeDigitPos[3], scoreDigitPos[4], Graphics.TOP | Graphics.LEFT);
                    }



                    // The dot at x 215 sits between the minute digits (x 200, 208) and the second
                    // digits (x 221, 229), as the clock's separator.
                    g.drawImage(dotImage, 215, scoreDigitPos[4] + 1, Graphics.TOP | Graphics.LEFT);
                } else {
                    // While paused nothing advances; only a black band with the word is drawn over
                    // the last frame.
                    g.setColor(0, 0, 0);
                    g.fillRect(0, screenHeight / 2 - 15, screenWidth, 30);
                    g.setColor(255, 255, 255);
                    g.drawString("PAUSED", screenWidth / 2, screenHeight / 2 - 15 + 8, Graphics.HCENTER | Graphics.TOP);
                }

                break;


            // Pause menu, entered with the star key from play; the lane and score fields keep
            // their values, so Continue resumes the round.
            case 1:

                for (int i = 0; i < menuItems.length; i++) {
                    if (i != menuSelection) {
                        g.setColor(255, 102, 0);
                        midlet.font.setStyle(1);
                    } else {
                        g.setColor(255, 204, 0);
                        midlet.font.setStyle(1);

                    }

                    // Rows are 17 pixels high starting at y 250, and the selected row is yellow
                    // while the others are orange.
                    g.fillRect(0, 250 + i * 17, 80, 17);
                    midlet.font.drawString(g, menuItems[i], 1, 254 + i * 17, Graphics.LEFT | Graphics.TOP);
                }


                break;

            // Score screen, reached when crashTimer passes 80; star plays again and pound submits,
            // as handled in keyPressed.
            case 2:


                g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                // Score
                g.drawImage(scoreTitleImage, midlet.screenWidth / 2, 80, Graphics.HCENTER | Graphics.TOP);


                // Thousands, hundreds, tens and units of finalScore; for example, 1230 draws 1, 2,
                // 3 and 0 at x 60, 90, 120 and 150.
                g.drawImage(scoreDigitImages[finalScore / 1000], 60, 150, Graphics.TOP | Graphics.LEFT);
                g.drawImage(scoreDigitImages[finalScore % 1000 / 100], 90, 150, Graphics.TOP | Graphics.LEFT);
                g.drawImage(scoreDigitImages[finalScore % 100 / 10], 120, 150, Graphics.TOP | Graphics.LEFT);
                g.drawImage(scoreDigitImages[finalScore % 10], 150, 150, Graphics.TOP | Graphics.LEFT);
                midlet.font.setStyle(2);

                g.setColor(0, 0, 0);
                g.fillRect(0, midlet.screenHeight - 15, midlet.screenWidth, 20);
                midlet.font.drawString(g, "PLAY AGAIN(*)", 2, midlet.screenHeight - 4, Graphics.LEFT | Graphics.BOTTOM);
                midlet.font.drawString(g, "SUBMIT(#)", midlet.screenWidth - 2, midlet.screenHeight - 4, Graphics.RIGHT | Graphics.BOTTOM);


                break;

            // Reached with the pound key on the score screen; it shows a loading screen, stores 16
            // in PumpItUp.gameState and switches the display to midlet.scores, while state itself
            // stays 3.
            case 3:
                //send score
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                g.setColor(0xFFFFFF);
                g.drawString("LOADING...", midlet.screenWidth / 2, midlet.screenHeight - 18, Graphics.HCENTER | Graphics.TOP);
                PumpItUp.gameState = 16;
                midlet.display.setCurrent(midlet.scores);
                break;

            // Reached from New Game and from star on the score screen; it does the same hand-off
            // with the code 7778.
            case 11:



                g.setColor(0, 0, 0);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                g.setColor(0xFFFFFF);
                g.drawString("LOADING...", midlet.screenWidth / 2, midlet.screenHeight - 18, Graphics.HCENTER | Graphics.TOP);
                PumpItUp.gameState = 7778;
                midlet.display.setCurrent(midlet.scores);

                break;
            // States 12 and 20 each advance one step per paint, so the loading screen is drawn
            // before state 21 does its work.
            case 12:



                g.setColor(0, 0, 0);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                g.setColor(0xFFFFFF);
                g.drawString("LOADING...", midlet.screenWidth / 2, midlet.screenHeight - 18, Graphics.HCENTER | Graphics.TOP);
                state = 20;
                break;

            case 20:

                g.setColor(0, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0xFFFFFF);
                g.drawString("LOADING...", midlet.screenWidth / 2, screenHeight - 18, Graphics.HCENTER | Graphics.TOP);
                state = 21;


                break;
            // Pool of lane indices 1 to 9 for the shuffle; it is rebuilt on each pass because the
            // shuffle overwrites it.
            case 21: //reset the round and load images
                int[] laneNumbers = {4, 7, 3, 2, 1, 8, 9, 6, 5};

                //assign randomly
                try {


                    menuSelection = 0;

                    // Matches the lanes opened below: difficulty 7 means lanes 7, 8 and 9 are open
                    // at the start.
                    difficulty = 7;
                    poseIndex = 0;
                    missCount = 0;
                    frameCount = 0;
                    crashTimer = 0;
                    overlayMode = 0;

                    // Lane 0 has no meter or tile, so only lanes 1 to 9 are reset.
                    for (int i = 1; i < lanePlayable.length; i++) {

                        meterLevel[i] = 0;
                        laneCounter[i] = 0;
                        lanePlayable[i] = 0;

                    }

                    // A partial Fisher–Yates shuffle: pick an index among the unpicked entries,
                    // then move the last unpicked entry into its place. For example, with i = 0
                    // and selectorPos = 2, shuffledOrder[0] becomes 3 and laneNumbers[2] becomes
                    // 5.
                    for (int i = 0; i < laneNumbers.length; i++) {
                        int selectorPos = Math.abs(random.nextInt() % (laneNumbers.length - i));

                        shuffledOrder[i] = laneNumbers[selectorPos];
                        // replace the picked entry with the last unpicked one
                        laneNumbers[selectorPos] = laneNumbers[laneNumbers.length - i - 1];
                        System.out.println(shuffledOrder[i]);
                    }

                    // Lanes 7 to 9 and slot 0 start open; the others open one per 200 frames as
                    // difficulty falls.
                    for (int i = 7; i < lanePlayable.length; i++) {

                        lanePlayable[i] = 1;

                    }

                    lanePlayable[0] = 1;

                } catch (Exception e) {
                    System.out.println("Array create err...");
                }
                // Runs after the shuffle because character placement reads shuffledOrder; it then
                // enters play with a zero score.
                loadImages();
                finalScore = 0;
                state = 0;
                break;


        }
    }

    /**
     * Handles lane keys, the pause-menu keys, star and the soft keys, and pound, in that order,
     * with each part reading state as the earlier parts left it.
     */
    public final void keyPressed(int keyCode) {


        // This runs in every state, so menu keys 2, 5 and 8 also set selectedLane; the later
        // release moves it out of range again.
        if (!paused && missCount == 0) {
            // The keys '1'..'9' map to lanes 1..9. They are ignored while paused or after a miss.
            for (int i = KEY_NUM1; i <= KEY_NUM9; i++) {
                if (keyCode == i) {
                    selectedLane = keyCode - KEY_NUM0;

                }
            }
        }


        switch (state) {

            // Menu navigation only works in state 1; the codes -1, -2 and -5 and the digit keys 2,
            // 8 and 5 share the same actions.
            case 1:
                switch (keyCode) {
                    // -1, -2 and -5 are common up, down and fire codes. Selection wraps at both
                    // ends.
                    case -1:
                    case KEY_NUM2:
                        // At index 0, adding 3 wraps the selection to Exit.
                        if (menuSelection <= 0) {
                            menuSelection = menuSelection + (menuItems.length - 1);

                        } else {
                            menuSelection--;

                        }
                        break;
                    default:
                        break;
                    case -2:
                    case KEY_NUM8:
                        // Any value of 3 or more, including the 100-offset ones, wraps to 0.
                        if (menuSelection >= menuItems.length - 1) {
                            menuSelection = 0;

                        } else {
                            menuSelection++;

                        }



                        break;
                    case -5:
                    case KEY_NUM5:
                        switch (menuSelection) {

                            // New Game goes through state 11, the same path the star key takes
                            // from the score screen.
                            case 1:
                                state = 11;
                                break; //NEW GAME

                            // Resets the score screen's menu, stores 2 in PumpItUp.gameState,
                            // renames its first entry to "Continue" and shows it.
                            case 2:
                                midlet.scores.resetMenu();
                                PumpItUp.gameState = 2;
                                midlet.scores.menuItems[0] = "Continue";
                                midlet.display.setCurrent(midlet.scores);
                                // Adding 100 moves the selection out of 0 to 3, so the next fire
                                // press selects nothing until the down key wraps it back to 0.
                                menuSelection += 100;
                                break;

                            case 3:
                                PumpItUp.gameState = 26;
                                midlet.display.setCurrent(midlet.scores);
                                break; //exit
                            // Resumes play with every round field as it was.
                            case 0:
                                state = 0;
                                menuSelection += 100;
                                break;

                        }

                        break;
                }
                break;

        }



        // The negative and other codes are soft keys on some handsets.
        if (keyCode == KEY_STAR || keyCode == -6 || keyCode == -21 || keyCode == 21) {
            // Star and the listed soft-key codes open the pause menu during play and restart from
            // the score screen.
            switch (state) {

                case 0: //open the pause menu
                    if (!paused) {

                        state = 1; //go to pause
                    }

                    break;

                // Stores the score in slot 5 of midlet.scores.topScores before testing it.
                case 2:







                    midlet.scores.topScores[5] = midlet.canvas.finalScore;



                    // True if the score is at least as high as any one of the five stored scores;
                    // only then is the player's name attached and the score submitted.
                    if (midlet.canvas.finalScore >= midlet.scores.topScores[0] || midlet.canvas.finalScore >= midlet.scores.topScores[1] || midlet.canvas.finalScore >= midlet.scores.topScores[2] || midlet.canvas.finalScore >= midlet.scores.topScores[3] || midlet.canvas.finalScore >= midlet.scores.topScores[4]) {
                        midlet.scores.topScores[5] = midlet.canvas.finalScore;
                        midlet.scores.initials[5] = midlet.submitForm.playerName;
                        midlet.submitForm.submitScore();

                    }


                    // Moves to state 11, which hands the display over and leads to a new round.
                    state = 11;

                    break;
            }
        }

        // In play '#' toggles pause; on the score screen it leads to the submit screen.
        if (keyCode == -22 || keyCode == KEY_POUND || keyCode == 22 || keyCode == -7) { //PAUSE KEY
            // Pound and its soft-key codes toggle pause during play and open the submit screen
            // from the score screen.
            switch (state) {
                case 0:


                    paused = !paused;
                    // Repaints at once so the PAUSED band appears, or disappears, without waiting
                    // for the next tick.
                    repaint();

                    break;

                case 2:
                    if (!paused) {


                        state = 3;

                    }
                    break;

            }
        }

    }

    /**
     * '1' to '9' have the same values as KEY_NUM1 to KEY_NUM9. Adding 10 to the lane puts
     * selectedLane outside 1 to 9, so the lane loop no longer highlights or drains it.
     */
    public final void keyReleased(int keyCode) {
        switch (keyCode) {
            case '1':
                selectedLane = 11;
                return;
            case '2':
                selectedLane = 12;
                return;
            case '3':
                selectedLane = 13;
                return;
            case '4':
                selectedLane = 14;
                return;
            case '5':
                selectedLane = 15;
                return;
            case '6':
                selectedLane = 16;
                return;
            case '7':
                selectedLane = 17;
                return;
            case '8':
                selectedLane = 18;
                return;
            case '9':
                selectedLane = 19;
                return;
            default:
                return;
        }
    }

    /**
     * Draws the image once as a sprite with the given transform at x, y.
     */
    private static void drawSprite(Graphics graphic, Image image, int x, int y, int anchor, int transform) {
        // A new Sprite per call keeps the transform from affecting any other drawing of the same
        // image.
        Sprite sprite = new Sprite(image);
        sprite.setTransform(transform);
        sprite.setPosition(x, y);
        sprite.paint(graphic);
    }

    /**
     * Called when the canvas is shown: it notifies the score screen, drops any pause, and during
     * play reloads the images with the current shuffledOrder, so each character returns to the
     * same lane.
     */
    public final void showNotify() {

        midlet.scores.onGameShown();
        paused = false;

        if (state == 0) {
            this.loadImages();

        }
    }
}
