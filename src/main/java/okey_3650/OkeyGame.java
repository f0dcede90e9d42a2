/*
 * Runs a four-seat tile game as a GameCanvas subclass, with seat 0 as the human player and seats 1
 * to 3 as computer opponents. updateGame is called each frame and dispatches on currentState; a
 * state's first frame runs its init method, guarded by stateInitialized, and later frames run its
 * update method, which both draws and reads keys. The table keeps every tile in shared static
 * Vectors, animates the player's moves, runs a computer turn after an idle count and checks
 * finished hands with scoreHand and canComplete. buildGroups scores candidate hands for the
 * computers, and packState and unpackState flatten the table into saveData for the record store.
 */
package okey_3650;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

public class OkeyGame
    extends GameCanvas
{

    /**
     * Size of one tile cell in the sprite sheets and of one rack slot. Slot n of a rack row is
     * drawn at x = HAND_X0 + n * 12, so slot 13 lands at x 159, the value shiftRow looks for.
     */
    static final int TILE_WIDTH = 12;
    static final int TILE_HEIGHT = 20;

    /**
     * Text position of each seat's name. drawPlayerNames puts the player at south and computers 1,
     * 2 and 3 at east, north and west.
     */
    static final int SOUTH_NAME_X = 70;
    static final int SOUTH_NAME_Y = 171;

    /**
     * Each *_MARK_X/Y pair is the top-left of a 6 by 6 clip where drawPlayerNames shows that
     * seat's turn marker.
     */
    static final int SOUTH_MARK_X = 60;
    static final int SOUTH_MARK_Y = 172;

    static final int EAST_NAME_X = 122;
    static final int EAST_NAME_Y = 56;

    static final int EAST_MARK_X = 112;
    static final int EAST_MARK_Y = 58;

    static final int NORTH_NAME_X = 70;
    static final int NORTH_NAME_Y = 27;

    static final int NORTH_MARK_X = 60;
    static final int NORTH_MARK_Y = 29;

    static final int WEST_NAME_X = 18;
    static final int WEST_NAME_Y = 56;

    static final int WEST_MARK_X = 8;
    static final int WEST_MARK_Y = 58;

    static final int MARK_WIDTH = 6;

    static final int MARK_HEIGHT = 6;

    /**
     * The selected rack tile is drawn this many pixels higher. nudgeCursorForward moves the cursor
     * up by the same 8, and the rack move and placeOnTable start their flight at y - 8, so the
     * tile leaves from its raised spot.
     */
    static final int RAISED_OFFSET = 8;

    /**
     * Height of one digit cell in the rakamlar strip; drawDiscardInput clips each hint to 8 pixels
     * wide by this height.
     */
    static final int DIGIT_HEIGHT = 9;

    /**
     * Rack geometry: both rows start at x 3, the top row at y 110 and the bottom row at y 132.
     * slotFree row 0 is the top row and row 1 the bottom row.
     */
    static final int HAND_X0 = 3;
    static final int ROW_TOP_Y = 110;
    static final int DISCARD_X0 = 3;
    static final int ROW_BOTTOM_Y = 132;
    /**
     * Landing spot of the player's discards (tablePile). The cursor reaches it as area 1 index 1,
     * and a target there makes moveCursor call placeOnTable.
     */
    static final int RIGHT_PILE_X = 147;
    static final int PILE_ROW_Y = 80;

    /**
     * Spots of computer 1's pile (right, top) and computer 2's pile (left, top). drawRevealedTile
     * uses the same spots to show an indicator beside the computer that revealed it.
     */
    static final int RIGHT_PILE_X_ALT = 147;
    static final int TOP_PILE_Y = 30;
    static final int LEFT_PILE_X_ALT = 17;
    static final int TOP_PILE_Y_ALT = 30;
    /**
     * Spot of computer 3's discard pile, the pile the player may take from. The cursor reaches it
     * as area 1 index 0.
     */
    static final int LEFT_PILE_X = 17;
    static final int LEFT_PILE_Y = 80;

    /**
     * DECK_X/Y is the bottom of the center draw stack, whose tiles rise 2 pixels each.
     * DECK_BASE_X/Y is the first column of the face-down wall, which drawTable lays out five tiles
     * per column.
     */
    static final int DECK_X = 86;
    static final int DECK_Y = 51;
    static final int DECK_BASE_X = 34;
    static final int DECK_BASE_Y = 84;

    /**
     * Spots for the number-key hints. The first and third sit by the stack and the left pile while
     * the player must take a tile; the second sits by the throw spot while a rack tile is
     * selected.
     */
    static final int DIGIT_X = 76;
    static final int DIGIT_Y = 52;
    static final int DIGIT_X2 = 162;
    static final int DIGIT_Y2 = 86;
    static final int DIGIT_X3 = 6;
    static final int DIGIT_Y3 = 86;

    static final int MODE_ONE = 1;
    static final int MODE_TWO = 2;
    static final int MODE_THREE = 3;
    static final int MODE_ZERO = 0;
    /**
     * Cursor areas 2 and 3 are the two rack rows. Code subtracts AREA_TOP_ROW from the area to get
     * the slotFree row, so area 3 maps to row 1.
     */
    static final int AREA_TOP_ROW = 2;
    static final int AREA_BOTTOM_ROW = 3;

    /**
     * Labels written into the third row of buildGroups' slot table. Each value equals the points
     * sumScores adds for that group. A three-tile run (53) therefore scores one more than a
     * three-color set (52), and a lone tile costs 5.
     */
    private static final int NO_GROUP_MARK = -5;
    private static final int PAIR_MARK = 21;
    private static final int RUN_MARK = 22;
    private static final int TRIPLE_MARK = 52;
    private static final int TRIPLE_ALT_MARK = 53;
    private static final int QUAD_MARK = 83;
    private static final int QUAD_ALT_MARK = 84;
    private static final int RUN5_MARK = 45;

    // cursor position: area 0 = draw stack, 1 = piles, 2 = top rack row, 3 = bottom rack row
    private static int cursorArea;
    /**
     * cursorIndex is the slot within the current area. cursorX/Y is the pixel spot where
     * moveCursor draws the cursor image, shifted by 8 while it sits on the picked item.
     */
    private static int cursorIndex;
    private static int cursorX;
    private static int cursorY;

    /**
     * First pick of a two-step move; -1 means nothing is picked. selectedX/Y are copied from the
     * cursor before it is nudged, so they equal the picked tile's rack position, which drawHand
     * and placeOnTable match tiles against.
     */
    private static int selectedSource = -1;
    private static int selectedIndex = -1;
    private static int selectedX;
    private static int selectedY;
    /**
     * Second pick of a move, the target cell; -1 means none. drawFromStack and takeFromPile read
     * pendingX/Y as the new tile's rack position, so these must be set before those calls.
     */
    private static int pendingSource = -1;
    private static int pendingIndex = -1;
    private static int pendingX;
    private static int pendingY;

    /**
     * The okey tile's color and rank, chosen in dealTiles. The indicator has the same color and
     * one rank lower, wrapping, so an okey of rank 0 has indicator rank 12.
     */
    public static int okeyColor;
    public static int okeyRank;
    public static int indicatorColor;
    public static int indicatorRank;

    /**
     * revealIndex is the seat that showed an indicator at the deal (-1 for none), and
     * revealCounter counts the 20 frames it stays on screen. startingPoints is each seat's score
     * at the start of a game.
     */
    private static int revealIndex = -1;
    private static int revealCounter;
    private static int startingPoints;

    public static final int LEVEL_EASY = 0;
    public static final int LEVEL_MEDIUM = 1;
    public static final int LEVEL_HARD = 2;
    public static final int LEVEL_NONE = 3;

    /**
     * Seat whose move it is: 0 for the player, 1 to 3 for the computers in play order.
     * nextTurnIndex is the seat scoreRound uses to rotate who opens the next round.
     */
    public static int currentTurn = 0;
    private static int nextTurnIndex;

    /**
     * Eighteen opponent names in three blocks of six, one block per difficulty. pickComputerNames
     * only draws positions 1 to 5 of a block, and the same index reads the skill from nameScores.
     */
    private static final String[] nameList =
        {
        "Ali", "Ahu", "Efe", "Suna", "Can", "\u0130dil", "Esra", "Emre", "Cem",
        "M\u00fcge", "Ekin", "Elif", "Cenk", "Mert", "Tuna", "Alp", "Ezgi", "\u0130rem"
        };

    // skill percentage of each computer name
    private static final int[] nameScores =
        {
        50, 55, 58, 60, 62, 65, 67, 70, 75, 78, 80, 84, 88, 90, 93, 95, 99, 100
        };

    /**
     * Skill percentages of the three computers, taken from nameScores. chooseDiscard and
     * computerDecideTake scale their thresholds by them.
     */
    private static int comp1Skill;
    private static int comp2Skill;
    private static int comp3Skill;
    /**
     * Indices into nameList and nameScores. These are saved instead of names, so unpackState can
     * restore both the name and the skill.
     */
    private static int comp1Rank;
    private static int comp2Rank;
    private static int comp3Rank;

    /**
     * Scores count down from startingPoints. A round win subtracts points from the winner, and a
     * score of zero or less ends the game in drawResults.
     */
    public static String playerName = "Oyuncu";
    private static String computer1Name = "Computer1";
    private static String computer2Name = "Computer2";
    private static String computer3Name = "Computer3";
    private static int playerScore;
    private static int comp1Score;
    private static int comp2Score;
    private static int comp3Score;

    // last tile the player put on the table
    private static Tile discardedTile = null;
    /**
     * Face-down wall left after dealing; drawTable shows its element 4 face up.
     */
    private static Vector deckTiles = new Vector();
    /**
     * Center stack the seats draw from. drawFromStack refills it with the wall's last five tiles
     * whenever it empties.
     */
    private static Vector stackTiles = new Vector();
    /**
     * Rack tiles carry their pixel position in x and y, which is how rack slots, picks and drawing
     * find them. Computer hands only use color and rank.
     */
    private static Vector playerHand = new Vector();
    private static Vector compHand1 = new Vector();
    private static Vector compHand2 = new Vector();
    private static Vector compHand3 = new Vector();
    /**
     * Discard piles. tablePile holds the player's discards and is the pile computer 1 takes from;
     * computer 2 takes from comp1Discards, computer 3 from comp2Discards, and the player from
     * comp3Discards.
     */
    private static Vector tablePile = new Vector();
    private static Vector comp1Discards = new Vector();
    private static Vector comp2Discards = new Vector();
    private static Vector comp3Discards = new Vector();

    // true where a rack slot is free
    private static boolean[][] slotFree = new boolean[2][14];
    /**
     * Set once drawFinalHand has rearranged the winning computer hand, so the reordering runs only
     * once per round; resetGame clears it.
     */
    private static boolean meldsSorted;
    /**
     * True when no tile flight is running. startMove clears it and animateMove sets it again when
     * the tile arrives.
     */
    private boolean moveIdle;

    /**
     * Number of steps a tile flight is split into. The per-frame delta is the distance divided by
     * this, truncated.
     */
    private static final int MOVE_STEPS = 10;

    /**
     * State of the single running tile flight. A null animTile draws a tile back, as for a draw
     * from the stack. movingMode 0 is a take into the rack, 1 a discard that ends the turn on
     * arrival, and 2 a move within the rack.
     */
    private static int moveStep;
    private static Tile animTile;
    private static int moveStartX;
    private static int moveStartY;
    private static int moveEndX;
    private static int moveEndY;
    private static int moveDX;
    private static int moveDY;
    private static int movingMode;

    private static final int RESULT_NONE = 0;
    private static final int RESULT_WIN = 1;
    private static final int RESULT_LOSS = 2;

    /**
     * Dice state for the opening animation. diceResult is the last roll, diceFirst and diceSecond
     * are frozen after each rolling phase, and diceTicks counts frames.
     */
    public static int diceResult;
    public static int diceFirst;
    public static int diceSecond;
    public static int diceTicks;

    Random random = new Random();
    public static int diceValue;

    /**
     * False while the dice animate at the start of a round. animateDice sets it when it deals, and
     * unpackState sets it so a loaded game skips the dice.
     */
    private static boolean turnStarted = false;
    /**
     * computerMoving is set while computerTurn runs; idleTicks counts the frames before a computer
     * acts.
     */
    private static boolean computerMoving = false;
    private static int idleTicks;

    /**
     * roundWinner is -1 while a round runs, 0 to 3 for the seat that finished, or 99 when the
     * tiles ran out. roundFinishType is scoreHand's result (1 pairs, 2 normal, 3 one color), and
     * penaltyMultiplier scales the points subtracted.
     */
    private static int roundWinner = -1;
    private static int roundFinishType = 0;
    private static int penaltyMultiplier;

    /**
     * scoresOpen shows the score screen instead of the table until a key is pressed. deckEmpty is
     * set when the stack and the wall are both empty.
     */
    private static boolean scoresOpen = false;
    private static boolean deckEmpty = false;

    /**
     * noticeY is how far the banner text sits above the bottom edge, and noticeTimer counts the
     * frames it stays up. continueMode records which leave option the pause confirmation is for: 1
     * leaves, 2 saves and leaves.
     */
    public static int noticeY;
    public static int noticeTimer;
    public static int continueMode;

    /**
     * noticeHold stops the banner timer. saveData is the flat int buffer that packState fills and
     * saveGame writes as one record per int. Its 310 entries hold the largest table, 308 values
     * with a 15-tile rack.
     */
    private boolean noticeHold;
    private int[] saveData = new int[310];
    // the images the game draws; the loading gauge steps over them
    private String[] resourceNames =
        {
        "startscr", "helpscr", "gamebg", "taslar", "joker", "tas_arka", "cursor", "rakamlar", "zarlar",
        "button_a_ia", "arrow", "gauge", "gaugeEY", "gaugeEK"
        };
    /**
     * Opened and closed around each use by openRecordStore and closeRecordStore.
     */
    private static RecordStore recordStore;
    /**
     * hasSave tells startTable to load the save rather than deal. continueAvailable switches to
     * the longer menu with a continue entry when records exist.
     */
    private boolean hasSave;
    private boolean continueAvailable;
    private static boolean loadFlag = false;
    /**
     * recordsExist decides whether saveGame overwrites records 1 to 310 with setRecord or creates
     * them with addRecord; initMenu sets it from the record count.
     */
    private static boolean recordsExist = true;
    /**
     * MIDP anchor values: 20 is TOP | LEFT and 17 is TOP | HCENTER.
     */
    public static final int ANCHOR_TOP_LEFT = 20;
    public static final int ANCHOR_TOP_CENTER = 17;
    /**
     * Set while the pause menu owns the screen. The pause menu clears it when the player
     * continues, restarts or leaves.
     */
    public static boolean pauseRequested = false;

    /**
     * Screen states dispatched by updateGame.
     */
    public static int currentState = 0;
    public static final int STATE_MENU = 0;
    public static final int STATE_TABLE = 1;
    public static final int STATE_DIFFICULTY = 2;
    public static final int STATE_HELP = 3;
    public static final int STATE_PAUSE = 4;
    public static final int STATE_LOADING = 5;
    public static final int STATE_6 = 6;

    /**
     * One flag per state 0 to 5. A false flag makes updateGame run that state's init method on the
     * next frame instead of its update.
     */
    public static boolean[] stateInitialized = new boolean[6];

    /**
     * loadingTicks counts frames on the loading screen. loadingMode 0 leads to the table, and mode
     * 1 saves the game and leads to the menu.
     */
    private static int loadingTicks;
    private static int loadingMode;

    /**
     * Layout of the list screens: the arrow sits at x 17, list rows start at y 100 and are 15
     * pixels apart, and the single main-menu item is drawn centered at y 170.
     */
    public static final int LIST_ARROW_X = 17;
    public static final int DIFFICULTY_Y = 100;
    public static final int MENU_Y = 170;
    public static final int TEXT_ROWS = 10;
    public static final int TEXT_LEFT = 15;
    public static final int CHAR_LIMIT = 2;

    /**
     * Holds 0 or 1 and is used directly as the index into soundItems.
     */
    int soundOn;
    /**
     * The menu cursor steps one entry at a time, and only the current entry is drawn.
     */
    protected int menuCursor = 0;
    public static final int MENU_NEW = 0;
    public static final int MENU_SOUND = 1;
    public static final int MENU_HELP = 2;
    public static final int MENU_EXIT = 3;
    /**
     * Menu shown when no save exists; MENU_SOUND indexes its sound entry.
     */
    protected String[] mainMenuItems =
        {
        "Yeni Oyun", "Ses", "Yardim", "Cikis"
        };

    /**
     * Menu shown when a save exists. The continue entry at 1 moves sound to index 2, help to 3 and
     * exit to 4, which is why the code uses MENU_SOUND + 1 for this list.
     */
    protected String[] mainMenuItemsLoaded =
        {
        "Yeni oyun", "Devam", "Ses", "Yardim", "\u00c7\u0131k\u0131\u015f"
        };

    /**
     * Labels for sound off and on, indexed by soundOn.
     */
    protected String[] soundItems =
        {
        "Ses Kapali", "Ses Acik"
        };

    /**
     * Shared by both steps of the new-game screen: the first step picks a difficulty, the second a
     * point length.
     */
    protected int difficultyCursor = 0;
    public static final int DIFF_EASY = 0;
    public static final int DIFF_MEDIUM = 1;
    public static final int DIFF_HARD = 2;

    /**
     * difficulty runs from 0 to 2 and selects both the name block and how the computers play.
     * difficultyChoosing is true during the first step of the new-game screen.
     */
    private static int difficulty;
    public boolean difficultyChoosing;
    protected String[] difficultyItems =
        {
        "Kolay", "Orta", "Zor"
        };

    /**
     * Starting score for each seat, chosen in the second step of the new-game screen.
     */
    public static final int POINTS_30 = 30;
    public static final int POINTS_20 = 20;
    public static final int POINTS_10 = 10;
    protected String[] lengthItems =
        {
        "30'da biter", "20'de biter", "10'da biter"
        };

    /**
     * Entries 0 to 2 open a help text (helpMode 1 to 3), and entry 3 returns to the main menu.
     */
    protected String[] helpTopics =
        {
        "Oyunun amaci.", "Nasil oynanir.", "Oyunun kurallari.", "Yard\u0131mdan cikis."
        };

    /**
     * A character's position here is its column in charWidths; charIndex finds it by linear
     * search.
     */
    private char[] charTable =
        {
        'A', 'B', 'C', '\u00c7', 'D', 'E', 'F', 'G', '\u011e', 'H', 'I', '\u0130', 'J', 'K', 'L', 'M',
        'N', 'O', '\u00d6', 'Q', 'P', 'R', 'S', '\u015e', 'T', 'U', '\u00dc', 'V', 'W', 'Y', 'X', 'Z', 'a', 'b',
        'c', '\u00e7', 'd', 'e', 'f', 'g', '\u011f', 'h', '\u0131', 'i', 'j', 'k', 'l', 'm', 'n', 'o', '\u00f6',
        'q', 'p', 'r', 's', '\u015f', 't', 'u', '\u00fc', 'v', 'w', 'y', 'x', 'z', '1', '2', '3', '4', '5', '6',
        '7', '8', '9', '0', ',', '.', '?', '(', ')', '/', '\'', '!', ':', ' '
        };

    // pixel width of each charTable entry, one row per font
    private int[][] charWidths =
        {
        {6, 6, 6, 6, 6, 5, 5, 6, 6, 6, 3, 3, 5, 6, 5, 8, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 8, 6, 6,
        6, 4, 4, 4, 4, 4, 3, 3, 4, 4, 4, 2, 2, 3, 4, 3, 6, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 6, 4, 4, 4, 6, 6, 6,
        6, 6, 6, 6, 6, 6, 6, 2, 2, 3, 3, 3, 4, 2, 2, 2, 5},
        {7, 7, 7, 7, 7, 6, 6, 7, 7, 7, 4, 4, 6, 7, 6, 9, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 9, 7, 7, 7, 7, 7, 6, 6,
        7, 7, 6, 7, 7, 7, 3, 3, 5, 7, 3, 9, 7, 7, 7, 7, 7, 6, 6, 6, 6, 7, 7, 7, 9, 7, 7, 7, 6, 7, 7, 7, 7, 7, 7, 7,
        7, 7, 4, 4, 7, 5, 5, 6, 4, 4, 4, 5},
        {9, 9, 9, 9, 9, 8, 8, 9, 9, 9, 6, 6, 8, 9, 8, 11, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 11, 9, 9, 9, 7, 7, 7,
        7, 7, 6, 6, 7, 7, 7, 5, 5, 6, 7, 6, 9, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 9, 7, 7, 7, 9, 9, 9, 9, 9, 9, 9,
        9, 9, 9, 5, 5, 6, 6, 6, 7, 5, 5, 5, 5},
        {7, 7, 7, 7, 7, 6, 6, 7, 7, 7, 4, 4, 6, 7, 6, 9, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 9, 7, 7, 7, 7, 7, 6, 6,
        7, 7, 6, 7, 7, 7, 3, 3, 5, 7, 3, 9, 7, 7, 7, 7, 7, 6, 6, 6, 6, 7, 7, 7, 9, 7, 7, 7, 6, 7, 7, 7, 7, 7, 7, 7,
        7, 7, 4, 4, 7, 5, 5, 6, 4, 4, 4, 5},
        {6, 6, 6, 6, 6, 5, 5, 6, 6, 6, 3, 3, 5, 6, 5, 8, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 8, 6, 6, 6, 4, 4, 4, 4,
        4, 3, 3, 4, 4, 4, 2, 2, 3, 4, 3, 6, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 6, 4, 4, 4, 6, 6, 6, 6, 6, 6, 6, 6,
        6, 6, 2, 2, 3, 3, 3, 4, 2, 2, 2, 5},
        {6, 6, 6, 6, 6, 5, 5, 6, 6, 6, 3, 3, 5, 6, 5, 8, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 8, 6, 6, 6, 4, 4, 4, 4,
        4, 3, 3, 4, 4, 4, 2, 2, 3, 4, 3, 6, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 6, 4, 4, 4, 6, 6, 6, 6, 6, 6, 6, 6,
        6, 6, 2, 2, 3, 3, 3, 4, 2, 2, 2, 5},
        {9, 9, 9, 9, 9, 8, 8, 9, 9, 9, 6, 6, 8, 9, 8, 11, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 11, 9, 9, 9, 7, 7, 7,
        7, 7, 6, 6, 7, 7, 7, 5, 5, 6, 7, 6, 9, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 9, 7, 7, 7, 9, 9, 9, 9, 9, 9, 9,
        9, 9, 9, 5, 5, 6, 6, 6, 7, 5, 5, 5, 5},
        {6, 6, 6, 6, 6, 5, 5, 6, 6, 6, 3, 3, 5, 6, 5, 8, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 8, 6, 6, 6, 4, 4, 4, 4,
        4, 3, 3, 4, 4, 4, 2, 2, 3, 4, 3, 6, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 6, 4, 4, 4, 6, 6, 6, 6, 6, 6, 6, 6,
        6, 6, 2, 2, 3, 3, 3, 4, 2, 2, 2, 5},
        {6, 6, 6, 6, 6, 5, 5, 6, 6, 6, 3, 3, 5, 6, 5, 8, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 8, 6, 6, 6, 4, 4, 4, 4,
        4, 3, 3, 4, 4, 4, 2, 2, 3, 4, 3, 6, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 6, 4, 4, 4, 6, 6, 6, 6, 6, 6, 6, 6,
        6, 6, 2, 2, 3, 3, 3, 4, 2, 2, 2, 5},
        {6, 6, 6, 6, 6, 5, 5, 6, 6, 6, 3, 3, 5, 6, 5, 8, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 8, 6, 6, 6, 4, 4, 4, 4,
        4, 3, 3, 4, 4, 4, 2, 2, 3, 4, 3, 6, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 6, 4, 4, 4, 6, 6, 6, 6, 6, 6, 6, 6,
        6, 6, 2, 2, 3, 3, 3, 4, 2, 2, 2, 5},
        {9, 9, 9, 9, 9, 8, 8, 9, 9, 9, 6, 6, 8, 9, 8, 11, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 11, 9, 9, 9, 7, 7, 7,
        7, 7, 6, 6, 7, 7, 7, 5, 5, 6, 7, 6, 9, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 9, 7, 7, 7, 9, 9, 9, 9, 9, 9, 9,
        9, 9, 9, 5, 5, 6, 6, 6, 7, 5, 5, 5, 5},
        {6, 6, 6, 6, 6, 5, 5, 6, 6, 6, 3, 3, 5, 6, 5, 8, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 8, 6, 6, 6, 4, 4, 4, 4,
        4, 3, 3, 4, 4, 4, 2, 2, 3, 4, 3, 6, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 6, 4, 4, 4, 6, 6, 6, 6, 6, 6, 6, 6,
        6, 6, 2, 2, 3, 3, 3, 4, 2, 2, 2, 5}
        };

    private static final int STATE_7 = 0;
    private static final int STATE_8 = 1;
    private static final int STATE_9 = 2;
    private static final int STATE_10 = 3;
    private static final int STATE_11 = 4;
    private static final int STATE_12 = 5;
    private static final int STATE_13 = 6;
    private static final int EXTRA_STATE = 7;
    private static final int STATE_14 = 8;
    private static final int STATE_15 = 9;
    private static final int STATE_16 = 10;
    private static final int STATE_17 = 11;

    /**
     * charRowIndex chooses which row of charWidths drawWrappedText measures with, here row 3.
     * textWidth is the right edge a word must fit within, and textHeight puts the last line at y
     * 100 + 60.
     */
    private static int charRowIndex = 3;
    private static int fontStyle = Font.STYLE_BOLD;
    private static int fontSize = Font.SIZE_SMALL;
    private static int textWidth = 160;
    private static int textHeight = 60;
    // start offsets of the help text pages, as strings
    private Vector helpPages = new Vector();
    /**
     * helpPage indexes helpPages. helpMode 0 shows the topic list, and 1 to 3 show rulesText,
     * controlsText or tipsText.
     */
    private static int helpPage;
    int helpMode = 0;

    /**
     * Help text shown when helpMode is 1; drawWrappedText splits it at spaces.
     */
    protected String rulesText =
        "Okey, d\u00f6rt ki\u015finin birer \u0131staka ve toplam 106 ta\u015f ile oynad\u0131\u011f\u0131 bir oyundur. Okeyde amac\u0131n\u0131z, ayn\u0131 renkteki ta\u015flar\u0131 numara d\u00fczeninde s\u0131ralamak veya farkl\u0131 renkte, ayn\u0131 numaral\u0131 ta\u015flar\u0131 gruplamakt\u0131r. Bir grup en az 3 ta\u015ftan olu\u015fur. Elindeki 14 ta\u015f\u0131 ilk olarak gruplayan oyuncu oyunu kazan\u0131r.";

    protected String controlsText =
        "Oyunu [joystick] ile oynan\u0131r; ta\u015flar\u0131n\u0131z\u0131 d\u00fczenlemek ve oynayaca\u011f\u0131n\u0131z ta\u015f\u0131 se\u00e7mek i\u00e7in [5] tu\u015funu kullanabilirsiniz. Se\u00e7ti\u011finiz ta\u015f\u0131 b\u0131rakmak i\u00e7in yine [5] tu\u015funa bas\u0131n. Oynayaca\u011f\u0131n\u0131z ta\u015f\u0131 se\u00e7tikten sonra bu ta\u015f ile yapabilece\u011finiz hareketler rakam olarak ekran\u0131n\u0131zda belirir. Bu rakamlar\u0131 tu\u015flayarak ta\u015f\u0131n\u0131z\u0131 kolayl\u0131kla hareket ettirebilirsiniz. Ta\u015flar\u0131n\u0131z\u0131 gruplay\u0131p bitmeye karar verdi\u011finizde fazla ta\u015f\u0131n\u0131z\u0131 elinizden \u00e7\u0131karman\u0131z yeterlidir.";

    protected String tipsText =
        "Okeyde s\u0131ra size geldi\u011finde dilerseniz bir \u00f6nceki oyuncunun att\u0131\u011f\u0131 ta\u015f\u0131 alabilir veya ortadan ta\u015f \u00e7ekebilirsiniz. Yeni ald\u0131\u011f\u0131n\u0131z ta\u015fa g\u00f6re elinizi d\u00fczenledikten sonra fazla ta\u015f\u0131 atarak oyunu devam ettirirsiniz. Ta\u015flar da\u011f\u0131t\u0131l\u0131rken yere a\u00e7\u0131lan bir ta\u015f a\u00e7\u0131l\u0131r. Ayn\u0131 ta\u015f e\u011fer bir oyuncunun elindeyse ondan puan d\u00fc\u015f\u00fcl\u00fcr; bu ta\u015f\u0131n bir \u00fcst\u00fc okeydir ve joker niteli\u011findedir.";

    /**
     * Text that drawBanner draws.
     */
    protected String noticeText = "";
    protected boolean aborted = false;
    /**
     * Cursor of the help list, also reused by the pause menu and its confirmation.
     */
    protected int helpCursor = 0;
    /**
     * These values follow the order of pauseItems.
     */
    public static final int PAUSE_CONTINUE = 0;
    public static final int PAUSE_RESTART = 1;
    public static final int PAUSE_SAVE_EXIT = 2;
    public static final int PAUSE_EXIT = 3;
    public static final int PAUSE_COUNT = 4;

    protected String[] pauseItems =
        {
        "Devam et", "Tekrar basla", "Kaydet ve \u00c7\u0131k", "Kaydetmeden \u00c7\u0131k"
        };

    /**
     * Entry 0 is a question line that is drawn but not chosen. updatePause keeps the cursor on 1,
     * which confirms the leave option, or 2, which goes back to the pause list.
     */
    protected String[] confirmItems =
        {
        "Emin misiniz?", "Evet", "Hay\u0131r"
        };

    /**
     * True while the four pause options are shown, false while the confirmation is shown.
     */
    public static boolean pauseMainMenu = true;
    protected int pauseCursor = 0;
    public static final int PAUSE_DEFAULT = 0;
    protected int[][][] cellStates = new int[2][14][2];


    /**
     * Loads the sound settings and the four sounds, and copies the stored sound flag into soundOn.
     * It then clears every init flag so the menu initialises on the first frame.
     */
    protected void initGame()
    {
        loadSoundSettings();
        clearSounds();
        loadSound("menu", 50);
        loadSound("click", 1400);
        loadSound("dice", 5250);
        loadSound("hamle", 1650);
        soundOn = soundSettings[SOUND_ON];

        for (int i = 0; i < 6; i++)
        {
            stateInitialized[i] = false;
        }
        currentState = STATE_MENU;
    }


    /**
     * Frame dispatcher. On a state's first frame only its init runs and the frame ends, so the
     * first update comes one frame later. The help state uses helpMode to choose between the topic
     * list and a text page.
     */
    protected void updateGame()
    {
        switch (currentState)
        {
            case STATE_MENU:
                if (!stateInitialized[currentState])
                {
                    initMenu();
                    stateInitialized[currentState] = true;
                    break;
                }
                updateMenu();
                break;

            case STATE_TABLE:
                if (!stateInitialized[currentState])
                {
                    startTable();
                    stateInitialized[currentState] = true;
                    break;
                }
                updateTable();
                break;

            case STATE_DIFFICULTY:
                if (!stateInitialized[currentState])
                {
                    initDifficulty();
                    stateInitialized[currentState] = true;
                    break;
                }
                updateDifficulty();
                break;

            case STATE_HELP:
                if (!stateInitialized[currentState])
                {
                    initHelp();
                    stateInitialized[currentState] = true;
                    break;
                }
                if (helpMode == 0)
                {
                    updateHelpMenu();
                    break;
                }
                updateHelpText();
                break;

            case STATE_PAUSE:
                if (!stateInitialized[currentState])
                {
                    initPause();
                    stateInitialized[currentState] = true;
                    break;
                }
                updatePause();
                break;

            case STATE_LOADING:
                if (!stateInitialized[currentState])
                {
                    resetLoading();
                    stateInitialized[currentState] = true;
                    break;
                }
                drawLoading();
                break;

            default:
                break;
        }
    }


    /**
     * Switches screens. With reset true, the state being left is marked uninitialised so its init
     * runs the next time it is entered. The table is left with reset false, so a paused round is
     * kept.
     */
    protected void changeState(int state, boolean reset)
    {
        if (reset)
        {
            stateInitialized[currentState] = false;
        }
        currentState = state;
    }


    /**
     * Draws the banner at screenHeight - noticeY. noticeY climbs 7 pixels a frame from -20 until
     * it reaches at least 15 (-20, -13, -6, 1, 8, 15: five frames), then noticeTimer counts. After
     * 81 counted frames the text becomes the current seat's turn line and the banner drops back
     * below the screen.
     */
    protected void drawBanner()
    {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.setColor(0, 0, 0);
        graphics.drawString(noticeText, screenWidth / 2, screenHeight - noticeY, ANCHOR_TOP_CENTER);

        if (noticeY < 15)
        {
            noticeY += 7;
        }
        else if (!noticeHold)
        {
            noticeTimer++;
        }

        if (noticeTimer > 80)
        {
            showTurnText();
            noticeY = -20;
            noticeTimer = 0;
        }
    }


    /**
     * Restarts the gauge each time the loading screen is entered.
     */
    private void resetLoading()
    {
        loadingTicks = 0;
    }


    /**
     * Advances one step per frame for resourceNames.length (14) steps. The gauge width is 116 *
     * (ticks * 100 / 14) / 100, so tick 7 gives 116 * 50 / 100 = 58 pixels and tick 14 the full
     * 116. In mode 1 the table is packed and saved on tick 10. On the last tick the screen moves
     * to the table (mode 0) or the menu (mode 1).
     */
    private void drawLoading()
    {
        graphics.setClip(0, 0, screenWidth, screenHeight);

        if (loadingMode == 0)
        {
            graphics.drawImage(image("startscr"), 0, 0, ANCHOR_TOP_LEFT);
        }
        else if (loadingMode == 1)
        {
            graphics.drawImage(image("helpscr"), 0, 0, ANCHOR_TOP_LEFT);
        }

        if (loadingTicks == 0)
        {
            log("Preloading Images");
        }

        loadingTicks++;

        if (loadingMode == 1 && loadingTicks == 10)
        {
            packState();
        }

        int w = 116 * (loadingTicks * 100 / resourceNames.length) / 100;
        graphics.setClip(30, 180, w, 20);
        graphics.drawImage(image("gauge"), 31, 182, ANCHOR_TOP_LEFT);
        graphics.setClip(30, 180, screenWidth, 20);

        if (loadingMode == 0)
        {
            graphics.drawImage(image("gaugeEY"), 30, 180, ANCHOR_TOP_LEFT);
        }
        else if (loadingMode == 1)
        {
            graphics.drawImage(image("gaugeEK"), 30, 180, ANCHOR_TOP_LEFT);
        }

        if (loadingTicks == resourceNames.length)
        {
            log("Preloading Images");

            if (loadingMode == 0)
            {
                changeState(STATE_TABLE, true);
            }
            else if (loadingMode == 1)
            {
                changeState(STATE_MENU, true);
            }
        }
    }


    /**
     * Runs on entering the menu. It clears the table flag so the next game starts fresh and
     * relabels the sound entry in both lists. It then checks the record store: any stored record
     * enables continue and makes saveGame overwrite rather than add. If the store cannot be
     * queried, the exception is swallowed and both flags keep their previous values.
     */
    protected void initMenu()
    {
        menuCursor = 0;
        stateInitialized[STATE_TABLE] = false;
        mainMenuItems[MENU_SOUND] = soundItems[soundOn];
        mainMenuItemsLoaded[MENU_SOUND + 1] = soundItems[soundOn];
        openRecordStore();

        try
        {
            if (recordStore.getNumRecords() > 0)
            {
                continueAvailable = true;
                recordsExist = true;
            }
            else
            {
                recordsExist = false;
                continueAvailable = false;
            }
        }
        catch (Exception exception) {}

        closeRecordStore();
    }


    /**
     * Shows one menu entry at a time. Up/left and down/right step through the list, and the cursor
     * is clamped to the list in use, so it does not wrap.
     */
    protected void updateMenu()
    {
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
        graphics.setColor(0, 0, 0);
        graphics.drawImage(image("startscr"), 0, 0, ANCHOR_TOP_LEFT);

        if (isUpPressed() || isLeftPressed())
        {
            clearInput();
            playSound("menu", 1);
            menuCursor--;
        }

        if (isDownPressed() || isRightPressed())
        {
            clearInput();
            playSound("menu", 1);
            menuCursor++;
        }

        if (menuCursor < 0)
        {
            menuCursor = 0;
        }

        if (continueAvailable)
        {
            if (menuCursor > mainMenuItemsLoaded.length - 1)
            {
                menuCursor = mainMenuItemsLoaded.length - 1;
            }

            graphics.drawString(mainMenuItemsLoaded[menuCursor], screenWidth / 2, MENU_Y, ANCHOR_TOP_CENTER);
        }
        else
        {
            if (menuCursor > mainMenuItems.length - 1)
            {
                menuCursor = mainMenuItems.length - 1;
            }

            graphics.drawString(mainMenuItems[menuCursor], screenWidth / 2, MENU_Y, ANCHOR_TOP_CENTER);
        }

        if (isFirePressed() || isSoftLeftPressed() || isKey5Pressed())
        {
            clearInput();

            // Choosing the sound entry toggles soundOn and saves it. The click plays only after
            // sound has been switched on, so turning it off is silent; any other entry just
            // clicks.
            if (menuCursor != (continueAvailable ? MENU_SOUND + 1 : MENU_SOUND))
            {
                playSound("click", 1);
            }
            else
            {
                if (soundOn == 0)
                {
                    soundOn = 1;
                    saveSetting(SOUND_ON, soundOn);
                    playSound("click", 1);
                }
                else
                {
                    soundOn = 0;
                    saveSetting(SOUND_ON, soundOn);
                }

                mainMenuItems[MENU_SOUND] = soundItems[soundOn];
                mainMenuItemsLoaded[MENU_SOUND + 1] = soundItems[soundOn];
            }

            // The cases are positions, so one index means different entries in the two lists. With
            // a save, 1 is continue, 2 sound, 3 help and 4 exit; without one, 1 is sound, 2 help
            // and 3 exit. The sound positions do nothing here because the toggle above already
            // handled them.
            switch (menuCursor)
            {
                case 0:
                    difficultyChoosing = true;
                    hasSave = false;
                    changeState(STATE_DIFFICULTY, true);
                    break;

                case 1:
                    if (continueAvailable)
                    {
                        // Continue passes through the loading screen in mode 0, which then enters
                        // the table; hasSave makes startTable unpack the save.
                        loadingMode = 0;
                        hasSave = true;
                        changeState(STATE_LOADING, true);
                        break;
                    }
                    hasSave = false;
                    break;

                case 2:
                    if (!continueAvailable)
                    {
                        changeState(STATE_HELP, true);
                    }
                    break;

                case 3:
                    if (continueAvailable)
                    {
                        changeState(STATE_HELP, true);
                        break;
                    }
                    exitGame();
                    break;

                case 4:
                    exitGame();
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Each entry to the new-game screen starts on the first choice.
     */
    protected void initDifficulty()
    {
        difficultyCursor = 0;
    }


    /**
     * Two-step new-game screen. Both steps share difficultyCursor, which is clamped to 0..2 using
     * lengthItems; that list has as many entries as difficultyItems.
     */
    protected void updateDifficulty()
    {
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
        graphics.setColor(0, 0, 0);
        graphics.drawImage(image("startscr"), 0, 0, ANCHOR_TOP_LEFT);

        if (isUpPressed() || isLeftPressed())
        {
            clearInput();
            playSound("menu", 1);
            difficultyCursor--;
        }

        if (isDownPressed() || isRightPressed())
        {
            clearInput();
            playSound("menu", 1);
            difficultyCursor++;
        }

        if (difficultyCursor < 0)
        {
            difficultyCursor = 0;
        }

        if (difficultyCursor > lengthItems.length - 1)
        {
            difficultyCursor = lengthItems.length - 1;
        }

        if (difficultyChoosing)
        {
            graphics.drawString(difficultyItems[difficultyCursor], screenWidth / 2, MENU_Y, ANCHOR_TOP_CENTER);
        }
        else
        {
            graphics.drawString(lengthItems[difficultyCursor], screenWidth / 2, MENU_Y, ANCHOR_TOP_CENTER);
        }

        if (isFirePressed() || isSoftLeftPressed() || isKey5Pressed())
        {
            clearInput();
            playSound("click", 1);

            if (difficultyChoosing)
            {
                switch (difficultyCursor)
                {
                    case 0:
                        difficulty = DIFF_EASY;
                        break;
                    case 1:
                        difficulty = DIFF_MEDIUM;
                        break;
                    case 2:
                        difficulty = DIFF_HARD;
                        break;
                    default:
                        break;
                }

                // After a difficulty is chosen, the opponents are picked for it. The screen then
                // re-enters itself with reset, so initDifficulty puts the cursor back to 0 for the
                // point-length step.
                pickComputerNames();
                difficultyChoosing = false;
                changeState(STATE_DIFFICULTY, true);
            }
            else
            {
                switch (difficultyCursor)
                {
                    case 0:
                        startingPoints = POINTS_30;
                        break;
                    case 1:
                        startingPoints = POINTS_20;
                        break;
                    case 2:
                        startingPoints = POINTS_10;
                        break;
                    default:
                        break;
                }

                // The point length ends the setup, and the loading screen in mode 0 then starts
                // the table.
                loadingMode = 0;
                changeState(STATE_LOADING, true);
            }
        }

        // Soft right backs out to the main menu from either step.
        if (isSoftRightPressed())
        {
            clearInput();
            changeState(STATE_MENU, true);
        }
    }


    /**
     * Help topic list: up and down move the arrow over helpTopics. Fire opens the text for entries
     * 0 to 2 by setting helpMode, and entry 3 returns to the menu.
     */
    protected void updateHelpMenu()
    {
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        graphics.setColor(0, 0, 0);
        graphics.drawImage(image("helpscr"), 0, 0, ANCHOR_TOP_LEFT);

        if (isUpPressed())
        {
            clearInput();
            playSound("menu", 1);
            helpCursor--;
        }

        if (isDownPressed())
        {
            clearInput();
            playSound("menu", 1);
            helpCursor++;
        }

        // Keeps the cursor from going below 0.
        if (helpCursor < 1)
        {
            helpCursor = 0;
        }

        if (helpCursor > helpTopics.length - 1)
        {
            helpCursor = helpTopics.length - 1;
        }

        for (int i = 0; i < helpTopics.length; i++)
        {
            graphics.drawString(helpTopics[i], 27, DIFFICULTY_Y + i * 15, ANCHOR_TOP_LEFT);
        }

        graphics.drawImage(image("arrow"), LIST_ARROW_X, DIFFICULTY_Y + helpCursor * 15 + 2, ANCHOR_TOP_LEFT);

        if (isFirePressed() || isSoftLeftPressed() || isKey5Pressed())
        {
            clearInput();

            if (helpCursor != 4)
            {
                playSound("click", 1);
            }
            else if (soundOn == 0)
            {
                soundOn = 1;
                saveSetting(SOUND_ON, soundOn);
                playSound("click", 1);
            }

            switch (helpCursor)
            {
                case 0:
                    helpMode = 1;
                    break;
                case 1:
                    helpMode = 2;
                    break;
                case 2:
                    helpMode = 3;
                    break;
                case 3:
                    changeState(STATE_MENU, true);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * helpPages stores each page's starting character offset as a string. It is reseeded with
     * offset 0 every time help is entered, so later pages are found again as they are drawn.
     */
    protected void initHelp()
    {
        helpPage = 0;
        helpPages.removeAllElements();
        helpPages.addElement(String.valueOf(helpPage));
    }


    /**
     * Shows one page of the chosen help text. Up/left go back a page, and down/right go forward
     * only to pages already recorded. drawWrappedText runs before the keys are read, so the next
     * page's offset is known once the current page has been drawn. Leaving re-enters STATE_HELP
     * with reset, which reruns initHelp, and sets helpMode 0 to show the list.
     */
    protected void updateHelpText()
    {
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.setColor(0, 0, 0);
        graphics.drawImage(image("helpscr"), 0, 0, ANCHOR_TOP_LEFT);

        switch (helpMode)
        {
            case 1:
                drawWrappedText(rulesText);
                break;
            case 2:
                drawWrappedText(controlsText);
                break;
            case 3:
                drawWrappedText(tipsText);
                break;
            default:
                break;
        }

        if (isUpPressed())
        {
            clearInput();
            playSound("menu", 1);
            if (helpPage > 0)
            {
                helpPage--;
            }
        }

        if (isDownPressed())
        {
            clearInput();
            playSound("menu", 1);
            if (helpPage < helpPages.size() - 1)
            {
                helpPage++;
            }
        }

        if (isRightPressed())
        {
            clearInput();
            playSound("menu", 1);
            if (helpPage < helpPages.size() - 1)
            {
                helpPage++;
            }
        }

        if (isLeftPressed())
        {
            clearInput();
            playSound("menu", 1);
            if (helpPage > 0)
            {
                helpPage--;
            }
        }

        if (isSoftRightPressed() || isFirePressed() || isSoftLeftPressed())
        {
            clearInput();
            playSound("click", 1);
            changeState(STATE_HELP, true);
            helpMode = 0;
        }
    }


    // draws one page of text word by word and records where the next page starts
    private void drawWrappedText(String text)
    {
        // Lines start at x 12 and y 100 and are 15 pixels apart. Words are fitted against
        // textWidth using the charWidths table rather than font metrics.
        graphics.setClip(12, 100, textWidth, textHeight + 30);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, fontStyle, fontSize));
        graphics.setColor(0, 0, 0);
        char[] chars = new char[text.length()];
        int lastSpace = -1;

        for (int i = 0; i < text.length(); i++)
        {
            chars[i] = text.charAt(i);
        }

        int x = 12;
        int y = 100;

        // pos starts at the page's stored offset. Each pass sums charWidths from lastSpace + 1 up
        // to the next space. If the word fits, characters are drawn from pos through that space
        // and lastSpace moves to it; otherwise the line wraps.
        for (int pos = Integer.parseInt((String) helpPages.elementAt(helpPage)); pos < chars.length; pos++)
        {
            int wordWidth = 0;

            for (int i = lastSpace + 1; i < chars.length && chars[i] != ' '; i++)
            {
                wordWidth += charWidths[charRowIndex][charIndex(chars[i])];
            }

            if (x + wordWidth <= textWidth)
            {
                for (; pos < chars.length; pos++)
                {
                    graphics.drawChar(chars[pos], x, y, ANCHOR_TOP_LEFT);
                    x += charWidths[charRowIndex][charIndex(chars[pos])];

                    if (chars[pos] == ' ')
                    {
                        lastSpace = pos;
                        break;
                    }
                }
            }
            else
            {
                // Wrapping sets pos back to lastSpace, so the loop's pos++ resumes at the
                // character after it on a new line at x 12.
                pos = lastSpace;
                lastSpace = 0;
                y += 15;
                x = 12;

                // Lines are drawn at y 100, 115, 130, 145 and 160; the wrap to 175 passes 100 +
                // textHeight and ends the page. The offset after the wrap point is recorded as the
                // next page only if it lies past the last recorded offset, so redrawing a page
                // every frame adds nothing.
                if (y > 100 + textHeight)
                {
                    if (pos > Integer.parseInt((String) helpPages.lastElement()))
                    {
                        helpPages.addElement(String.valueOf(pos + 1));
                    }
                    break;
                }
            }
        }

        // Page hints: the first page shows >, the last recorded page shows <, and pages in between
        // show both.
        if (helpPage == 0)
        {
            graphics.drawString(">", 12, 100 + textHeight + 15, ANCHOR_TOP_LEFT);
        }
        else if (helpPage == helpPages.size() - 1)
        {
            graphics.drawString("<", 12, 100 + textHeight + 15, ANCHOR_TOP_LEFT);
        }
        else
        {
            graphics.drawString("<>", 12, 100 + textHeight + 15, ANCHOR_TOP_LEFT);
        }
    }


    /**
     * Returns the column of c in charTable, or 0 for a character not in the table, so an unknown
     * character takes the width of the first entry. Example: 'I' is at 10 and 'M' at 15, and row 3
     * of charWidths gives them widths 4 and 9.
     */
    private int charIndex(char c)
    {
        int index = 0;

        for (int i = 0; i < charTable.length; i++)
        {
            if (c == charTable[i])
            {
                index = i;
                break;
            }
        }

        return index;
    }


    /**
     * The pause menu reuses helpCursor and always opens on its first option with the option list
     * showing.
     */
    protected void initPause()
    {
        helpCursor = 0;
        pauseMainMenu = true;
    }


    /**
     * Pause menu and its confirmation. The option list clamps the cursor to 0..3, and the
     * confirmation clamps it to 1..2 because entry 0 of confirmItems is only the question line.
     */
    protected void updatePause()
    {
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        graphics.setColor(0, 0, 0);
        graphics.drawImage(image("helpscr"), 0, 0, ANCHOR_TOP_LEFT);

        if (isUpPressed())
        {
            clearInput();
            playSound("menu", 1);
            helpCursor--;
        }

        if (isDownPressed())
        {
            clearInput();
            playSound("menu", 1);
            helpCursor++;
        }

        if (pauseMainMenu)
        {
            if (helpCursor < 0)
            {
                helpCursor = 0;
            }

            if (helpCursor > pauseItems.length - 1)
            {
                helpCursor = pauseItems.length - 1;
            }

            for (int i = 0; i < pauseItems.length; i++)
            {
                graphics.drawString(pauseItems[i], 27, DIFFICULTY_Y + i * 15, ANCHOR_TOP_LEFT);
            }
        }

        if (!pauseMainMenu)
        {
            if (helpCursor < 1)
            {
                helpCursor = 1;
            }

            if (helpCursor > confirmItems.length - 1)
            {
                helpCursor = confirmItems.length - 1;
            }

            for (int i = 0; i < confirmItems.length; i++)
            {
                graphics.drawString(confirmItems[i], 27, DIFFICULTY_Y + i * 15, ANCHOR_TOP_LEFT);
            }
        }

        graphics.drawImage(image("arrow"), LIST_ARROW_X, DIFFICULTY_Y + helpCursor * 15 + 2, ANCHOR_TOP_LEFT);

        if (isFirePressed() || isSoftLeftPressed() || isKey5Pressed())
        {
            clearInput();
            playSound("click", 1);

            if (pauseMainMenu)
            {
                switch (helpCursor)
                {
                    // Continue re-enters the table without clearing its flag, so the paused round
                    // resumes; changeState clears only the pause flag.
                    case PAUSE_CONTINUE:
                        pauseRequested = false;
                        changeState(STATE_TABLE, true);
                        break;
                    // Restart clears the table flag, so startTable runs again. It deals a new
                    // game, or reloads the save when the game was entered through continue
                    // (hasSave).
                    case PAUSE_RESTART:
                        pauseRequested = false;
                        stateInitialized[STATE_TABLE] = false;
                        changeState(STATE_TABLE, true);
                        break;
                    // Both leave options ask for confirmation first. continueMode remembers which
                    // one was chosen, and the cursor starts on entry 1.
                    case PAUSE_SAVE_EXIT:
                        pauseMainMenu = false;
                        continueMode = 2;
                        helpCursor = 1;
                        break;
                    case PAUSE_EXIT:
                        pauseMainMenu = false;
                        continueMode = 1;
                        helpCursor = 1;
                        break;
                    default:
                        break;
                }
            }
            else
            {
                switch (helpCursor)
                {
                    // Once confirmed, leaving without saving goes straight to the menu. Saving and
                    // leaving goes through the loading screen in mode 1, which packs and saves the
                    // table on its tenth tick before returning to the menu.
                    case 1:
                        pauseRequested = false;

                        if (continueMode == 1)
                        {
                            changeState(STATE_MENU, true);
                            break;
                        }

                        if (continueMode == 2)
                        {
                            loadingMode = 1;
                            changeState(STATE_LOADING, true);
                        }
                        break;
                    // Entry 2 returns to the option list.
                    case 2:
                        pauseMainMenu = true;
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Opens the store, creating it if needed. On failure recordStore keeps its previous value and
     * the error is only printed.
     */
    private void openRecordStore()
    {
        try
        {
            recordStore = RecordStore.openRecordStore("savegame", true);
        }
        catch (Exception exception)
        {
            System.out.println(exception.toString());
        }
    }


    /**
     * Writes each saveData int as its own 4-byte record, index i going to record id i + 1. When
     * records already exist they are overwritten in place; otherwise all 310 are appended. Any
     * exception stops the loop silently, and the store is still closed.
     */
    protected void saveGame()
    {
        try
        {
            openRecordStore();

            for (int i = 0; i < saveData.length; i++)
            {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeInt(saveData[i]);
                byte[] data = bytes.toByteArray();

                if (recordsExist)
                {
                    recordStore.setRecord(i + 1, data, 0, data.length);
                }
                else
                {
                    recordStore.addRecord(data, 0, data.length);
                }

                out.close();
                bytes.close();
            }
        }
        catch (Exception exception) {}

        closeRecordStore();
    }


    /**
     * Reads records 1..n back into saveData[0..n-1], one int each, so the record order must match
     * packState's layout. Exceptions are swallowed, leaving the rest of saveData as it was.
     */
    protected void loadGame()
    {
        try
        {
            openRecordStore();
            int numRecords = recordStore.getNumRecords();

            for (int i = 1; i < numRecords + 1; i++)
            {
                byte[] data = recordStore.getRecord(i);
                ByteArrayInputStream bytes = new ByteArrayInputStream(data);
                DataInputStream in = new DataInputStream(bytes);
                saveData[i - 1] = in.readInt();
                in.close();
                bytes.close();
            }
        }
        catch (Exception exception) {}

        closeRecordStore();
    }


    /**
     * Closes the store and ignores any error, including the one raised when no store was opened.
     */
    public void closeRecordStore()
    {
        try
        {
            recordStore.closeRecordStore();
        }
        catch (Exception exception) {}
    }


    /**
     * Zeroes saveData so values from an earlier pack or load cannot leak into the next one.
     */
    private void resetBuffers()
    {
        for (int i = 0; i < saveData.length; i++)
        {
            saveData[i] = 0;
        }
    }


    /**
     * Flattens the table into saveData. First come 28 scalars at 0..27: cursor, pick, target, okey
     * and indicator, starting points, turn, name indices, scores, multiplier and difficulty. Then
     * each tile list follows as a count plus its tiles, then 28 slot flags. Rack tiles take four
     * ints (color, rank, x, y) and all others two. unpackState must read in exactly this order.
     */
    protected void packState()
    {
        resetBuffers();
        int index = 0;
        saveData[index] = cursorArea;
        index++;
        saveData[index] = cursorIndex;
        index++;
        saveData[index] = cursorX;
        index++;
        saveData[index] = cursorY;
        index++;
        saveData[index] = selectedSource;
        index++;
        saveData[index] = selectedIndex;
        index++;
        saveData[index] = selectedX;
        index++;
        saveData[index] = selectedY;
        index++;
        saveData[index] = pendingSource;
        index++;
        saveData[index] = pendingIndex;
        index++;
        saveData[index] = pendingX;
        index++;
        saveData[index] = pendingY;
        index++;
        saveData[index] = okeyColor;
        index++;
        saveData[index] = okeyRank;
        index++;
        saveData[index] = indicatorColor;
        index++;
        saveData[index] = indicatorRank;
        index++;
        saveData[index] = startingPoints;
        index++;
        saveData[index] = currentTurn;
        index++;
        saveData[index] = nextTurnIndex;
        index++;
        saveData[index] = comp1Rank;
        index++;
        saveData[index] = comp2Rank;
        index++;
        saveData[index] = comp3Rank;
        index++;
        saveData[index] = playerScore;
        index++;
        saveData[index] = comp1Score;
        index++;
        saveData[index] = comp2Score;
        index++;
        saveData[index] = comp3Score;
        index++;
        saveData[index] = penaltyMultiplier;
        index++;
        saveData[index] = difficulty;
        index++;
        // index always points at the last entry written and is incremented before each write, so
        // this count lands at index 28.
        saveData[index] = deckTiles.size();

        for (int i = 0; i < deckTiles.size(); i++)
        {
            Tile tile = (Tile) deckTiles.elementAt(i);
            index++;
            saveData[index] = tile.color;
            index++;
            saveData[index] = tile.rank;
        }

        index++;
        saveData[index] = stackTiles.size();

        for (int i = 0; i < stackTiles.size(); i++)
        {
            Tile tile = (Tile) stackTiles.elementAt(i);
            index++;
            saveData[index] = tile.color;
            index++;
            saveData[index] = tile.rank;
        }

        index++;
        saveData[index] = playerHand.size();

        for (int i = 0; i < playerHand.size(); i++)
        {
            Tile tile = (Tile) playerHand.elementAt(i);
            index++;
            saveData[index] = tile.color;
            index++;
            saveData[index] = tile.rank;
            index++;
            saveData[index] = tile.x;
            index++;
            saveData[index] = tile.y;
        }

        index++;
        saveData[index] = compHand1.size();

        for (int i = 0; i < compHand1.size(); i++)
        {
            Tile tile = (Tile) compHand1.elementAt(i);
            index++;
            saveData[index] = tile.color;
            index++;
            saveData[index] = tile.rank;
        }

        index++;
        saveData[index] = compHand2.size();

        for (int i = 0; i < compHand2.size(); i++)
        {
            Tile tile = (Tile) compHand2.elementAt(i);
            index++;
            saveData[index] = tile.color;
            index++;
            saveData[index] = tile.rank;
        }

        index++;
        saveData[index] = compHand3.size();

        for (int i = 0; i < compHand3.size(); i++)
        {
            Tile tile = (Tile) compHand3.elementAt(i);
            index++;
            saveData[index] = tile.color;
            index++;
            saveData[index] = tile.rank;
        }

        index++;
        saveData[index] = tablePile.size();

        for (int i = 0; i < tablePile.size(); i++)
        {
            Tile tile = (Tile) tablePile.elementAt(i);
            index++;
            saveData[index] = tile.color;
            index++;
            saveData[index] = tile.rank;
        }

        index++;
        saveData[index] = comp1Discards.size();

        for (int i = 0; i < comp1Discards.size(); i++)
        {
            Tile tile = (Tile) comp1Discards.elementAt(i);
            index++;
            saveData[index] = tile.color;
            index++;
            saveData[index] = tile.rank;
        }

        index++;
        saveData[index] = comp2Discards.size();

        for (int i = 0; i < comp2Discards.size(); i++)
        {
            Tile tile = (Tile) comp2Discards.elementAt(i);
            index++;
            saveData[index] = tile.color;
            index++;
            saveData[index] = tile.rank;
        }

        index++;
        saveData[index] = comp3Discards.size();

        for (int i = 0; i < comp3Discards.size(); i++)
        {
            Tile tile = (Tile) comp3Discards.elementAt(i);
            index++;
            saveData[index] = tile.color;
            index++;
            saveData[index] = tile.rank;
        }

        // Slot flags, top row then bottom row: 1 for free and 0 for taken.
        for (int i = 0; i < 2; i++)
        {
            for (int j = 0; j < 14; j++)
            {
                index++;

                if (slotFree[i][j])
                {
                    saveData[index] = 1;
                }
                else
                {
                    saveData[index] = 0;
                }
            }
        }

        // With 106 tiles, a 15-tile rack uses 60 ints and the other 91 tiles use 182. The buffer
        // therefore ends at 28 + 10 counts + 242 + 28 = 308 entries, within 310.
        saveGame();
        resetBuffers();
    }


    /**
     * Rebuilds the table from the saved records in packState's order. Tiles are created anew; only
     * rack tiles get their saved positions, and the rest start at 0, 0. Afterwards the round is
     * set to be in play, with no dice, reveal, animation or score screen pending.
     */
    protected void unpackState()
    {
        resetBuffers();
        loadGame();
        int index = 0;
        cursorArea = saveData[index];
        index++;
        cursorIndex = saveData[index];
        index++;
        cursorX = saveData[index];
        index++;
        cursorY = saveData[index];
        index++;
        selectedSource = saveData[index];
        index++;
        selectedIndex = saveData[index];
        index++;
        selectedX = saveData[index];
        index++;
        selectedY = saveData[index];
        index++;
        pendingSource = saveData[index];
        index++;
        pendingIndex = saveData[index];
        index++;
        pendingX = saveData[index];
        index++;
        pendingY = saveData[index];
        index++;
        okeyColor = saveData[index];
        index++;
        okeyRank = saveData[index];
        index++;
        indicatorColor = saveData[index];
        index++;
        indicatorRank = saveData[index];
        index++;
        startingPoints = saveData[index];
        index++;
        currentTurn = saveData[index];
        index++;
        nextTurnIndex = saveData[index];
        index++;
        // The stored index selects both the displayed name and the skill, so a save stays
        // consistent with the opponents chosen at the start of the game.
        comp1Rank = saveData[index];
        computer1Name = nameList[comp1Rank];
        comp1Skill = nameScores[comp1Rank];
        index++;
        comp2Rank = saveData[index];
        computer2Name = nameList[comp2Rank];
        comp2Skill = nameScores[comp2Rank];
        index++;
        comp3Rank = saveData[index];
        computer3Name = nameList[comp3Rank];
        comp3Skill = nameScores[comp3Rank];
        index++;
        playerScore = saveData[index];
        index++;
        comp1Score = saveData[index];
        index++;
        comp2Score = saveData[index];
        index++;
        comp3Score = saveData[index];
        index++;
        penaltyMultiplier = saveData[index];
        index++;
        difficulty = saveData[index];

        deckTiles.removeAllElements();
        index++;
        int count = saveData[index];

        for (int i = 0; i < count; i++)
        {
            index++;
            int color = saveData[index];
            index++;
            int rank = saveData[index];
            deckTiles.addElement(new Tile(0, 0, color, rank));
        }

        stackTiles.removeAllElements();
        index++;
        count = saveData[index];

        for (int i = 0; i < count; i++)
        {
            index++;
            int color = saveData[index];
            index++;
            int rank = saveData[index];
            stackTiles.addElement(new Tile(0, 0, color, rank));
        }

        playerHand.removeAllElements();
        index++;
        count = saveData[index];

        for (int i = 0; i < count; i++)
        {
            index++;
            int color = saveData[index];
            index++;
            int rank = saveData[index];
            index++;
            int x = saveData[index];
            index++;
            int y = saveData[index];
            playerHand.addElement(new Tile(x, y, color, rank));
        }

        compHand1.removeAllElements();
        index++;
        count = saveData[index];

        for (int i = 0; i < count; i++)
        {
            index++;
            int color = saveData[index];
            index++;
            int rank = saveData[index];
            compHand1.addElement(new Tile(0, 0, color, rank));
        }

        compHand2.removeAllElements();
        index++;
        count = saveData[index];

        for (int i = 0; i < count; i++)
        {
            index++;
            int color = saveData[index];
            index++;
            int rank = saveData[index];
            compHand2.addElement(new Tile(0, 0, color, rank));
        }

        compHand3.removeAllElements();
        index++;
        count = saveData[index];

        for (int i = 0; i < count; i++)
        {
            index++;
            int color = saveData[index];
            index++;
            int rank = saveData[index];
            compHand3.addElement(new Tile(0, 0, color, rank));
        }

        tablePile.removeAllElements();
        index++;
        count = saveData[index];

        for (int i = 0; i < count; i++)
        {
            index++;
            int color = saveData[index];
            index++;
            int rank = saveData[index];
            tablePile.addElement(new Tile(0, 0, color, rank));
        }

        comp1Discards.removeAllElements();
        index++;
        count = saveData[index];

        for (int i = 0; i < count; i++)
        {
            index++;
            int color = saveData[index];
            index++;
            int rank = saveData[index];
            comp1Discards.addElement(new Tile(0, 0, color, rank));
        }

        comp2Discards.removeAllElements();
        index++;
        count = saveData[index];

        for (int i = 0; i < count; i++)
        {
            index++;
            int color = saveData[index];
            index++;
            int rank = saveData[index];
            comp2Discards.addElement(new Tile(0, 0, color, rank));
        }

        comp3Discards.removeAllElements();
        index++;
        count = saveData[index];

        for (int i = 0; i < count; i++)
        {
            index++;
            int color = saveData[index];
            index++;
            int rank = saveData[index];
            comp3Discards.addElement(new Tile(0, 0, color, rank));
        }

        for (int i = 0; i < 2; i++)
        {
            for (int j = 0; j < 14; j++)
            {
                index++;

                if (saveData[index] == 1)
                {
                    slotFree[i][j] = true;
                }
                else
                {
                    slotFree[i][j] = false;
                }
            }
        }

        // turnStarted true skips the dice animation, so play resumes at the saved turn.
        scoresOpen = false;
        roundWinner = -1;
        turnStarted = true;
        revealIndex = -1;
        revealCounter = 0;
        moveIdle = true;
        idleTicks = 0;

        // computerMoving is cleared so that a computer seat due to move gets its turn after the
        // idle count.
        if (currentTurn != 0)
        {
            computerMoving = false;
        }

        resetBuffers();
    }


    /**
     * Picks three different opponents for the chosen difficulty. Each pick is 1 + |random| % 5, so
     * 1 to 5, redrawn until it differs from earlier picks. It is then offset by 6 per difficulty
     * level into nameList and nameScores, so positions 0, 6 and 12 are never chosen. Example: hard
     * with a pick of 3 gives index 15 and skill 95. The stored rank is that same offset index.
     */
    private void pickComputerNames()
    {
        Random rand = new Random();
        int first = 1 + Math.abs(rand.nextInt()) % 5;
        comp1Rank = first + difficulty * 6;

        switch (difficulty)
        {
            case DIFF_EASY:
                computer1Name = nameList[first];
                comp1Skill = nameScores[first];
                break;
            case DIFF_MEDIUM:
                computer1Name = nameList[first + 6];
                comp1Skill = nameScores[first + 6];
                break;
            case DIFF_HARD:
                computer1Name = nameList[first + 12];
                comp1Skill = nameScores[first + 12];
                break;
            default:
                break;
        }

        int second;
        for (second = 1 + Math.abs(rand.nextInt()) % 5; second == first; second = 1 + Math.abs(rand.nextInt()) % 5) {}
        comp2Rank = second + difficulty * 6;

        switch (difficulty)
        {
            case DIFF_EASY:
                computer2Name = nameList[second];
                comp2Skill = nameScores[second];
                break;
            case DIFF_MEDIUM:
                computer2Name = nameList[second + 6];
                comp2Skill = nameScores[second + 6];
                break;
            case DIFF_HARD:
                computer2Name = nameList[second + 12];
                comp2Skill = nameScores[second + 12];
                break;
            default:
                break;
        }

        int third;
        for (third = 1 + Math.abs(rand.nextInt()) % 5; third == first || third == second; third = 1 + Math.abs(rand.nextInt()) % 5) {}
        comp3Rank = third + difficulty * 6;

        switch (difficulty)
        {
            case DIFF_EASY:
                computer3Name = nameList[third];
                comp3Skill = nameScores[third];
                break;
            case DIFF_MEDIUM:
                computer3Name = nameList[third + 6];
                comp3Skill = nameScores[third + 6];
                break;
            case DIFF_HARD:
                computer3Name = nameList[third + 12];
                comp3Skill = nameScores[third + 12];
                break;
            default:
                break;
        }
    }


    /**
     * Entering the table either restores the save, or starts a new game: every score is set to
     * startingPoints, the round is cleared and a seat is rolled to open. The dice animation then
     * deals.
     */
    protected void startTable()
    {
        if (hasSave)
        {
            unpackState();
        }
        else
        {
            nextTurnIndex = 0;
            playerScore = startingPoints;
            comp1Score = startingPoints;
            comp2Score = startingPoints;
            comp3Score = startingPoints;
            resetGame();
            decideFirstTurn();
        }
    }


    /**
     * Per-frame table logic. Pause and score keys are handled first, then one view is drawn: the
     * score screen, the round result, the dice or the play view. In play, a computer's indicator
     * reveal is shown for 20 frames before turns proceed. On the player's turn, input or the
     * running flight is handled; otherwise a computer acts after 12 idle frames.
     */
    protected void updateTable()
    {
        if (pauseRequested)
        {
            changeState(STATE_PAUSE, false);
        }

        if (isSoftLeftPressed() || isSoftRightPressed())
        {
            clearInput();
            pauseRequested = true;
            changeState(STATE_PAUSE, false);
        }

        if (isKey0Pressed())
        {
            clearInput();
            playSound("click", 1);
            scoresOpen = true;
        }

        if (scoresOpen)
        {
            drawScores();
        }
        else
        {
            graphics.drawImage(image("gamebg"), 0, 0, ANCHOR_TOP_LEFT);
            drawPlayerNames();

            if (roundWinner > -1)
            {
                drawResults();
            }
            else if (!turnStarted)
            {
                animateDice();
            }
            else
            {
                drawTable();
                drawHand();

                // Only a computer's reveal is displayed (revealIndex above 0); afterwards the
                // banner returns to the turn line.
                if (revealIndex > 0)
                {
                    if (revealCounter < 20)
                    {
                        revealCounter++;
                        drawRevealedTile();
                    }
                    else
                    {
                        revealIndex = -1;
                        showTurnText();
                        drawBanner();
                    }
                }
                else if (currentTurn == 0)
                {
                    // Input is read only while no tile is flying, so a move cannot start in the
                    // middle of a flight.
                    if (moveIdle)
                    {
                        moveCursor();
                        drawDiscardInput();
                    }
                    else
                    {
                        animateMove();
                    }

                    // Kept at 0 during the player's turn so the computer's count starts fresh.
                    idleTicks = 0;
                }
                else if (!computerMoving)
                {
                    // A computer acts on the twelfth frame. computerTurn plays the whole move and
                    // advances the turn within that frame.
                    idleTicks++;

                    if (idleTicks == 12)
                    {
                        computerTurn();
                        idleTicks = 0;
                    }
                }

                drawBanner();
            }
        }
    }


    /**
     * Clears all per-round state and empties every tile list, but keeps scores, names, currentTurn
     * and nextTurnIndex. With turnStarted false, the next frame runs the dice animation, which
     * deals. penaltyMultiplier restarts at 2.
     */
    private void resetGame()
    {
        noticeText = "";
        noticeHold = false;
        turnStarted = false;
        computerMoving = false;
        revealIndex = -1;
        revealCounter = 0;
        penaltyMultiplier = 2;
        deckEmpty = false;
        noticeY = -20;
        noticeTimer = 0;
        discardedTile = null;
        diceTicks = 0;
        diceFirst = 0;
        diceSecond = 0;
        roundWinner = -1;
        roundFinishType = 0;
        moveIdle = true;
        idleTicks = 0;
        cursorArea = 0;
        cursorIndex = 0;
        cursorX = 0;
        cursorY = 0;
        selectedSource = -1;
        selectedIndex = -1;
        selectedX = 0;
        selectedY = 0;
        pendingSource = -1;
        pendingIndex = -1;
        pendingX = 0;
        pendingY = 0;
        deckTiles.removeAllElements();
        stackTiles.removeAllElements();
        playerHand.removeAllElements();
        compHand1.removeAllElements();
        compHand2.removeAllElements();
        compHand3.removeAllElements();
        tablePile.removeAllElements();
        comp1Discards.removeAllElements();
        comp2Discards.removeAllElements();
        comp3Discards.removeAllElements();
        meldsSorted = false;

        // Every rack slot starts free; layoutHand marks the dealt slots as taken.
        for (int i = 0; i < 2; i++)
        {
            for (int j = 0; j < 14; j++)
            {
                slotFree[i][j] = true;
            }
        }
    }


    /**
     * Rolls one die per seat, 0 to 3. Only a strictly higher roll takes the lead, so a tie goes to
     * the lower seat: rolls 4, 6, 6, 2 give seat 1. The winner also becomes nextTurnIndex, the
     * base of the round rotation in scoreRound. These rolls are separate from the dice that
     * animateDice shows.
     */
    private void decideFirstTurn()
    {
        rollDice();
        int a = diceResult;
        rollDice();
        int b = diceResult;
        rollDice();
        int c = diceResult;
        rollDice();
        int d = diceResult;
        int k = a;
        currentTurn = 0;

        if (b > k)
        {
            k = b;
            currentTurn = 1;
        }

        if (c > k)
        {
            k = c;
            currentTurn = 2;
        }

        if (d > k)
        {
            currentTurn = 3;
        }

        nextTurnIndex = currentTurn;
    }


    /**
     * Rolls 1 to 6 into both diceValue and diceResult and plays the dice sound.
     */
    protected void rollDice()
    {
        diceValue = 1 + Math.abs(random.nextInt()) % 6;
        diceResult = diceValue;
        playSound("dice", 1);
    }


    /**
     * Dice animation by frame count. Frames 1-7 roll, 8-15 hold the first die, 16-23 roll again,
     * 24-31 hold the second die, and frame 32 starts the round and deals. Only diceResult is
     * drawn.
     */
    protected void animateDice()
    {
        diceTicks++;

        if (diceTicks < 8)
        {
            rollDice();
        }
        else if (diceTicks >= 8 && diceTicks < 16)
        {
            diceFirst = diceResult;
        }
        else if (diceTicks >= 16 && diceTicks < 24)
        {
            rollDice();
        }
        else if (diceTicks >= 24 && diceTicks < 32)
        {
            diceSecond = diceResult;
        }
        else if (diceTicks == 32)
        {
            turnStarted = true;
            showTurnText();
            dealTiles();
        }

        // The zarlar strip holds six 17-pixel faces side by side. Shifting the image left by 17 *
        // (face - 1) under a 17 by 17 clip at x 80 shows one face, so face 3 draws the strip at x
        // 46.
        int face = diceResult;
        int xpos = 80;
        int ypos = 50;
        int imageX = 0;

        for (int l = 0; l < 2; l++)
        {
            switch (face)
            {
                case 1:
                    imageX = xpos;
                    break;
                case 2:
                    imageX = xpos - 17;
                    break;
                case 3:
                    imageX = xpos - 34;
                    break;
                case 4:
                    imageX = xpos - 51;
                    break;
                case 5:
                    imageX = xpos - 68;
                    break;
                case 6:
                    imageX = xpos - 85;
                    break;
                default:
                    break;
            }

            graphics.setClip(xpos, ypos, 17, 17);
            graphics.drawImage(image("zarlar"), imageX, ypos, ANCHOR_TOP_LEFT);
        }

        // Restores the full-screen clip that later drawing expects.
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }


    /**
     * Builds the tile set, orders it into the wall and deals. The pool holds two color-4 tiles,
     * one indicator, two okeys, and two sets of all 52 color/rank tiles minus the okey and
     * indicator: 105 tiles. A second indicator is inserted afterwards, making 106.
     */
    private void dealTiles()
    {
        Vector pool = new Vector();
        Vector deck = new Vector();
        RandomSource source = new RandomSource();
        okeyColor = source.next(4);
        okeyRank = source.next(13);
        indicatorColor = okeyColor;
        indicatorRank = (okeyRank + 12) % 13;
        pool.addElement(new Tile(0, 0, 4, 0));
        pool.addElement(new Tile(0, 0, 4, 0));
        pool.addElement(new Tile(0, 0, okeyColor, (okeyRank + 12) % 13));
        pool.addElement(new Tile(0, 0, okeyColor, okeyRank));
        pool.addElement(new Tile(0, 0, okeyColor, okeyRank));

        for (int i = 0; i < 4; i++)
        {
            for (int k = 0; k < 13; k++)
            {
                // && binds tighter than ||, so a tile is added unless it has the okey's color and
                // the okey or indicator rank. Each loop therefore adds 50 tiles.
                if (i != okeyColor || k != okeyRank && k != (okeyRank + 12) % 13)
                {
                    pool.addElement(new Tile(0, 0, i, k));
                }
            }
        }

        for (int i = 0; i < 4; i++)
        {
            for (int k = 0; k < 13; k++)
            {
                if (i != okeyColor || k != okeyRank && k != (okeyRank + 12) % 13)
                {
                    pool.addElement(new Tile(0, 0, i, k));
                }
            }
        }

        // Draws without replacement: each step takes the tile at source.next(105 - i) from the
        // tiles still in the pool and appends it to the deck.
        for (int i = 0; i < 105; i++)
        {
            Tile tile = (Tile) pool.elementAt(source.next(105 - i));
            deck.addElement(tile);
            pool.removeElement(tile);
        }

        // The last tile is moved to the position source.next(105) gives, and the extra indicator
        // goes to 61. Dealing removes 57 tiles from the front (15 for the opening seat, 14 for
        // each other seat), so that indicator ends up at wall index 4, the one drawTable shows
        // face up.
        Tile tile = (Tile) deck.lastElement();
        deck.removeElement(tile);
        deck.insertElementAt(tile, source.next(105));
        deck.insertElementAt(new Tile(0, 0, okeyColor, (okeyRank + 12) % 13), 61);
        deckTiles = deck;
        dealHands();
    }


    /**
     * Deals from the front of the wall in three rounds over the four seats, starting at
     * currentTurn, five tiles each. In the third round every seat but the opener takes four, so
     * the opener has 15 and the others 14. The wall's last four tiles then form the center stack,
     * the player's rack is laid out, and the first seat in seat order holding an indicator reveals
     * it and loses a point.
     */
    public void dealHands()
    {
        log("turn >> " + currentTurn);
        log("okey color >> " + okeyColor);
        log("okey rank >> " + okeyRank);
        log("g\u00f6sterge color >> " + indicatorColor);
        log("g\u00f6sterge rank >> " + indicatorRank);
        int seat = currentTurn;

        for (int k = 0; k < 3; k++)
        {
            for (int j = 0; j < 4; j++)
            {
                switch (seat)
                {
                    case 0:
                        if (k == 2 && currentTurn != 0)
                        {
                            moveTiles(playerHand, deckTiles, 0, 4);
                            break;
                        }
                        moveTiles(playerHand, deckTiles, 0, 5);
                        break;

                    case 1:
                        if (k == 2 && currentTurn != 1)
                        {
                            moveTiles(compHand1, deckTiles, 0, 4);
                            break;
                        }
                        moveTiles(compHand1, deckTiles, 0, 5);
                        break;

                    case 2:
                        if (k == 2 && currentTurn != 2)
                        {
                            moveTiles(compHand2, deckTiles, 0, 4);
                            break;
                        }
                        moveTiles(compHand2, deckTiles, 0, 5);
                        break;

                    case 3:
                        if (k == 2 && currentTurn != 3)
                        {
                            moveTiles(compHand3, deckTiles, 0, 4);
                            break;
                        }
                        moveTiles(compHand3, deckTiles, 0, 5);
                        break;

                    default:
                        break;
                }

                // (seat + 5) % 4 is seat + 1 wrapped, so dealing goes once round the table per
                // round.
                seat = (seat + 5) % 4;
            }
        }

        moveTiles(stackTiles, deckTiles, deckTiles.size() - 4, 4);
        layoutHand(playerHand);
        // The cursor starts on the first top-row slot.
        cursorArea = AREA_TOP_ROW;
        cursorIndex = 0;
        cursorX = HAND_X0;
        cursorY = ROW_TOP_Y;

        // Only one reveal happens per deal, since each check needs revealIndex still at -1. A
        // reveal is skipped when the score is 1 or less, so it never brings a score to zero.
        if (revealIndex == -1 && containsIndicator(playerHand) && playerScore > 1)
        {
            revealIndex = 0;
            playerScore--;
        }

        if (revealIndex == -1 && containsIndicator(compHand1) && comp1Score > 1)
        {
            revealIndex = 1;
            comp1Score--;
            noticeText = computer1Name + " g\u00f6sterge g\u00f6sterdi";
            drawBanner();
        }

        if (revealIndex == -1 && containsIndicator(compHand2) && comp2Score > 1)
        {
            revealIndex = 2;
            comp2Score--;
            noticeText = computer2Name + " g\u00f6sterge g\u00f6sterdi";
            drawBanner();
        }

        if (revealIndex == -1 && containsIndicator(compHand3) && comp3Score > 1)
        {
            revealIndex = 3;
            comp3Score--;
            noticeText = computer3Name + " g\u00f6sterge g\u00f6sterdi";
            drawBanner();
        }

        logHand(playerHand, "Hand_player");
        logHand(compHand1, "Hand_comp1");
        logHand(compHand2, "Hand_comp2");
        logHand(compHand3, "Hand_comp3");
    }


    /**
     * Moves count tiles from one list to the end of another. Each step takes the element at start,
     * so a block of consecutive tiles moves in order; with start = size - 4 it moves the last
     * four.
     */
    private void moveTiles(Vector to, Vector from, int start, int count)
    {
        for (int k = 0; k < count; k++)
        {
            to.addElement(from.elementAt(start));
            from.removeElementAt(start);
        }
    }


    /**
     * Places the first 14 tiles of a hand across the top row and a 15th into the first bottom
     * slot, marking those slots taken in slotFree.
     */
    private void layoutHand(Vector hand)
    {
        for (int i = 0; i < hand.size(); i++)
        {
            Tile tile = (Tile) hand.elementAt(i);

            if (i < 14)
            {
                tile.x = i * TILE_WIDTH + HAND_X0;
                tile.y = ROW_TOP_Y;
                slotFree[0][i] = false;
            }
            else
            {
                tile.x = DISCARD_X0;
                tile.y = ROW_BOTTOM_Y;
                slotFree[1][0] = false;
            }

            hand.setElementAt(tile, i);
        }
    }


    /**
     * Draws the four names and the turn marker. The marker image holds two 6-pixel cells, and
     * drawing it 6 pixels left of the mark spot shows the second cell, which marks the seat to
     * move. Only the player's spot also draws the first cell when it is not the player's turn.
     */
    private void drawPlayerNames()
    {
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.setColor(0, 0, 0);
        graphics.drawString(playerName, SOUTH_NAME_X, SOUTH_NAME_Y, ANCHOR_TOP_LEFT);
        graphics.drawString(computer1Name, EAST_NAME_X, EAST_NAME_Y, ANCHOR_TOP_LEFT);
        graphics.drawString(computer2Name, NORTH_NAME_X, NORTH_NAME_Y, ANCHOR_TOP_LEFT);
        graphics.drawString(computer3Name, WEST_NAME_X, WEST_NAME_Y, ANCHOR_TOP_LEFT);
        graphics.setClip(SOUTH_MARK_X, SOUTH_MARK_Y, MARK_WIDTH, MARK_HEIGHT);

        if (currentTurn == 0)
        {
            graphics.drawImage(image("button_a_ia"), 54, SOUTH_MARK_Y, ANCHOR_TOP_LEFT);
        }
        else
        {
            graphics.drawImage(image("button_a_ia"), SOUTH_MARK_X, SOUTH_MARK_Y, ANCHOR_TOP_LEFT);
        }

        graphics.setClip(EAST_MARK_X, EAST_MARK_Y, MARK_WIDTH, MARK_HEIGHT);

        if (currentTurn == 1)
        {
            graphics.drawImage(image("button_a_ia"), 106, EAST_MARK_Y, ANCHOR_TOP_LEFT);
        }

        graphics.setClip(NORTH_MARK_X, NORTH_MARK_Y, MARK_WIDTH, MARK_HEIGHT);

        if (currentTurn == 2)
        {
            graphics.drawImage(image("button_a_ia"), 54, NORTH_MARK_Y, ANCHOR_TOP_LEFT);
        }

        graphics.setClip(WEST_MARK_X, WEST_MARK_Y, MARK_WIDTH, MARK_HEIGHT);

        if (currentTurn == 3)
        {
            graphics.drawImage(image("button_a_ia"), 2, WEST_MARK_Y, ANCHOR_TOP_LEFT);
        }
    }


    /**
     * Draws the player's rack from each tile's x and y. A tile at selectedX/Y is raised by
     * RAISED_OFFSET. A tile at the flying tile's position is skipped while a move runs, so it is
     * not drawn twice. Color-4 tiles show the okey's face, and the okey itself shows the joker
     * image.
     */
    private void drawHand()
    {
        int n = playerHand.size();

        // the tile being drawn from the stack is still in flight
        if (movingMode == 0 && n == 15 && !moveIdle)
        {
            n = 14;
        }

        for (int i = 0; i < n; i++)
        {
            Tile tile = (Tile) playerHand.elementAt(i);
            int raise = 0;

            if (animTile == null || tile.x != animTile.x || tile.y != animTile.y || moveIdle)
            {
                if (tile.y == selectedY && tile.x == selectedX)
                {
                    raise = RAISED_OFFSET;
                }

                graphics.setClip(tile.x, tile.y - raise, TILE_WIDTH, TILE_HEIGHT);

                if (tile.color == 4)
                {
                    // taslar is a grid of 12 by 20 cells with rank as the column and color as the
                    // row. Offsetting the image by rank * 12 and color * 20 under the tile's clip
                    // shows one cell.
                    graphics.drawImage(image("taslar"), tile.x - okeyRank * TILE_WIDTH, tile.y - raise - okeyColor * TILE_HEIGHT, ANCHOR_TOP_LEFT);
                }
                else if (tile.color == okeyColor && tile.rank == okeyRank)
                {
                    graphics.drawImage(image("joker"), tile.x, tile.y - raise, ANCHOR_TOP_LEFT);
                }
                else
                {
                    graphics.drawImage(image("taslar"), tile.x - tile.rank * TILE_WIDTH, tile.y - raise - tile.color * TILE_HEIGHT, ANCHOR_TOP_LEFT);
                }
            }
        }
    }


    /**
     * Draws the center area: the stack, with its top tile shifted 8 pixels right while it is
     * picked; the wall in columns of five with element 4 face up; and the top tile of each discard
     * pile.
     */
    private void drawTable()
    {
        int offset = 0;

        for (int i = 0; i < stackTiles.size(); i++)
        {
            if (selectedSource == 0 && selectedIndex == 0 && i == stackTiles.size() - 1)
            {
                graphics.setClip(94, DECK_Y + offset, TILE_WIDTH, TILE_HEIGHT);
                graphics.drawImage(image("tas_arka"), 94, DECK_Y + offset, ANCHOR_TOP_LEFT);
            }
            else
            {
                graphics.setClip(DECK_X, DECK_Y + offset, TILE_WIDTH, TILE_HEIGHT);
                graphics.drawImage(image("tas_arka"), DECK_X, DECK_Y + offset, ANCHOR_TOP_LEFT);
            }

            // Each stack tile is drawn 2 pixels above the previous one, and moveCursor aims at
            // DECK_Y - (size - 1) * 2 to reach the top tile.
            offset -= 2;
        }

        int dy = 0;
        int dx = 0;

        for (int i = 0; i < deckTiles.size(); i++)
        {
            graphics.setClip(DECK_BASE_X + dx, DECK_BASE_Y + dy, TILE_WIDTH, TILE_HEIGHT);

            if (i == 4)
            {
                Tile tile = (Tile) deckTiles.elementAt(i);
                graphics.drawImage(image("taslar"), DECK_BASE_X + dx - tile.rank * TILE_WIDTH, DECK_BASE_Y + dy - tile.color * TILE_HEIGHT, ANCHOR_TOP_LEFT);
            }
            else
            {
                graphics.drawImage(image("tas_arka"), DECK_BASE_X + dx, DECK_BASE_Y + dy, ANCHOR_TOP_LEFT);
            }

            dy -= 2;

            // After every fifth tile, the next column starts 12 pixels right at base height; the
            // 45 wall tiles left after dealing make 9 columns.
            if (i % 5 == 4)
            {
                dx += TILE_WIDTH;
                dy = 0;
            }
        }

        int top;

        // While a discard is flying, the tile already added to tablePile is still in the air, so
        // the one below it is shown.
        if (!moveIdle && movingMode == 1)
        {
            top = tablePile.size() - 2;
        }
        else
        {
            top = tablePile.size() - 1;
        }

        if (top >= 0)
        {
            graphics.setClip(RIGHT_PILE_X, PILE_ROW_Y, TILE_WIDTH, TILE_HEIGHT);
            Tile tile = (Tile) tablePile.elementAt(top);

            if (tile.color == okeyColor && tile.rank == okeyRank)
            {
                graphics.drawImage(image("joker"), RIGHT_PILE_X, PILE_ROW_Y, ANCHOR_TOP_LEFT);
            }
            else if (tile.color == 4)
            {
                graphics.drawImage(image("taslar"), RIGHT_PILE_X - okeyRank * TILE_WIDTH, PILE_ROW_Y - okeyColor * TILE_HEIGHT, ANCHOR_TOP_LEFT);
            }
            else
            {
                graphics.drawImage(image("taslar"), RIGHT_PILE_X - tile.rank * TILE_WIDTH, PILE_ROW_Y - tile.color * TILE_HEIGHT, ANCHOR_TOP_LEFT);
            }
        }

        if (comp1Discards.size() > 0)
        {
            graphics.setClip(RIGHT_PILE_X_ALT, TOP_PILE_Y, TILE_WIDTH, TILE_HEIGHT);
            Tile tile = (Tile) comp1Discards.lastElement();

            if (tile.color == okeyColor && tile.rank == okeyRank)
            {
                graphics.drawImage(image("joker"), RIGHT_PILE_X_ALT, TOP_PILE_Y, ANCHOR_TOP_LEFT);
            }
            else if (tile.color == 4)
            {
                graphics.drawImage(image("taslar"), RIGHT_PILE_X_ALT - okeyRank * TILE_WIDTH, TOP_PILE_Y - okeyColor * TILE_HEIGHT, ANCHOR_TOP_LEFT);
            }
            else
            {
                graphics.drawImage(image("taslar"), RIGHT_PILE_X_ALT - tile.rank * TILE_WIDTH, TOP_PILE_Y - tile.color * TILE_HEIGHT, ANCHOR_TOP_LEFT);
            }
        }

        if (comp2Discards.size() > 0)
        {
            graphics.setClip(LEFT_PILE_X_ALT, TOP_PILE_Y_ALT, TILE_WIDTH, TILE_HEIGHT);
            Tile tile = (Tile) comp2Discards.lastElement();

            if (tile.color == okeyColor && tile.rank == okeyRank)
            {
                graphics.drawImage(image("joker"), LEFT_PILE_X_ALT, TOP_PILE_Y_ALT, ANCHOR_TOP_LEFT);
            }
            else if (tile.color == 4)
            {
                graphics.drawImage(image("taslar"), LEFT_PILE_X_ALT - okeyRank * TILE_WIDTH, TOP_PILE_Y_ALT - okeyColor * TILE_HEIGHT, ANCHOR_TOP_LEFT);
            }
            else
            {
                graphics.drawImage(image("taslar"), LEFT_PILE_X_ALT - tile.rank * TILE_WIDTH, TOP_PILE_Y_ALT - tile.color * TILE_HEIGHT, ANCHOR_TOP_LEFT);
            }
        }

        if (comp3Discards.size() > 0)
        {
            Tile tile = (Tile) comp3Discards.lastElement();

            // While the player has the left pile picked, its top tile is drawn 8 pixels right at x
            // 25 and the tile under it is shown in its place, matching the nudged cursor.
            if (selectedSource == 1 && selectedIndex == 0)
            {
                if (comp3Discards.size() > 1)
                {
                    Tile below = (Tile) comp3Discards.elementAt(comp3Discards.size() - 2);
                    graphics.setClip(LEFT_PILE_X, LEFT_PILE_Y, TILE_WIDTH, TILE_HEIGHT);

                    if (below.color == okeyColor && below.rank == okeyRank)
                    {
                        graphics.drawImage(image("joker"), LEFT_PILE_X, LEFT_PILE_Y, ANCHOR_TOP_LEFT);
                    }
                    else if (below.color == 4)
                    {
                        graphics.drawImage(image("taslar"), LEFT_PILE_X - okeyRank * TILE_WIDTH, LEFT_PILE_Y - okeyColor * TILE_HEIGHT, ANCHOR_TOP_LEFT);
                    }
                    else
                    {
                        graphics.drawImage(image("taslar"), LEFT_PILE_X - below.rank * TILE_WIDTH, LEFT_PILE_Y - below.color * TILE_HEIGHT, ANCHOR_TOP_LEFT);
                    }
                }

                if (comp3Discards.size() > 0)
                {
                    Tile last = (Tile) comp3Discards.lastElement();
                    graphics.setClip(25, LEFT_PILE_Y, TILE_WIDTH, TILE_HEIGHT);

                    if (last.color == okeyColor && last.rank == okeyRank)
                    {
                        graphics.drawImage(image("joker"), 25, LEFT_PILE_Y, ANCHOR_TOP_LEFT);
                    }
                    else if (last.color == 4)
                    {
                        graphics.drawImage(image("taslar"), 25 - okeyRank * TILE_WIDTH, LEFT_PILE_Y - okeyColor * TILE_HEIGHT, ANCHOR_TOP_LEFT);
                    }
                    else
                    {
                        graphics.drawImage(image("taslar"), 25 - last.rank * TILE_WIDTH, LEFT_PILE_Y - last.color * TILE_HEIGHT, ANCHOR_TOP_LEFT);
                    }
                }
            }
            else
            {
                graphics.setClip(LEFT_PILE_X, LEFT_PILE_Y, TILE_WIDTH, TILE_HEIGHT);

                if (tile.color == okeyColor && tile.rank == okeyRank)
                {
                    graphics.drawImage(image("joker"), LEFT_PILE_X, LEFT_PILE_Y, ANCHOR_TOP_LEFT);
                }
                else if (tile.color == 4)
                {
                    graphics.drawImage(image("taslar"), LEFT_PILE_X - okeyRank * TILE_WIDTH, LEFT_PILE_Y - okeyColor * TILE_HEIGHT, ANCHOR_TOP_LEFT);
                }
                else
                {
                    graphics.drawImage(image("taslar"), LEFT_PILE_X - tile.rank * TILE_WIDTH, LEFT_PILE_Y - tile.color * TILE_HEIGHT, ANCHOR_TOP_LEFT);
                }
            }
        }
    }


    // number key shortcuts: draw from the stack, take the left pile, or discard
    private void drawDiscardInput()
    {
        // The rack size decides which shortcut applies. With 14 tiles the player still has to take
        // one, so keys 1 and 3 are offered. With 15 tiles and a rack tile picked, only key 2 is
        // offered.
        if (playerHand.size() == 14)
        {
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.setColor(0, 0, 0);
            graphics.setClip(DIGIT_X, DIGIT_Y, 8, DIGIT_HEIGHT);
            graphics.drawImage(image("rakamlar"), DIGIT_X, DIGIT_Y, ANCHOR_TOP_LEFT);
            graphics.setClip(DIGIT_X3, DIGIT_Y3, 8, DIGIT_HEIGHT);
            // The hint strip holds 8-pixel digit cells, and the x offset under each 8-pixel clip
            // chooses the cell. The first spot shows offset 0; the third, drawn at -10 with its
            // clip at 6, shows offset 16.
            graphics.drawImage(image("rakamlar"), -10, DIGIT_Y3, ANCHOR_TOP_LEFT);

            if (isKey1Pressed())
            {
                clearInput();
                boolean found = false;

                // Finds the first free slot, scanning the top row left to right and then the
                // bottom row, as the new tile's place. The slot becomes the target, the cursor
                // moves there, and the slot is marked taken before the draw.
                for (int i = 0; i < 2; i++)
                {
                    for (int j = 0; j < 14; j++)
                    {
                        if (!slotFree[i][j])
                        {
                            continue;
                        }

                        pendingSource = i + AREA_TOP_ROW;
                        pendingIndex = j;

                        if (pendingSource == AREA_TOP_ROW)
                        {
                            pendingY = ROW_TOP_Y;
                        }
                        else
                        {
                            pendingY = ROW_BOTTOM_Y;
                        }

                        pendingX = HAND_X0 + pendingIndex * TILE_WIDTH;
                        cursorArea = pendingSource;
                        cursorIndex = pendingIndex;
                        cursorX = pendingX;
                        cursorY = pendingY;
                        slotFree[i][j] = false;
                        found = true;
                        break;
                    }

                    if (found)
                    {
                        break;
                    }
                }

                // drawFromStack reads pendingX/Y and flies to cursorY, both just set. Afterwards
                // the pick and target are cleared so the next press starts fresh.
                drawFromStack(playerHand);
                selectedSource = -1;
                selectedIndex = -1;
                selectedX = 0;
                selectedY = 0;
                pendingSource = -1;
                pendingIndex = -1;
                pendingX = 0;
                pendingY = 0;
                return;
            }

            // Same slot search as key 1, followed by taking the top of computer 3's discard pile.
            if (isKey3Pressed())
            {
                clearInput();
                boolean found = false;

                for (int i = 0; i < 2; i++)
                {
                    for (int j = 0; j < 14; j++)
                    {
                        if (!slotFree[i][j])
                        {
                            continue;
                        }

                        pendingSource = i + AREA_TOP_ROW;
                        pendingIndex = j;

                        if (pendingSource == AREA_TOP_ROW)
                        {
                            pendingY = ROW_TOP_Y;
                        }
                        else
                        {
                            pendingY = ROW_BOTTOM_Y;
                        }

                        pendingX = HAND_X0 + pendingIndex * TILE_WIDTH;
                        cursorArea = pendingSource;
                        cursorIndex = pendingIndex;
                        cursorX = pendingX;
                        cursorY = pendingY;
                        slotFree[i][j] = false;
                        found = true;
                        break;
                    }

                    if (found)
                    {
                        break;
                    }
                }

                takeFromPile(playerHand, comp3Discards);
                selectedSource = -1;
                selectedIndex = -1;
                selectedX = 0;
                selectedY = 0;
                pendingSource = -1;
                pendingIndex = -1;
                pendingX = 0;
                pendingY = 0;
                return;
            }
        }
        else if (selectedSource == AREA_TOP_ROW || selectedSource == AREA_BOTTOM_ROW)
        {
            graphics.setClip(DIGIT_X2, DIGIT_Y2, 8, DIGIT_HEIGHT);
            graphics.drawImage(image("rakamlar"), 154, DIGIT_Y2, ANCHOR_TOP_LEFT);

            // Key 2 throws the picked rack tile. The target is set to the throw spot (area 1 index
            // 1) as if the cursor had chosen it, and placeOnTable discards the tile at
            // selectedX/Y.
            if (isKey2Pressed())
            {
                clearInput();
                pendingSource = 1;
                pendingIndex = 1;
                pendingX = RIGHT_PILE_X;
                pendingY = PILE_ROW_Y;
                placeOnTable();
                selectedSource = -1;
                selectedIndex = -1;
                selectedX = 0;
                selectedY = 0;
                pendingSource = -1;
                pendingIndex = -1;
                pendingX = 0;
                pendingY = 0;
            }
        }
    }


    /**
     * Draws the cursor and moves it with the arrows between the stack (area 0), the piles (area 1)
     * and the two 14-slot rack rows. Exits from the rack depend on the hand. With fewer than 15
     * tiles they lead to the stack, or to computer 3's pile if it has tiles. With 15 tiles and a
     * pick they lead to the throw spot; otherwise the cursor wraps within the rack.
     */
    private void moveCursor()
    {
        graphics.setClip(cursorX, cursorY, TILE_WIDTH, TILE_HEIGHT);
        graphics.drawImage(image("cursor"), cursorX, cursorY, ANCHOR_TOP_LEFT);

        if (isRightPressed())
        {
            clearInput();

            // Right goes forward through stack, left pile, top row and bottom row. From the last
            // bottom slot the next stop depends on whether a tile must be taken, can be thrown, or
            // neither.
            switch (cursorArea)
            {
                case 0:
                    cursorIndex = 0;
                    if (comp3Discards.size() > 0)
                    {
                        cursorArea = 1;
                        cursorX = LEFT_PILE_X;
                        cursorY = LEFT_PILE_Y;
                        break;
                    }
                    cursorArea = AREA_TOP_ROW;
                    cursorX = HAND_X0;
                    cursorY = ROW_TOP_Y;
                    break;
                case 1:
                    cursorArea++;
                    cursorIndex = 0;
                    cursorX = HAND_X0;
                    cursorY = ROW_TOP_Y;
                    break;
                case AREA_TOP_ROW:
                    if (cursorIndex < 13)
                    {
                        cursorIndex++;
                        cursorX = HAND_X0 + cursorIndex * TILE_WIDTH;
                        cursorY = ROW_TOP_Y;
                        break;
                    }
                    cursorArea++;
                    cursorIndex = 0;
                    cursorX = HAND_X0 + cursorIndex * TILE_WIDTH;
                    cursorY = ROW_BOTTOM_Y;
                    break;
                case AREA_BOTTOM_ROW:
                    if (cursorIndex < 13)
                    {
                        cursorIndex++;
                        cursorX = HAND_X0 + cursorIndex * TILE_WIDTH;
                        cursorY = ROW_BOTTOM_Y;
                        break;
                    }
                    if (playerHand.size() < 15)
                    {
                        cursorArea = 0;
                        cursorIndex = 0;
                        cursorX = DECK_X;
                        cursorY = DECK_Y - (stackTiles.size() - 1) * 2;
                        break;
                    }
                    if (selectedSource > -1)
                    {
                        cursorArea = 1;
                        cursorIndex = 1;
                        cursorX = RIGHT_PILE_X;
                        cursorY = PILE_ROW_Y;
                        break;
                    }
                    cursorArea = AREA_TOP_ROW;
                    cursorIndex = 0;
                    cursorX = HAND_X0;
                    cursorY = ROW_TOP_Y;
                    break;
                default:
                    break;
            }

            // Landing on the picked item shifts the cursor by 8 so it covers the raised or shifted
            // tile.
            if (cursorIndex == selectedIndex && cursorArea == selectedSource)
            {
                nudgeCursorForward();
            }
        }
        else if (isLeftPressed())
        {
            clearInput();

            // Left retraces right's order backwards. In the pile area, index 0 (the left pile)
            // leads to the stack and index 1 (the throw spot) to the last bottom slot.
            switch (cursorArea)
            {
                case 0:
                    cursorArea = AREA_BOTTOM_ROW;
                    cursorIndex = 13;
                    cursorX = HAND_X0 + cursorIndex * TILE_WIDTH;
                    cursorY = ROW_BOTTOM_Y;
                    break;
                case 1:
                    if (cursorIndex == 0)
                    {
                        cursorArea--;
                        cursorIndex = 0;
                        cursorX = DECK_X;
                        cursorY = DECK_Y - (stackTiles.size() - 1) * 2;
                        break;
                    }
                    cursorArea = AREA_BOTTOM_ROW;
                    cursorIndex = 13;
                    cursorX = HAND_X0 + cursorIndex * TILE_WIDTH;
                    cursorY = ROW_BOTTOM_Y;
                    break;
                case AREA_TOP_ROW:
                    if (cursorIndex == 0)
                    {
                        if (playerHand.size() < 15)
                        {
                            cursorIndex = 0;
                            if (comp3Discards.size() > 0)
                            {
                                cursorArea = 1;
                                cursorX = LEFT_PILE_X;
                                cursorY = LEFT_PILE_Y;
                                break;
                            }
                            cursorArea = 0;
                            cursorX = DECK_X;
                            cursorY = DECK_Y - (stackTiles.size() - 1) * 2;
                            break;
                        }
                        if (selectedSource > -1)
                        {
                            cursorArea = 1;
                            cursorIndex = 1;
                            cursorX = RIGHT_PILE_X;
                            cursorY = PILE_ROW_Y;
                            break;
                        }
                        cursorArea = AREA_BOTTOM_ROW;
                        cursorIndex = 13;
                        cursorX = HAND_X0 + cursorIndex * TILE_WIDTH;
                        cursorY = ROW_BOTTOM_Y;
                        break;
                    }
                    cursorIndex--;
                    cursorX = HAND_X0 + cursorIndex * TILE_WIDTH;
                    cursorY = ROW_TOP_Y;
                    break;
                case AREA_BOTTOM_ROW:
                    if (cursorIndex == 0)
                    {
                        cursorArea = AREA_TOP_ROW;
                        cursorIndex = 13;
                        cursorX = HAND_X0 + cursorIndex * TILE_WIDTH;
                        cursorY = ROW_TOP_Y;
                        break;
                    }
                    cursorIndex--;
                    cursorX = HAND_X0 + cursorIndex * TILE_WIDTH;
                    cursorY = ROW_BOTTOM_Y;
                    break;
                default:
                    break;
            }

            if (cursorIndex == selectedIndex && cursorArea == selectedSource)
            {
                nudgeCursorForward();
            }
        }
        else if (isUpPressed())
        {
            clearInput();

            // Up and down switch rack rows at the same index and leave the rack through the same
            // exits as left and right.
            switch (cursorArea)
            {
                case 0:
                    cursorArea = AREA_BOTTOM_ROW;
                    cursorIndex = 13;
                    cursorX = HAND_X0 + cursorIndex * TILE_WIDTH;
                    cursorY = ROW_BOTTOM_Y;
                    break;
                case 1:
                    if (cursorIndex == 0)
                    {
                        cursorArea--;
                        cursorIndex = 0;
                        cursorX = DECK_X;
                        cursorY = DECK_Y - (stackTiles.size() - 1) * 2;
                        break;
                    }
                    cursorArea = AREA_BOTTOM_ROW;
                    cursorIndex = 13;
                    cursorX = HAND_X0 + cursorIndex * TILE_WIDTH;
                    cursorY = ROW_BOTTOM_Y;
                    break;
                case AREA_TOP_ROW:
                    if (playerHand.size() < 15)
                    {
                        cursorIndex = 0;
                        if (comp3Discards.size() > 0)
                        {
                            cursorArea = 1;
                            cursorX = LEFT_PILE_X;
                            cursorY = LEFT_PILE_Y;
                            break;
                        }
                        cursorArea = 0;
                        cursorX = DECK_X;
                        cursorY = DECK_Y - (stackTiles.size() - 1) * 2;
                        break;
                    }
                    if (selectedSource > -1)
                    {
                        cursorArea = 1;
                        cursorIndex = 1;
                        cursorX = RIGHT_PILE_X;
                        cursorY = PILE_ROW_Y;
                        break;
                    }
                    // With no take due and nothing picked, up from the top row wraps to the bottom
                    // row at the same index.
                    cursorArea = AREA_BOTTOM_ROW;
                    cursorX = HAND_X0 + cursorIndex * TILE_WIDTH;
                    cursorY = ROW_BOTTOM_Y;
                    break;
                case AREA_BOTTOM_ROW:
                    cursorArea = AREA_TOP_ROW;
                    cursorX = HAND_X0 + cursorIndex * TILE_WIDTH;
                    cursorY = ROW_TOP_Y;
                    break;
                default:
                    break;
            }

            if (cursorIndex == selectedIndex && cursorArea == selectedSource)
            {
                nudgeCursorForward();
            }
        }
        else if (isDownPressed())
        {
            clearInput();

            switch (cursorArea)
            {
                case 0:
                    cursorIndex = 0;
                    if (comp3Discards.size() > 0)
                    {
                        cursorArea = 1;
                        cursorX = LEFT_PILE_X;
                        cursorY = LEFT_PILE_Y;
                        break;
                    }
                    cursorArea = AREA_TOP_ROW;
                    cursorX = HAND_X0;
                    cursorY = ROW_TOP_Y;
                    break;
                case 1:
                    cursorArea = AREA_TOP_ROW;
                    cursorIndex = 0;
                    cursorX = HAND_X0;
                    cursorY = ROW_TOP_Y;
                    break;
                case AREA_TOP_ROW:
                    cursorArea = AREA_BOTTOM_ROW;
                    cursorX = HAND_X0 + cursorIndex * TILE_WIDTH;
                    cursorY = ROW_BOTTOM_Y;
                    break;
                case AREA_BOTTOM_ROW:
                    if (playerHand.size() < 15)
                    {
                        cursorArea = 0;
                        cursorIndex = 0;
                        cursorX = DECK_X;
                        cursorY = DECK_Y - (stackTiles.size() - 1) * 2;
                        break;
                    }
                    if (selectedSource > -1)
                    {
                        cursorArea = 1;
                        cursorIndex = 1;
                        cursorX = RIGHT_PILE_X;
                        cursorY = PILE_ROW_Y;
                        break;
                    }
                    cursorArea = AREA_TOP_ROW;
                    cursorX = HAND_X0 + cursorIndex * TILE_WIDTH;
                    cursorY = ROW_TOP_Y;
                    break;
                default:
                    break;
            }

            if (cursorIndex == selectedIndex && cursorArea == selectedSource)
            {
                nudgeCursorForward();
            }
        }
        else if (isFirePressed() || isKey5Pressed())
        {
            clearInput();
            playSound("click", 1);

            // The first press picks. The stack and the piles can always be picked, but a rack slot
            // only when it holds a tile. The pick copies the cursor before nudging it.
            if (selectedSource == -1 && pendingSource == -1)
            {
                boolean selectable = false;

                switch (cursorArea)
                {
                    case 0:
                    case 1:
                        selectable = true;
                        break;
                    case AREA_TOP_ROW:
                    case AREA_BOTTOM_ROW:
                        if (!slotFree[cursorArea - AREA_TOP_ROW][cursorIndex])
                        {
                            selectable = true;
                        }
                        break;
                    default:
                        break;
                }

                if (selectable)
                {
                    selectedSource = cursorArea;
                    selectedIndex = cursorIndex;
                    selectedX = cursorX;
                    selectedY = cursorY;
                    nudgeCursorForward();
                }
            }
            else if (selectedSource > -1)
            {
                // Pressing the picked item again cancels the pick and moves the cursor back; any
                // other cell becomes the target.
                if (cursorIndex == selectedIndex && cursorArea == selectedSource)
                {
                    nudgeCursorBack();
                    selectedSource = -1;
                    selectedIndex = -1;
                    selectedX = 0;
                    selectedY = 0;
                    pendingSource = -1;
                    pendingIndex = -1;
                    pendingX = 0;
                    pendingY = 0;
                }
                else if (pendingSource == -1)
                {
                    pendingSource = cursorArea;
                    pendingIndex = cursorIndex;
                    pendingX = cursorX;
                    pendingY = cursorY;
                }
            }

            // With a target set, the move runs according to what was picked. A take from the stack
            // or pile only goes onto a rack slot, opened with shiftRow if taken. A rack tile goes
            // to the throw spot or another slot. Pick and target are always cleared afterwards, so
            // an invalid target just cancels.
            if (pendingSource > -1)
            {
                switch (selectedSource)
                {
                    case 0:
                        if (pendingSource != AREA_TOP_ROW && pendingSource != AREA_BOTTOM_ROW)
                        {
                            break;
                        }
                        if (!slotFree[pendingSource - AREA_TOP_ROW][pendingIndex])
                        {
                            shiftRow();
                        }
                        drawFromStack(playerHand);
                        slotFree[pendingSource - AREA_TOP_ROW][pendingIndex] = false;
                        break;

                    case 1:
                        if (pendingSource != AREA_TOP_ROW && pendingSource != AREA_BOTTOM_ROW)
                        {
                            break;
                        }
                        if (!slotFree[pendingSource - AREA_TOP_ROW][pendingIndex])
                        {
                            shiftRow();
                        }
                        takeFromPile(playerHand, comp3Discards);
                        slotFree[pendingSource - AREA_TOP_ROW][pendingIndex] = false;
                        break;

                    case AREA_TOP_ROW:
                    case AREA_BOTTOM_ROW:
                    {
                        if (pendingSource == 1 && pendingIndex == 1)
                        {
                            placeOnTable();
                            break;
                        }
                        if (pendingSource != AREA_TOP_ROW && pendingSource != AREA_BOTTOM_ROW)
                        {
                            break;
                        }
                        // The source slot is freed first, and the tile found at its old position
                        // is given the target position. shiftRow runs if the target was taken, and
                        // the tile flies from its raised spot to the target.
                        slotFree[selectedSource - AREA_TOP_ROW][selectedIndex] = true;
                        int index = indexAt(selectedX, selectedY, playerHand);
                        Tile tile = (Tile) playerHand.elementAt(index);
                        tile.x = pendingX;
                        tile.y = pendingY;
                        playerHand.setElementAt(tile, index);

                        if (!slotFree[pendingSource - AREA_TOP_ROW][pendingIndex])
                        {
                            shiftRow();
                        }

                        playSound("hamle", 1);
                        startMove(tile, selectedX, selectedY - 8, tile.x, tile.y, 2);
                        slotFree[pendingSource - AREA_TOP_ROW][pendingIndex] = false;
                        break;
                    }

                    default:
                        break;
                }

                selectedSource = -1;
                selectedIndex = -1;
                selectedX = 0;
                selectedY = 0;
                pendingSource = -1;
                pendingIndex = -1;
                pendingX = 0;
                pendingY = 0;
            }
        }
    }


    /**
     * Moves the cursor onto a picked item. It goes 8 pixels right for the stack or a pile, where
     * the picked tile is drawn shifted right, and 8 pixels up in the rack, where the picked tile
     * is raised.
     */
    private void nudgeCursorForward()
    {
        switch (cursorArea)
        {
            case 0:
            case 1:
                cursorX += 8;
                break;
            case AREA_TOP_ROW:
            case AREA_BOTTOM_ROW:
                cursorY -= 8;
                break;
            default:
                break;
        }
    }


    /**
     * Undoes nudgeCursorForward when a pick is cancelled.
     */
    private void nudgeCursorBack()
    {
        switch (cursorArea)
        {
            case 0:
            case 1:
                cursorX -= 8;
                break;
            case AREA_TOP_ROW:
            case AREA_BOTTOM_ROW:
                cursorY += 8;
                break;
            default:
                break;
        }
    }


    // draws the top tile of the center stack into the given hand
    private void drawFromStack(Vector hand)
    {
        // A hand that already has 15 tiles takes nothing. The top of the stack is its last
        // element; it is placed at pendingX/Y and appended to the hand.
        if (hand.size() < 15)
        {
            Tile tile = (Tile) stackTiles.lastElement();
            tile.x = pendingX;
            tile.y = pendingY;
            hand.addElement(tile);
            stackTiles.removeElementAt(stackTiles.size() - 1);

            // Only the player's draws are animated, and they fly face down because animTile is
            // null.
            if (currentTurn == 0)
            {
                startMove(null, DECK_X, DECK_Y, pendingX, cursorY, 0);
            }

            // An empty stack is refilled with the wall's last five tiles. When the wall is also
            // empty, deckEmpty is set, and the next discard that does not finish a hand ends the
            // round as 99.
            if (stackTiles.size() == 0)
            {
                if (deckTiles.size() > 0)
                {
                    moveTiles(stackTiles, deckTiles, deckTiles.size() - 5, 5);
                }
                else
                {
                    deckEmpty = true;
                }
            }
        }
    }


    // takes the last tile of the given pile into the hand
    private void takeFromPile(Vector hand, Vector pile)
    {
        // Works like drawFromStack but takes a discard pile's last tile; the player's take flies
        // face up from the left pile.
        if (hand.size() < 15)
        {
            playSound("hamle", 1);
            Tile tile = (Tile) pile.lastElement();
            tile.x = pendingX;
            tile.y = pendingY;
            hand.addElement(tile);
            pile.removeElementAt(pile.size() - 1);

            if (currentTurn == 0)
            {
                startMove(tile, LEFT_PILE_X, LEFT_PILE_Y, pendingX, cursorY, 0);
            }
        }
    }


    /**
     * Throws the player's tile at selectedX/Y. It becomes discardedTile, whose color scoreRound
     * checks, moves to tablePile and frees its slot. It then flies from its raised spot to the
     * throw spot in mode 1, so animateMove calls endTurn when it lands.
     */
    private void placeOnTable()
    {
        int i = 0;

        while (i < playerHand.size())
        {
            Tile tile = (Tile) playerHand.elementAt(i);

            if (tile.x != selectedX || tile.y != selectedY)
            {
                i++;
                continue;
            }

            playSound("hamle", 1);
            discardedTile = tile;
            tablePile.addElement(tile);
            playerHand.removeElementAt(i);
            slotFree[selectedSource - AREA_TOP_ROW][selectedIndex] = true;
            startMove(tile, tile.x, tile.y - 8, RIGHT_PILE_X, PILE_ROW_Y, 1);
            break;
        }
    }


    /**
     * Computer discard: moves the tile at index to the pile, then scores the 14 tiles left. A
     * finished hand ends the round for the current seat, and an empty stack and wall ends it as
     * 99.
     */
    private void discardTile(Vector hand, Vector pile, int index)
    {
        playSound("hamle", 1);
        pile.addElement(hand.elementAt(index));
        hand.removeElementAt(index);
        int result = scoreHand(hand);

        if (result > 0)
        {
            scoreRound(currentTurn, result);
        }
        else if (deckEmpty)
        {
            scoreRound(99, 99);
        }

        log("Turn > +" + currentTurn + "oyun sonucu > " + result);
    }


    /**
     * Sets the banner text to the current seat's turn line.
     */
    protected void showTurnText()
    {
        switch (currentTurn)
        {
            case 0:
                noticeText = playerName + " oynuyor";
                break;
            case 1:
                noticeText = computer1Name + " oynuyor";
                break;
            case 2:
                noticeText = computer2Name + " oynuyor";
                break;
            case 3:
                noticeText = computer3Name + " oynuyor";
                break;
            default:
                break;
        }
    }


    // 0 = not finished, 1 = seven pairs, 2 = normal finish, 3 = whole hand in one color
    private int scoreHand(Vector vector)
    {
        // Counts tiles per color and rank; color-4 tiles are counted as jokers instead. distinct
        // keeps the first tile of each color/rank, and pairs counts the extra copies.
        int[][] counts = new int[4][13];
        Vector distinct = new Vector();
        int jokers = 0;
        int pairs = 0;

        for (int i = 0; i < vector.size(); i++)
        {
            Tile tile = (Tile) vector.elementAt(i);

            if (tile.color == 4)
            {
                jokers++;
            }
            else
            {
                if (counts[tile.color][tile.rank] == 0)
                {
                    distinct.addElement(tile);
                }
                else
                {
                    pairs++;
                }

                counts[tile.color][tile.rank]++;
            }
        }

        // distinct + pairs + jokers equals the number of tiles, so only a 14-tile hand can finish.
        if (distinct.size() + pairs + jokers == 14)
        {
            // Seven pairs: every extra copy and every joker makes one pair. Five real pairs, two
            // singles and two jokers give pairs + jokers = 5 + 2 = 7.
            if (pairs + jokers == 7)
            {
                return 1;
            }

            // One color: a color's count takes every copy of rank 0 but only one tile of each
            // other rank, and together with the jokers it must reach 14. All 13 ranks of one color
            // plus one joker give 13 + 1 = 14.
            for (int c = 0; c < 4; c++)
            {
                int runLen = 0;

                for (int r = 0; r < 13; r++)
                {
                    if (r == 0)
                    {
                        runLen += counts[c][r];
                    }
                    else if (counts[c][r] > 0)
                    {
                        runLen++;
                    }
                }

                if (runLen + jokers == 14)
                {
                    return 3;
                }
            }

            // Otherwise the distinct tiles must split into runs and sets, and canComplete tries
            // both kinds of meld for the first tile.
            if (canComplete(2, counts, jokers, distinct))
            {
                return 2;
            }

            if (canComplete(3, counts, jokers, distinct))
            {
                return 2;
            }
        }

        return 0;
    }


    // mode 2 tries a same-color run, mode 3 a same-rank group, starting with the first remaining tile
    private boolean canComplete(int mode, int[][] counts, int jokers, Vector tiles)
    {
        // rest and restCounts are working copies, so a failed attempt leaves the caller's tiles
        // and counts untouched. The back* copies do the same for the downward extension.
        Vector rest = new Vector();
        Vector backRest = new Vector();
        int[][] restCounts = new int[4][13];
        int[][] backCounts = new int[4][13];

        // No tiles left means every tile was placed in a meld.
        if (tiles.size() == 0)
        {
            return true;
        }

        Tile tile = (Tile) tiles.firstElement();
        int color = tile.color;
        int startRank = tile.rank;
        int jokersLeft = jokers;
        copyGrid(restCounts, counts, 4, 13);
        copyTiles(rest, tiles);

        switch (mode)
        {
            case 2:
            {
                int rank = startRank;
                int backRank = rank;
                int sequenceLength = 0;

                // Builds a run upward from the first tile. Ranks run 0 to 12, and after 12 a run
                // may continue to 0. The check below stops a run that would go on to rank 1 unless
                // it started at 0 or 1. For a start at 11, ranks 11, 12 and 0 are taken, then rank
                // 1 fails.
                while (rank != (backRank + 12) % 13)
                {
                    if ((startRank == 0 || startRank == 1 || rank == 1) && startRank != 0 && startRank != 1)
                    {
                        return false;
                    }

                    // A missing rank is filled by a joker when one is left; with none left the
                    // attempt fails.
                    if (restCounts[color][rank] == 0 && jokersLeft == 0)
                    {
                        return false;
                    }

                    if (restCounts[color][rank] == 0)
                    {
                        jokersLeft--;
                    }
                    else
                    {
                        restCounts[color][rank]--;

                        if (restCounts[color][rank] == 0)
                        {
                            rest.removeElement(findTile(color, rank, rest));
                        }
                    }

                    // From three tiles on, every length is tried as a finished run by solving the
                    // rest recursively, so a long run can also stop early.
                    if (++sequenceLength >= 3)
                    {
                        if (canComplete(2, restCounts, jokersLeft, rest))
                        {
                            return true;
                        }

                        if (canComplete(3, restCounts, jokersLeft, rest))
                        {
                            return true;
                        }
                    }

                    // After each upward step the run is also tried extended below its start. This
                    // uses copies, so the upward state is kept for the next step.
                    rank = (rank + 1) % 13;
                    int backLength = sequenceLength;
                    int backJokers = jokersLeft;
                    copyTiles(backRest, rest);
                    copyGrid(backCounts, restCounts, 4, 13);

                    // extend the run downwards from the start tile
                    for (backRank = (startRank + 12) % 13; (startRank != 0 && backRank != 12 || startRank == 0 && rank == 1)
                            && (backCounts[color][backRank] != 0 || backJokers != 0); backRank = (backRank + 12) % 13)
                    {
                        if (backCounts[color][backRank] == 0)
                        {
                            backJokers--;
                        }
                        else
                        {
                            backCounts[color][backRank]--;

                            if (backCounts[color][backRank] == 0)
                            {
                                backRest.removeElement(findTile(color, backRank, backRest));
                            }
                        }

                        // Each downward length of three or more is also tried against the rest.
                        if (++backLength >= 3)
                        {
                            if (canComplete(2, backCounts, backJokers, backRest))
                            {
                                return true;
                            }

                            if (canComplete(3, backCounts, backJokers, backRest))
                            {
                                return true;
                            }
                        }
                    }
                }

                return false;
            }

            case 3:
            {
                // Builds a same-rank set with the first tile. Up to three other-color tiles of
                // that rank are collected. The array has five places so jokers can be counted as
                // null places after the found tiles.
                int otherCount = 0;
                int groupJokers = jokers;
                Tile[] otherColorTiles = new Tile[5];
                restCounts[color][startRank]--;

                if (restCounts[color][startRank] == 0)
                {
                    rest.removeElement(findTile(tile.color, tile.rank, rest));
                }

                for (int other = 0; other < 4; other++)
                {
                    if (restCounts[other][startRank] > 0 && color != other)
                    {
                        otherColorTiles[otherCount++] = findTile(other, startRank, rest);
                    }
                }

                // slots past the found tiles stay null and stand for jokers
                if (otherCount + jokers >= 2)
                {
                    // Tries each pair (a, b) as the other two members of a three-tile set, and
                    // each (a, b, c) for four. A null place uses up a joker. Example: two other
                    // colors and no joker try only the set of the first tile with places 0 and 1.
                    for (int a = 0; a < otherCount + jokers - 1; a++)
                    {
                        Tile tileA = otherColorTiles[a];

                        if (tileA != null)
                        {
                            restCounts[tileA.color][tileA.rank]--;

                            if (restCounts[tileA.color][tileA.rank] == 0)
                            {
                                rest.removeElement(tileA);
                            }
                        }
                        else
                        {
                            groupJokers--;
                        }

                        for (int b = a + 1; b < otherCount + jokers; b++)
                        {
                            Tile tileB = otherColorTiles[b];

                            if (tileB != null)
                            {
                                restCounts[tileB.color][tileB.rank]--;

                                if (restCounts[tileB.color][tileB.rank] == 0)
                                {
                                    rest.removeElement(tileB);
                                }
                            }
                            else
                            {
                                groupJokers--;
                            }

                            if (canComplete(2, restCounts, groupJokers, rest))
                            {
                                return true;
                            }

                            if (canComplete(3, restCounts, groupJokers, rest))
                            {
                                return true;
                            }

                            for (int c = b + 1; c < otherCount + jokers; c++)
                            {
                                Tile tileC = otherColorTiles[c];

                                if (tileC != null)
                                {
                                    restCounts[tileC.color][tileC.rank]--;

                                    if (restCounts[tileC.color][tileC.rank] == 0)
                                    {
                                        rest.removeElement(tileC);
                                    }
                                }
                                else
                                {
                                    groupJokers--;
                                }

                                if (canComplete(2, restCounts, groupJokers, rest))
                                {
                                    return true;
                                }

                                if (canComplete(3, restCounts, groupJokers, rest))
                                {
                                    return true;
                                }

                                // Each choice is undone before the next: the count goes back up,
                                // and a tile whose count returns from 0 is re-added to rest.
                                if (tileC != null)
                                {
                                    if (restCounts[tileC.color][tileC.rank] == 0)
                                    {
                                        rest.addElement(tileC);
                                    }

                                    restCounts[tileC.color][tileC.rank]++;
                                }
                                else
                                {
                                    groupJokers++;
                                }
                            }

                            if (tileB != null)
                            {
                                if (restCounts[tileB.color][tileB.rank] == 0)
                                {
                                    rest.addElement(tileB);
                                }

                                restCounts[tileB.color][tileB.rank]++;
                            }
                            else
                            {
                                groupJokers++;
                            }
                        }

                        if (tileA != null)
                        {
                            if (restCounts[tileA.color][tileA.rank] == 0)
                            {
                                rest.addElement(tileA);
                            }

                            restCounts[tileA.color][tileA.rank]++;
                        }
                        else
                        {
                            groupJokers++;
                        }
                    }
                }
                break;
            }

            default:
                break;
        }

        return false;
    }


    /**
     * Replaces dst with new Tile objects copying src, so removals from the copy leave the caller's
     * list as it was.
     */
    private void copyTiles(Vector dst, Vector src)
    {
        Enumeration enumeration = src.elements();
        dst.removeAllElements();

        while (enumeration.hasMoreElements())
        {
            Tile tile = (Tile) enumeration.nextElement();
            dst.addElement(new Tile(tile.x, tile.y, tile.color, tile.rank));
        }
    }


    /**
     * Copies the first rows by cols entries of src into dst.
     */
    private void copyGrid(int[][] dst, int[][] src, int rows, int cols)
    {
        for (int k = 0; k < rows; k++)
        {
            for (int l = 0; l < cols; l++)
            {
                dst[k][l] = src[k][l];
            }
        }
    }


    /**
     * Returns the first tile with the given color and rank, or null if there is none.
     */
    private Tile findTile(int color, int rank, Vector tiles)
    {
        Enumeration enumeration = tiles.elements();

        while (enumeration.hasMoreElements())
        {
            Tile tile = (Tile) enumeration.nextElement();

            if (tile.color == color && tile.rank == rank)
            {
                return tile;
            }
        }

        return null;
    }


    /**
     * Returns the list position of the first tile at x, y, or -1. Rack slots are found this way,
     * so if two tiles share a position the earlier one is returned.
     */
    private int indexAt(int x, int y, Vector tiles)
    {
        Enumeration enumeration = tiles.elements();
        int index = 0;

        while (enumeration.hasMoreElements())
        {
            Tile tile = (Tile) enumeration.nextElement();

            if (tile.x == x && tile.y == y)
            {
                return index;
            }

            index++;
        }

        return -1;
    }


    /**
     * Runs when the player's discard lands. It scores the 14 remaining tiles, ends the round if
     * they finish or if the stack and wall are empty, then passes the turn.
     */
    private void endTurn()
    {
        int result = scoreHand(playerHand);

        if (result > 0)
        {
            scoreRound(currentTurn, result);
        }
        else if (deckEmpty)
        {
            scoreRound(99, 99);
        }

        log("Turn > +" + currentTurn + "oyun sonucu > " + result);
        logHand(playerHand, "Hand_player");
        nextTurn();
    }


    /**
     * Passes the turn to the next seat, since (seat + 5) % 4 is seat + 1 wrapped. It also puts the
     * cursor on the first top-row slot and updates the banner.
     */
    private void nextTurn()
    {
        currentTurn = (currentTurn + 5) % 4;
        cursorArea = AREA_TOP_ROW;
        cursorIndex = 0;
        cursorX = HAND_X0;
        cursorY = ROW_TOP_Y;
        showTurnText();
    }


    /**
     * Records the result and subtracts the winner's points. A one-color finish sets the score to
     * 0, ending the game. Seven pairs costs 2 × multiplier and a normal finish 1 × multiplier,
     * doubled for the player when the last tile thrown was color 4. With the multiplier at 2, that
     * is 4 (8) for pairs and 2 (4) for normal. Winner 99 changes no score.
     */
    private void scoreRound(int winner, int finishType)
    {
        roundWinner = winner;
        roundFinishType = finishType;

        switch (roundWinner)
        {
            case 0:
                if (roundFinishType == 3)
                {
                    playerScore = 0;
                    break;
                }
                if (roundFinishType == 1)
                {
                    if (discardedTile.color == 4)
                    {
                        playerScore -= 4 * penaltyMultiplier;
                        break;
                    }
                    playerScore -= 2 * penaltyMultiplier;
                    break;
                }
                if (roundFinishType == 2)
                {
                    if (discardedTile.color == 4)
                    {
                        playerScore -= 2 * penaltyMultiplier;
                        break;
                    }
                    playerScore -= penaltyMultiplier;
                }
                break;

            case 1:
                if (roundFinishType == 3)
                {
                    comp1Score = 0;
                    break;
                }
                if (roundFinishType == 1)
                {
                    comp1Score -= 2 * penaltyMultiplier;
                    break;
                }
                if (roundFinishType == 2)
                {
                    comp1Score -= penaltyMultiplier;
                }
                break;

            case 2:
                if (roundFinishType == 3)
                {
                    comp2Score = 0;
                    break;
                }
                if (roundFinishType == 1)
                {
                    comp2Score -= 2 * penaltyMultiplier;
                    break;
                }
                if (roundFinishType == 2)
                {
                    comp2Score -= penaltyMultiplier;
                }
                break;

            case 3:
                if (roundFinishType == 3)
                {
                    comp3Score = 0;
                    break;
                }
                if (roundFinishType == 1)
                {
                    comp3Score -= 2 * penaltyMultiplier;
                    break;
                }
                if (roundFinishType == 2)
                {
                    comp3Score -= penaltyMultiplier;
                }
                break;

            default:
                break;
        }

        // After a seat wins, the opener rotates. With nextTurnIndex 2, currentTurn becomes 2 and
        // nextTurnIndex 3. The nextTurn call that follows in endTurn or computerTurn then makes
        // currentTurn 3, the seat dealt 15 tiles next round. After a 99 round only nextTurn moves
        // currentTurn.
        if (roundWinner > -1 && roundWinner < 4)
        {
            currentTurn = nextTurnIndex;
            nextTurnIndex = (nextTurnIndex + 5) % 4;
        }
    }


    /**
     * Result view. The full-screen redraw happens once a score has reached 0 or below. The
     * winner's rack is shown and the banner gives the winner's score. While every score is
     * positive, fire or 5 starts the next round through resetGame, which keeps scores and
     * currentTurn; otherwise any key returns to the menu.
     */
    private void drawResults()
    {
        if (playerScore <= 0 || comp1Score <= 0 || comp2Score <= 0 || comp3Score <= 0)
        {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.drawImage(image("gamebg"), 0, 0, ANCHOR_TOP_LEFT);
        }

        switch (roundWinner)
        {
            case 0:
                noticeText = playerName + " kazand\u0131. Puan : " + playerScore;
                drawHand();
                break;
            case 1:
                noticeText = computer1Name + " kazand\u0131. Puan : " + comp1Score;
                drawFinalHand(compHand1);
                break;
            case 2:
                noticeText = computer2Name + " kazand\u0131. Puan : " + comp2Score;
                drawFinalHand(compHand2);
                break;
            case 3:
                noticeText = computer3Name + " kazand\u0131. Puan : " + comp3Score;
                drawFinalHand(compHand3);
                break;
            case 99:
                noticeText = "Ta\u015flar bitti!";
                break;
            default:
                break;
        }

        if (playerScore > 0 && comp1Score > 0 && comp2Score > 0 && comp3Score > 0)
        {
            if (isFirePressed() || isKey5Pressed())
            {
                clearInput();
                playSound("click", 1);
                resetGame();
            }
        }
        else if (isAnyKeyDown())
        {
            clearInput();
            playSound("click", 1);
            changeState(STATE_MENU, true);
        }

        drawBanner();
    }


    // arranges a winning computer hand once, then draws it
    private void drawFinalHand(Vector hand)
    {
        // Scans the hand as scoreHand does. groups[color][rank] holds the count and the first and
        // second index, color-4 tiles are jokers, and pairCount counts extra copies.
        if (!meldsSorted)
        {
            int[][][] groups = new int[4][13][3];
            Vector groupTiles = new Vector();
            int jokerCount = 0;
            int firstJoker = -1;
            int secondJoker = -1;
            Tile joker1 = null;
            Tile joker2 = null;
            int pairCount = 0;

            for (int i = 0; i < hand.size(); i++)
            {
                Tile tile = (Tile) hand.elementAt(i);

                if (tile.color == 4)
                {
                    if (firstJoker == -1)
                    {
                        firstJoker = i;
                    }
                    else
                    {
                        secondJoker = i;
                    }

                    jokerCount++;
                }
                else
                {
                    if (groups[tile.color][tile.rank][0] == 0)
                    {
                        groups[tile.color][tile.rank][1] = i;
                    }
                    else
                    {
                        pairCount++;
                        groups[tile.color][tile.rank][2] = i;
                    }

                    groups[tile.color][tile.rank][0]++;
                }
            }

            // Seven-pairs layout. Each tile's twin is moved right after it, and jokers and
            // unpaired tiles are pulled out. Then each joker is appended followed by one single,
            // so a joker sits next to the tile it pairs. layoutHand then places the hand across
            // the rack.
            if (pairCount + jokerCount == 7)
            {
                int i = 0;
                Tile single1 = null;
                Tile single2 = null;

                while (i < hand.size())
                {
                    Tile tile = (Tile) hand.elementAt(i);

                    if (tile.color == 4)
                    {
                        if (joker1 == null)
                        {
                            joker1 = tile;
                        }
                        else
                        {
                            joker2 = tile;
                        }

                        // Removing at i shifts the next tile into i, so the loop continues without
                        // advancing.
                        hand.removeElementAt(i);
                        continue;
                    }

                    int j = i + 1;
                    boolean paired = false;

                    while (j < hand.size())
                    {
                        Tile other = (Tile) hand.elementAt(j);

                        if (tile.color != other.color || tile.rank != other.rank)
                        {
                            j++;
                            continue;
                        }

                        hand.removeElementAt(j);
                        hand.insertElementAt(other, i + 1);
                        paired = true;
                        i += 2;
                        break;
                    }

                    if (!paired)
                    {
                        if (single1 == null)
                        {
                            single1 = tile;
                        }
                        else
                        {
                            single2 = tile;
                        }

                        hand.removeElementAt(i);
                    }
                }

                if (joker1 != null)
                {
                    hand.addElement(joker1);
                    hand.addElement(single1);
                }

                if (joker2 != null)
                {
                    hand.addElement(joker2);
                    hand.addElement(single2);
                }

                meldsSorted = true;
                layoutHand(hand);
            }
            else
            {
                // For other finishes the jokers are removed first, the higher index first, so the
                // lower index stays valid.
                if (jokerCount == 2)
                {
                    joker1 = (Tile) hand.elementAt(firstJoker);
                    joker2 = (Tile) hand.elementAt(secondJoker);
                    hand.removeElementAt(secondJoker);
                    hand.removeElementAt(firstJoker);
                }
                else if (jokerCount == 1)
                {
                    joker1 = (Tile) hand.elementAt(firstJoker);
                    hand.removeElementAt(firstJoker);
                }

                // Every rank present in three or more colors gives one tile per color as a set.
                // Their indices are collected, and the tiles are later moved to the end.
                int[][][] index = buildTileIndex(hand, -1);
                int[] removed = new int[14];
                int removedCount = 0;

                for (int rank = 0; rank < 13; rank++)
                {
                    int colors = 0;

                    for (int color = 0; color < 4; color++)
                    {
                        if (index[color][rank][0] > 0)
                        {
                            colors++;
                        }
                    }

                    if (colors >= 3)
                    {
                        for (int color = 0; color < 4; color++)
                        {
                            if (index[color][rank][0] > 0)
                            {
                                groupTiles.addElement(hand.elementAt(index[color][rank][1]));
                                removed[removedCount] = index[color][rank][1];
                                removedCount++;
                            }
                        }
                    }
                }

                // Removing in descending index order keeps the remaining indices valid. Unused
                // entries are 0 and sort to the end: {5, 2, 9, 0, ...} with three used becomes {9,
                // 5, 2, 0, ...}.
                sortDescending(removed);

                for (int i = 0; i < removedCount; i++)
                {
                    hand.removeElementAt(removed[i]);
                }

                // The resulting order is the remaining tiles as they were, then the jokers, then
                // the sets.
                if (firstJoker > -1)
                {
                    hand.addElement(joker1);
                }

                if (secondJoker > -1)
                {
                    hand.addElement(joker2);
                }

                for (int i = 0; i < groupTiles.size(); i++)
                {
                    hand.addElement(groupTiles.elementAt(i));
                }

                meldsSorted = true;
                layoutHand(hand);
            }
        }

        // Drawn like drawHand, but no tile is ever raised.
        for (int i = 0; i < hand.size(); i++)
        {
            Tile tile = (Tile) hand.elementAt(i);
            graphics.setClip(tile.x, tile.y, TILE_WIDTH, TILE_HEIGHT);

            if (tile.color == 4)
            {
                graphics.drawImage(image("taslar"), tile.x - okeyRank * TILE_WIDTH, tile.y - okeyColor * TILE_HEIGHT, ANCHOR_TOP_LEFT);
            }
            else if (tile.color == okeyColor && tile.rank == okeyRank)
            {
                graphics.drawImage(image("joker"), tile.x, tile.y, ANCHOR_TOP_LEFT);
            }
            else
            {
                graphics.drawImage(image("taslar"), tile.x - tile.rank * TILE_WIDTH, tile.y - tile.color * TILE_HEIGHT, ANCHOR_TOP_LEFT);
            }
        }
    }


    /**
     * Sorts in place, largest first. Each position is compared with every later one and swapped
     * whenever a later value is larger.
     */
    private void sortDescending(int[] values)
    {
        for (int i = 0; i < values.length; i++)
        {
            int largest = values[i];

            for (int k = i + 1; k < values.length; k++)
            {
                if (values[k] > largest)
                {
                    largest = values[k];
                    values[k] = values[i];
                    values[i] = largest;
                }
            }
        }
    }


    /**
     * True when the hand holds a tile with the indicator's color and rank.
     */
    private boolean containsIndicator(Vector hand)
    {
        boolean found = false;

        for (int i = 0; i < hand.size(); i++)
        {
            Tile tile = (Tile) hand.elementAt(i);

            if (tile.color == indicatorColor && tile.rank == indicatorRank)
            {
                found = true;
                break;
            }
        }

        return found;
    }


    // shows the indicator tile beside the computer that revealed it
    private void drawRevealedTile()
    {
        // Seat 1 uses computer 1's pile spot, seat 2 the top-left spot (17, 30) where computer 2's
        // pile is drawn, and seat 3 computer 3's pile spot. The player's seat is never passed
        // here.
        int x = 0;
        int y = 0;

        switch (revealIndex)
        {
            case 1:
                x = RIGHT_PILE_X;
                y = TOP_PILE_Y;
                break;
            case 2:
                x = LEFT_PILE_X;
                y = TOP_PILE_Y;
                break;
            case 3:
                x = LEFT_PILE_X;
                y = LEFT_PILE_Y;
                break;
            default:
                break;
        }

        graphics.setClip(x, y, TILE_WIDTH, TILE_HEIGHT);
        graphics.drawImage(image("taslar"), x - indicatorRank * TILE_WIDTH, y - indicatorColor * TILE_HEIGHT, ANCHOR_TOP_LEFT);
    }


    /**
     * Score screen opened by key 0, and any key closes it. Keys are read before drawing, so the
     * closing frame still draws the scores.
     */
    private void drawScores()
    {
        if (isAnyKeyDown())
        {
            clearInput();
            scoresOpen = false;
            playSound("click", 1);
        }

        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawImage(image("helpscr"), 0, 0, ANCHOR_TOP_LEFT);
        graphics.setColor(0, 0, 0);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.drawString(" Puanlar ", 20, 100, ANCHOR_TOP_LEFT);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.drawString(playerName + " >> " + playerScore, 20, 115, ANCHOR_TOP_LEFT);
        graphics.drawString(computer1Name + " >> " + comp1Score, 20, 130, ANCHOR_TOP_LEFT);
        graphics.drawString(computer2Name + " >> " + comp2Score, 20, 145, ANCHOR_TOP_LEFT);
        graphics.drawString(computer3Name + " >> " + comp3Score, 20, 160, ANCHOR_TOP_LEFT);
    }


    /**
     * Starts a tile flight only when none is running; a call during a flight is ignored. The step
     * is (end - start) / 10, truncated. For a throw from a raised top-row tile at (3, 102) to
     * (147, 80), moveDX is 14 and moveDY is -22 / 10 = -2.
     */
    private void startMove(Tile tile, int startX, int startY, int endX, int endY, int mode)
    {
        if (moveIdle)
        {
            animTile = tile;
            moveStartX = startX;
            moveStartY = startY;
            moveEndX = endX;
            moveEndY = endY;
            moveDX = (endX - startX) / MOVE_STEPS;
            moveDY = (endY - startY) / MOVE_STEPS;
            moveStep = 0;
            movingMode = mode;
            moveIdle = false;
        }
    }


    /**
     * Draws the flying tile at start + step × delta. The flight ends when x or y would pass its
     * end, and the value is clamped there. In the example, step 11 gives x 157, past 147, so the
     * tile is drawn at 147 and the flight ends. A finished discard (mode 1) then calls endTurn.
     */
    private void animateMove()
    {
        // A move shorter than 10 pixels on both axes has no nonzero step and finishes at once.
        if (moveDX == 0 && moveDY == 0)
        {
            moveIdle = true;
            return;
        }

        int x = moveStartX + moveStep * moveDX;
        int y = moveStartY + moveStep * moveDY;

        if (moveStartX > moveEndX && x < moveEndX)
        {
            x = moveEndX;
            moveIdle = true;
        }

        if (moveStartX < moveEndX && x > moveEndX)
        {
            x = moveEndX;
            moveIdle = true;
        }

        if (moveStartY > moveEndY && y < moveEndY)
        {
            y = moveEndY;
            moveIdle = true;
        }

        if (moveStartY < moveEndY && y > moveEndY)
        {
            y = moveEndY;
            moveIdle = true;
        }

        graphics.setClip(x, y, TILE_WIDTH, TILE_HEIGHT);

        // A null tile is drawn as a tile back, so its face stays hidden, as for a draw from the
        // stack.
        if (animTile == null)
        {
            graphics.drawImage(image("tas_arka"), x, y, ANCHOR_TOP_LEFT);
        }
        else if (animTile.color == 4)
        {
            graphics.drawImage(image("taslar"), x - okeyRank * TILE_WIDTH, y - okeyColor * TILE_HEIGHT, ANCHOR_TOP_LEFT);
        }
        else if (animTile.color == okeyColor && animTile.rank == okeyRank)
        {
            graphics.drawImage(image("joker"), x, y, ANCHOR_TOP_LEFT);
        }
        else
        {
            graphics.drawImage(image("taslar"), x - animTile.rank * TILE_WIDTH, y - animTile.color * TILE_HEIGHT, ANCHOR_TOP_LEFT);
        }

        moveStep++;

        if (moveIdle && movingMode == 1)
        {
            endTurn();
        }
    }


    // makes room at the pending rack slot by shifting neighbouring tiles towards a free slot
    private void shiftRow()
    {
        // Looks for a free slot in the target row, first to the right of the target and then to
        // the left.
        int row = -1;
        int freeSlot = -1;
        boolean found = false;

        for (int i = pendingIndex + 1; i < 14; i++)
        {
            if (slotFree[pendingSource - AREA_TOP_ROW][i])
            {
                row = pendingSource - AREA_TOP_ROW;
                freeSlot = i;
                found = true;
                break;
            }
        }

        if (!found)
        {
            for (int i = pendingIndex - 1; i >= 0; i--)
            {
                if (slotFree[pendingSource - AREA_TOP_ROW][i])
                {
                    row = pendingSource - AREA_TOP_ROW;
                    freeSlot = i;
                    found = true;
                    break;
                }
            }
        }

        // Handles a full row. In the top row, the tile in slot 13 (x 159) moves to bottom slot 0,
        // and top slots from 12 down to the target shift right. In the bottom row, the tile in
        // bottom slot 0 moves to top slot 13, and bottom slots 1 up to the target shift left.
        if (!found)
        {
            if (pendingSource - AREA_TOP_ROW == 0)
            {
                int index = indexAt(159, ROW_TOP_Y, playerHand);

                if (index > -1)
                {
                    slotFree[1][0] = false;
                    slotFree[0][13] = true;
                    Tile tile = (Tile) playerHand.elementAt(index);
                    tile.x = HAND_X0;
                    tile.y = ROW_BOTTOM_Y;
                    playerHand.setElementAt(tile, index);

                    // Going from high to low means each tile moves into a slot that was just
                    // emptied.
                    for (int i = 12; i >= pendingIndex; i--)
                    {
                        int fromX = HAND_X0 + i * TILE_WIDTH;
                        int toX = fromX + TILE_WIDTH;
                        int moved = indexAt(fromX, ROW_TOP_Y, playerHand);

                        if (moved > -1)
                        {
                            slotFree[0][i + 1] = false;
                            slotFree[0][i] = true;
                            Tile other = (Tile) playerHand.elementAt(moved);
                            other.x = toX;
                            other.y = ROW_TOP_Y;
                            playerHand.setElementAt(other, moved);
                        }
                    }
                }
            }
            else if (pendingSource - AREA_TOP_ROW == 1)
            {
                int index = indexAt(HAND_X0, ROW_BOTTOM_Y, playerHand);

                if (index > -1)
                {
                    slotFree[0][13] = false;
                    slotFree[1][0] = true;
                    Tile tile = (Tile) playerHand.elementAt(index);
                    tile.x = 159;
                    tile.y = ROW_TOP_Y;
                    playerHand.setElementAt(tile, index);

                    for (int i = 1; i <= pendingIndex; i++)
                    {
                        int fromX = HAND_X0 + i * TILE_WIDTH;
                        int toX = fromX - TILE_WIDTH;
                        int moved = indexAt(fromX, ROW_BOTTOM_Y, playerHand);

                        if (moved > -1)
                        {
                            slotFree[1][i - 1] = false;
                            slotFree[1][i] = true;
                            Tile other = (Tile) playerHand.elementAt(moved);
                            other.x = toX;
                            other.y = ROW_BOTTOM_Y;
                            playerHand.setElementAt(other, moved);
                        }
                    }
                }
            }
        }
        else if (freeSlot > pendingIndex)
        {
            // With a free slot to the right, tiles from just before it back to the target shift
            // one right, starting at the far end. Target 4 with slot 7 free moves 6→7, 5→6 and
            // 4→5, leaving slot 4 empty.
            for (int i = freeSlot - 1; i >= pendingIndex; i--)
            {
                int fromX;
                int fromY;
                int toX;
                int toY;

                if (row == 0)
                {
                    fromX = HAND_X0 + i * TILE_WIDTH;
                    fromY = ROW_TOP_Y;
                    toX = fromX + TILE_WIDTH;
                    toY = ROW_TOP_Y;
                }
                else
                {
                    fromX = HAND_X0 + i * TILE_WIDTH;
                    fromY = ROW_BOTTOM_Y;
                    toX = fromX + TILE_WIDTH;
                    toY = ROW_BOTTOM_Y;
                }

                int moved = indexAt(fromX, fromY, playerHand);

                if (moved > -1)
                {
                    slotFree[row][i + 1] = false;
                    slotFree[row][i] = true;
                    Tile tile = (Tile) playerHand.elementAt(moved);
                    tile.x = toX;
                    tile.y = toY;
                    playerHand.setElementAt(tile, moved);
                }
            }
        }
        else
        {
            // With a free slot to the left, tiles from just after it up to the target shift one
            // left, leaving the target empty.
            for (int i = freeSlot + 1; i <= pendingIndex; i++)
            {
                int fromX;
                int fromY;
                int toX;
                int toY;

                if (row == 0)
                {
                    fromX = HAND_X0 + i * TILE_WIDTH;
                    fromY = ROW_TOP_Y;
                    toX = fromX - TILE_WIDTH;
                    toY = ROW_TOP_Y;
                }
                else
                {
                    fromX = HAND_X0 + i * TILE_WIDTH;
                    fromY = ROW_BOTTOM_Y;
                    toX = fromX - TILE_WIDTH;
                    toY = ROW_BOTTOM_Y;
                }

                int moved = indexAt(fromX, fromY, playerHand);

                if (moved > -1)
                {
                    slotFree[row][i - 1] = false;
                    slotFree[row][i] = true;
                    Tile tile = (Tile) playerHand.elementAt(moved);
                    tile.x = toX;
                    tile.y = toY;
                    playerHand.setElementAt(tile, moved);
                }
            }
        }
    }


    /**
     * Plays one whole computer turn within a single frame, then passes the turn. Each computer
     * takes from the previous seat's pile: computer 1 from the player's tablePile, computer 2 from
     * computer 1's pile, computer 3 from computer 2's.
     */
    private void computerTurn()
    {
        computerMoving = true;

        switch (currentTurn)
        {
            case 1:
                computerMove(compHand1, comp1Discards, tablePile, comp1Skill);
                logHand(compHand1, "Hand_comp1");
                break;
            case 2:
                computerMove(compHand2, comp2Discards, comp1Discards, comp2Skill);
                logHand(compHand2, "Hand_comp2");
                break;
            case 3:
                computerMove(compHand3, comp3Discards, comp2Discards, comp3Skill);
                logHand(compHand3, "Hand_comp3");
                break;
            default:
                break;
        }

        nextTurn();
        computerMoving = false;
    }


    /**
     * Chooses a strategy. The hand is scanned into groups (count, first and second index per
     * color/rank), with color-4 tiles as jokers. With at least 2, 3 or 4 duplicate tiles, by
     * difficulty, the computer plays for pairs. Otherwise a 15-tile hand discards by meld score
     * and a 14-tile hand decides whether to take the offered tile.
     */
    private void computerMove(Vector hand, Vector discards, Vector source, int skill)
    {
        int[][][] groups = new int[4][13][3];
        int jokers = 0;
        int firstJoker = -1;
        int secondJoker = -1;
        int pairs = 0;

        for (int i = 0; i < hand.size(); i++)
        {
            Tile tile = (Tile) hand.elementAt(i);

            if (tile.color == 4)
            {
                if (firstJoker == -1)
                {
                    firstJoker = i;
                }
                else
                {
                    secondJoker = i;
                }

                jokers++;
            }
            else
            {
                if (groups[tile.color][tile.rank][0] == 0)
                {
                    groups[tile.color][tile.rank][1] = i;
                }
                else
                {
                    pairs++;
                    groups[tile.color][tile.rank][2] = i;
                }

                groups[tile.color][tile.rank][0]++;
            }
        }

        int pairLimit = 1;

        switch (difficulty)
        {
            case DIFF_EASY:
                pairLimit = 2;
                break;
            case DIFF_MEDIUM:
                pairLimit = 3;
                break;
            case DIFF_HARD:
                pairLimit = 4;
                break;
            default:
                break;
        }

        if (pairs >= pairLimit)
        {
            log("computer " + currentTurn + " \u00e7ifte gidiyor");

            // A 14-tile hand takes and throws in computerPickFromDiscard. A 15-tile hand throws
            // its first single, scanning color and then rank.
            if (hand.size() < 15)
            {
                computerPickFromDiscard(hand, discards, source, groups, firstJoker, secondJoker);
            }
            else
            {
                boolean done = false;

                for (int color = 0; color < 4 && !done; color++)
                {
                    for (int rank = 0; rank < 13; rank++)
                    {
                        if (groups[color][rank][0] == 1)
                        {
                            discardTile(hand, discards, groups[color][rank][1]);
                            done = true;
                            break;
                        }
                    }
                }
            }
        }
        else if (hand.size() == 15)
        {
            log("computer " + currentTurn + " ta\u015f at\u0131yor");
            chooseDiscard(hand, discards, firstJoker, secondJoker, skill);
        }
        else
        {
            log("computer " + currentTurn + " oynuyor");
            computerDecideTake(hand, discards, source, firstJoker, secondJoker, skill);
        }
    }


    // per color and rank: [0] count, [1] first index, [2] second index; the skipped index is left out
    private int[][][] buildTileIndex(Vector hand, int skip)
    {
        // Positions count from 0 over the whole hand, including the skipped tile and jokers, so
        // the stored indices are positions in hand.
        int j = 0;
        int[][][] index = new int[4][13][3];
        Enumeration enumeration = hand.elements();

        while (enumeration.hasMoreElements())
        {
            Tile tile = (Tile) enumeration.nextElement();

            if (j != skip && tile.color != 4)
            {
                if (index[tile.color][tile.rank][0] == 0)
                {
                    index[tile.color][tile.rank][1] = j;
                }
                else
                {
                    index[tile.color][tile.rank][2] = j;
                }

                index[tile.color][tile.rank][0]++;
            }

            j++;
        }

        return index;
    }


    // pair strategy: take a tile that makes a pair, then throw a tile that is not part of a pair
    private void computerPickFromDiscard(Vector hand, Vector discards, Vector source, int[][][] groups, int firstJoker, int secondJoker)
    {
        // An offered color-4 tile is always taken. Then the first of the first 14 tiles that is
        // neither a joker nor part of a pair is thrown. Because the loop stops at 14, the tile
        // just added at index 14 is never the one thrown; groups still describes the hand before
        // the take.
        if (source.size() > 0)
        {
            Tile offered = (Tile) source.lastElement();

            if (offered.color == 4)
            {
                takeFromPile(hand, source);

                for (int i = 0; i < 14; i++)
                {
                    if (i != firstJoker && i != secondJoker)
                    {
                        Tile tile = (Tile) hand.elementAt(i);

                        if (groups[tile.color][tile.rank][0] != 2)
                        {
                            discardTile(hand, discards, i);
                            return;
                        }
                    }
                }
                return;
            }

            // An offered tile that matches a single would make a pair, so it is taken. The throw
            // then skips tiles that share either color or rank with it.
            if (groups[offered.color][offered.rank][0] == 1)
            {
                takeFromPile(hand, source);

                for (int i = 0; i < 14; i++)
                {
                    if (i != firstJoker && i != secondJoker)
                    {
                        Tile tile = (Tile) hand.elementAt(i);

                        if (offered.color != tile.color && offered.rank != tile.rank && groups[tile.color][tile.rank][0] != 2)
                        {
                            discardTile(hand, discards, i);
                            return;
                        }
                    }
                }
                return;
            }
        }

        // With no useful offer, the computer draws from the stack and throws by the same rule
        // against the drawn tile.
        drawFromStack(hand);
        Tile drawn = (Tile) hand.lastElement();

        for (int i = 0; i < 14; i++)
        {
            if (i != firstJoker && i != secondJoker)
            {
                Tile tile = (Tile) hand.elementAt(i);

                if (drawn.color != tile.color && drawn.rank != tile.rank && groups[tile.color][tile.rank][0] != 2)
                {
                    discardTile(hand, discards, i);
                    return;
                }
            }
        }
    }


    /**
     * Meld score of a hand given as a tile index; a higher score is better.
     */
    private int scoreMelds(int[][][] index)
    {
        return buildGroups(new int[3][15], index);
    }


    // rows of slots: [0] tile index, [1] group id, [2] group mark
    private int buildGroups(int[][] slots, int[][][] index)
    {
        // Step one gives each present color of every rank a slot, in rank order. All slots of one
        // rank share a group id, and ids go up by one per rank that has tiles.
        int groupId = 1;
        int count = 0;
        int run5Count = 0;
        int quadCount = 0;
        int setCount = 0;

        for (int rank = 0; rank < 13; rank++)
        {
            int colors = 0;

            for (int color = 0; color < 4; color++)
            {
                if (index[color][rank][0] > 0)
                {
                    slots[0][count] = index[color][rank][1];
                    slots[1][count] = groupId;
                    count++;
                    colors++;
                }
            }

            if (colors > 0)
            {
                groupId++;
            }
        }

        // Step two marks each rank by how many colors it has. Two colors get PAIR_MARK, three get
        // TRIPLE_MARK while fewer than four sets were counted, and four get QUAD_MARK while fewer
        // than three were counted. A rank with one color is cleared, and i then skips past that
        // rank's slots.
        for (int i = 0; i < 14; i++)
        {
            int same = 0;

            for (int k = i + 1; k < 15 && slots[1][i] != 0 && slots[1][i] == slots[1][k]; k++)
            {
                same++;
            }

            if (same == 0)
            {
                slots[0][i] = 0;
                slots[1][i] = 0;
            }
            else
            {
                if (same == 1)
                {
                    slots[2][i] = PAIR_MARK;
                    slots[2][i + 1] = PAIR_MARK;
                }
                else if (same == 2)
                {
                    if (setCount < 4)
                    {
                        slots[2][i] = TRIPLE_MARK;
                        slots[2][i + 1] = TRIPLE_MARK;
                        slots[2][i + 2] = TRIPLE_MARK;
                        setCount++;
                    }
                }
                else if (same == 3 && setCount < 3)
                {
                    slots[2][i] = QUAD_MARK;
                    slots[2][i + 1] = QUAD_MARK;
                    slots[2][i + 2] = QUAD_MARK;
                    slots[2][i + 3] = QUAD_MARK;
                    quadCount++;
                }

                i += same;
            }
        }

        // Step three packs the marked slots to the front, and later groups take ids after the last
        // one used.
        int[][] packed = new int[3][15];
        int lastGroup = 0;
        int packedCount = 0;

        for (int i = 0; i < 15; i++)
        {
            if (slots[2][i] != 0)
            {
                packed[0][packedCount] = slots[0][i];
                packed[1][packedCount] = slots[1][i];
                packed[2][packedCount] = slots[2][i];
                lastGroup = slots[1][i];
                packedCount++;
            }
        }

        int nextGroup = lastGroup + 1;

        // Step four builds same-color runs. From each rank a run collects consecutive ranks of
        // that color, skipping any tile already in a same-rank set of three or four. When a rank
        // has two copies the second is used, so the first can stay in a set.
        for (int color = 0; color < 4; color++)
        {
            for (int rank = 0; rank < 13; rank++)
            {
                int runLength = 0;
                int[][] run = new int[3][13];

                if (index[color][rank][0] == 1)
                {
                    int slot = findSlot(packed, 15, index[color][rank][1]);

                    if (slot > -1 && packed[2][slot] == TRIPLE_MARK || slot > -1 && packed[2][slot] == QUAD_MARK)
                    {
                        continue;
                    }

                    run[0][runLength] = index[color][rank][1];
                    run[1][runLength] = color;
                    run[2][runLength] = rank;
                    runLength++;
                }
                else if (index[color][rank][0] == 2)
                {
                    run[0][runLength] = index[color][rank][2];
                    run[1][runLength] = color;
                    run[2][runLength] = rank;
                    runLength++;
                }

                if (rank < 12)
                {
                    int next = rank + 1;

                    while (true)
                    {
                        if (next < 13)
                        {
                            if (index[color][next][0] == 1)
                            {
                                int slot = findSlot(packed, 15, index[color][next][1]);

                                if (slot == -1 || packed[2][slot] != TRIPLE_MARK && packed[2][slot] != QUAD_MARK)
                                {
                                    run[0][runLength] = index[color][next][1];
                                    run[1][runLength] = color;
                                    run[2][runLength] = next;
                                    runLength++;
                                    next++;
                                    continue;
                                }
                            }
                            else if (index[color][next][0] == 2)
                            {
                                run[0][runLength] = index[color][next][2];
                                run[1][runLength] = color;
                                run[2][runLength] = next;
                                runLength++;
                                next++;
                                continue;
                            }
                        }

                        // a run reaching 13 may continue with the 1
                        if (next == 13 && index[color][12][0] > 0)
                        {
                            if (index[color][0][0] == 1)
                            {
                                int slot = findSlot(packed, 15, index[color][0][1]);

                                if (slot != -1 && (packed[2][slot] == TRIPLE_MARK || packed[2][slot] == QUAD_MARK))
                                {
                                    break;
                                }

                                run[0][runLength] = index[color][0][1];
                                run[1][runLength] = color;
                                run[2][runLength] = 0;
                                runLength++;
                                break;
                            }

                            if (index[color][0][0] == 2)
                            {
                                run[0][runLength] = index[color][0][2];
                                run[1][runLength] = color;
                                run[2][runLength] = 0;
                                runLength++;
                            }
                        }
                        break;
                    }
                }
                else if (index[color][0][0] == 1)
                {
                    // A start at rank 12 takes rank 0 after it when that tile is not held by a
                    // set.
                    int slot = findSlot(packed, 15, index[color][0][1]);

                    if ((slot == -1 || packed[2][slot] != TRIPLE_MARK && packed[2][slot] != QUAD_MARK) && run[0][runLength] != index[color][0][1])
                    {
                        run[0][runLength] = index[color][0][1];
                        run[1][runLength] = color;
                        run[2][runLength] = 0;
                        runLength++;
                    }
                }
                else if (index[color][0][0] == 2)
                {
                    run[0][runLength] = index[color][0][2];
                    run[1][runLength] = color;
                    run[2][runLength] = 0;
                    runLength++;
                }

                // The run is cut to a size that depends on what was already found, then added.
                // color and rank jump to its last tile so the loop continues after it; a last tile
                // of rank 0 sets rank to 12 so the loop leaves that color. A run of exactly five
                // becomes a five-run, one of four or more a four-run, and runs of three and two a
                // three-run or pair-run.
                if (run5Count == 1 && runLength > 4)
                {
                    nextGroup = addRun5(packed, run, nextGroup);
                    color = run[1][4];
                    rank = run[2][4];
                    if (rank == 0)
                    {
                        rank = 12;
                    }
                    run5Count++;
                }
                else if (run5Count == 2 && runLength > 3)
                {
                    nextGroup = addQuad(packed, run, nextGroup);
                    color = run[1][3];
                    rank = run[2][3];
                    if (rank == 0)
                    {
                        rank = 12;
                    }
                    quadCount++;
                }
                else if (setCount == 2 && quadCount > 0 && runLength > 3)
                {
                    nextGroup = addQuad(packed, run, nextGroup);
                    color = run[1][3];
                    rank = run[2][3];
                    if (rank == 0)
                    {
                        rank = 12;
                    }
                    quadCount++;
                }
                else if (quadCount == 2 && runLength > 2)
                {
                    nextGroup = addTriple(packed, run, nextGroup);
                    color = run[1][2];
                    rank = run[2][2];
                    if (rank == 0)
                    {
                        rank = 12;
                    }
                    setCount++;
                }
                else if (run5Count == 1 && setCount > 0 && runLength > 2)
                {
                    nextGroup = addTriple(packed, run, nextGroup);
                    color = run[1][2];
                    rank = run[2][2];
                    if (rank == 0)
                    {
                        rank = 12;
                    }
                    setCount++;
                }
                else if (quadCount > 0 && runLength > 3)
                {
                    nextGroup = addQuad(packed, run, nextGroup);
                    color = run[1][3];
                    rank = run[2][3];
                    if (rank == 0)
                    {
                        rank = 12;
                    }
                    quadCount++;
                }
                else if (runLength == 5)
                {
                    nextGroup = addRun5(packed, run, nextGroup);
                    color = run[1][4];
                    rank = run[2][4];
                    if (rank == 0)
                    {
                        rank = 12;
                    }
                    run5Count++;
                }
                else if (runLength > 3)
                {
                    nextGroup = addQuad(packed, run, nextGroup);
                    color = run[1][3];
                    rank = run[2][3];
                    if (rank == 0)
                    {
                        rank = 12;
                    }
                    quadCount++;
                }
                else if (runLength == 3)
                {
                    nextGroup = addTriple(packed, run, nextGroup);
                    color = run[1][2];
                    rank = run[2][2];
                    if (rank == 0)
                    {
                        rank = 12;
                    }
                    setCount++;
                }
                else if (runLength == 2)
                {
                    nextGroup = addPair(packed, run, nextGroup);
                    color = run[1][1];
                    rank = run[2][1];
                    if (rank == 0)
                    {
                        rank = 12;
                    }
                }
                else if (runLength == 1 && findSlot(packed, 15, run[0][0]) == -1)
                {
                    // A lone tile not yet in any group goes into the first free slot as
                    // NO_GROUP_MARK, costing 5 points.
                    int free = compactSlots(packed, 15);
                    packed[0][free] = run[0][0];
                    packed[1][free] = nextGroup;
                    packed[2][free] = NO_GROUP_MARK;
                    color = run[1][0];
                    rank = run[2][0];
                    nextGroup++;
                }
            }
        }

        return sumScores(packed);
    }


    /**
     * Returns the first slot holding the tile index with a nonzero group id, or -1. Cleared slots
     * have id 0 and so never match.
     */
    private int findSlot(int[][] slots, int count, int tileIndex)
    {
        int found = -1;

        for (int i = 0; i < count; i++)
        {
            if (slots[0][i] == tileIndex && slots[1][i] > 0)
            {
                found = i;
                break;
            }
        }

        return found;
    }


    // moves used slots to the front and returns the first free slot
    private int compactSlots(int[][] slots, int count)
    {
        // Each empty slot takes the next used slot after it, so used slots keep their order.
        int free = 0;

        for (int i = 0; i < count; i++)
        {
            if (slots[1][i] == 0)
            {
                int j;
                for (j = i + 1; j < count && slots[1][j] == 0; j++) {}

                if (j < count)
                {
                    slots[0][i] = slots[0][j];
                    slots[1][i] = slots[1][j];
                    slots[2][i] = slots[2][j];
                    clearSlot(slots, j);
                }
            }
        }

        for (int i = 0; i < count; i++)
        {
            if (slots[1][i] == 0)
            {
                free = i;
                break;
            }
        }

        return free;
    }


    /**
     * Empties one slot: its tile index, group id and mark.
     */
    private void clearSlot(int[][] slots, int i)
    {
        slots[0][i] = 0;
        slots[1][i] = 0;
        slots[2][i] = 0;
    }


    /**
     * Adds a five-tile run under one group id with RUN5_MARK. A free run tile is appended. A tile
     * in a PAIR_MARK slot is taken out of its pair and both pair slots are cleared; if the partner
     * sat before it, the partner is remembered. Tiles in other groups stay where they are.
     * Remembered partners are appended as lone tiles with new ids, and the next free id is
     * returned.
     */
    private int addRun5(int[][] slots, int[][] run, int group)
    {
        int last = 0;
        int[] released = {-1, -1, -1, -1, -1};
        int releasedCount = 0;

        for (int k = 0; k < 5; k++)
        {
            int slot = findSlot(slots, 15, run[0][k]);

            if (slot == -1)
            {
                last = compactSlots(slots, 15);
                slots[0][last] = run[0][k];
                slots[1][last] = group;
                slots[2][last] = RUN5_MARK;
            }
            else if (slots[2][slot] == PAIR_MARK)
            {
                if (slot == 0)
                {
                    clearSlot(slots, slot + 1);
                    clearSlot(slots, slot);
                }
                else if (slots[1][slot] == slots[1][slot - 1])
                {
                    clearSlot(slots, slot);
                    released[releasedCount] = slots[0][slot - 1];
                    releasedCount++;
                    clearSlot(slots, slot - 1);
                }
                else if (slot < 14 && slots[1][slot] == slots[1][slot + 1])
                {
                    clearSlot(slots, slot + 1);
                    clearSlot(slots, slot);
                }

                last = compactSlots(slots, 15);
                slots[0][last] = run[0][k];
                slots[1][last] = group;
                slots[2][last] = RUN5_MARK;
            }
        }

        // last is the slot of the last run tile placed, so released partners go right after it,
        // each with its own group id.
        for (int k = 0; k < 5; k++)
        {
            if (released[k] > -1)
            {
                last++;
                group++;
                slots[0][last] = released[k];
                slots[1][last] = group;
                slots[2][last] = NO_GROUP_MARK;
            }
        }

        group++;
        return group;
    }


    /**
     * Works like addRun5 for four tiles, marked QUAD_ALT_MARK.
     */
    private int addQuad(int[][] slots, int[][] run, int group)
    {
        int last = 0;
        int[] released = {-1, -1, -1, -1};
        int releasedCount = 0;

        for (int k = 0; k < 4; k++)
        {
            int slot = findSlot(slots, 15, run[0][k]);

            if (slot == -1)
            {
                last = compactSlots(slots, 15);
                slots[0][last] = run[0][k];
                slots[1][last] = group;
                slots[2][last] = QUAD_ALT_MARK;
            }
            else if (slots[2][slot] == PAIR_MARK)
            {
                if (slot == 0)
                {
                    clearSlot(slots, slot + 1);
                    clearSlot(slots, slot);
                }
                else if (slots[1][slot] == slots[1][slot - 1])
                {
                    clearSlot(slots, slot);
                    released[releasedCount] = slots[0][slot - 1];
                    releasedCount++;
                    clearSlot(slots, slot - 1);
                }
                else if (slot < 14 && slots[1][slot] == slots[1][slot + 1])
                {
                    clearSlot(slots, slot + 1);
                    clearSlot(slots, slot);
                }

                last = compactSlots(slots, 15);
                slots[0][last] = run[0][k];
                slots[1][last] = group;
                slots[2][last] = QUAD_ALT_MARK;
            }
        }

        for (int k = 0; k < 4; k++)
        {
            if (released[k] > -1)
            {
                last++;
                group++;
                slots[0][last] = released[k];
                slots[1][last] = group;
                slots[2][last] = NO_GROUP_MARK;
            }
        }

        group++;
        return group;
    }


    /**
     * Works like addRun5 for three tiles, marked TRIPLE_ALT_MARK.
     */
    private int addTriple(int[][] slots, int[][] run, int group)
    {
        int last = 0;
        int[] released = {-1, -1, -1};
        int releasedCount = 0;

        for (int k = 0; k < 3; k++)
        {
            int slot = findSlot(slots, 15, run[0][k]);

            if (slot == -1)
            {
                last = compactSlots(slots, 15);
                slots[0][last] = run[0][k];
                slots[1][last] = group;
                slots[2][last] = TRIPLE_ALT_MARK;
            }
            else if (slots[2][slot] == PAIR_MARK)
            {
                if (slot == 0)
                {
                    clearSlot(slots, slot);
                    clearSlot(slots, slot + 1);
                }
                else if (slots[1][slot] == slots[1][slot - 1])
                {
                    clearSlot(slots, slot);
                    released[releasedCount] = slots[0][slot - 1];
                    releasedCount++;
                    clearSlot(slots, slot - 1);
                }
                else if (slot < 14 && slots[1][slot] == slots[1][slot + 1])
                {
                    clearSlot(slots, slot + 1);
                    clearSlot(slots, slot);
                }

                last = compactSlots(slots, 15);
                slots[0][last] = run[0][k];
                slots[1][last] = group;
                slots[2][last] = TRIPLE_ALT_MARK;
            }
        }

        for (int k = 0; k < 3; k++)
        {
            if (released[k] > -1)
            {
                last++;
                group++;
                slots[0][last] = released[k];
                slots[1][last] = group;
                slots[2][last] = NO_GROUP_MARK;
            }
        }

        group++;
        return group;
    }


    /**
     * Adds a two-tile run marked RUN_MARK and breaks pairs the same way. The second tile is
     * appended when free or marked NO_GROUP_MARK, taken out of its pair when in one, and left
     * alone when in any other group.
     */
    private int addPair(int[][] slots, int[][] run, int group)
    {
        int last = 0;
        int[] released = {-1, -1};
        int releasedCount = 0;
        int first = findSlot(slots, 15, run[0][0]);

        if (first == -1)
        {
            last = compactSlots(slots, 15);
            slots[0][last] = run[0][0];
            slots[1][last] = group;
            slots[2][last] = RUN_MARK;
        }
        else if (slots[2][first] == PAIR_MARK)
        {
            if (first == 0)
            {
                clearSlot(slots, first);
                clearSlot(slots, first + 1);
            }
            else if (slots[1][first] == slots[1][first - 1])
            {
                clearSlot(slots, first);
                released[releasedCount] = slots[0][first - 1];
                releasedCount++;
                clearSlot(slots, first - 1);
            }
            else if (first < 14 && slots[1][first] == slots[1][first + 1])
            {
                clearSlot(slots, first + 1);
                clearSlot(slots, first);
            }

            last = compactSlots(slots, 15);
            slots[0][last] = run[0][0];
            slots[1][last] = group;
            slots[2][last] = RUN_MARK;
        }

        int second = findSlot(slots, 15, run[0][1]);

        if (second != -1 && slots[2][second] != NO_GROUP_MARK)
        {
            if (slots[2][second] == PAIR_MARK)
            {
                if (second == 0)
                {
                    clearSlot(slots, second);
                    clearSlot(slots, second + 1);
                }
                else if (slots[1][second] == slots[1][second - 1])
                {
                    clearSlot(slots, second);
                    released[releasedCount] = slots[0][second - 1];
                    releasedCount++;
                    clearSlot(slots, second - 1);
                }
                else if (second < 14 && slots[1][second] == slots[1][second + 1])
                {
                    clearSlot(slots, second + 1);
                    clearSlot(slots, second);
                }

                last = compactSlots(slots, 15);
                slots[0][last] = run[0][1];
                slots[1][last] = group;
                slots[2][last] = RUN_MARK;
            }
        }
        else
        {
            last = compactSlots(slots, 15);
            slots[0][last] = run[0][1];
            slots[1][last] = group;
            slots[2][last] = RUN_MARK;
        }

        for (int k = 0; k < 2; k++)
        {
            if (released[k] > -1)
            {
                last++;
                group++;
                slots[0][last] = released[k];
                slots[1][last] = group;
                slots[2][last] = NO_GROUP_MARK;
            }
        }

        group++;
        return group;
    }


    /**
     * Adds each group's points once and skips the group's other members, which assumes members sit
     * in consecutive slots. A pair scores 21, a pair-run 22, a five-run 45, sets 52 and 83, three-
     * and four-runs 53 and 84, and each lone tile -5. Example: a three-run, a three-color set and
     * one lone tile give 53 + 52 - 5 = 100.
     */
    private int sumScores(int[][] slots)
    {
        int total = 0;

        for (int k = 0; k < 15; k++)
        {
            switch (slots[2][k])
            {
                case NO_GROUP_MARK:
                    total -= 5;
                    break;
                case PAIR_MARK:
                    total += 21;
                    k++;
                    break;
                case RUN_MARK:
                    total += 22;
                    k++;
                    break;
                case RUN5_MARK:
                    total += 45;
                    k += 4;
                    break;
                case TRIPLE_MARK:
                    total += 52;
                    k += 2;
                    break;
                case TRIPLE_ALT_MARK:
                    total += 53;
                    k += 2;
                    break;
                case QUAD_MARK:
                    total += 83;
                    k += 3;
                    break;
                case QUAD_ALT_MARK:
                    total += 84;
                    k += 3;
                    break;
                default:
                    break;
            }
        }

        return total;
    }


    // throws the tile whose removal keeps the best meld score, weighted by the computer's skill
    private void chooseDiscard(Vector hand, Vector discards, int firstJoker, int secondJoker, int skill)
    {
        // Tries throwing each non-joker tile and scores what is left. A candidate wins if its
        // score beats best scaled by skill, so low skill lets a later, worse candidate replace a
        // better one. Skill 60 with scores 100, 70, 90: 100 > 0, 70 > 60 and 90 > 42, so index 2
        // is thrown. With skill 100, 70 and 90 never beat 100, so index 0 is thrown.
        int best = -1;
        int bestIndex = 0;

        for (int i = 0; i < hand.size(); i++)
        {
            if (i != firstJoker && i != secondJoker)
            {
                int score = scoreMelds(buildTileIndex(hand, i));

                if (score > best * skill / 100)
                {
                    best = score;
                    bestIndex = i;
                }
            }
        }

        log("computer > " + currentTurn + " tas atiyor. atilan tas index > " + bestIndex);
        discardTile(hand, discards, bestIndex);
    }


    // takes the offered tile when it improves the meld score enough, otherwise draws from the stack
    private void computerDecideTake(Vector hand, Vector discards, Vector source, int firstJoker, int secondJoker, int skill)
    {
        // Takes from the previous seat's pile only when that raises the meld score enough. An
        // offered color-4 tile is always taken, and 14 is passed as the second joker index so the
        // tile just added at index 14 is not thrown.
        if (source.size() > 0)
        {
            int current = scoreMelds(buildTileIndex(hand, -1));
            Tile offered = (Tile) source.lastElement();

            if (offered.color == 4)
            {
                takeFromPile(hand, source);
                chooseDiscard(hand, discards, firstJoker, 14, skill);
                return;
            }

            // The offered tile is appended on trial. Each other tile is scored as the throw, and
            // the best score is kept.
            hand.addElement(offered);
            int best = -1;
            int bestIndex = 0;

            for (int i = 0; i < hand.size() - 1; i++)
            {
                if (i != firstJoker && i != secondJoker)
                {
                    int score = scoreMelds(buildTileIndex(hand, i));

                    if (score > best)
                    {
                        best = score;
                        bestIndex = i;
                    }
                }
            }

            // Sets the gain needed. On hard it is 32 × skill / 100 (skill 95 gives 30); otherwise
            // it is that value half the time and 22 the other half.
            int base = 32;
            int threshold;

            if (difficulty == DIFF_HARD)
            {
                threshold = base * skill / 100;
            }
            else if (1 + Math.abs(new Random().nextInt()) % 100 > 50)
            {
                threshold = base * skill / 100;
            }
            else
            {
                threshold = 22;
            }

            log(" puanToTasAl > " + threshold);

            // The trial tile at index 14 is removed before the real take, so the hand never holds
            // it twice. The take appends it again at 14, and bestIndex points into the first 14.
            if (best - current > threshold)
            {
                hand.removeElementAt(14);
                takeFromPile(hand, source);
                log("computer > " + currentTurn + " tas atiyor. atilan tas index > " + bestIndex);
                discardTile(hand, discards, bestIndex);
                return;
            }

            hand.removeElementAt(14);
        }

        // Otherwise the computer draws. A drawn color-4 tile is passed as a joker index so
        // chooseDiscard keeps it.
        drawFromStack(hand);

        if (((Tile) hand.lastElement()).color == 4)
        {
            secondJoker = hand.size() - 1;
        }

        chooseDiscard(hand, discards, firstJoker, secondJoker, skill);
    }


    /**
     * Writes each tile's position, color and rank to the log under the given name.
     */
    private void logHand(Vector hand, String name)
    {
        log("----------------------------");
        log(name + " hand");

        for (int i = 0; i < hand.size(); i++)
        {
            Tile tile = (Tile) hand.elementAt(i);
            log(i + " ) e.color >> " + tile.color + " e.rank >> " + tile.rank);
        }
    }
}
