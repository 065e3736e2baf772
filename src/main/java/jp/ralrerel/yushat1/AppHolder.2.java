package jp.ralrerel.yushat1;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Game surface that also serves as its own SurfaceHolder callback and implements Runnable. Most
 * state is held in parallel arrays that share an index, so entries must be added or removed in
 * every related array together.
 */
class AppHolder extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {
	private int selectPrevMode;
	private int selectCount;
	private int selectX;
	private int selectY;
	private int selectWidth;
	private int selectHeight;
	private int subCursor;
	/**
	 * The job tables jobNames, jobShortNames, jobDescriptions and jobRequirements each hold 15
	 * entries indexed by job number, matching the size of jobLevels, jobExp and jobUnlocked.
	 */
	final String[] jobNames = { "\u898b\u7fd2\u3044", "\u6226\u58eb", "\u683c\u95d8\u5bb6", "\u76d7\u8cca", "\u50e7\u4fb6",
			"\u9b54\u6cd5\u4f7f\u3044", "\u5263\u95d8\u58eb", "\u91cd\u6226\u58eb", "\u8056\u9a0e\u58eb",
			"\u9b54\u62f3\u58eb", "\u6d77\u8cca", "\u5927\u50e7\u4fb6", "\u5927\u9b54\u9053", "\u8056\u8ce2\u8005",
			"\u7adc\u6226\u58eb" };
	// Job names padded to a fixed width
	final String[] jobShortNames = { "\u898b\u7fd2\u3044", "\u6226\u58eb\u3000", "\u683c\u95d8\u5bb6", "\u76d7\u8cca\u3000",
			"\u50e7\u4fb6\u3000", "\u9b54\u6cd5\u4f7f", "\u5263\u95d8\u58eb", "\u91cd\u6226\u58eb",
			"\u8056\u9a0e\u58eb", "\u9b54\u62f3\u58eb", "\u6d77\u8cca\u3000", "\u5927\u50e7\u4fb6",
			"\u5927\u9b54\u9053", "\u8056\u8ce2\u8005", "\u7adc\u6226\u58eb" };
	/**
	 * Entry 0 is empty here and in jobRequirements, unlike the two name arrays.
	 */
	final String[] jobDescriptions = { "",
			"\u529b\u306e\u80fd\u529b\u304c\u9ad8\u304f\u6253\u6483\u653b\u6483\u306e\u4e2d\u5fc3\u3092\u62c5\u3046\u3002\u4f53\u529b\u3084\u8eab\u306e\u5b88\u308a\u306e\u80fd\u529b\u3082\u9ad8\u3044\u3002\u305f\u3060\u3057\u3001\u7d20\u65e9\u3055\u304c\u9045\u304f\u9b54\u6cd5\u306f\u4f7f\u3048\u306a\u3044\u3002",
			"\u30ca\u30c3\u30af\u30eb\u3092\u4f7f\u3044\u3053\u306a\u3057\u3001\u529b\u3068\u7d20\u65e9\u3055\u306b\u512a\u308c\u3066\u3044\u308b\u3002\u5de6\u624b\u306b\u3082\u6b66\u5668\u3092\u6301\u3061\u4e8c\u5200\u6d41\u3067\u6226\u3046\u3053\u3068\u3082\u53ef\u80fd\u3002",
			"\u7d20\u65e9\u3055\u304c\u9ad8\u304f\u3001\u5168\u4f53\u653b\u6483\u53ef\u80fd\u306a\u30e0\u30c1\u304c\u88c5\u5099\u53ef\u80fd\u3002\u9b54\u6cd5\u3082\u4f7f\u3048\u308b\u4e07\u80fd\u6027\u3082\u6301\u3064\u304c\u3001\u9006\u306b\u8a00\u3048\u3070\u4e2d\u9014\u534a\u7aef\u3067\u3042\u308b\u3002",
			"\u56de\u5fa9\u9b54\u6cd5\u4e2d\u5fc3\u306b\u9b54\u6cd5\u3092\u4f7f\u3044\u3053\u306a\u3059\u3002\u9b54\u6cd5\u95a2\u4fc2\u4ee5\u5916\u306e\u80fd\u529b\u306f\u4e26\u307f\u3067\u3042\u308b\u3002\u30d1\u30fc\u30c6\u30a3\u306b\u4e00\u4eba\u3067\u3082\u3044\u308b\u3068\u5fc3\u5f37\u3044\u3002",
			"\u653b\u6483\u9b54\u6cd5\u4e2d\u5fc3\u306b\u9b54\u6cd5\u3092\u4f7f\u3044\u3053\u306a\u3057\u3001\u8ce2\u3055\u3068\u7d20\u65e9\u3055\u306e\u80fd\u529b\u306b\u3082\u512a\u308c\u3066\u3044\u308b\u3002\u30e0\u30c1\u3082\u88c5\u5099\u53ef\u80fd\u3067\u3042\u308b\u304c\u529b\u306f\u5f31\u3044\u3002",
			"\u975e\u5e38\u306b\u9ad8\u3044\u7269\u7406\u653b\u6483\u529b\u306b\u52a0\u3048\u3001\u30ca\u30c3\u30af\u30eb\u3082\u4f7f\u3044\u3053\u306a\u3059\u7269\u7406\u653b\u6483\u306e\u30a8\u30ad\u30b9\u30d1\u30fc\u30c8\u3067\u3042\u308b\u3002\u4e8c\u5200\u6d41\u304c\u4f7f\u3048\u308b\u3002",
			"\u6226\u58eb\u4ee5\u4e0a\u306e\u4f53\u529b\u3068\u8eab\u306e\u5b88\u308a\u3092\u8a87\u308a\u3001\u30d1\u30fc\u30c6\u30a3\u306e\u58c1\u5f79\u306b\u3082\u306a\u308a\u3048\u308b\u8077\u696d\u3067\u3042\u308b\u3002\u653b\u6483\u80fd\u529b\u3082\u9ad8\u3044\u3002",
			"\u6226\u58eb\u540c\u7b49\u306e\u653b\u6483\u80fd\u529b\u3068\u30bf\u30d5\u3055\u3092\u6301\u3064\u4e0a\u3001\u50e7\u4fb6\u3068\u540c\u69d8\u306b\u56de\u5fa9\u9b54\u6cd5\u3082\u4f7f\u3044\u3053\u306a\u3057\u3001\u6756\u306e\u88c5\u5099\u3082\u53ef\u80fd\u3067\u3042\u308b\u3002",
			"\u30ca\u30c3\u30af\u30eb\u3092\u4e8c\u5200\u6d41\u3067\u4f7f\u3044\u3053\u306a\u3057\u3001\u7269\u7406\u304c\u52b9\u304b\u306a\u3044\u76f8\u624b\u306b\u306f\u653b\u6483\u9b54\u6cd5\u3092\u3082\u4f7f\u3044\u3053\u306a\u3059\u653b\u6483\u306e\u30a8\u30ad\u30b9\u30d1\u30fc\u30c8\u3067\u3042\u308b\u3002",
			"\u9b54\u6cd5\u542b\u3081\u5168\u822c\u306b\u80fd\u529b\u304c\u9ad8\u304f\u3001\u9b54\u6cd5\u3084\u7279\u6280\u3082\u591a\u304f\u899a\u3048\u4e07\u80fd\u7684\u306a\u5f37\u3055\u3092\u6301\u3064\u3002\u76d7\u8cca\u3068\u9055\u3044\u4e8c\u5200\u6d41\u3082\u53ef\u80fd\u3067\u3042\u308b\u3002",
			"\u50e7\u4fb6\u306e\u5b8c\u5168\u4e0a\u4f4d\u8077\u696d\u3067\u3042\u308a\u3001\u975e\u5e38\u306b\u5f37\u529b\u306a\u56de\u5fa9\u9b54\u6cd5\u3092\u4f7f\u3044\u3053\u306a\u3059\u3002\u5192\u967a\u4e2d\u76e4\u4ee5\u964d\u306e\u56de\u5fa9\u5f79\u3068\u3057\u3066\u5fc5\u9808\u3067\u3042\u308b\u3002",
			"\u9b54\u6cd5\u4f7f\u3044\u306e\u5b8c\u5168\u4e0a\u4f4d\u8077\u696d\u3067\u3042\u308a\u3001\u975e\u5e38\u306b\u5f37\u529b\u306a\u653b\u6483\u9b54\u6cd5\u3092\u4f7f\u3044\u3053\u306a\u3059\u3002\u7269\u7406\u306e\u52b9\u304b\u306a\u3044\u76f8\u624b\u306b\u5fc5\u9808\u3067\u3042\u308b\u3002",
			"\u5927\u50e7\u4fb6\u3068\u5927\u9b54\u9053\u306e\u9b54\u6cd5\u3092\u4f7f\u3044\u3053\u306a\u3059\u9b54\u6cd5\u306e\u30a8\u30ad\u30b9\u30d1\u30fc\u30c8\u3067\u3042\u308b\u3002\u5c31\u304f\u8005\u306f\u8056\u8ce2\u8005\u306e\u8a3c\u3092\u6301\u3064\u3053\u3068\u304c\u5fc5\u8981\u3002",
			"\u653b\u6483\u3068\u9632\u5fa1\u80fd\u529b\u304c\u975e\u5e38\u306b\u9ad8\u3044\u4e0a\u3001\u4e8c\u5200\u6d41\u3084\u69d8\u3005\u306a\u9b54\u6cd5\u3082\u4f7f\u3044\u3053\u306a\u3059\u3002\u5c31\u304f\u8005\u306f\u7adc\u6226\u58eb\u306e\u8a3c\u3092\u6301\u3064\u3053\u3068\u304c\u5fc5\u8981\u3002" };
	/**
	 * Some entries embed a line break, so the text is drawn across two lines as written.
	 */
	final String[] jobRequirements = { "", "\u7279\u306b\u306a\u3057\u3002", "\u7279\u306b\u306a\u3057\u3002",
			"\u7279\u306b\u306a\u3057\u3002", "\u7279\u306b\u306a\u3057\u3002", "\u7279\u306b\u306a\u3057\u3002",
			"\u6226\u58eb\u3068\u683c\u95d8\u5bb6\u304c\nLV15\u4ee5\u4e0a\u3002",
			"\u6226\u58eb\u304cLV20\u4ee5\u4e0a\u3002", "\u6226\u58eb\u3068\u50e7\u4fb6\u304c\nLV15\u4ee5\u4e0a\u3002",
			"\u683c\u95d8\u5bb6\u3068\u9b54\u6cd5\u4f7f\u3044\n\u304cLV15\u4ee5\u4e0a\u3002",
			"\u76d7\u8cca\u304cLV20\u4ee5\u4e0a\u3002", "\u50e7\u4fb6\u304cLV20\u4ee5\u4e0a\u3002",
			"\u9b54\u6cd5\u4f7f\u3044\u304cLV20\n\u4ee5\u4e0a\u3002",
			"\u8056\u8ce2\u8005\u306e\u8a3c\u3092\n\u6301\u3063\u3066\u3044\u308b\u3002",
			"\u7adc\u6226\u58eb\u306e\u8a3c\u3092\n\u6301\u3063\u3066\u3044\u308b\u3002" };
	/**
	 * 12 entries, indices 0 to 11.
	 */
	final String[] statNames = { "\u529b", "\u8eab\u306e\u5b88\u308a", "\u8ce2\u3055", "\u7d20\u65e9\u3055", "\u6700\u5927HP",
			"\u6700\u5927MP", "\u7269\u7406\u8010\u6027", "\u30d6\u30ec\u30b9\u8010\u6027", "\u9b54\u6cd5\u8010\u6027",
			"\u7279\u6b8a\u8010\u6027", "\u4f1a\u5fc3\u7387", "\u9b54\u6cd5\u5897\u5f37\u7387" };
	/**
	 * Six rows of 11 values. Each row is a leading value, rising 5, 10 ... 30, followed by five
	 * pairs. The first value of every pair stays within 0 to 11, the index range of statNames.
	 */
	final int[][] jobLevelTable = { { 5, 0, 3, 0, 3, 3, 3, 5, 3, 2, 3 }, { 10, 4, 5, 3, 5, 0, 5, 2, 5, 11, 1 },
			{ 15, 1, 7, 10, 1, 1, 5, 5, 7, 2, 5 }, { 20, 4, 10, 0, 5, 3, 10, 8, 1, 5, 10 },
			{ 25, 1, 10, 3, 10, 4, 5, 2, 10, 2, 10 }, { 30, 6, 1, 10, 1, 7, 2, 9, 1, 11, 1 } };
	/**
	 * Nine rows of 15 values. Each row is a leading value, rising from 10 to 99, followed by seven
	 * pairs. The first value of each pair again stays within 0 to 11.
	 */
	final int[][] heroLevelTable = { { 10, 0, 5, 4, 5, 5, 5, 2, 5, 3, 5, 5, 5, 2, 5 }, { 20, 3, 7, 1, 15, 2, 5, 5, 5, 0, 10, 2, 7, 5, 7 },
			{ 30, 10, 1, 4, 12, 0, 7, 4, 7, 1, 15, 1, 7, 11, 1 }, { 40, 0, 10, 1, 15, 4, 10, 0, 10, 4, 10, 5, 10, 2, 10 },
			{ 50, 3, 12, 6, 1, 1, 20, 3, 12, 5, 10, 2, 12, 5, 12 }, { 70, 10, 1, 0, 10, 8, 1, 10, 1, 3, 12, 1, 12, 11, 1 },
			{ 80, 0, 15, 4, 15, 9, 1, 11, 1, 4, 15, 5, 15, 2, 15 }, { 90, 3, 15, 1, 25, 4, 10, 0, 12, 8, 2, 2, 15, 5, 15 },
			{ 99, 10, 2, 6, 2, 6, 1, 10, 1, 7, 2, 9, 2, 11, 2 } };
	/**
	 * Sized 15 so these arrays line up with the job tables above.
	 */
	private int[] jobLevels = new int[15];
	private int[] jobExp = new int[15];
	private boolean[] jobUnlockedFlags = new boolean[15];
	private int[] partyJobs = new int[3];
	// Whether each challenge counts in rounds rather than turns
	private boolean[] challengeByRound = { false, false, false, true, true };
	/**
	 * The challenge arrays are indexed 0 to 4 and share that index with challengeRecords,
	 * challengeBestRecords and challengePlayCounts.
	 */
	private final String[] skillNames = { "\u30c7\u30eb\u30ae\u30a2\u30b9\u8ee2\u751f",
			"\u30c0\u30fc\u30af\u30b9\u30e9\u30a4\u30e0\u5f37", "\u30c7\u30eb\u30ae\u30a2\u30b9\u8ee2\u751f\u5f37",
			"\u9023\u7d9a\u6483\u7834\u6311\u6226", "\u9023\u7d9a\u6483\u7834\u6311\u6226\u5f37" };
	private final String[] challengeUnits = { "T", "T", "T", "\u56de", "\u56de" };
	// Purchasable items: label, price text, product id
	private final String[][] purchaseItems = { { "\u30b9\u30c8\u30fc\u30ea\u30fc\u89e3\u653e   ", "", "yushat1.story1" },
			{ "\u935b\u932c\u306e\u5b9d\u73e0\u5165\u624b   ", "", "yushat1.shuren" } };
	/**
	 * Sized 7 to match petPrices, petPowers and petNames. In those arrays index 0 is a placeholder
	 * (-1 or "--").
	 */
	private int[] petLevels = new int[7];
	private int[] petCounts = new int[7];
	/**
	 * Rows are pairs padded with -1. The last row holds a single -1, so code reading a row must
	 * stop at the first -1 rather than read a fixed 12 values. Only five rows exist, fewer than
	 * the seven pet slots.
	 */
	final int[][] petMaterials = { { 15, 0, 26, 2, 24, 5, -1, -1, -1, -1, -1, -1 }, { 16, 0, 26, 2, 25, 5, -1, -1, -1, -1, -1, -1 },
			{ 29, 0, 27, 1, 24, 5, -1, -1, -1, -1, -1, -1 }, { 28, 0, 27, 2, 24, 5, 25, 10, -1, -1, -1, -1 }, { -1 } };
	/**
	 * Example: pet 3 has price 180 and power 50. Index 0 (-1) is never a real pet.
	 */
	final int[] petPrices = { -1, 35, 100, 180, 350, 1000, 2000 };
	final int[] petPowers = { -1, 12, 25, 50, 95, 180, 300 };
	final String[] petNames = { "--", "\u30ab\u30df\u30c4\u30ad\u30ac\u30e1", "\u30b3\u30d6\u30e9",
			"\u30a2\u30ca\u30b3\u30f3\u30c0", "\u30aa\u30eb\u30c8\u30ed\u30b9", "\u30b5\u30e9\u30de\u30f3\u30c0\u30fc",
			"\u30d5\u30a7\u30f3\u30ea\u30eb" };
	SoundClip mainGraphic = null;
	SoundClip subGraphic = null;
	/**
	 * Two sound slots, each paired with the id at the same index in soundSlotIds.
	 */
	private Sprite[] soundSlots = new Sprite[2];
	private int[] soundSlotIds = new int[2];
	/**
	 * -1 means no slot has been chosen yet.
	 */
	private int currentSoundIndex = -1;
	private int nextSoundIndex = -1;
	private int[] challengeRecords = new int[5];
	private int[] challengeBestRecords = new int[5];
	private int[] challengePlayCounts = new int[5];
	private int[][] mapCells;
	private int floorNumber;
	private int[] floorTiles;
	private int[][] dungeonLayout;
	private int[] dungeonIds;
	private int[][][] dungeonMaps;
	private int[] eventIds;
	private int[] eventStates;
	private Sprite[] effectSounds;
	private int[][] shopStocks;
	private int[] shopItems;
	private int[] shopPrices;
	private int[] itemIds;
	private int[] itemCounts;
	private int[] equipIds;
	private int[] equipCounts;
	private int[] weaponPower;
	private int[] armorPower;
	private int[] accessoryPower;
	private int[] itemPrices;
	private int[] itemEffects;
	private int[] itemTargets;
	private int[] itemKinds;
	private boolean[] itemUsable;
	private String[] itemNameList;
	private int[] itemIcons;
	private boolean[] canEquip;
	private boolean[] isEquipped;
	private boolean[] isCursed;
	private byte[] saveData;
	private int[] skillIds;
	private int[] skillCosts;
	private int[][] recordValueTable;
	private long[][] recordTimes;
	private int[] rankingScores;
	private int[] rankingLevels;
	private boolean[] rankingNew;
	private int[] enemyIds;
	private int[][] enemyStats;
	private int[] enemyHp;
	private int[] enemyMp;
	private int[] enemyExp;
	private long[] enemyGoldTotals;
	private int[] windowXs;
	private int[] windowYs;
	private final String[] menuTexts;
	private final String[] systemTexts;
	private final String[] helpTexts;
	private int[] heroHp;
	private int[] heroMaxHp;
	private int[] heroMp;
	private int[] heroMaxMp;
	private int[] heroAttack;
	private int[] heroDefense;
	private int[] heroSpeed;
	private int[][] heroStatus;
	private int[] heroExp;
	private final String[] skillNames;
	private final String[] skillDescriptions;
	final String[] spellNames;
	final String[] spellDescriptions;
	private int[] spellCosts;
	private int[] spellPowers;
	private int turnCount;
	private boolean[] actedFlags;
	final int[][] encounterTable;
	final int[][] dropTables;
	final String[] areaNames;
	private String[] messageLines;
	private String messageText;
	private int messageIndex;
	private Thread gameThread;
	private boolean[] keyDownFlags;
	private boolean[] keyPressedFlags;
	private int[] keyCodes;
	private int[] keyRepeat;
	private int keyTimer;
	private boolean[] touchDownFlags;
	private boolean[] touchReleased;
	private long[] touchTimes;
	private int[] touchXs;
	private int[] touchYs;
	private boolean touchActive;
	private StringBuffer textBuffer;
	private StringBuffer inputBuffer;
	private String playerName;
	private int nameLength;
	private boolean[] eventFlags;
	private boolean[] treasureOpened;
	private boolean[] bossDefeated;
	private boolean[] doorsOpened;
	private int[] npcX;
	private int[] npcY;
	private int[] npcDir;
	private int[] npcType;
	private int[] npcState;
	private int[] npcTimer;
	private int[] effectX;
	private int[] effectY;
	private int[] effectTypeList;
	private int[] effectTimerList;
	private int[] damageValues;
	private int[] damageX;
	private int[] damageY;
	private int[] damageTimer;
	private int[] damageColor;
	private boolean[] effectActiveFlags;
	private boolean[] damageActive;
	private StringBuffer[] logLineBuffers;
	private boolean[] selectEnabled;
	private int[] battlerHp;
	private int[] battlerMaxHp;
	private int[] battlerAttack;
	private int[] battlerDefense;
	private int[] battlerSpeed;
	private int[] battlerState;
	private String[] battlerNames;
	private String[] battlerTitles;
	private int[] actionOrder;
	private int[] commandIds;
	private int[] commandTargets;
	final int[][] commandTable;
	private int[] timerIds;
	private long[] timerStarts;
	private int[] alarmIds;
	private long[] alarmTimes;
	private int gameMode;
	int[] screenParams;
	private String[] titleTexts;
	private String[][] questTexts;
	private int[][] questValues;
	private String[][] townTexts;
	private int[][] townValues;
	private String[][] npcTexts;
	private int[][] npcValues;
	private int[][] towerValues;
	private String[][] towerTexts;
	private int[][] eventValueTable;
	private String[][] eventTexts;
	private int[][] bossValues;
	private int[][] rewardValues;
	int[] resultValues;
	private SurfaceHolder surfaceHolder;
	private TouchTracker controller;

	// Stores the selection window's geometry and which of its first three
	// entries are enabled, then opens it.
	private void setupBattleSlots(int cursorX, int anchorYValue,
			int widthValue, int heightValue, int count,
			boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
		// Captures the mode in effect before the window opens, ahead of showSelect().
		selectPrevMode = gameMode;
		selectX = cursorX;
		selectY = anchorYValue;
		selectWidth = widthValue;
		selectHeight = heightValue;
		selectCount = count;
		// Every entry up to count starts enabled. Only the first three can be turned off through
		// the flags, so entries 3 and above always stay enabled. selectEnabled must have at least
		// count elements. With a count of 0 or less, no entry is touched.
		for (int i = 0; i < count; i++) {
			selectEnabled[i] = true;
		}
		// Each guard keeps a flag from being written past count. For example, with count 2,
		// thirdFlag is ignored.
		if (count > 0) {
			selectEnabled[0] = firstFlag;
		}
		if (1 < count) {
			selectEnabled[1] = secondFlag;
		}
		if (2 < count) {
			selectEnabled[2] = thirdFlag;
		}
		// Called last so that the geometry, count and enabled flags are all in place before the
		// window is shown.
		showSelect();
	}
}
