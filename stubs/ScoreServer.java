// Stand-in for the game's online score server, which can't be had here: it keeps the normal ("") and
// hardcore ("HC") top ten in memory, starting from stubs/scores/, and serves the two requests the game makes.
// Start it from the project's root with: java stubs/ScoreServer.java [port]
// and point the game at it with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=<port> (see README).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScoreServer {
  static final Pattern BOARD = Pattern.compile("/LudumDare/PostLD31/LeaderboardOneScreenManyJumps(HC)?\\.txt");
  static final Pattern ADD = Pattern.compile("/LudumDare/PostLD31/AddScore(HC)?\\.php");

  final Map<String, List<String>> boards = new HashMap<>();   //Mode -> name and score lines, ten places
  final HttpServer server;

  public ScoreServer(int port) throws IOException {
    for (String mode : new String[] {"", "HC"}) {
      boards.put(mode, new ArrayList<>(Files.readAllLines(Path.of("stubs", "scores", "LeaderboardOneScreenManyJumps" + mode + ".txt"))));
    }
    server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public synchronized List<String> board(String mode) {
    return new ArrayList<>(boards.get(mode));
  }

  public void stop() {
    server.stop(0);
  }

  void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    Matcher board = BOARD.matcher(path);
    Matcher add = ADD.matcher(path);
    int status = 200;
    String answer = "";
    if (board.matches() && exchange.getRequestMethod().equals("GET")) {
      answer = String.join("\n", board(mode(board))) + "\n";
    } else if (add.matches() && exchange.getRequestMethod().equals("POST")) {
      Map<String, String> form = new HashMap<>();
      for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
        String[] keyValue = pair.split("=", 2);
        form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), keyValue.length < 2 ? "" : URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
      }
      try {
        add(mode(add), Integer.parseInt(form.get("iPos")), form.get("Suser"), Integer.parseInt(form.get("iScore")));
      } catch (RuntimeException e) {      //Missing or malformed field, or a place outside the ten
        status = 400;
        answer = "bad score\n";
      }
    } else {
      status = 404;
    }
    byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  static String mode(Matcher matcher) {
    return matcher.group(1) == null ? "" : "HC";
  }

  synchronized void add(String mode, int place, String name, int score) {
    if (name == null || place < 0 || place > 9) throw new IllegalArgumentException("place " + place);
    List<String> lines = boards.get(mode);
    lines.add(place * 2, name);
    lines.add(place * 2 + 1, String.valueOf(score));
    lines.subList(20, lines.size()).clear();
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8031;
    new ScoreServer(port);
    System.out.println("Score server stand-in on localhost:" + port);
  }
}
