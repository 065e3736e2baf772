// Stand-in for the net ranking's score server (score.example), which can't be reached from here. It
// answers submitScore's request (GET .../nettopreg.php?app=YushaT1&key=..&score=..&comment=..&axt=..)
// from what it was sent, as "status|record|average|text" in Shift_JIS: record is the best value held
// for that key before this request (-1 for none), average the whole-number average of the values held
// (-1 for none), text the name of the best value's holder. It keeps the values it was sent in memory.
// The game reaches it when the system property yushat1.scoreServer (e.g. http://127.0.0.1:8080/)
// replaces "http://score.example/" in downloadPage.
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    // Keys 1 to 3 are times (lower is better), 4 and 5 counts (higher is better), as higherIsBetter.
    private static final boolean[] HIGHER_IS_BETTER = {false, false, false, true, true};

    private final Map<Integer, List<Integer>> values = new HashMap<>();
    private final Map<Integer, List<String>> names = new HashMap<>();
    private final HttpServer server;

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = answer(parseQuery(exchange.getRequestURI().getRawQuery()));
        byte[] bytes = body.getBytes(Charset.forName("Shift_JIS"));
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=Shift_JIS");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    synchronized String answer(Map<String, String> query) {
        int key = leadingInt(query.get("key"));
        if (key < 1 || key > HIGHER_IS_BETTER.length) {
            return "NG|-1|-1|";
        }
        List<Integer> held = values.computeIfAbsent(key, k -> new ArrayList<>());
        List<String> holders = names.computeIfAbsent(key, k -> new ArrayList<>());
        int best = bestIndex(key, held);
        int record = best < 0 ? -1 : held.get(best);
        // The score parameter is makePasscode's: the value's decimal digits.
        int value = leadingInt(query.get("score"));
        String comment = query.get("comment");
        // axt=ro sends a value that is already registered; 0 is no record at all.
        if (!"ro".equals(query.get("axt")) && value > 0) {
            held.add(value);
            holders.add(comment == null ? "" : comment);
            best = bestIndex(key, held);
        }
        String average = "-1";
        if (!held.isEmpty()) {
            long sum = 0;
            for (int v : held) {
                sum += v;
            }
            average = "" + sum / held.size();
        }
        return "OK|" + record + "|" + average + "|" + (best < 0 ? "" : holders.get(best));
    }

    private static int bestIndex(int key, List<Integer> held) {
        int best = -1;
        for (int i = 0; i < held.size(); i++) {
            int v = held.get(i);
            if (best < 0 || (HIGHER_IS_BETTER[key - 1] ? v > held.get(best) : v < held.get(best))) {
                best = i;
            }
        }
        return best;
    }

    private static int leadingInt(String s) {
        if (s == null) {
            return -1;
        }
        int end = 0;
        while (end < s.length() && end < 9 && Character.isDigit(s.charAt(end))) {
            end++;
        }
        return end == 0 ? -1 : Integer.parseInt(s.substring(0, end));
    }

    // The game %-encodes every byte of the comment in UTF-8 (urlEncode).
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        ScoreServer s = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        System.out.println("score server on http://127.0.0.1:" + s.getPort() + "/");
    }
}
