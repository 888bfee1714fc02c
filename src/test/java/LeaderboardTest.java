/*
 * These tests check both leaderboards end to end, through a ScoreServer on the port the game's
 * requests are routed to. A game ends with a score of 70, a name is typed through the key
 * handlers, and the server's board in memory is read back. A new server reads the board files
 * under stubs/scores in its constructor, and each test makes its own, so each test starts from
 * those files.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import processing.core.PApplet;

/** Jobs 8 and 9: the boards, with the score server's stand-in (stubs/ScoreServer.java) as the game reaches it. */
public class LeaderboardTest extends SketchTest {
  ScoreServer server;

  @Before
  public void startScoreServer() throws Exception {
    // ScoreServer binds the port that scoreRequestsToFreePort just closed, so the game's proxied
    // requests reach it.
    server = new ScoreServer(scoreRequestsToFreePort());
  }

  @After
  public void stopScoreServer() {
    server.stop();
  }

  void type(String text) {
    // The key code is the upper-case form, as a keyboard reports for letters.
    for (char c : text.toCharArray()) tap(c, Character.toUpperCase(c));
  }

  /** Dies with a score of 70, which makes both boards as they start in stubs/scores/. */
  void dieInTopTen() throws Exception {
    enter();
    dieWithScore(70);
  }

  /** TAB, the name with a slip mended by Backspace, then Enter. */
  void enterName(String name) {
    tap(PApplet.TAB, PApplet.TAB);
    assertTrue(game.BaddScore);
    type(name + "x");
    tap(PApplet.BACKSPACE, PApplet.BACKSPACE);
    tap(PApplet.ENTER, PApplet.ENTER);
    assertFalse(game.BaddScore);
  }

  @Test
  public void topTenScoreShowsInRedAndIsUploadedAtItsPlace() throws Exception {
    dieInTopTen();
    assertEquals(6, game.bLeaderPos);                                     //Between 80 and 60
    assertTrue("red line", pixels(0xFFB50000, 540, 580) > 500);
    enterName("Zoe");
    List<String> board = server.board("");
    assertEquals(List.of("Zoe", "70"), board.subList(12, 14));
    assertEquals(List.of("Gus", "60"), board.subList(14, 16));
    assertEquals(20, board.size());
    // Once the name is entered, the row is drawn black instead of red.
    assertEquals("board shown again", 0, pixels(0xFFB50000, 540, 580));
    assertTrue(pixels(0xFF000000, 540, 580) > 500);
  }

  @Test
  public void hardcoreUsesTheHardcoreBoard() throws Exception {
    tap('h', 'H');
    dieInTopTen();
    assertEquals(4, game.bLeaderPos);                                     //Between 75 and 50
    enterName("Kim");
    assertEquals(List.of("Kim", "70"), server.board("HC").subList(8, 10));
    assertFalse(server.board("").contains("Kim"));
  }

  @Test
  public void nameKeepsTwelveCharactersAndBackspaceOnEmptyChangesNothing() throws Exception {
    dieInTopTen();
    tap(PApplet.TAB, PApplet.TAB);
    tap(PApplet.BACKSPACE, PApplet.BACKSPACE);
    assertEquals("", game.Suser);
    assertTrue(game.BuserEmpty);
    type("abcdefghijklmn");
    // Of fourteen letters typed, only the first twelve are kept.
    assertEquals("abcdefghijkl", game.Suser);
  }
}
