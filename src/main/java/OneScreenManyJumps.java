/*
 * A one-screen dodging game built on Processing: the player's square moves inside a 900x730 field
 * framed by a 50 px border, and lasers, blocks and puddles are added one per level, every 10
 * seconds, up to level 15. setup loads images, font and music and draws the title menu. Each frame
 * at 50 fps, draw either runs a game step (erase, move player, move enemies, redraw and check
 * hits) or, once Bdead is set, calls Death, which scores the run and shows an online leaderboard.
 * Key handlers keep a 4-bit arrow mask, start jumps, toggle hardcore and music, and collect a name
 * that is posted with the score. LevelUp fills the enemy arrays in the order that EnemyMove and
 * AffAll read them back, with per-kind counts packed into the decimal digits of iEnemy.
 */
import ddf.minim.AudioMetaData;
import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import http.requests.PostRequest;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

/**
 * Holds all game state as fields; the inner classes CLlaser, CLblock and CLpuddle read the player
 * fields (iPlayerX, iPlayerY, bZoom, Bjump) directly and set Bdead on a hit.
 */
public class OneScreenManyJumps extends PApplet {

//Descrption  :One-Screen Many Jumps Ludum Dare 31 game

public void setup(){
  // The 1000x830 window is a 900x730 floor drawn at (50,50) with a 50 px frame; every bound below
  // (50, 780, 950 and the values derived from them) comes from this layout.
  size(1000,830);
  noStroke();
  // loadGraph must run before AffBackground uses PIfloor and PIimages, and loadFonts sets the
  // centred text alignment that Menu depends on.
  loadGraph();              //Load images
  loadFonts();              //Load fonts
  loadMusic();              //Load sounds
  // All motion is counted per frame, so speeds are pixels per frame; a full jump of 30 frames up
  // and 30 down lasts 1.2 s at this rate.
  frameRate(50);            //Set the framerate

  // Drawn once; no game step runs until Enter is pressed, because iMillis is still 0.
  AffBackground();          //Display background
  Menu(true);               //Display menu
}

/**
 * Set in Death from the elapsed milliseconds divided by 100, so it counts tenths of a second;
 * surviving 45,300 ms gives 453.
 */
int iScore = 0;             //Score (= time weight)
/**
 * millis() at Start; draw treats any value above 0 as a running game, and Death sets it back to 0.
 */
int iMillis = 0;            //Time of game start (0 = dead)
/**
 * draw levels up once 10,000 ms have passed since this value; LevelUp resets it, so a Shift press
 * also restarts the 10 s count.
 */
int iMillisInter = 0;       //Time of the last level up
/**
 * Example: after normal level 7 there are 4 lasers, 2 blocks and 1 puddle, so the value is 124;
 * AffAll reads it back with %10, /10%10 and /100. No kind exceeds 9 (at most 8 lasers, 9 blocks, 3
 * puddles), so the digits never carry.
 */
int iEnemy = 0;             //Enemy counts (units: lasers, tens: blocks, hundreds: puddles)

/**
 * 0 outside a game; Start's call to LevelUp raises it to 1, and it selects the case in both
 * LevelUp and EnemyMove.
 */
byte bLevel = 0;            //Current level (1 -> 15)
/**
 * Bit 8 is up, 4 down, 2 left, 1 right; if opposite keys are held together, both moves are applied
 * in the same frame.
 */
byte bButton = 0;           //State of the 4 arrows pressed (4 bits)
/**
 * -2 is also used, after an upload, so that Menu will not insert the player's row again and TAB
 * cannot start a second entry.
 */
byte bLeaderPos = -1;       //Leaderboard user position (0-based !), -1 if not on the leaderboard

/**
 * Switches LevelUp and EnemyMove to the hardcore schedules and AffBackground/EffAll to the second
 * set of border tiles.
 */
boolean Bhardcore = false;  //Is hardcore mode activated ?
boolean Bdead = true;       //Is player dead ?
boolean BaddScore = false;  //Is the player entering a name for the leaderboard ?
/**
 * Lets the first typed key replace Suser rather than append to it; nothing in this class resets
 * Suser or this flag, so a name typed earlier carries over to the next entry.
 */
boolean BuserEmpty = true;  //Is user name empty ?

String Suser = "";          //User(name)
/**
 * Appended to both the leaderboard file name and the upload script name, so hardcore scores go to
 * separate server files.
 */
String Shardcore = "";      //"HC" in case of hardcore mode (server)

/**
 * Three states: game running, game just ended (Bdead set but iMillis not yet cleared), or menu
 * waiting for Enter.
 */
public void draw(){
  if(iMillis > 0){
    if(!Bdead){
      // LevelUp also refuses nothing itself at 15, so the bLevel < 15 test here is what stops new
      // enemies after the last level.
      if((millis()-iMillisInter >= 10000)&&(bLevel < 15))LevelUp(); 

      // The order matters: EffAll repaints the floor over last frame's sprites, the moves update
      // positions and flag laser/block hits, and AffAll draws everything and detects puddle hits
      // from the drawn pixels.
      EffAll();
      PlayerMove();
      EnemyMove();
      AffAll();
    }else{
      // Bdead set during the previous frame is handled here; Death clears iMillis, so this branch
      // runs only once per game.
      Death();
    }
  }else if((keyPressed)&&(key == ENTER)&&(!BaddScore))Start();
}

//-->Display menu
public void Menu(boolean Btitle){
  fill(0);

//Controls
  if(Btitle){
    textSize(92); textLeading(100);
    text("One Screen\nMany Jumps", 500,60);
    textSize(36); textLeading(40);
    text("Controls :\n\nArrows/ZQSD/WASD : Move\nCtrl/Space : Jump\nShift : Add difficulty (not score)\nM : Mute     N : Next music\nH (in menu) : Hardcore mode\n\nEnter : Begin", 500,320);

//Render score & leaderboard
 }else{
    textSize(92);
    text("Score : "+iScore, 500,90);

    // The leaderboard text holds alternating lines, a name line then a score line, each split at
    // '*' with only the first piece used; loadStrings yields null when the file cannot be read,
    // handled by the else branch.
    String[] SHSstring = loadStrings("http://scores.example/LudumDare/PostLD31/LeaderboardOneScreenManyJumps" + 
      Shardcore +".txt");                                                 //Access the leaderboard with optional "HC".

    if(SHSstring != null){
      textSize(50);
      if(!Bhardcore) text("Leaderboard (normal)", 500,230);
      else text("Leaderboard (hardcore)", 500,230);

      textSize(36);
      // i counts rows drawn and j counts entries read; the loop stops on i reaching 10, so
      // inserting the player's row leaves room for only 9 file entries.
      int i = 0;
      for(int j = 0; i < 10; j++){
        String[] Squser = split(SHSstring[j*2],'*');                      //Access the usernames
        String[] Siscore = split(SHSstring[j*2+1],'*');                   //Access the scores

        // Inserts the player before the first entry with a lower score, and only once per Menu
        // call because bLeaderPos stops being -1. Example: scores 900, 700, 400 with iScore 500
        // give rows 900, 700, the player, then 400; a tie does not qualify.
        if((iScore > parseInt(Siscore[0]))&&(bLeaderPos == -1)){          //Player is on the high score list !
          fill(0xFFB50000);
          // Rows are 40 px apart starting at y 300, so row i is at 300 + i*40; keyReleased redraws
          // this same row when the name changes.
          text(i+1 + ". \"TAB\" TO ADD YOUR NAME - " + iScore, 500, 300+i*40);
          bLeaderPos = parseByte(i);                                      //Current player high score position
          i++;
        }
        // Needed because the insertion above may already have used the tenth row in this pass.
        if(i < 10){                                                       //Render subsequent scores
          fill(0);
          text(i+1 + ". " + Squser[0]+" - "+Siscore[0], 500, 300+i*40);
          i++;
        }
      }
    }else{//In case we cannot access the leaderboard
      textSize(36); textLeading(40);
      text("Controls :\n\nArrows/ZQSD/WASD : Move\nCtrl/Space : Jump\nShift : Add difficulty (not score)\nM : Mute     N : Next music\nH (in menu) : Hardcore mode\n\nEnter : Begin", 500,320);
    }
  }

  // Footer credits, drawn in both menu modes.
  fill(0);
  textSize(16); textLeading(15);
  text("By Studio Alpha & Studio Beta - Ludum Dare 31 : Entire Game on One Screen\nMusic by SampleArtist : https://music.example/sample-artist",500,745);
}
//<--

//-->Start the game
public void Start(){
  // Enemy objects from the last game stay in the arrays, but iEnemy was zeroed in Death and
  // EnemyMove only calls slots up to the current level, which LevelUp refills as levels are
  // reached.
  iScore = 0;
  iMillis = millis();

  bButton = 0;
  // Clears any leaderboard slot left from the previous game, including the -2 set after an upload.
  bLeaderPos = -1;

  iPlayerX = 468;
  iPlayerY = 568;

  Bdead = false;
  // bLevel is 0 here, so this builds the level-1 enemies; the spawn code uses the player position
  // just set.
  LevelUp();
  // The track was paused and rewound in Death, so play restarts from the beginning.
  APmusic[bMusic].loop();
}
//<--

//-->Death
public void Death(){
  // Computed before iMillis is cleared on the next line, which also ends the running state in
  // draw.
  iScore = (millis()-iMillis)/100;                                        //Score from the survival time
  iMillis = 0;                                                            //Death state
  bLevel = 0;
  // Zeroing the packed counts keeps AffAll's loops off the old enemies until LevelUp adds new
  // ones.
  iEnemy = 0;                                                             //Resets enemies

  // Repaints only the floor, leaving the border, so the menu text is drawn over an empty field.
  EffAll();                                                               //Redraw the floor
  // Menu draws once; the dead screen then stays unchanged, since draw does nothing more until
  // Enter or a key handler redraws it.
  Menu(false);                                                            //Display menu (dead)

  APmusic[bMusic].pause(); APmusic[bMusic].rewind();                      //Reset the music
}
//<--

//-->Checks & other
public void keyPressed(){                                                   //Jump with Ctrl/Space
  // A jump cannot restart mid-air; PlayerMove runs the arc and restores the colour when it lands.
  if((!Bjump)&&((key == ' ')||(keyCode == CONTROL))&&(!Bdead)){
    Bjump = true;
    clrPlayer = 0xFF7A59CC;
  }

  // Each press only sets a bit; the matching release in keyReleased clears it, so movement lasts
  // as long as the key is held.
  if((keyCode == UP)||(key == 'z')||(key == 'Z')||(key == 'w')||(key == 'W'))bButton |= 8;
  if((keyCode == DOWN)||(key == 's')||(key == 'S')) bButton |= 4;
  if((keyCode == LEFT)||(key == 'q')||(key == 'Q')||(key == 'a')||(key == 'A'))bButton |= 2;
  if((keyCode == RIGHT)||(key == 'd')||(key == 'D')) bButton |= 1;
}

public void keyReleased(){
  // The masks 7, 11, 13 and 14 each clear one bit: 7 clears up (8), 11 down (4), 13 left (2), 14
  // right (1).
  if((keyCode == UP)||(key == 'z')||(key == 'Z')||(key == 'w')||(key == 'W')) bButton&=7;
  if((keyCode == DOWN)||(key == 's')||(key == 'S')) bButton&=11;
  if((keyCode == LEFT)||(key == 'q')||(key == 'Q')||(key == 'a')||(key == 'A')) bButton&=13;
  if((keyCode == RIGHT)||(key == 'd')||(key == 'D')) bButton&=14;

  if(!BaddScore){                                                         //Not entering a name
    // The extra level adds enemies and resets the 10 s timer, but the score is still only survival
    // time.
    if((keyCode == SHIFT)&&(bLevel < 15)&&(!Bdead))LevelUp();             //Shift adds difficulty level (not score)

    if((key == 'h') || (key == 'H')){                                     //Hard-Core mode
      // Only honoured on the menu, since changing mode mid-game would mix the two level schedules.
      if(Bdead){
        Bhardcore = !Bhardcore;
        if(Bhardcore) Shardcore = "HC";
        else Shardcore = "";

        BaddScore = false;
        bLeaderPos = -1;                                                  //A place on one board is no place on the other
        // Repaints the whole screen with the other border tiles and shows the title menu for the
        // new mode.
        AffBackground();
        Menu(true);
      }
    }

    // Mute only affects the current track; the N handler below copies this flag to the next track.
    if((key == 'm') || (key == 'M')){
      BplayMusic = !BplayMusic;
      if(BplayMusic) APmusic[bMusic].unmute();
      else APmusic[bMusic].mute();
    }

    if((key == 'n') || (key == 'N')){
      APmusic[bMusic].pause(); APmusic[bMusic].rewind();
      // Cycles 0, 1, 2, 0 over the three loaded tracks.
      bMusic++;
      if(bMusic == 3) bMusic = 0;
      if(BplayMusic) APmusic[bMusic].unmute();
      else APmusic[bMusic].mute();
      // In the menu the new track stays silent until Start loops it.
      if(!Bdead)APmusic[bMusic].loop();
    }

    // Needs a row reserved by Menu(false) (bLeaderPos 0..9), so a run that did not beat any shown
    // score cannot enter a name.
    if((key == TAB)&&(Bdead)&&(bLeaderPos > -1)){                               //Can add score to the leaderboard (enter name)
      BaddScore = true;
      textSize(36);
      fill(0xFFB50000); 
      // Restores the row from the floor image before rewriting it; the floor is drawn at (50,50),
      // so source (0, 250+pos*40) maps to screen (50, 300+pos*40). Row 2 uses source y 330 for
      // screen y 380.
      copy(PIfloor, 0, 250+bLeaderPos*40, 900,40, 50, 300+bLeaderPos*40, 900,40);
      text(bLeaderPos+1 + ". " + Suser + " - " + iScore, 500, 300+bLeaderPos*40);
    }

  }else{                                                                      //User(name) keyboard interaction
    // Any key except the listed control keys and several other raw key codes appends its
    // character; at 12 characters further typing falls through to the Backspace and Enter branches
    // only.
    if((keyCode != BACKSPACE)&&(keyCode != TAB)&&(keyCode != ENTER)&&(keyCode != ALT)&&(keyCode != SHIFT)&&(keyCode != CONTROL)&&(keyCode != 20)&&(keyCode != 144)&&(keyCode != 524)&&(keyCode != 525)&&(Suser.length() < 12)){
      if(BuserEmpty){     //Name cannot be longer than 12 characters, add characters
        Suser = str(key);
        BuserEmpty = false;
      }else Suser += key;

      // Each edit repaints the row so the text is not drawn over the previous name.
      copy(PIfloor, 0, 250+bLeaderPos*40, 900,40, 50, 300+bLeaderPos*40, 900,40);
      text(bLeaderPos+1 + ". " + Suser + " - " + iScore, 500, 300+bLeaderPos*40);
    }else if(keyCode == BACKSPACE){//Remove last character
      if(!BuserEmpty){
        // Flagging empty when the last character goes lets the next key start a fresh name.
        if(Suser.length() == 1) BuserEmpty = true;
        Suser = Suser.substring(0,Suser.length()-1);
        copy(PIfloor, 0, 250+bLeaderPos*40, 900,40, 50, 300+bLeaderPos*40, 900,40);
        text(bLeaderPos+1 + ". " + Suser + " - " + iScore, 500, 300+bLeaderPos*40);
      }
    }else if(keyCode == ENTER){//Display and upload
      // Sends the 0-based row, the name and the score as form fields to the mode's upload script;
      // if no key was typed, Suser still holds its previous value (empty on first run).
      PostRequest PRpost = new PostRequest("http://scores.example/LudumDare/PostLD31/AddScore" + Shardcore +".php");
      PRpost.addData("iPos", str(bLeaderPos));
      PRpost.addData("Suser", Suser);
      PRpost.addData("iScore", str(iScore));
      PRpost.send();

      BaddScore = false;
      // -2 makes the Menu below list the board without inserting the player's row again and blocks
      // another TAB entry.
      bLeaderPos = -2;
      // Clears the field so the redrawn leaderboard is not printed over the old one.
      EffAll();
      Menu(false);
    }
  }
}
//<--
//<--

//-->Level up (also triggered by Shift)
CLlaser[] Laser = new CLlaser[8];
/**
 * The sizes 8, 9 and 3 match the highest slot each hardcore schedule fills; normal mode uses only
 * lasers 0-5, blocks 0-6 and puddles 0-1.
 */
CLblock[] Block = new CLblock[9];
CLpuddle[] Puddle = new CLpuddle[3];
  
/**
 * Each level fills the next free slot of one array and adds 1, 10 or 100 to iEnemy; because slots
 * are filled from index 0 upward, AffAll can treat the first n entries of each array as live.
 * Constructors read the player position to spawn away from it.
 */
public void LevelUp(){
  iMillisInter = millis();
  bLevel++;
  if(bLevel == 16)bLevel = 15;                                            //Endless final level

  // EnemyMove must call, at each level, exactly the slots created here up to that level, or it
  // would reach a slot not yet built in this game.
  if(!Bhardcore){                                                         //Normal difficulty
    switch(bLevel){
      case 1:
        Laser[0] = new CLlaser(true);
        iEnemy++;
        break;

      case 2:
        Laser[1] = new CLlaser(false);
        iEnemy++;
        break;

      case 3:
        Block[0] = new CLblock(false);
        iEnemy += 10;
        break;

      case 4:
        Laser[2] = new CLlaser(true);
        iEnemy++;
        break;

      case 5:
        Block[1] = new CLblock(false);
        iEnemy += 10;
        break;

      case 6:
        Laser[3] = new CLlaser(false);
        iEnemy++;
        break;

      case 7:
        Puddle[0] = new CLpuddle();
        iEnemy += 100;
        break;

      case 8:
        Block[2] = new CLblock(true);
        iEnemy += 10;
        break;

      case 9:
        Laser[4] = new CLlaser(true);
        iEnemy++;
        break;

      case 10:
        Block[3] = new CLblock(false);
        iEnemy += 10;
        break;

      case 11:
        Laser[5] = new CLlaser(false);
        iEnemy++;
        break;

      case 12:
        Puddle[1] = new CLpuddle();
        iEnemy += 100;
        break;

      case 13:
        Block[4] = new CLblock(false);
        iEnemy += 10;
        break;

      case 14:
        Block[5] = new CLblock(true);
        iEnemy += 10;
        break;

      case 15:
        Block[6] = new CLblock(true);
        iEnemy += 10;
        break;
    }
  }else{//Hardcore difficulty
    switch(bLevel){
      case 1:
        // Hardcore starts with two blocks and four lasers at once, giving iEnemy 24 at level 1.
        Block[1] = new CLblock(false);
        iEnemy += 10;
        Block[0] = new CLblock(false);
        iEnemy += 10;

        Laser[3] = new CLlaser(false);
        iEnemy++;
        Laser[2] = new CLlaser(true);
        iEnemy++;
        Laser[1] = new CLlaser(false);
        iEnemy++;
        Laser[0] = new CLlaser(true);
        iEnemy++;
        break;

      case 2:
        Block[2] = new CLblock(true);
        iEnemy += 10;
        break;

      case 3:
        Puddle[0] = new CLpuddle();
        iEnemy += 100;
        break;

      case 4:
        Laser[4] = new CLlaser(true);
        iEnemy++;
        break;

      case 5:
        Block[3] = new CLblock(false);
        iEnemy += 10;
        break;

      case 6:
        Laser[5] = new CLlaser(false);
        iEnemy++;
        break;

      case 7:
        Block[4] = new CLblock(true);
        iEnemy += 10;
        break;

      case 8:
        Puddle[1] = new CLpuddle();
        iEnemy += 100;
        break;

      case 9:
        Block[5] = new CLblock(false);
        iEnemy += 10;
        break;

      case 10:
        Block[6] = new CLblock(true);
        iEnemy += 10;
        break;

      case 11:
        Laser[6] = new CLlaser(true);
        iEnemy++;
        break;

      case 12:
        Block[7] = new CLblock(true);
        iEnemy += 10;
        break;

      case 13:
        Puddle[2] = new CLpuddle();
        iEnemy += 100;
        break;

      case 14:
        Block[8] = new CLblock(true);
        iEnemy += 10;
        break;

      case 15:
        Laser[7] = new CLlaser(false);
        iEnemy++;
        break;
    }
  }
}
//<--

//<--Player stuff
byte bZoom = 32;                                                          //Should be 32
/**
 * True for the whole jump arc; while it is set, lasers and blocks cannot hit the player, and
 * puddles only in the case tested in AffAll.
 */
boolean Bjump = false;
/**
 * Marks the falling half of the jump, after bZoom has reached 92.
 */
boolean Btop = false;
int iPlayerX = 468;
/**
 * Top-left corner of the player square, whose side is bZoom.
 */
int iPlayerY = 568;                                                       //PlayerX,PlayerY
int clrPlayer = 0xFF0094CC;

//-->Move player (Arrows/ZQSD/WASD for the moves, Ctrl for the jump)
public void PlayerMove(){
  // Each held direction moves 4 px per frame through CanMove, which keeps the square inside the
  // field.
  if((bButton&8) == 8)CanMove(false,-4);
  if((bButton&4) == 4)CanMove(false,4);
  if((bButton&2)== 2)CanMove(true,-4);
  if((bButton&1) == 1)CanMove(true,4);

  if(Bjump){
    if(!Btop){
      // Growing by 2 while moving the corner back 1 keeps the centre fixed: 30 frames take bZoom
      // from 32 to 92, and 30 more bring it back.
      bZoom += 2; iPlayerX--; iPlayerY--;
      if(bZoom == 92)Btop = true;
    }else{
      bZoom -= 2; iPlayerX++; iPlayerY++;
      // Landing resets the colour set in keyPressed and allows the next jump.
      if(bZoom == 32){
        Bjump = false;
        Btop = false;
        clrPlayer = 0xFF0094CC;
      }
    }
  }
}
//<--

//-->Checks if the player can move (and moves if possible)
public void CanMove(boolean Bleft, int iValue){
  // Limits are applied to the ground-size square at the centre, offset by (bZoom-32)/2, so a
  // jumping square can overhang the border. With bZoom 92 the offset is 30, and the top limit for
  // iPlayerY becomes 20.
  if((!Bleft)&&(iValue < 0)){
    // Clamps instead of refusing, so a 4 px step from y 52 lands exactly on 50.
    if(iPlayerY + (bZoom-32)/2 >= 50-iValue)iPlayerY += iValue;
    else iPlayerY = 50 - (bZoom-32)/2;
  }else if((!Bleft)&&(iValue > 0)){
    // 748 is 780 minus the 32 px ground size.
    if(iPlayerY + (bZoom-32)/2 <= 748-iValue)iPlayerY += iValue;
    else iPlayerY = 748 - (bZoom-32)/2;
  }else if((Bleft)&&(iValue < 0)){
    if(iPlayerX + (bZoom-32)/2 >= 50-iValue)iPlayerX += iValue;
    else iPlayerX = 50 - (bZoom-32)/2;
  }else{
    // 918 is 950 minus the 32 px ground size.
    if(iPlayerX + (bZoom-32)/2 <= 918-iValue)iPlayerX += iValue;
    else iPlayerX = 918 - (bZoom-32)/2;
  }
}
//<--
//<--

//-->Generic enemy move & stuff
public void EnemyMove(){
  // Each case runs every enemy created up to that level, in LevelUp's order; the two numbers
  // passed to the block moves choose separate noise rows, so each block wanders its own path.
  if(!Bhardcore){
    switch(bLevel){
      case 1: Laser[0].LaserMove();
        break;

      case 2: Laser[0].LaserMove();
              Laser[1].LaserMove();
        break;

      case 3: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Block[0].BlockMove(0,100);
        break;

      case 4: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Block[0].BlockMove(0,100);
              Laser[2].LaserMove();
        break;

      case 5: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Block[0].BlockMove(0,100);
              Laser[2].LaserMove();
              Block[1].BlockMove(10,200);
        break;

      case 6: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Block[0].BlockMove(0,100);
              Laser[2].LaserMove();
              Block[1].BlockMove(10,200);
              Laser[3].LaserMove();
        break;

      case 7: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Block[0].BlockMove(0,100);
              Laser[2].LaserMove();
              Block[1].BlockMove(10,200);
              Laser[3].LaserMove();
              Puddle[0].PuddleFall();
        break;

      case 8: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Block[0].BlockMove(0,100);
              Laser[2].LaserMove();
              Block[1].BlockMove(10,200);
              Laser[3].LaserMove();
              Puddle[0].PuddleFall();
              Block[2].BlockRush(20,300);
        break;

      case 9: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Block[0].BlockMove(0,100);
              Laser[2].LaserMove();
              Block[1].BlockMove(10,200);
              Laser[3].LaserMove();
              Puddle[0].PuddleFall();
              Block[2].BlockRush(20,300);
              Laser[4].LaserMove();
        break;

      case 10: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Block[0].BlockMove(0,100);
              Laser[2].LaserMove();
              Block[1].BlockMove(10,200);
              Laser[3].LaserMove();
              Puddle[0].PuddleFall();
              Block[2].BlockRush(20,300);
              Laser[4].LaserMove();
              Block[3].BlockMove(30,400);
        break;

      case 11: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Block[0].BlockMove(0,100);
              Laser[2].LaserMove();
              Block[1].BlockMove(10,200);
              Laser[3].LaserMove();
              Puddle[0].PuddleFall();
              Block[2].BlockRush(20,300);
              Laser[4].LaserMove();
              Block[3].BlockMove(30,400);
              Laser[5].LaserMove();
        break;
      
      case 12: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Block[0].BlockMove(0,100);
              Laser[2].LaserMove();
              Block[1].BlockMove(10,200);
              Laser[3].LaserMove();
              Puddle[0].PuddleFall();
              Block[2].BlockRush(20,300);
              Laser[4].LaserMove();
              Block[3].BlockMove(30,400);
              Laser[5].LaserMove();
              Puddle[1].PuddleFall();
        break;

      case 13: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Block[0].BlockMove(0,100);
              Laser[2].LaserMove();
              Block[1].BlockMove(10,200);
              Laser[3].LaserMove();
              Puddle[0].PuddleFall();
              Block[2].BlockRush(20,300);
              Laser[4].LaserMove();
              Block[3].BlockMove(30,400);
              Laser[5].LaserMove();
              Puddle[1].PuddleFall();
              Block[4].BlockMove(40,500);
        break;

      case 14: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Block[0].BlockMove(0,100);
              Laser[2].LaserMove();
              Block[1].BlockMove(10,200);
              Laser[3].LaserMove();
              Puddle[0].PuddleFall();
              Block[2].BlockRush(20,300);
              Laser[4].LaserMove();
              Block[3].BlockMove(30,400);
              Laser[5].LaserMove();
              Puddle[1].PuddleFall();
              Block[4].BlockMove(40,500);
              Block[5].BlockRush(50,600);
        break;

      case 15: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Block[0].BlockMove(0,100);
              Laser[2].LaserMove();
              Block[1].BlockMove(10,200);
              Laser[3].LaserMove();
              Puddle[0].PuddleFall();
              Block[2].BlockRush(20,300);
              Laser[4].LaserMove();
              Block[3].BlockMove(30,400);
              Laser[5].LaserMove();
              Puddle[1].PuddleFall();
              Block[4].BlockMove(40,500);
              Block[5].BlockRush(50,600);
              Block[6].BlockRush(60,700);
        break;
    }
  }else{
    // In hardcore, Block[4] is built as a homing block and runs BlockRush, while Block[5] roams
    // with BlockMove.
    switch(bLevel){
      case 1: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Laser[2].LaserMove();
              Laser[3].LaserMove();
              Block[0].BlockMove(0,100);
              Block[1].BlockMove(10,200);
        break;

      case 2: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Laser[2].LaserMove();
              Laser[3].LaserMove();
              Block[0].BlockMove(0,100);
              Block[1].BlockMove(10,200);
              Block[2].BlockRush(20,300);
        break;

      case 3: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Laser[2].LaserMove();
              Laser[3].LaserMove();
              Block[0].BlockMove(0,100);
              Block[1].BlockMove(10,200);
              Block[2].BlockRush(20,300);
              Puddle[0].PuddleFall();
        break;

      case 4: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Laser[2].LaserMove();
              Laser[3].LaserMove();
              Block[0].BlockMove(0,100);
              Block[1].BlockMove(10,200);
              Block[2].BlockRush(20,300);
              Puddle[0].PuddleFall();
              Laser[4].LaserMove();
        break;

      case 5: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Laser[2].LaserMove();
              Laser[3].LaserMove();
              Block[0].BlockMove(0,100);
              Block[1].BlockMove(10,200);
              Block[2].BlockRush(20,300);
              Puddle[0].PuddleFall();
              Laser[4].LaserMove();
              Block[3].BlockMove(30,400);
        break;

      case 6: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Laser[2].LaserMove();
              Laser[3].LaserMove();
              Block[0].BlockMove(0,100);
              Block[1].BlockMove(10,200);
              Block[2].BlockRush(20,300);
              Puddle[0].PuddleFall();
              Laser[4].LaserMove();
              Block[3].BlockMove(30,400);
              Laser[5].LaserMove();
        break;

      case 7: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Laser[2].LaserMove();
              Laser[3].LaserMove();
              Block[0].BlockMove(0,100);
              Block[1].BlockMove(10,200);
              Block[2].BlockRush(20,300);
              Puddle[0].PuddleFall();
              Laser[4].LaserMove();
              Block[3].BlockMove(30,400);
              Laser[5].LaserMove();
              Block[4].BlockRush(50,600);
        break;

      case 8: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Laser[2].LaserMove();
              Laser[3].LaserMove();
              Block[0].BlockMove(0,100);
              Block[1].BlockMove(10,200);
              Block[2].BlockRush(20,300);
              Puddle[0].PuddleFall();
              Laser[4].LaserMove();
              Block[3].BlockMove(30,400);
              Laser[5].LaserMove();
              Block[4].BlockRush(50,600);
              Puddle[1].PuddleFall();
        break;

      case 9: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Laser[2].LaserMove();
              Laser[3].LaserMove();
              Block[0].BlockMove(0,100);
              Block[1].BlockMove(10,200);
              Block[2].BlockRush(20,300);
              Puddle[0].PuddleFall();
              Laser[4].LaserMove();
              Block[3].BlockMove(30,400);
              Laser[5].LaserMove();
              Block[4].BlockRush(50,600);
              Puddle[1].PuddleFall();
              Block[5].BlockMove(40,500);
        break;
      
      case 10: Laser[0].LaserMove();
               Laser[1].LaserMove();
               Laser[2].LaserMove();
               Laser[3].LaserMove();
               Block[0].BlockMove(0,100);
               Block[1].BlockMove(10,200);
               Block[2].BlockRush(20,300);
               Puddle[0].PuddleFall();
               Laser[4].LaserMove();
               Block[3].BlockMove(30,400);
               Laser[5].LaserMove();
               Block[4].BlockRush(50,600);
               Puddle[1].PuddleFall();
               Block[5].BlockMove(40,500);
               Block[6].BlockRush(60,700);
        break;

     case 11: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Laser[2].LaserMove();
              Laser[3].LaserMove();
              Block[0].BlockMove(0,100);
              Block[1].BlockMove(10,200);
              Block[2].BlockRush(20,300);
              Puddle[0].PuddleFall();
              Laser[4].LaserMove();
              Block[3].BlockMove(30,400);
              Laser[5].LaserMove();
              Block[4].BlockRush(50,600);
              Puddle[1].PuddleFall();
              Block[5].BlockMove(40,500);
              Block[6].BlockRush(60,700);
              Laser[6].LaserMove();
        break;
      
     case 12: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Laser[2].LaserMove();
              Laser[3].LaserMove();
              Block[0].BlockMove(0,100);
              Block[1].BlockMove(10,200);
              Block[2].BlockRush(20,300);
              Puddle[0].PuddleFall();
              Laser[4].LaserMove();
              Block[3].BlockMove(30,400);
              Laser[5].LaserMove();
              Block[4].BlockRush(50,600);
              Puddle[1].PuddleFall();
              Block[5].BlockMove(40,500);
              Block[6].BlockRush(60,700);
              Laser[6].LaserMove();
              Block[7].BlockRush(60,700);
        break;

     case 13: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Laser[2].LaserMove();
              Laser[3].LaserMove();
              Block[0].BlockMove(0,100);
              Block[1].BlockMove(10,200);
              Block[2].BlockRush(20,300);
              Puddle[0].PuddleFall();
              Laser[4].LaserMove();
              Block[3].BlockMove(30,400);
              Laser[5].LaserMove();
              Block[4].BlockRush(50,600);
              Puddle[1].PuddleFall();
              Block[5].BlockMove(40,500);
              Block[6].BlockRush(60,700);
              Laser[6].LaserMove();
              Block[7].BlockRush(60,700);
              Puddle[2].PuddleFall();
        break;

      case 14: Laser[0].LaserMove();
               Laser[1].LaserMove();
               Laser[2].LaserMove();
               Laser[3].LaserMove();
               Block[0].BlockMove(0,100);
               Block[1].BlockMove(10,200);
               Block[2].BlockRush(20,300);
               Puddle[0].PuddleFall();
               Laser[4].LaserMove();
               Block[3].BlockMove(30,400);
               Laser[5].LaserMove();
               Block[4].BlockRush(50,600);
               Puddle[1].PuddleFall();
               Block[5].BlockMove(40,500);
               Block[6].BlockRush(60,700);
               Laser[6].LaserMove();
               Block[7].BlockRush(60,700);
               Puddle[2].PuddleFall();
               Block[8].BlockRush(60,700);
        break;

     case 15: Laser[0].LaserMove();
              Laser[1].LaserMove();
              Laser[2].LaserMove();
              Laser[3].LaserMove();
              Block[0].BlockMove(0,100);
              Block[1].BlockMove(10,200);
              Block[2].BlockRush(20,300);
              Puddle[0].PuddleFall();
              Laser[4].LaserMove();
              Block[3].BlockMove(30,400);
              Laser[5].LaserMove();
              Block[4].BlockRush(50,600);
              Puddle[1].PuddleFall();
              Block[5].BlockMove(40,500);
              Block[6].BlockRush(60,700);
              Laser[6].LaserMove();
              Block[7].BlockRush(60,700);
              Puddle[2].PuddleFall();
              Block[8].BlockRush(60,700);
              Laser[7].LaserMove();
        break;
    }
  }
}
//<--

//-->Laser
class CLlaser{
  /**
   * For a horizontal laser (CLBside false) this is its y; for a vertical one it is its x. The beam
   * is 20 px thick.
   */
  int CLiPos;
  byte CLbSpeed;
  boolean CLBside;
  boolean CLBdir;

  /**
   * Redraws the position until it is clear of the player: with iPlayerY 568 and bZoom 32, any y
   * from 368 to 750 is rejected, leaving 50-367 and 751-759.
   */
  CLlaser(boolean B){
    CLBside = B;
    if(!CLBside){
      do{
       CLiPos = floor(random(50,760));
      }while((iPlayerY + bZoom >= CLiPos-150)&&(iPlayerY <= CLiPos+200));
    }else{
      do{
       CLiPos = floor(random(50,930));
      }while((iPlayerX + bZoom >= CLiPos-150)&&(iPlayerX <= CLiPos+200));
    }

    // floor of random(2,6) gives 2 to 5 px per frame.
    CLbSpeed = parseByte(floor(random(2,6)));                 //Random speed
    // floor(random(2)) is 0 or 1, turned into a starting direction.
    CLBdir = parseBoolean(floor(random(2)));                //Initial direction
  }

  //Lasers move (and detect player)
  public void LaserMove(){    
    if(!CLBside){
      if(!CLBdir){
        CLiPos -= CLbSpeed;
        // Bounces between 50 and 760 so the 20 px beam stays within rows 50-780.
        if(CLiPos <= 50){CLiPos = 50; CLBdir = true;}
      }else{
        CLiPos += CLbSpeed;
        if(CLiPos >= 760){CLiPos = 760; CLBdir = false;}        
      }

      // A hit is any overlap between the player's vertical span and the beam's 20 px band; a jump
      // skips the test entirely.
      if((!Bjump)&&(iPlayerY + bZoom >= CLiPos)&&(iPlayerY < CLiPos+20))Bdead = true;
    }else{                                                      //Bside
      if(!CLBdir){
        CLiPos -= CLbSpeed;
        if(CLiPos <= 50){CLiPos = 50; CLBdir = true;}
      }else{
        CLiPos += CLbSpeed;
        // 930 plus the 20 px width reaches the right edge at 950.
        if(CLiPos >= 930){CLiPos = 930; CLBdir = false;}        
      }

      if((!Bjump)&&(iPlayerX + bZoom >= CLiPos)&&(iPlayerX < CLiPos+20))Bdead = true;
    }
  }
}
//<--

//-->Block(s)
class CLblock{
  int CLiX;
  int CLiY;
  float CLfNoiseX;
  /**
   * Per-frame speeds, recomputed every call, so a block has no momentum between frames.
   */
  byte CLbSpeedX;
  byte CLbSpeedY;
  boolean CLBhoming;

  /**
   * Keeps redrawing until the 50 px block is outside a zone reaching 100 px before and 150 px past
   * it on both axes around the player.
   */
  CLblock(boolean Bhoming){
    do{
      CLiX = floor(random(50,900));
      CLiY = floor(random(50,730));
    }while((iPlayerX + bZoom >= CLiX-100)&&(iPlayerX <= CLiX+150)&&(iPlayerY + bZoom >= CLiY-100)&&(iPlayerY <= CLiY+150));

    CLfNoiseX = 0;
    CLBhoming = Bhoming;
  }

  public void BlockMove(float fNoiseX, float fNoiseY){
    // Processing noise() returns values between 0 and 1, so (n-0.5)*10 lies between -5 and 5,
    // truncated to a byte; a noise value of 0.73 gives a speed of 2.
    CLbSpeedX = parseByte((noise(CLfNoiseX, fNoiseX)-0.5f)*10);
    CLbSpeedY = parseByte((noise(CLfNoiseX, fNoiseY)-0.5f)*10);
    // Advancing one shared position by 0.01 per frame walks both rows of the noise field smoothly,
    // so speed changes gradually.
    CLfNoiseX += 0.01f;

    BlockDetect();
  }

  //Blocks change direction, detect walls AND player
  public void BlockDetect(){    
    // A step that would leave the field is skipped on that axis rather than clamped, so the block
    // stalls at the wall until the noise turns it around.
    if((CLiX+CLbSpeedX >= 50)&&(CLiX+CLbSpeedX < 900))CLiX += CLbSpeedX;
    if((CLiY+CLbSpeedY >= 50)&&(CLiY+CLbSpeedY < 730))CLiY += CLbSpeedY;

    // Same overlap test as the lasers, on both axes of the 50 px block.
    if((!Bjump)&&(iPlayerX + bZoom >= CLiX)&&(iPlayerX < CLiX+50)&&(iPlayerY + bZoom >= CLiY)&&(iPlayerY < CLiY+50))Bdead = true;
  }

  public void BlockRush(float fNoiseX, float fNoiseY){
    if(!Bjump){
      // The player counts as aligned when their square overlaps the block's middle 30 px; block x
      // 300 and player x 290 with bZoom 32 qualify, since 322 >= 310 and 290 <= 340.
      if((iPlayerX + bZoom >= CLiX+10)&&(iPlayerX <= CLiX+40)){
        // Charges at 15 px per frame toward the player; the noise position does not advance while
        // charging.
        if(iPlayerY < CLiY)CLbSpeedY = -15;
        else CLbSpeedY = 15;
        CLbSpeedX = 0;
        BlockDetect();
      }else if((iPlayerY + bZoom >= CLiY+10)&&(iPlayerY <= CLiY+40)){
        if(iPlayerX < CLiX)CLbSpeedX = -15;
        else CLbSpeedX = 15;
        CLbSpeedY = 0;
        BlockDetect();
      }else BlockMove(fNoiseX, fNoiseY);
    }else BlockMove(fNoiseX, fNoiseY);
  }
}
//<--

//-->Puddle
class CLpuddle{
  int CLiX;
  int CLiY;
  /**
   * Drawn side length, starting at 400 and falling to 200, then to 0.
   */
  int CLiSize;
  /**
   * millis() when the last pause began; -1 until the first pause.
   */
  int CLiWait;
  boolean CLBfall;

  CLpuddle(){
    // The top-left corner ranges over 50-559 by 50-379 for the 400 px start size.
    CLiX = floor(random(50,560));
    CLiY = floor(random(50,380));
    CLiSize = 400;
    CLiWait = -1;
    CLBfall = true;
  }

  public void PuddleFall(){    
    if(CLBfall){
      // Shrinking by 2 while moving 1 keeps the centre fixed; the size stays even, so the tests
      // for 200 and 0 are reached exactly, after 100 frames each.
      CLiSize -= 2; CLiX += 1; CLiY += 1;
      if((CLiSize == 200)||(CLiSize == 0)){CLBfall = false; CLiWait = millis();}
    }else{
      // After a 4000 ms pause the puddle falls again; a puddle that has reached 0 instead restarts
      // at full size in a new random place.
      if(millis()-CLiWait >= 4000){
        CLBfall = true;
        if(CLiSize == 0){
          CLiX = floor(random(50,560));
          CLiY = floor(random(50,380));
          CLiSize = 400;
        }
      }
    }
  }
}
//<--
//<--

//-->Load graphics
PImage PIfloor;
/**
 * Sprite sheet: normal block at (0,0), homing block at (50,0), puddle at (0,50) as 200x200, and
 * border tiles at (100,0) for normal mode and (150,0) for hardcore.
 */
PImage PIimages;

public void loadGraph(){
  PIfloor = loadImage("Images/floor.png");
  PIimages = loadImage("Images/images.png");
}
//<--

//-->Load fonts
PFont PFnulshock;

public void loadFonts(){
  // Created at 92, the largest size used, and then scaled down by textSize.
  PFnulshock = createFont("Font/nulshock.ttf", 92);
  textFont(PFnulshock);
  // Makes every text x its centre and y its top, which is why Menu places text at x 500.
  textAlign(CENTER, TOP);
}
//<--

//-->Music loading
Minim minim;
AudioPlayer[] APmusic = new AudioPlayer[3];
AudioMetaData[] AMDmusic = new AudioMetaData[3];

byte bMusic = 0;
boolean BplayMusic = true;

public void loadMusic(){
  // Minim takes the sketch so it can load files from the sketch's data.
  minim = new Minim(this);
  APmusic[0] = minim.loadFile("Music/SampleArtist - Double Horizon.mp3");
  APmusic[1] = minim.loadFile("Music/SampleArtist - Lightforce.mp3");
  APmusic[2] = minim.loadFile("Music/SampleArtist - Flowers Of Meadow.mp3");
  // Metadata is kept so AffAll can show the current track's author and title each frame.
  for(int i = 0; i < 3; i++) AMDmusic[i] = APmusic[i].getMetaData();
}
//<--

//-->Display background image
public void AffBackground(){
  // Full repaint: floor plus frame, used only on the title screen and when switching mode.
  image(PIfloor, 50,50);

  if(!Bhardcore){//Grill (not hardcore mode)
    // A 1 px row or column of the tile is stretched along each edge; right and bottom reuse the
    // left and top tiles with negative destination sizes anchored at 1000 and 830.
    copy(PIimages, 100,49,  50,1,   0,50,  50,730);          //Left
    copy(PIimages, 100,49,  50,1,   1000,50,  -50,730);      //Right
    copy(PIimages, 149,0,  1,50,   50,0,  900,50);           //Top
    copy(PIimages, 149,0,  1,50,   50,830,  900,-50);        //Bottom

    copy(PIimages, 100,0,  50,50,   0,0,  50,50);            //Corners
    copy(PIimages, 100,0,  50,50,   1000,0,  -50,50);
    copy(PIimages, 100,0,  50,50,   1000,830,  -50,-50); 
    copy(PIimages, 100,0,  50,50,   0,830,  50,-50); 
  }else{//Hardcore mode specific
    copy(PIimages, 150,49,  50,1,   0,50,  50,730);          //Left
    copy(PIimages, 150,49,  50,1,   1000,50,  -50,730);      //Right
    copy(PIimages, 199,0,  1,50,   50,0,  900,50);           //Top
    copy(PIimages, 199,0,  1,50,   50,830,  900,-50);        //Bottom

    copy(PIimages, 150,0,  50,50,   0,0,  50,50);            //Corners
    copy(PIimages, 150,0,  50,50,   1000,0,  -50,50);
    copy(PIimages, 150,0,  50,50,   1000,830,  -50,-50); 
    copy(PIimages, 150,0,  50,50,   0,830,  50,-50); 
  }
}
//<--

//-->Display normal stuff
public void EffAll(){
  // Repaints the floor each frame; border pieces are repainted only beside the player, as a
  // jumping square can overhang into the frame.
  image(PIfloor, 50,50);

  if(!Bhardcore){
    // 858 is 950 minus the 92 px jump size, the first x at which the square can reach the right
    // border.
    if(iPlayerX < 50) copy(PIimages, 100,49,  50,1,   0,iPlayerY,  50,bZoom);                  //Left
    else if(iPlayerX > 858) copy(PIimages, 100,49,  50,1,   1000,iPlayerY,  -50,bZoom);        //Right

    if(iPlayerY < 50){
      copy(PIimages, 149,0,  1,50,   iPlayerX,0,  bZoom,50);                                   //Top
      copy(PIimages, 100,0,  50,50,   0,0,  50,50);                                             //Corners
      copy(PIimages, 100,0,  50,50,   1000,0,  -50,50);
    }else if(iPlayerY > 688){
      copy(PIimages, 149,0,  1,50,   iPlayerX,830,bZoom,-50);                                   //Bottom
      copy(PIimages, 100,0,  50,50,   1000,830,  -50,-50); 
      copy(PIimages, 100,0,  50,50,   0,830,  50,-50); 
    }
  }else{//Hardcore mode specific
    if(iPlayerX < 50) copy(PIimages, 150,49,  50,1,   0,iPlayerY,  50,bZoom);                  //Left
    else if(iPlayerX > 858) copy(PIimages, 150,49,  50,1,   1000,iPlayerY, -50, bZoom);        //Right

    if(iPlayerY < 50){
      copy(PIimages, 199,0,  1,50,   iPlayerX,0,  bZoom,50);                                   //Top
      copy(PIimages, 150,0,  50,50,   0,0,  50,50);                                             //Corners
      copy(PIimages, 150,0,  50,50,   1000,0,  -50,50);
    }else if(iPlayerY > 688){
      copy(PIimages, 199,0,  1,50,   iPlayerX,830,bZoom,-50);                                   //Bottom
      copy(PIimages, 150,0,  50,50,   1000,830,  -50,-50);
      copy(PIimages, 150,0,  50,50,   0,830,  50,-50);
    }
  }
}
//<--

//-->Display all the elements of the game
public void AffAll(){
  // A puddle with CLiSize-bZoom at or below 168 is drawn before the player so it lies beneath; on
  // the ground (bZoom 32) that means size 200 or less.
  for(int i = 0; i < iEnemy/100; i++){                                                  //Puddle(s) below the player
    if(Puddle[i].CLiSize-bZoom <= 168) copy(PIimages, 0,50, 200,200, Puddle[i].CLiX,Puddle[i].CLiY, Puddle[i].CLiSize,Puddle[i].CLiSize);
  } 

  // Semi-transparent grey for the now-playing line below the field.
  fill(64,192);                                                                         //Info
  textSize(16);
  text("Music : " + AMDmusic[bMusic].author() + " - " + AMDmusic[bMusic].title(),500,758);  

  // The laser count is the units digit of iEnemy; each beam is an outer rectangle with a darker
  // rectangle 1 px inside it.
  for(int i = 0; i < (iEnemy%10); i++){                                                 //Laser(s)
    if(!Laser[i].CLBside){                                                              //Horizontal laser
      fill(0xFFFF0000);
      rect(50,Laser[i].CLiPos,900,20);

      fill(0xFFB00000);
      rect(50+1,Laser[i].CLiPos+1, 900-2, 20-2);
    }else{
      fill(0xFFFF0000); 
      rect(Laser[i].CLiPos,50, 20,730);

      fill(0xFFB00000);
      rect(Laser[i].CLiPos+1,50+1, 20-2, 730-2);
    }
  }

  // The block count is the tens digit; the sprite drawn depends on whether the block homes in.
  for(int i = 0; i < (iEnemy/10)%10; i++){                                              //Block(s)
    if(!Block[i].CLBhoming){
      copy(PIimages, 0,0,  50,50, Block[i].CLiX,Block[i].CLiY, 50,50);                  //Block - Normal
    }else copy(PIimages, 50,0,  50,50, Block[i].CLiX,Block[i].CLiY, 50,50);             //Block - Homing
  }

  fill(clrPlayer);                                                                      //Human
  rect(iPlayerX, iPlayerY, bZoom, bZoom);                                                

  // Runs after the player is drawn, so the colour test sees the player and any puddles already
  // drawn this frame. Example: a jump at bZoom 82 over a falling puddle of size 250 gives 168, so
  // the player dies even in the air.
  for(int i = 0; i < iEnemy/100; i++){
    if((((get(iPlayerX, iPlayerY) == 0xFF40FF40)||(get(iPlayerX+bZoom, iPlayerY) == 0xFF40FF40)||
          (get(iPlayerX+bZoom, iPlayerY+bZoom) == 0xFF40FF40)||(get(iPlayerX, iPlayerY+bZoom) == 0xFF40FF40))||//Check the pixel colours under the player's corners
          ((get(iPlayerX, iPlayerY) == 0xFF008000)||(get(iPlayerX+bZoom, iPlayerY) == 0xFF008000)||
          (get(iPlayerX+bZoom, iPlayerY+bZoom) == 0xFF008000)||(get(iPlayerX, iPlayerY+bZoom) == 0xFF008000)))&&//AND
        (((Puddle[i].CLiSize-bZoom >= 166)&&(Puddle[i].CLiSize-bZoom <= 170))||(!Bjump)))Bdead = true;    //Jumping saves the player, except when the jump size matches the puddle size

    // Larger puddles are drawn after the test, over the player, so a falling puddle covers them
    // until it shrinks past the threshold.
    if(Puddle[i].CLiSize-bZoom > 168){                                                //Puddle(s)
      copy(PIimages, 0,50, 200,200, Puddle[i].CLiX,Puddle[i].CLiY, Puddle[i].CLiSize,Puddle[i].CLiSize);
    }
  }
}
//<--

  static public void main(String[] passedArgs) {
    // The class name tells PApplet.main which sketch to start; any command-line arguments are
    // passed after it.
    String[] appletArgs = new String[] { "OneScreenManyJumps" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }
}
