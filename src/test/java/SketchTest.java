import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;

import processing.core.PApplet;

/** Starts the real sketch in its window and drives it frame by frame through its own handlers. */
public abstract class SketchTest {
  OneScreenManyJumps game;
  final Semaphore framesDone = new Semaphore(0);

  /** Called by the sketch on its animation thread after each frame: it then waits for the next redraw(). */
  public void post() {
    game.noLoop();
    framesDone.release();
  }

  @Before
  public void startSketch() throws Exception {
    game = new OneScreenManyJumps();
    game.registerMethod("post", this);
    PApplet.runSketch(new String[] {"OneScreenManyJumps"}, game);
    assertTrue("setup() ran", framesDone.tryAcquire(30, TimeUnit.SECONDS));
    Field millisOffset = PApplet.class.getDeclaredField("millisOffset");  //As if the menu had shown for 100 s,
    millisOffset.setAccessible(true);                                      //so that a game can have lasted a while
    millisOffset.setLong(game, millisOffset.getLong(game) - 100000);
  }

  @After
  public void stopSketch() {
    game.dispose();
    game.minim.stop();
    game.frame.dispose();
  }

  /** Points the game's requests for its score server at a free port of this machine, and returns it. */
  static int scoreRequestsToFreePort() throws IOException {
    try (ServerSocket free = new ServerSocket(0)) {
      System.setProperty("http.proxyHost", "localhost");
      System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
      return free.getLocalPort();
    }
  }

  void frames(int count) throws InterruptedException {
    for (int i = 0; i < count; i++) {
      game.redraw();
      assertTrue("frame drawn", framesDone.tryAcquire(5, TimeUnit.SECONDS));
    }
  }

  void press(int key, int keyCode) {
    game.key = (char) key;
    game.keyCode = keyCode;
    game.keyPressed = true;
    game.keyPressed();
  }

  void release(int key, int keyCode) {
    game.key = (char) key;
    game.keyCode = keyCode;
    game.keyPressed = false;
    game.keyReleased();
  }

  void tap(int key, int keyCode) {
    press(key, keyCode);
    release(key, keyCode);
  }

  /** Enter held for one frame, as draw() reads it in the menu. */
  void enter() throws InterruptedException {
    press(PApplet.ENTER, PApplet.ENTER);
    frames(1);
    release(PApplet.ENTER, PApplet.ENTER);
  }

  /** Dies after a game of the given length in tenths of a second, as draw() ends it. */
  void dieWithScore(int tenths) throws InterruptedException {
    game.iMillis = game.millis() - tenths * 100 - 50;
    game.Bdead = true;
    frames(1);
  }

  /** Counts the pixels of a colour in a band of the arena, such as the menu's text in black. */
  int pixels(int colour, int top, int bottom) {
    int count = 0;
    for (int y = top; y < bottom; y++) {
      for (int x = 50; x < 950; x++) if (game.get(x, y) == colour) count++;
    }
    return count;
  }
}
