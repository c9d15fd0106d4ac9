/*
 * Shares one started game across three checks. The first is which final scores enter the local
 * table from the submit prompt. The second is how encodeParam percent-encodes text. The third is
 * how rankings without a rank line are parsed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {

    private static PumpItUp midlet;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Game.toMenu(42);
    }

    @Test
    public void aScoreThatTiesTheFifthIsSavedAndALowerOneIsNot() throws Exception {
        // With 10 as the fifth score, a final score of 5 at prompt state 13 writes no record.
        System.arraycopy(new int[] {50, 40, 30, 20, 10, 0}, 0, midlet.scores.topScores, 0, 6);
        midlet.canvas.finalScore = 5;
        PumpItUp.gameState = 13;
        Game.press(35);
        assertNull(ScoreRecords.load());
        midlet.canvas.finalScore = 10;
        PumpItUp.gameState = 13;
        Game.press(35);
        // The tying 10 has no name and sorts after the existing 10, into the sixth slot:
        // '#10%null&10$'.
        assertTrue(ScoreRecords.load().indexOf("#10%null&10$") > 0);
    }

    @Test
    public void encodeParamEscapesSpacesAndUtf8Bytes() throws Exception {
        Method encode = GameMenuCanvas.class.getDeclaredMethod("encodeParam", String.class);
        encode.setAccessible(true);
        // Letters, digits and '-_.~' pass through unchanged. The space becomes %20, é becomes its
        // UTF-8 bytes %C3%A9, and '@' becomes %40.
        assertEquals("Az09-_.~%20%C3%A9%40", encode.invoke(null, "Az09-_.~ \u00e9@"));
    }

    @Test
    public void rankingsWithoutARankLineStartTheNamesAtTheFirstEntry() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A body of name-score entries, each ended by '~~', with no rank line before them.
            byte[] body = "Bob-990~~Maximilianus-910~~".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        // fetchRankings chooses from the main menu, so the shared game is put in state 2 first.
        PumpItUp.gameState = 2;
        try {
            Game.fetchRankings(server.getAddress().getPort());
        } finally {
            server.stop(0);
        }
        assertEquals(255, PumpItUp.gameState);
        assertNull(Game.get(midlet.scores, "rankMessage"));
        // Without a rank line the names start at index 0, while the scores still start at 1.
        assertEquals("Bob", Game.get(midlet.scores, "rankNames[0]"));
        assertEquals("990", Game.get(midlet.scores, "rankScores[1]"));
        assertEquals("Maximilianus", Game.get(midlet.scores, "rankNames[1]"));
        assertEquals("910", Game.get(midlet.scores, "rankScores[2]"));
        Game.tick(1);
        Game.press(35);
    }
}
