// Stand-in for PostRequest of the HTTP Requests for Processing library, which no registry here serves:
// only the members the game calls. It sends the added pairs as a form-encoded POST.
package http.requests;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class PostRequest {
  String url;
  StringBuilder data = new StringBuilder();

  public PostRequest(String url) {
    this.url = url;
  }

  public void addData(String key, String value) {
    if (data.length() > 0) data.append('&');
    data.append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=')
        .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
  }

  public void send() {
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      try (OutputStream out = connection.getOutputStream()) {
        out.write(data.toString().getBytes(StandardCharsets.UTF_8));
      }
      try (InputStream in = connection.getInputStream()) {
        in.readAllBytes();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
