/*
 * Exercises the running game through SketchTest by pressing keys, drawing frames and setting
 * fields directly, then checks fields and screen pixels. The areas covered are the menu, movement,
 * jumping, enemies, levels, scoring, music and the hardcore switch. Many tests call LevelUp,
 * EffAll, AffAll, BlockDetect or BlockRush themselves to reach a state at once instead of playing
 * to it. JUnit 4 runs SketchTest's @Before first, so each test gets a new sketch on its menu. Each
 * test also routes score requests to a closed port, so the board is never reached.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import processing.core.PApplet;

/** The game's jobs (../shared/JOBS.md) with no score server: requests for it are sent to a closed local port. */
public class GameTest extends SketchTest {
  @Before
  public void noScoreServer() throws Exception {
    // The port is closed again when scoreRequestsToFreePort returns, so requests routed there
    // through the proxy settings fail to connect.
    scoreRequestsToFreePort();                                            //Nothing listens there
  }

  /** Places the laser on the player, as a sweep reaching them would. */
  void laserOnPlayer() {
    OneScreenManyJumps.CLlaser laser = game.Laser[0];
    // CLBside picks which player coordinate the laser follows; with the player at its starting x
    // of 468 and CLBside true, CLiPos becomes 474.
    laser.CLiPos = (laser.CLBside ? game.iPlayerX : game.iPlayerY) + 6;
  }

  @Test
  public void startShowsMenuInWalls() {
    assertEquals(1000, game.width);
    assertEquals(830, game.height);
    // Bdead is already true before any game, which is how the menu state is represented.
    assertTrue(game.Bdead);
    assertEquals(game.PIimages.get(100, 0), game.get(10, 10));            //Wall grill in the corner
    // Counts run over x 50 to 949, so thresholds only check that text is drawn in each band, not
    // what it says.
    assertTrue("title", pixels(0xFF000000, 60, 260) > 5000);
    assertTrue("controls", pixels(0xFF000000, 320, 700) > 5000);
    assertTrue("credits", pixels(0xFF000000, 745, 775) > 500);
  }

  @Test
  public void enterBeginsLevelOneWithMusic() throws Exception {
    enter();
    // One more frame after the Enter frame draws the running game, so the player's colour can be
    // read 16 px inside its corner.
    frames(1);
    assertFalse(game.Bdead);
    assertEquals(1, game.bLevel);
    assertEquals(1, game.iEnemy);                                         //One laser
    assertTrue(game.APmusic[0].isLooping());
    assertEquals("SampleArtist", game.AMDmusic[0].author());
    assertEquals("Double Horizon", game.AMDmusic[0].title());
    assertEquals(0xFF0094CC, game.get(game.iPlayerX + 16, game.iPlayerY + 16));
  }

  @Test
  public void movesWhileHeldStopsOnReleaseAndAtWalls() throws Exception {
    enter();
    int x = game.iPlayerX;
    // Runs once for the letter D and once for the coded RIGHT arrow; x is carried forward so each
    // pass measures its own 8 px.
    for (int[] key : new int[][] {{'d', 'D'}, {PApplet.CODED, PApplet.RIGHT}}) {
      press(key[0], key[1]);
      frames(2);
      assertEquals(x + 8, game.iPlayerX);
      release(key[0], key[1]);
      frames(2);
      // Unchanged after two more frames, so movement follows the held state and stops on release.
      assertEquals(x + 8, game.iPlayerX);
      x = game.iPlayerX;
    }
    game.Laser[0].CLiPos = 500;                                           //Away from the corner
    game.iPlayerX = 52;
    game.iPlayerY = 52;
    press('w', 'W');
    press('q', 'Q');
    // Both keys stay held: 8 px over two frames would reach 44, but each coordinate stops at 50,
    // the inner edge of the walls.
    frames(2);
    assertEquals(50, game.iPlayerX);
    assertEquals(50, game.iPlayerY);
  }

  @Test
  public void jumpGrowsPurpleThenShrinksBack() throws Exception {
    enter();
    tap(' ', ' ');
    assertTrue(game.Bjump);
    assertEquals(0xFF7A59CC, game.clrPlayer);
    frames(30);
    // bZoom climbs from 32 to 92 in 30 frames and returns in the next 30, an average of 2 per
    // frame each way.
    assertEquals(92, game.bZoom);
    frames(30);
    assertEquals(32, game.bZoom);
    assertFalse(game.Bjump);
    assertEquals(0xFF0094CC, game.clrPlayer);
  }

  @Test
  public void enemiesKillOnlyAPlayerOnTheGround() throws Exception {
    enter();
    tap(' ', ' ');
    laserOnPlayer();
    frames(1);
    assertFalse("jumped over the laser", game.Bdead);
    // Back to the resting size, and the laser moved away, so it cannot kill during the checks that
    // follow.
    game.Bjump = false;
    game.bZoom = 32;
    game.Laser[0].CLiPos = 50;
    for (int i = 1; i < 8; i++) game.LevelUp();                          //Up to level 8: blocks and a puddle

    OneScreenManyJumps.CLpuddle puddle = game.Puddle[0];                  //Landed puddle under the player
    puddle.CLiSize = 200;
    puddle.CLiX = game.iPlayerX - 50;
    puddle.CLiY = game.iPlayerY - 50;
    game.Bjump = true;
    game.bZoom = 40;
    game.EffAll();
    game.AffAll();
    // The puddle's colour is read 45 px into the player's square, well inside the 200 px puddle.
    assertEquals(0xFF40FF40, game.get(game.iPlayerX + 45, game.iPlayerY + 45));
    assertFalse("jumped over the puddle", game.Bdead);
    game.bZoom = 34;                                                      //Jump size matching the puddle
    game.AffAll();
    assertTrue(game.Bdead);
    game.Bjump = false;
    game.bZoom = 32;
    // Reset so the next assertion shows a new death on the ground rather than the one just caused.
    game.Bdead = false;
    game.AffAll();
    assertTrue("fell in the puddle", game.Bdead);

    OneScreenManyJumps.CLblock block = game.Block[0];
    block.CLiX = game.iPlayerX;
    block.CLiY = game.iPlayerY;
    block.CLbSpeedX = 0;
    block.CLbSpeedY = 0;
    // bZoom is still the resting 32 here, yet Bjump alone spares the player from the block, unlike
    // the puddle, which killed at size 34.
    game.Bjump = true;
    game.Bdead = false;
    block.BlockDetect();
    assertFalse("jumped over the block", game.Bdead);
    game.Bjump = false;
    block.BlockDetect();
    assertTrue("hit by the block", game.Bdead);
  }

  @Test
  public void homingBlockRushesAnAlignedPlayer() throws Exception {
    enter();
    for (int i = 1; i < 8; i++) game.LevelUp();
    OneScreenManyJumps.CLblock homing = game.Block[2];
    assertTrue(homing.CLBhoming);
    homing.CLiX = game.iPlayerX;
    homing.CLiY = game.iPlayerY - 300;
    // Starting 300 px above on the same x, the block ends 285 px above, 15 px closer.
    homing.BlockRush(20, 300);
    assertEquals(game.iPlayerY - 285, homing.CLiY);
  }

  @Test
  public void levelsFollowTheSchedules() throws Exception {
    enter();
    game.iMillisInter -= 10000;                                           //10 s later
    frames(1);
    assertEquals(2, game.bLevel);
    assertEquals(2, game.iEnemy);
    // Thirteen calls take the game from level 2 to level 15.
    for (int i = 2; i < 15; i++) game.LevelUp();
    assertEquals(15, game.bLevel);
    assertEquals(276, game.iEnemy);                                       //6 lasers, 7 blocks, 2 puddles
    // Draws one frame with all 276 enemies active; frames fails if it is not drawn in time.
    frames(1);

    dieWithScore(5);
    tap('h', 'H');
    enter();
    // After a death, h in the menu switches to hardcore, whose first level already has 24.
    assertEquals(24, game.iEnemy);                                        //4 lasers, 2 blocks at once
    for (int i = 1; i < 15; i++) game.LevelUp();
    assertEquals(398, game.iEnemy);                                       //8 lasers, 9 blocks, 3 puddles
    frames(1);
  }

  @Test
  public void shiftAddsALevelButNoScore() throws Exception {
    enter();
    int start = game.iMillis;
    tap(PApplet.CODED, PApplet.SHIFT);
    assertEquals(2, game.bLevel);
    assertEquals(2, game.iEnemy);
    // The shortcut leaves iMillis alone, so the skipped time is not added to the score.
    assertEquals(start, game.iMillis);
    for (int i = 2; i < 15; i++) game.LevelUp();
    tap(PApplet.CODED, PApplet.SHIFT);
    // A shift at level 15 leaves it at 15.
    assertEquals(15, game.bLevel);
  }

  @Test
  public void laserEndsTheGameWithTheScoreAndStopsTheMusic() throws Exception {
    enter();
    game.iMillis = game.millis() - 12300;
    laserOnPlayer();
    frames(2);
    assertTrue(game.Bdead);
    assertEquals(0, game.iMillis);
    // 12300 ms gives 123 tenths; the range allows for the time the two frames take.
    assertTrue(game.iScore >= 123 && game.iScore <= 125);              //Tenths of a second survived
    assertFalse(game.APmusic[0].isPlaying());
    assertEquals(0, game.APmusic[0].position());
  }

  @Test
  public void unreachableBoardShowsTheControls() throws Exception {
    enter();
    dieWithScore(5);
    // With the board unreachable, no place is found and -1 is kept.
    assertEquals(-1, game.bLeaderPos);
    assertEquals("no board title", 0, pixels(0xFF000000, 235, 275));
    assertTrue("controls", pixels(0xFF000000, 320, 700) > 5000);
    tap(PApplet.TAB, PApplet.TAB);
    // TAB does not open name entry without a board place.
    assertFalse(game.BaddScore);
  }

  @Test
  public void hTogglesHardcoreOnlyInTheMenu() throws Exception {
    tap('h', 'H');
    assertTrue(game.Bhardcore);
    assertEquals("HC", game.Shardcore);
    assertEquals(game.PIimages.get(150, 0), game.get(10, 10));
    // The upper-case key toggles too, and the walls go back from the hardcore image at x 150 to
    // the normal one at x 100.
    tap('H', 'H');
    assertFalse(game.Bhardcore);
    assertEquals("", game.Shardcore);
    assertEquals(game.PIimages.get(100, 0), game.get(10, 10));
    enter();
    tap('h', 'H');
    assertFalse(game.Bhardcore);
  }

  @Test
  public void mMutesAndUnmutes() throws Exception {
    enter();
    tap('m', 'M');
    assertTrue(game.APmusic[0].isMuted());
    tap('m', 'M');
    assertFalse(game.APmusic[0].isMuted());
  }

  @Test
  public void nPlaysTheNextOfThreeTracks() throws Exception {
    enter();
    tap('n', 'N');
    assertEquals(1, game.bMusic);
    assertTrue(game.APmusic[1].isLooping());
    assertFalse(game.APmusic[0].isPlaying());
    assertEquals("Lightforce", game.AMDmusic[1].title());
    tap('n', 'N');
    tap('n', 'N');
    assertEquals(0, game.bMusic);
    tap('m', 'M');
    tap('n', 'N');
    // Mute carries over to the next track.
    assertTrue(game.APmusic[1].isMuted());
    tap('m', 'M');
    tap('n', 'N');
    tap('n', 'N');
    // Three presses wrap 0, 1, 2 back to 0, and unmuting on track 1 carries over as well.
    assertFalse(game.APmusic[0].isMuted());
  }

  @Test
  public void enterAfterADeathBeginsANewGame() throws Exception {
    enter();
    for (int i = 1; i < 5; i++) game.LevelUp();
    dieWithScore(5);
    enter();
    assertFalse(game.Bdead);
    assertEquals(1, game.bLevel);
    assertEquals(1, game.iEnemy);
    // The player is back at the starting x after the level-5 game.
    assertEquals(468, game.iPlayerX);
    assertTrue(game.APmusic[0].isLooping());
  }
}
