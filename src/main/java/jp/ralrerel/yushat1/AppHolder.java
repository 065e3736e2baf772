package jp.ralrerel.yushat1;

import android.content.Context;
import android.media.SoundPool;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.Random;

// SurfaceView that runs the game loop; this file holds its data tables and instance state.
class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    /**
     * Static, so one Context is shared by every instance of this view and stays reachable for as
     * long as the class is loaded.
     */
    static Context appContext;
    /**
     * Public and static, so every instance and any other class share this one Painter; replacing
     * it affects all of them at once.
     */
    public static Painter engine;
    /**
     * Static, so its value carries over to a new instance of this view instead of starting again
     * at false.
     */
    public static boolean debugMode;
    // Per stage: [0] experience value (-1 where unused), then the ids of the units that can appear
    static int[][] stageTable2 = {{65, 0, 1, 2}, {110, 1, 2, 3}, {120, 1, 2, 4, 5}, {160, 4, 5, 6, 7}, {180, 6, 7, 8},
            {210, 7, 8, 9, 10, 12}, {230, 9, 10, 11, 12, 13}, {250, 11, 12, 13, 14}, {290, 14, 15, 16, 17, 19, 20},
            {320, 16, 17, 19, 20, 21, 22}, {330, 15, 16, 17, 19, 18}, {360, 16, 17, 19, 21, 23},
            {400, 18, 20, 22, 24, 25, 28}, {420, 22, 21, 23, 24, 27, 28}, {500, 24, 26, 27, 31, 32, 28},
            {550, 26, 27, 31, 32, 33, 25}, {600, 31, 33, 34, 38, 60}, {650, 58, 32, 33, 37, 41, 25},
            {680, 37, 39, 40, 41, 44, 59}, {680, 58, 37, 39, 40, 41, 25}, {710, 35, 36}, {730, 37, 34, 39, 38, 44},
            {730, 34, 39, 38, 40, 45}, {850, 41, 40, 59, 49}, {820, 59, 60, 49, 51, 61}, {900, 35, 36, 50}, {2000, 99},
            {990, 61, 62, 64, 65, 66}, {1030, 62, 64, 65, 66, 63}, {1060, 61, 62, 67, 68, 66},
            {1080, 62, 67, 68, 69, 73}, {1120, 74, 64, 69, 70, 67}, {1150, 65, 66, 69, 71, 72, 75},
            {1180, 70, 71, 72, 73, 84}, {-1, 63}, {1200, 73, 74, 72, 75, 76, 85}, {1290, 63, 72, 75, 76, 77, 78, 74},
            {1330, 68, 70, 71, 77, 78, 79}, {1360, 77, 78, 79, 80, 81, 82}, {1420, 78, 81, 52, 53},
            {1480, 82, 79, 81, 83, 88}, {1520, 80, 81, 83, 84, 85, 86}, {1650, 83, 84, 85, 87, 88},
            {1680, 86, 87, 89, 90, 91, 93}, {1750, 89, 90, 91, 92, 94}, {2500, 101, 102}, {1800, 91, 92, 93, 94, 95},
            {1920, 94, 95, 96, 97, 98}, {2080, 96, 97, 98, 99, 100}, {2250, 98, 99, 100, 101, 102},
            {2500, 101, 102, 103, 104, 105}, {2700, 103, 104, 105, 106}, {3300, 132, 133, 134, 135},
            {3650, 134, 135, 136, 137}, {4000, 136, 137, 138, 139}, {115, 3, 5}, {200, 42, 43},
            {590, 44, 45, 46, 47, 48}, {1200, 49, 50, 51, 52, 53}, {1500, 53, 54, 55, 56, 57}, {-1, 0}, {-1, 11},
            {-1, 117}, {-1, 118}, {-1, 119}, {-1, 121}, {-1, 120, 120}, {-1, 122}, {-1, 123}, {-1, 124},
            {-1, 129, 125, 130}, {-1, 126}, {-1, 127, 127}, {-1, 128}, {-1, 131}, {-1, 140}, {-1, 142, 140},
            {-1, 141, 141, 141, 141, 141, 141}, {-1, 143}, {-1, 0}, {-1, 0}};
    /**
     * Fifteen rows of exactly six values each; a new row should also have six so that every row
     * has the same shape. Static final fixes the reference only, so the numbers inside can still
     * be changed at run time.
     */
    private static final int[][] unitStats2 = {{60, 60, 30, 50, 70, 20}, {95, 99, 6, 29, 99, 18}, {105, 82, 12, 88, 88, 33},
            {77, 76, 66, 110, 81, 51}, {56, 69, 91, 67, 75, 82}, {23, 57, 103, 75, 66, 116},
            {120, 90, 22, 103, 102, 30}, {103, 128, 10, 33, 120, 22}, {95, 101, 80, 52, 101, 57},
            {99, 87, 89, 84, 91, 70}, {90, 85, 70, 118, 95, 78}, {59, 80, 108, 67, 79, 107}, {29, 66, 130, 80, 72, 131},
            {38, 79, 135, 78, 77, 142}, {123, 107, 76, 70, 112, 90}};
    // Choice labels per menu; {null} where the menu has no choices
    private static final String[][] windowLabels = {{"道具", "魔法", "状態", "その他"},
            {"P1", "P2", "P3", "P4", "ふくろ"}, {"P1", "P2", "P3", "P4"},
            {"P1", "P2", "P3", "P4", "全員"}, {null}, {"使う", "渡す", "捨てる"},
            {"P1", "P2", "P3", "P4"}, {"P1", "P2", "P3", "P4", "ふくろ"},
            {"はい", "いいえ"}, {"はい", "いいえ"},
            {"はい", "いいえ"}, {"はい", "いいえ"}, {null},
            {"P1", "P2", "P3", "P4"}, {null}, {null}, {null}, {null}, {null}, {null}, {null}, {null},
            {"買う", "売る", "やめる"}, {"はい", "いいえ"},
            {"P1", "P2", "P3", "P4", "ふくろ"}, {null}, {null},
            {"P1", "P2", "P3", "P4", "ふくろ"}, {"はい", "いいえ"},
            {"はい", "いいえ"}, {"はい", "いいえ"},
            {"泊まる", "やめる"},
            {"生き返らせる", "転職する", "やめる"},
            {"P1", "P2", "P3", "P4"}, {"はい", "いいえ"}, {"P1", "P2", "P3", "P4"}, {null},
            {"はい", "いいえ"},
            {"行動", "オート", "状態", "逃げる"},
            {"攻撃\u3000", "魔法", "防御", "道具"},
            {"攻撃\u3000", "特技", "防御", "道具"},
            {"攻撃\u3000", "魔法", "防御", "道具"},
            {"攻撃\u3000", "魔法", "防御", "道具"}, {null}, {null}, {null},
            {"P1", "P2", "P3", "P4"}, {null}, {"P1", "P2", "P3", "P4"}, {null}, {null}};
    // Screen position of each menu window; {-1, -1} where the menu has none
    private static final int[][] windowPositions = {{4, 4}, {4, 80}, {4, 70}, {4, 80}, {76, 4}, {164, 4}, {164, 64}, {164, 64},
            {164, 132}, {164, 64}, {164, 80}, {164, 64}, {-1, -1}, {164, 4}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1},
            {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {4, 4}, {4, 4}, {4, 64}, {76, 4}, {76, 4}, {164, 4}, {164, 4},
            {164, 96}, {164, 4}, {4, 4}, {4, 4}, {4, 4}, {76, 4}, {4, 4}, {-1, -1}, {164, 4}, {4, 160}, {4, 160},
            {4, 160}, {4, 160}, {4, 160}, {76, 160}, {76, 160}, {4, 16}, {120, 84}, {76, 160}, {146, 70}, {76, 160},
            {-1, -1}};
    private int cursorX;
    private boolean menuOpen;
    private int cursorY;
    /**
     * A byte, like configByte, soundByte, speedByte, modeByte, levelByte and difficultyByte, holds
     * only -128 to 127. Arithmetic on it yields an int, and casting back wraps, so (byte) 128 is
     * -128.
     */
    private byte directionByte;
    private Sprite backgroundImage;
    /**
     * Public, together with touchY, so code outside this class can read or overwrite the touch
     * position directly.
     */
    public int touchX;
    private int selectedIndex;
    private String titleText;
    private int scrollX;
    private boolean touchDown;
    private int scrollY;
    private int targetIndex;
    private YushaT1 activity;
    private boolean soundLoaded;
    private boolean bgmEnabled;
    private int bgmVolume;
    private boolean keyPressed;
    private int keyCode;
    private int menuLevel;
    private int menuCursor;
    private int menuTop;
    private boolean seEnabled;
    private SoundPool soundPool;
    private int seVolume;
    private int stepCount;
    private int partySize;
    private int battleState;
    private int battleTurn;
    private int enemyCount;
    public int touchY;
    private int goldAmount;
    private String messageText;
    private int messageLine;
    private int messageWait;
    private boolean messageShown;
    private int effectTimer;
    private int effectType;
    private boolean saveRequested;
    private int mapX;
    private int mapY;
    private int mapId;
    private int playerX;
    private int playerY;
    private NoEmojiEditText inputField;
    /**
     * Package-private, so other classes in the package can draw from this same generator and its
     * single sequence of values.
     */
    Random random;
    private int frameCount;
    private int mapWidth;
    private int mapHeight;
    private int tileSize;
    private int playerDirection;
    private int playerFrame;
    private String playerName;
    int tick;
    private int screenMode;
    private int lastScreenMode;
    private int eventId;
    private boolean eventRunning;
    private int eventStep;
    private boolean walking;
    private int questIndex;
    private boolean initialized;
    private int shopIndex;
    private int itemIndex;
    private boolean itemSelected;
    private int itemCount;
    private boolean questActive;
    private boolean autoBattle;
    private boolean loaded;
    private int shopPage;
    private String itemName;
    private int itemPrice;
    private int skillIndex;
    private boolean skillSelected;
    private int damageValue;
    private int healValue;
    private int escapeRate;
    private boolean started;
    private int shopCursor;
    private int equipSlot;
    private int equipIndex;
    private int skillCount;
    private boolean targetAll;
    private int hitCount;
    private int comboCount;
    private boolean questCleared;
    private int encounterRate;
    private int loadProgress;
    private int windowX;
    private int windowY;
    private int windowWidth;
    private float scaleX;
    private boolean criticalHit;
    private int attackValue;
    private boolean missed;
    private int encounterSteps;
    private int windowHeight;
    private boolean windowVisible;
    private String windowTitle;
    private float scaleY;
    private boolean enemyTurn;
    private int defenseValue;
    private boolean guarding;
    private int jobIndex;
    private int textX;
    private int textY;
    private int textColor;
    private float touchScale;
    private boolean playerTurn;
    private boolean turnEnded;
    private Sprite battleBackImage;
    private int jobLevel;
    private String jobName;
    private int textSize;
    private int lineHeight;
    private int textLength;
    private boolean fadeIn;
    private boolean fadeOut;
    private boolean victory;
    private int enemyIndex;
    private int jobExpValue;
    private int fadeAlpha;
    private boolean fadeDone;
    private int fadeSpeed;
    private boolean shaking;
    private boolean defeat;
    private long battleStartTime;
    private int enemyHpValue;
    private int shakeX;
    private int shakeY;
    private boolean flashing;
    private int flashTimer;
    private boolean scrolling;
    private boolean escaped;
    private boolean rewardShown;
    private int enemyMaxHpValue;
    private boolean dialogOpen;
    private boolean confirmShown;
    private int confirmIndex;
    private boolean confirmed;
    private int choiceIndex;
    private boolean choiceShown;
    private boolean levelUp;
    private boolean itemDropped;
    private int enemyAttackValue;
    private int dialogState;
    private boolean surfaceReady;
    private boolean cancelled;
    private boolean innOpen;
    private int choiceCount;
    private boolean shopOpen;
    private boolean statusShown;
    private boolean rewardGiven;
    private int enemyDefenseValue;
    private String dialogText;
    private Sprite titleImage;
    private boolean flagVa;
    private int innPrice;
    private int choiceTop;
    private int choiceX;
    private boolean sellMode;
    private boolean equipShown;
    private boolean expGiven;
    private int enemySpeed;
    private String dialogName;
    private Sprite windowImage;
    private boolean flagMa;
    private int churchPrice;
    private int reviveIndex;
    private int choiceY;
    private int choiceWidth;
    private boolean buyMode;
    private boolean magicShown;
    private boolean goldGiven;
    private byte configByte;
    private Sprite cursorImage;
    private boolean textSpeedFast;
    private int partyCursor;
    private int choiceHeight;
    private int listTop;
    private boolean listShown;
    private boolean battleEnded;
    private int enemyExpValue;
    private byte soundByte;
    private Sprite fontImage;
    private boolean messageSkip;
    private int partyTop;
    private int listCursor;
    private boolean listScrolled;
    private long lastFrameTime;
    private int enemyGoldValue;
    private byte speedByte;
    private int memberIndex;
    private int listCount;
    private long lastTouchTime;
    private boolean touchMoved;
    private long frameInterval;
    private int enemyAction;
    private byte modeByte;
    private String memberName;
    private int statusPage;
    private int listPage;
    private boolean listChanged;
    private boolean longPress;
    private long playTime;
    private byte levelByte;
    private String memberJob;
    private boolean statusChanged;
    private boolean equipChanged;
    private boolean swipe;
    private long saveTime;
    private int saveSlot;
    private Sprite playerImage;
    private String statusText;
    private boolean saveLoaded;
    private boolean moveUp;
    private Sprite enemyImage;
    private int saveCount;
    private Sprite mapImage;
    private int animationFrame;
    private int animationStep;
    private long animationTime;
    private boolean animationDone;
    private boolean dataLoaded;
    private boolean moveDown;
    private Sprite bossImage;
    private int battleCount;
    private int winCount;
    private Sprite tileImage;
    private int blinkPhase;
    private int blinkTimer;
    private int cameraX;
    private boolean cameraLocked;
    private boolean resumed;
    private boolean configChanged;
    private boolean moveLeft;
    private Sprite effectImage;
    private int escapeCount;
    private int lossCount;
    private Sprite iconImage;
    private int pageIndex;
    private int cameraY;
    private int cameraSpeed;
    private boolean paused;
    private boolean nameEntered;
    private boolean moveRight;
    private Sprite slashImage;
    private int totalGold;
    private Sprite npcImage;
    private boolean npcTalking;
    private int npcIndex;
    private int npcCount;
    private boolean gameOver;
    private int gameOverTimer;
    private boolean actionPressed;
    private Sprite magicImage;
    private int totalExp;
    private boolean running;
    private Sprite chestImage;
    private int pageCount;
    private boolean chestOpened;
    private int chestIndex;
    private boolean ending;
    private int endingStep;
    private boolean cancelPressed;
    private Sprite healImage;
    private int totalSteps;
    /**
     * Package-private, as are screenHeight, drawWidth and drawHeight, so other classes in the
     * package read these sizes directly and a rename must follow them there.
     */
    int screenWidth;
    private Sprite doorImage;
    private boolean doorOpened;
    private int doorIndex;
    private int endingTimer;
    private int creditIndex;
    private boolean menuPressed;
    private Sprite statusImage;
    private boolean encounterEnabled;
    private int rankValue;
    int screenHeight;
    private Sprite shopImage;
    private String shopName;
    private boolean shopLoaded;
    private int shopItemCount;
    private int creditTimer;
    private boolean leftPressed;
    private Sprite arrowImage;
    private int encounterTimer;
    private int bonusPoints;
    int drawWidth;
    private Sprite innImage;
    private boolean innLoaded;
    private int innIndex;
    private int weatherType;
    private int weatherTimer;
    private boolean rightPressed;
    private Sprite buttonImage;
    private boolean bossBattle;
    private int bonusRange;
    int drawHeight;
    private Sprite churchImage;
    private boolean churchLoaded;
    private int churchIndex;
    private int weatherX;
    private String weatherName;
    private boolean upPressed;
    private Sprite padImage;
    private boolean eventBattle;
    private int bonusType;
    private Sprite castleImage;
    private boolean castleLoaded;
    private int castleIndex;
    private int floorIndex;
    private int weatherY;
    private long weatherTime;
    private boolean downPressed;
    private Sprite numberImage;
    private int bossIndex;
    private boolean bonusSet;
    private Sprite townImage;
    private int townIndex;
    private boolean townVisited;
    private String townName;
    private long townTime;
    private boolean okPressed;
    private Sprite gaugeImage;
    private boolean bonusFlag;
    private Sprite fieldImage;
    private int fieldIndex;
    private int fieldX;
    private int fieldY;
    private boolean fieldLoaded;
    private int fieldWidth;
    private Sprite faceImage;
    private int combo;
    private boolean comboActive;
    private Sprite dungeonImage;
    private int dungeonIndex;
    private int dungeonX;
    private int dungeonY;
    private Sprite portraitImage;
    private int comboTimer;
    private boolean comboEnded;
    private Sprite caveImage;
    private int caveIndex;
    private int caveX;
    private int caveY;
    private int floorCount;
    private int moveCount;
    private Sprite frameImage;
    private String questTitle;
    private boolean questShown;
    private Sprite towerImage;
    private int towerIndex;
    private int towerX;
    private int towerY;
    private int towerFloor;
    private boolean moveLocked;
    private Sprite panelImage;
    private String questPlace;
    private byte difficultyByte;
    private int shipIndex;
    private int shipX;
    private int shipY;
    private int vehicleType;
    private int vehicleSpeed;
    private boolean onShip;
    private Sprite labelImage;
    private Sprite overlayImage;
    private boolean questUpdated;
    private int airshipX;
    private int airshipY;
    private boolean onAirship;
    private int airshipIndex;
    private int vehicleX;
    private boolean landing;
    private Sprite bubbleImage;
    /**
     * Volatile so that a write on one thread is seen by another thread, such as one running this
     * Runnable, without extra locking. It gives visibility only, so a check-then-set on this flag
     * from two threads is not atomic.
     */
    private volatile boolean threadRunning;
    private boolean rankShown;
    private int spawnX;
    private int spawnY;
    private boolean spawned;
    private int spawnIndex;
    private boolean warping;
    private int vehicleY;
    private boolean takingOff;
    private Sprite markerImage;
    private boolean threadStarted;
    private boolean rankChanged;
    private long startTime;
    private int warpIndex;
    private boolean warpDone;
    private boolean teleporting;
    private float zoomScale;
    private Sprite shadowImage;
    private int threadDelay;
    private boolean titleShown;
    private int warpX;
    private boolean fleeing;
    private boolean poisoned;
    private boolean sleeping;
    private boolean confused;
    private boolean cursed;
    private float zoomTarget;
    private Sprite lightImage;
    private boolean titleSkipped;
    private int warpY;
    private boolean silenced;
    private boolean paralyzed;
    private boolean blinded;
    private boolean charmed;
    private boolean zooming;
    private Sprite darkImage;
    private boolean newGame;
    private int returnX;
    private boolean stoned;
    private boolean hasted;
    private boolean slowed;
    private long lastSaveTime;
    private int dropItem;
    private boolean continueGame;
    private boolean shielded;
    private int returnY;
    private int returnMap;
    private boolean reflected;
    /**
     * Public, together with viewHeight and viewScale, so any class can read or change these
     * values, not only this view.
     */
    public int viewWidth;
    private int dropRate;
    private boolean dataDeleted;
    private boolean barrier;
    private int statusTurns;
    private int buffTurns;
    private boolean buffed;
    /**
     * Also volatile. The SurfaceHolder.Callback methods this class implements are called on the
     * main thread, so a flag shared with another thread needs this to be seen there promptly. As
     * with threadRunning, a check-then-set on it from two threads is not atomic.
     */
    private volatile boolean surfaceValid;
    public int viewHeight;
    private int dropCount;
    private boolean dataSaved;
    private boolean invisible;
    private int debuffTurns;
    private int guardTurns;
    private boolean debuffed;
    private Painter renderer;
    public int viewScale;
    private int rareDrop;
    private boolean soundMuted;
    /**
     * Sixteen entries, each within 0 to 65535; the largest, 65472, still fits in 16 bits. The
     * reference is final, but its elements can still be written, and such a write is seen by every
     * reader of this instance.
     */
    private final int[] itemCounts3 = {2592, 0, 0, 0, 49215, 49183, 64704, 32768, 510, 8191, 8191, 65472, 960, 1505, 1852, 2015};
    /**
     * Same length as itemCounts3 (16). Only indexes 13 and 14 are nonzero (512 and 192), so every
     * other index yields 0.
     */
    private final int[] elementWeights = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 512, 192, 0};
    final int[][] skillTable = new int[0][];
    /**
     * Not in ascending order: position 0 holds 3, position 1 holds 23, and 13 comes before 12. A
     * lookup by value must scan the array rather than binary-search it. Each of the 21 ids appears
     * once, so a scan finds at most one position.
     */
    final int[] idOrder = {3, 23, 5, 6, 25, 7, 8, 9, 11, 13, 12, 14, 28, 15, 16, 30, 17, 18, 20, 21, 22};
    /**
     * Twenty-two rows of eight ints, the same count as dialogueTable; if rows are paired with
     * dialogueTable by index, add or remove them in both together. In every row exactly one of
     * columns 2 and 3 is -1. In columns 2 to 6, -1 marks an empty slot, so check for it before
     * using a value as an index. Column 0 is 0 for the first nine rows and 1 for the remaining
     * thirteen.
     */
    private final int[][] transitionTable = {{0, 49, 35, -1, 35, -1, -1, 0}, {0, 105, -1, 246, -1, -1, -1, 0},
            {0, 94, 39, -1, 39, -1, -1, 0}, {0, 193, 38, -1, 38, -1, -1, 0}, {0, 217, -1, 741, 41, 42, -1, 0},
            {0, 262, -1, 742, 52, 53, 54, 58}, {0, 471, -1, 743, 44, 46, -1, 47}, {0, 454, 48, -1, 48, -1, -1, 0},
            {0, 539, -1, 744, 45, 51, 50, 0}, {1, 400, 64, -1, -1, -1, -1, 0}, {1, 256, 64, -1, -1, -1, -1, 0},
            {1, 376, 64, -1, -1, -1, -1, 0}, {1, 285, 64, -1, -1, -1, -1, 0}, {1, 249, 64, -1, -1, -1, -1, 0},
            {1, 395, 64, -1, -1, -1, -1, 0}, {1, 405, 64, -1, -1, -1, -1, 0}, {1, 146, -1, 740, -1, -1, -1, 17},
            {1, 240, 60, -1, 60, -1, -1, 21}, {1, 289, 62, -1, 62, -1, -1, 22}, {1, 316, 61, -1, 61, -1, -1, 19},
            {1, 343, -1, 252, -1, -1, -1, 18}, {1, 365, 63, -1, 63, -1, -1, 20}};
    // Quest title and its place
    private final String[][] dialogueTable = {{"船着き場の鍵を取り返せ", "イズリーの船着き場"},
            {"紋を取り返せ", "ガラドーラ城"},
            {"続・紋を取り返せ", "ガラドーラ城"},
            {"木製のものを見つけろ", "地下通路"},
            {"シャベルとトロッコ", "ミレズリーの湖付近"},
            {"三種の神器を見つけろ", "岩山の南の祠"},
            {"ブーツの材料を用意しろ", "ログレムの村"},
            {"オトギリ草を探し出せ", "サマランカ城"},
            {"飛空艇を復活させろ", "ラーマの街"},
            {"剣闘士への道", "サマランカ城南の祠"},
            {"重戦士への道", "サマランカの街より南の祠"},
            {"聖騎士への道", "フォートの街より西の祠"},
            {"魔拳士への道", "ホルムリーの街より西の祠"},
            {"海賊への道", "ロップの街より南の祠"},
            {"大僧侶への道", "南の大陸にある祠"},
            {"大魔道への道", "北の海にある祠"},
            {"濃いめの塩を届けろ", "ルトの村"},
            {"切れ味の良い包丁", "ロップの街"},
            {"絵を取り返せ", "サマランカ北のフィールド"},
            {"虫眼鏡を見つけろ", "サマランカの街"},
            {"凶悪な魔物を倒せ", "追憶の祠"},
            {"金のピアスを見つけろ", "アルマダの街"}};
}
