/*
 * Collects a player's name and email after a game and, when the final score ties or beats any of
 * the five listed scores, writes the updated table to storage. The constructor prefills both
 * fields from the midlet's "::"-separated playerInfo. OK leads to submitScore, which sorts six
 * parallel score and name slots, rebuilds the delimited record that startMainApp parses and saves
 * it. It then shows the high-score screen or the menu, depending on saveOnExit.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class SubmitScoreForm extends Form implements CommandListener {

    private Command okCommand;
    private Command cancelCommand;
    private PumpItUp midlet;
    /**
     * Delimited score record: startMainApp stores what ScoreRecords.load returns here, and
     * submitScore rebuilds and saves it.
     */
    String resultString;
    private String tempName;
    String playerName;
    String playerEmail;
    String rank;
    private String remainder;
    /**
     * Pieces of playerInfo split on "::": index 0 is the name and index 1 the email.
     */
    String[] savedFields = new String[4];
    /**
     * Scratch values for the swaps in submitScore's sort.
     */
    private int swapInt;
    private int swapCount;
    private TextField nameField;
    private TextField emailField;

    SubmitScoreForm(PumpItUp app) {
        super("Submit Your Score");
        midlet = app;
        okCommand = new Command("OK", Command.SCREEN, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        nameField = new TextField("*Your name:", "", 15, TextField.ANY);
        emailField = new TextField("*Email:", "", 30, TextField.ANY);
        // With the default playerInfo "::::::", the loop yields three empty pieces, so both fields
        // start blank.
        if (app.playerInfo != null && app.playerInfo != "") {
            remainder = app.playerInfo;
            int i = 0;

            // Only the first four pieces are kept, so a name or email holding "::" shifts the
            // later pieces instead of overflowing savedFields.
            while (i < savedFields.length && remainder.indexOf("::") != -1) {
                savedFields[i] = remainder.substring(0, remainder.indexOf("::"));
                remainder = remainder.substring(remainder.indexOf("::") + 2);
                i++;
            }
            nameField.setString(savedFields[0]);//name
            emailField.setString(savedFields[1]);//email
        }
        addCommand(okCommand);
        addCommand(cancelCommand);
        append(nameField);
        append(emailField);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            // Both fields must be non-empty; otherwise the alert branch runs and nothing is saved.
            if (nameField.getString().length() != 0 && emailField.getString().length() != 0) {
                playerName = nameField.getString();
                playerEmail = emailField.getString();
                // Slot 5 is a sixth, unlisted entry that holds the new score so the sort can place
                // it among the top five.
                midlet.scores.topScores[5] = midlet.canvas.finalScore;
                // Ties count, so a score equal to a listed one still enters the table.
                if (midlet.canvas.finalScore >= midlet.scores.topScores[0] || midlet.canvas.finalScore >= midlet.scores.topScores[1] || midlet.canvas.finalScore >= midlet.scores.topScores[2] || midlet.canvas.finalScore >= midlet.scores.topScores[3] || midlet.canvas.finalScore >= midlet.scores.topScores[4]) {
                    midlet.scores.topScores[5] = midlet.canvas.finalScore;
                    midlet.scores.initials[5] = midlet.submitForm.playerName;
                    midlet.submitForm.submitScore();
                }
                if (midlet.scores.saveOnExit) {
                    PumpItUp.gameState = 11;
                    midlet.display.setCurrent(midlet.highScores);
                    midlet.highScores.showScore(midlet.canvas.finalScore, midlet.submitForm.playerName);
                } else {
                    //////When saveOnExit is false/////
                    PumpItUp.gameState = 2;
                    midlet.display.setCurrent(midlet.scores);

                }
            } else {
                Alert empty = new Alert("");
                empty.setString("Please fill the fields marked with '*'");
                empty.setType(AlertType.INFO);
                // With no next screen given, the alert stays until dismissed and the display then
                // goes back to this form.
                empty.setTimeout(Alert.FOREVER);
                midlet.display.setCurrent(empty);
            }
        } else {
            if (command == cancelCommand) {
                PumpItUp.gameState = 2;
                midlet.display.setCurrent(midlet.scores);
            }
        }
    }//end of commandAction()

    public final void submitScore() {
        // When saveOnExit is false, the name and email come from the pieces parsed in the
        // constructor instead of the fields.
        if (midlet.scores.saveOnExit) {
            playerName = nameField.getString();
            playerEmail = emailField.getString();
            savedFields[0] = nameField.getString();
            savedFields[1] = emailField.getString();
        } else {
            playerName = savedFields[0];
            playerEmail = savedFields[1];
        }
        // Descending bubble sort that moves each name along with its score. With scores
        // {50,40,30,20,10,45}, 45 rises one place per pass to {50,45,40,30,20,10}, and the fifth
        // pass swaps nothing and ends the loop.
        for (int i = 0; i < midlet.scores.topScores.length; i++) {
            swapCount = 0;
            for (int j = 0; j < midlet.scores.topScores.length - i - 1; j++) {
                if (midlet.scores.topScores[j] < midlet.scores.topScores[j + 1]) {
                    swapInt = midlet.scores.topScores[j];
                    tempName = midlet.scores.initials[j];

                    midlet.scores.topScores[j] = midlet.scores.topScores[j + 1];
                    midlet.scores.initials[j] = midlet.scores.initials[j + 1];

                    midlet.scores.topScores[j + 1] = swapInt;
                    midlet.scores.initials[j + 1] = tempName;
                    swapCount++;
                }
            }
            if (swapCount == 0) {
                break;
            }
        }
        // The delimiters must match the order startMainApp reads: @, /, *, ~, ^, (, ), !, #, %, &.
        // Slot 5, now the lowest score, is saved too.
        resultString = midlet.scores.initials[0] + "@" + midlet.scores.topScores[0] + "/" + midlet.scores.initials[1] + "*" + midlet.scores.topScores[1] + "~" + midlet.scores.initials[2] + "^" + midlet.scores.topScores[2] + "(" + midlet.scores.initials[3] + ")" + midlet.scores.topScores[3] + "!" + midlet.scores.initials[4] + "#" + midlet.scores.topScores[4] + "%" + midlet.scores.initials[5] + "&" + midlet.scores.topScores[5];
        // The trailing counter is read back as the record's last character, so startMainApp
        // recovers only a one-digit counter.
        midlet.playerInfo = playerName + "::" + playerEmail + "::" + rank + "::lv" + midlet.scores.counter;
        resultString = resultString + "$" + midlet.playerInfo;
        ScoreRecords.save(resultString);
    }//end of submitScore()
}
