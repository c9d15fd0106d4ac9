/*
 * Fetches global rankings through an HTTP proxy on the given port. First it uses a port that was
 * closed beforehand, which still reaches the ranking screen (state 255) but with no message and
 * empty rows. Then it goes through ScoreServer, whose rank line and rows fill the screen, and the
 * list scrolls with Down and Up.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.ServerSocket;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

public class GlobalScoreTest {

    @Test
    public void rankingsFromTheScoreServerAndNoRowsWithoutIt() throws Exception {
        PumpItUp midlet = Game.toMenu(42);
        // Binding port 0 and closing the socket gives a free port with nothing listening, so the
        // request fails.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Game.fetchRankings(closed.getLocalPort());
        assertEquals(255, PumpItUp.gameState);
        assertNull(Game.get(midlet.scores, "rankMessage"));
        assertEquals("", Game.get(midlet.scores, "rankNames[1]"));
        Game.tick(1);
        Game.press(35);
        assertEquals(2, PumpItUp.gameState);

        HttpServer server = ScoreServer.start(0);
        try {
            Game.fetchRankings(server.getAddress().getPort());
        } finally {
            server.stop(0);
        }
        assertEquals(255, PumpItUp.gameState);
        assertEquals("YOUR RANK IS 13", Game.get(midlet.scores, "rankMessage"));
        // With a rank line present, names and scores both start at index 1.
        assertEquals("Ann", Game.get(midlet.scores, "rankNames[1]"));
        assertEquals("980", Game.get(midlet.scores, "rankScores[1]"));
        assertEquals("Jay", Game.get(midlet.scores, "rankNames[10]"));
        assertEquals("460", Game.get(midlet.scores, "rankScores[10]"));
        Game.tick(1);
        // Seven Down presses stop the scroll offset at 5, and one Up then steps it back to 4.
        for (int i = 0; i < 7; i++) {
            Game.press(-2);
        }
        assertEquals(5, Game.get(midlet.scores, "scoreOffset"));
        Game.tick(1);
        Game.press(-1);
        assertEquals(4, Game.get(midlet.scores, "scoreOffset"));
        Game.press(35);
        assertEquals(2, PumpItUp.gameState);
    }
}
