import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's score server, on the JDK's HTTP server. It answers the global high-score
 * request from a small table it ships: "your rank is N", then the top ten as name-score, each entry
 * ended by "~~". The game reaches it through the JVM's http.proxyHost and http.proxyPort.
 */
public class ScoreServer {

    private static final String[] NAMES = {"Ann", "Bob", "Cleo", "Dev", "Eve", "Finn", "Gus", "Hana", "Ivo", "Jay", "Kim", "Lou"};
    private static final int[] SCORES = {980, 910, 870, 820, 760, 700, 650, 590, 520, 460, 390, 300};

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/backend/globalhighscore1.asp", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = answer(exchange.getRequestURI().getQuery()).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    static String answer(String query) {
        String name = "";
        String[] params = query == null ? new String[0] : query.split("&");
        for (int i = 0; i < params.length; i++) {
            if (params[i].startsWith("name=")) {
                name = params[i].substring(5);
            }
        }
        int rank = NAMES.length + 1;
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                rank = i + 1;
            }
        }
        StringBuffer text = new StringBuffer("your rank is ").append(rank).append("~~");
        for (int i = 0; i < 10; i++) {
            text.append(NAMES[i]).append('-').append(SCORES[i]).append("~~");
        }
        return text.toString();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
