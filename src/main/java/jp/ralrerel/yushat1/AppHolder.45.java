package jp.ralrerel.yushat1;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Game surface view. It takes key, trackball and touch input on the UI thread and runs setup plus
 * the frame loop on its own thread in run().
 */
class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	static Context appContext;
	public static Painter engine;
	private YushaT1 game;
	private int cursorX2;
	private int offsetY;
	private int lastMode;
	private boolean layoutDone;
	private boolean inputBlocked;
	private int offsetX;
	private int keyState;
	private int offsetY2;
	private boolean attackPower3;
	private boolean backPressed;
	private float scale3;
	private boolean dirty3;
	private boolean hasNote;
	private boolean isPaused;
	private boolean confirmShown;
	private boolean dpadMode;
	private boolean dirty5;
	private boolean battleEnded;
	private boolean isGameOver;
	private boolean isBattleOver;
	private boolean cacheReady;
	private boolean confirmed;
	private int baseDamage;
	private long deadline;
	private boolean loaded;
	private int baseValue;
	private boolean shown;
	private int frameCount;
	int index;
	private boolean visible;
	private int selected;
	private int cursorPos;
	private int fadeLevel2;
	private boolean locked;
	private Sprite currentSprite;
	private boolean busy;
	private String pendingMessage;
	private long startTime3;
	private long startTime4;
	private int defenseValue;
	private boolean backHeld;
	private int backTimer;
	private boolean menuHeld;
	private boolean volumeUpHeld;
	private int animStep;
	private boolean volumeDownHeld;
	private float fadeAlpha;
	private float alpha;
	private boolean isShaking;
	private volatile boolean isExiting;
	private boolean started;
	public int flags4;
	final int[] keyCodes = {3, 23, 5, 6, 25, 7, 8, 9, 11, 13, 12, 14, 28, 15, 16, 30, 17, 18, 20, 21, 22};
	private int[] slotValues = new int[7];
	private int[][] tileMap = new int[288][288];
	private int tileIndex = -1;
	private int[] partyIds = new int[4];
	private int[][] itemCounts2 = new int[4][8];
	private int[] partyClasses = new int[4];
	private int[][][] cellFlags = new int[4][8][18];
	private int[] partyHp = new int[4];
	private int[] partyMp = new int[4];
	private Sprite[] sprites = new Sprite[4];
	private int[][] partyEquip = new int[4][8];
	private int[] partyExp = new int[4];
	private int[] partyLevels = new int[4];
	private int[] enemyIds = new int[275];
	private int[] enemyHp = new int[275];
	private int[] enemyMp = new int[275];
	private int[] itemLevel = new int[275];
	private int[] enemyDefense = new int[275];
	private int[] enemyAgility = new int[275];
	private int[] cellEvents = new int[275];
	private int[] slotIds = new int[275];
	private int[] itemIds = new int[200];
	private int[] cellTypes = new int[200];
	private int[] cellIds = new int[200];
	private boolean[] eventFlags = new boolean[1500];
	private String[] logLines = new String[20];
	private int[] valueTable = new int[100];
	private boolean[] flags = new boolean[950];
	private boolean[] actorFlags = new boolean[400];
	private boolean[] areaFlags = new boolean[300];
	private byte[] byteData = new byte[200];
	private int[] flags2 = new int[30];
	private int[] counters = new int[100];
	private int[][] unitStats = new int[4][150];
	private long[][] unitTimers = new long[4][3];
	private int[] itemCounts = new int[4];
	private int[] cooldownTimers = new int[4];
	private boolean[] enabledFlags = new boolean[36];
	private int[] equipIds = new int[140];
	private int[][] unitSlots = new int[4][10];
	private int[] itemFlags = new int[600];
	private int[] cellCosts = new int[30];
	private int[] cellWidths = new int[30];
	private long[] timers = new long[100];
	private int[] eventKinds = new int[8];
	private int[] linkKinds = new int[8];
	private final String[] itemMenuLabels = {"\u88c5\u5099", "\u6e21\u3059", "\u6368\u3066\u308b"};
	private final String[] handMenuLabels = {"\u53f3\u624b\u306b\u88c5\u5099", "\u5de6\u624b\u306b\u88c5\u5099", "\u6e21\u3059",
			"\u6368\u3066\u308b"};
	private final String[] lockMenuLabels = {"\u88c5\u5099", "\u6e21\u3059", "\u6368\u3066\u308b", "\u4fdd\u8b77"};
	private int[] atk = new int[4];
	private int[] atkBoosts = new int[4];
	private int[] defenseCosts = new int[4];
	private int[] defenseCounters = new int[4];
	private int[] mpValues = new int[4];
	private int[] effectTimers = new int[4];
	private int[] cursorPair = new int[2];
	private int[][] statusTimers = new int[4][22];
	private int[] keyRepeat = new int[4];
	private final String[] yesNoLabels = {"\u306f\u3044", "\u3044\u3044\u3048"};
	private final String[] titleMenuLabels = {"\u521d\u3081\u304b\u3089", "\u7d9a\u304d\u304b\u3089", "\u5192\u967a\u306e\u8a18\u9332",
			"\u5192\u967a\u30b5\u30dd\u30fc\u30c8",
			"\uff76\uff9e\uff72\uff97\uff99\uff83\uff9e\uff68\uff71\uff7c\uff98\uff70\uff7d\uff9e",
			"\u30b5\u30a4\u30c8"};
	final String[] colorNames = {"   \u9752", "   \u9ed2", "   \u7dd1", " \u900f\u660e"};
	final String[] buttonLabels = {"\u901a\u5e38", "\u5de6\u53f3", "\u4e0a\u4e0b", "\u5168\u90e8"};
	private int[] keyTable = new int[16];
	private int[] keyTimes = new int[16];
	private int selectedSlot = -1;
	private boolean[] isShow2 = new boolean[6];
	final int[][] specialTable = {{-98, 13}, {-96, 20}, {-88, 19}, {-95, 21}, {-94, 17}, {-93, 25}, {-92, 28}, {-91, 31},
			{-90, 37}, {-89, 38}};
	final int[][] itemSlots = {{6, 17}, {7, 18}, {8, 19}, {9, 20}, {10, 21}, {11, 22}};
	final String[] statusLabels = {"\u529b", "\u8eab\u306e\u5b88\u308a", "\u8ce2\u3055", "\u7d20\u65e9\u3055", "\u6700\u5927HP",
			"\u6700\u5927MP"};
	private String[] partyNames = new String[4];
	private String errorText = null;
	private int sdkInt = Build.VERSION.SDK_INT;
	private Thread gameThread = null;
	private boolean drawn2[] = new boolean[7];
	private boolean hasItem[] = new boolean[7];
	private int[] animFrames2 = new int[7];
	private int[] animTimers = new int[7];
	private int animIndex = 0;
	private boolean[] clearedA = new boolean[26];
	private boolean[] battleEventFlags = new boolean[26];
	private long[] timestamps = new long[26];
	private int[] avgU = new int[3];
	private int[] avgV = new int[3];
	private boolean showError = false;
	private StringBuffer logBuffer = new StringBuffer("");
	private StringBuffer logBuffer2 = new StringBuffer("");
	private String currentTitle2 = "";
	private int textPos = 0;
	private boolean[] checkedFlags = new boolean[4];
	private boolean[] doneFlags = new boolean[4];
	private boolean[] dirtyRows = new boolean[4];
	private boolean[] dead = new boolean[4];
	private int[] curX = new int[4];
	private int[] curY = new int[4];
	private int[] itemKinds = new int[4];
	private int[] attackValues = new int[4];
	private int[] armorIds = new int[4];
	private int[] equipIds4 = new int[4];
	private int[] menuItems = new int[31];
	private int[] costs = new int[31];
	private int[] cellKind = new int[31];
	private int[] cellActions = new int[31];
	private int[] magicValues = new int[31];
	private int[] agility = new int[31];
	private int[] cellW = new int[31];
	private int[] counts = new int[31];
	private int[] menuColors = new int[31];
	private boolean[] slotActive = new boolean[31];
	private boolean[] menuChecked = new boolean[31];
	private StringBuffer[] textBuffers = new StringBuffer[31];
	private boolean[] buttonVisible = new boolean[16];
	private int[] costs2 = new int[16];
	private int[] hotspotLayers = new int[16];
	private int[] bonusValues = new int[16];
	private int[] unitIds = new int[16];
	private int[] cellIds2 = new int[16];
	private int[] iconTextHeights = new int[16];
	private String[] iconTexts = new String[16];
	private String[] extraTexts = new String[16];
	private int[] slotFrames = new int[7];
	private int[] padX = new int[9];
	private int[] padY = new int[9];
	final int[][] padPositions = {{40, 40}, {120, 40}, {200, 40}, {40, 120}, {120, 120}, {200, 120}, {40, 200}, {120, 200},
			{200, 200}};
	private int[] effectIds = new int[25];
	private long[] effectTimes = new long[25];
	private int[] actionCodes = new int[50];
	private long[] configLongs = new long[15];
	private int phase2 = -10341;
	int[] configStatus = new int[50];
	private String[] choiceLabels = new String[20];
	private String[][] captions = new String[612][];
	private int[][] attrTable = new int[88][4];
	private String[][] choiceHelp = new String[88][2];
	private int[][] itemTable = new int[243][5];
	private String[][] itemNames = new String[243][2];
	private int[][] attrTable2 = new int[32][];
	private int[][] itemTable2 = new int[144][12];
	private String[][] enemyData = new String[144][2];
	private int[][] cardSlots = new int[123][7];
	private String[][] choiceGroups = new String[123][2];
	private int[][] choiceStates = new int[75][4];
	private int[][] mapLinkData = new int[120][8];
	int[] orderTable = {6, 1, 7, 22, 2, 3, 4, 5};
	private SurfaceHolder surfaceHolder;
	private TouchTracker keyHandler;
	public AppHolder(Context context) {
		super(context);
		appContext = context;
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Multi-pointer tracking is only created at SDK level 5 and up. onTouchEvent checks the
		// same level, so on older levels this field stays null and is never used.
		if (sdkInt >= 5) keyHandler = new TouchTracker();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) backHeld = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) menuHeld = true;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) volumeUpHeld = true;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) volumeDownHeld = true;
		// A Back press that does not come from a gamepad or joystick only sets backPressed here.
		// The loop in run() acts on it, and only in phases 0 and -10399, and only while
		// attackPower3 is false.
		if(phase2 == -10399 || phase2 == 0){
			if (((event.getSource() & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD)
					&& ((event.getSource() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK)) {
				if (keyCode == KeyEvent.KEYCODE_BACK && !attackPower3)backPressed = true;
			}
		}
		// While backPressed is pending, or while the same key is still down (auto-repeat), the key
		// is not passed to the game. Returning true for Back and Menu keeps the system from acting
		// on them.
		if(backPressed || defenseValue == keyCode) return KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_MENU == keyCode || super.onKeyDown(keyCode, event);
		if (((event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
				|| ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)) {
			Log.i("MyTrace", "onKeyDown by Joystick key=" + keyCode + ",isPrevFire=" + battleEnded);
			// A gamepad Back is always consumed here and stays blocked until its key-up clears
			// isBattleOver.
			if (keyCode == KeyEvent.KEYCODE_BACK) isBattleOver = true;
			if(isBattleOver && keyCode == KeyEvent.KEYCODE_BACK)return true;
			// A gamepad DPAD_CENTER is dropped unless the previous forwarded gamepad key was B.
			if(!battleEnded && keyCode == KeyEvent.KEYCODE_DPAD_CENTER && ((event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD))return true;
			// A gamepad DPAD_CENTER is turned into BUTTON_B.
			if(keyCode == KeyEvent.KEYCODE_BACK || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && ((event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD))){
				keyCode = KeyEvent.KEYCODE_BUTTON_B;
			}
			switch (keyCode) {
			case KeyEvent.KEYCODE_BUTTON_A:
			case KeyEvent.KEYCODE_BUTTON_B:
			case KeyEvent.KEYCODE_BUTTON_X:
			case KeyEvent.KEYCODE_BUTTON_Y:
				// a gamepad face button has been seen
				dpadMode = true;
				break;
			}
			// Records whether this press was B, which gates the next DPAD_CENTER.
			battleEnded = (keyCode == KeyEvent.KEYCODE_BUTTON_B);
			// Once a face button has been seen, only face, D-pad, shoulder and thumb buttons get
			// through. Any other gamepad key is consumed.
			if (dpadMode) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BUTTON_A:
				case KeyEvent.KEYCODE_BUTTON_B:
				case KeyEvent.KEYCODE_BUTTON_X:
				case KeyEvent.KEYCODE_BUTTON_Y:
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					break;
				case KeyEvent.KEYCODE_BUTTON_L1:
				case KeyEvent.KEYCODE_BUTTON_R1:
				case KeyEvent.KEYCODE_BUTTON_L2:
				case KeyEvent.KEYCODE_BUTTON_R2:
				case KeyEvent.KEYCODE_BUTTON_THUMBL:
				case KeyEvent.KEYCODE_BUTTON_THUMBR:
					break;
				default:
					return true;
				}
			}
		}
		// The last pressed code is kept so repeats of it are swallowed above until onKeyUp resets
		// it to -1.
		this.defenseValue = keyCode;
		pressKey(translateKey(keyCode));
		return KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_MENU == keyCode || super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) backHeld = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) menuHeld = false;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) volumeUpHeld = false;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) volumeDownHeld = false;
		defenseValue = -1;
		if (((event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
				|| ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)) {
			Log.i("MyTrace", "onKeyUp by Joystick key=" + keyCode);
			if(keyCode == KeyEvent.KEYCODE_BACK) isBattleOver = false;
			if(keyCode == KeyEvent.KEYCODE_BACK || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && ((event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD))){
				keyCode = KeyEvent.KEYCODE_BUTTON_B;
			}
			// Only gamepad and joystick keys send a release to the game from here.
			releaseKey(translateKey(keyCode));
		}
		keyState = baseDamage = -1;
		if (keyCode == KeyEvent.KEYCODE_BACK) backTimer = 0;
		return KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_MENU == keyCode || super.onKeyUp(keyCode, event);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (engine == null) return true;
		// Zero means this deadline is off, so a touch refreshes it only while it is running.
		if(deadline != 0) deadline = System.currentTimeMillis();
		int action;
		int pointerCount;
		int actionIndex;
		// There is room for at most four pointers.
		final float xCoord[] = new float[4];
		final float yCoord[] = new float[4];
		action = event.getAction();
		xCoord[0] = event.getX();
		yCoord[0] = event.getY();
		if (sdkInt >= 5) {
			action = keyHandler.handleEvent(event);
			if (action == MotionEvent.ACTION_CANCEL) {
				return true;
			}
			pointerCount = keyHandler.getPointerCount();
			actionIndex = keyHandler.getPointerSlot();
			keyHandler.fillPositions(xCoord, yCoord);
		} else {
			pointerCount = 1;
			actionIndex = 0;
		}
		for (int ii = 0; ii < pointerCount; ii += 1) {
			// Screen to game coordinates. Remove the view offset and the scaled inset, then divide
			// by the scale. For example, raw x 500, cursorX2 20, offsetX 10, scale3 2 gives (500 -
			// 20 - 20) / 2 = 230. y is also moved up by 2.
			xCoord[ii] = ((xCoord[ii] - cursorX2) - (offsetX * scale3)) / scale3;
			yCoord[ii] = (((yCoord[ii] - offsetY) - (offsetY2 * scale3)) / scale3) - 2;
			// In phase -10340 the coordinates are passed on without the extra adjustment.
			if( phase2 != -10340 ) {
				xCoord[ii] = adjustExp((int)xCoord[ii]);
				yCoord[ii] = adjustHp((int)yCoord[ii]);
			}
		}
		int ii = 0;
		// Waits for the engine lock in 5 ms steps. After about 180 waits (roughly 0.9 s) it forces
		// the lock open on every further pass.
		while (engine.isLocked()) {
			sleepFor(5);
			if (ii++ > 180) {
				Log.i("MyTrace", "Force unlock!!!");
				engine.forceUnlock();
			}
		}
		ii = 0;
		// Delivery is tried at most four times, 25 ms apart, and then the event is dropped. The
		// method still returns true so the view keeps receiving the gesture.
		while( !handleTouch( action, actionIndex, pointerCount, xCoord, yCoord ) ) {
			sleepFor(25);
			if( ii++ > 2 ) break;
		}
		return true;
	}
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		fadeAlpha = event.getX();
		alpha = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isShaking = true;
			pressKey(1);
			break;
		case MotionEvent.ACTION_UP:
			isShaking = false;
			releaseKey(1);
			break;
		case MotionEvent.ACTION_MOVE:
			// direction codes: 2 up, 3 down, 4 left, 5 right
			int direction = 0;
			// The larger axis decides the direction, and a tie goes to the vertical axis. With no
			// movement at all, direction stays 0.
			if ((fadeAlpha > 0 ? fadeAlpha : -fadeAlpha) > (alpha > 0 ? alpha : -alpha)) {
				if (fadeAlpha > 0) {
					direction = 5;
				} else if (fadeAlpha < -0) {
					direction = 4;
				}
			} else {
				if (alpha > 0) {
					direction = 3;
				} else if (alpha < -0) {
					direction = 2;
				}
			}
			long nowTick = System.currentTimeMillis();
			int diffTick = 1000;
			if( direction == animIndex ){
				diffTick = (int)(nowTick - startTime4);
			}
			// Repeat count grows with faster movement in the same direction, using a floor of 25
			// ms. A 10 ms gap gives 100/25+1 = 5, a 50 ms gap gives 3, and a new direction (gap
			// 1000) gives 1.
			int repValue = 100 / (diffTick > 25 ? diffTick : 25) + 1;
			// If handleTouch takes the movement, no key repeat is sent.
			if (handleTouch(direction, fadeAlpha, alpha, repValue)) {
				animIndex = direction;
				startTime4 = nowTick;
				break;
			}
			startTime4 = nowTick;
			// Otherwise a repeat is sent at most once every 100 ms.
			if( nowTick - startTime3 > 100 )
			{
				repeatKey(direction);
				animIndex = direction;
				startTime3 = nowTick;
			}
			break;
		}
    	return true;
	}

	@Override
	public void run() {
		// Waits until the starter has stored the thread. Clearing gameThread later ends the loop
		// below.
		while (gameThread == null) {
			sleepFor(50);
		}
		drawSplash();
		DataStore.createDataFile("0", 26500);
		initGame2();
		buildMenuItems();
		if ((flags4 & 0x0010) != 0) {
			game.setReady(true);
		}
		initSound();
		loadButtonImages();
		loadGifImages();
		unitSlots();
		pollInput();
		int intervalY = 35;
		while (gameThread != null) {
			long tick1 = System.currentTimeMillis();
			sleepFor(intervalY);
			render();
			// The engine is reset once per change of phase2, not on every frame.
			if (lastMode != phase2) {
				lastMode = phase2;
				engine.reset(1);
			}
			checkClock();
			onIdle();
			update();
			// refreshSlots runs before buildMenuButtons, except in phases 0 and -10399, where it
			// runs after.
			if (phase2 != 0 && phase2 != -10399) refreshSlots();
			buildMenuButtons();
			if (phase2 == 0 || phase2 == -10399) refreshSlots();
			// animStep counts down by one per frame. The request below only fires once it reaches
			// 0.
			if (animStep > 0)--animStep;
			if (fadeLevel2 != 0) {
				engine.reset(3);
				// A pending settings result is handled once, then cleared.
				onSettingsResult(fadeLevel2, pendingMessage);
				fadeLevel2 = 0;
			}
			int trap1 = getFirstSelected();
			if (trap1 != -1) {
				clearedA[trap1] = false;
				int trap_num = mapClassId(trap1);
				if (trap_num != -1 && animStep == 0) {
					// cacheReady and confirmed are true only for the duration of the requestUpdate
					// call they wrap.
					cacheReady = true;
					dispatchInput(0, trap_num);
					cacheReady = false;
				}
			}
			int trap3 = findFirstUnlocked();
			if (trap3 != -1) {
				battleEventFlags[trap3] = false;
				cacheReady = true;
				dispatchInput(1, trap3);
				cacheReady = false;
			}
			if (backPressed) {
				// Back is handled here on the loop thread rather than in onKeyDown.
				dispatchInput(3, 0);
				shutdown();
				backPressed = false;
				dirty3 = true;
			}
			if (dirty3 || hasNote) {
				dirty3 = false;
				hasNote = false;
				dispatchInput(3, 0);
			}
			if (isPaused) {
				isPaused = false;
				flushPending();
				flushPendingEffects();
			}
			isGameOver = false;
			if( dirty5 ){
				dirty5 = false;
				resetScreen();
			}
			if (confirmShown) {
				confirmShown = false;
				// Both LockHolder.lock and the engine lock are held while the three menu keys are
				// cleared.
				synchronized(LockHolder.lock) {
					engine.lock();
					applyMenuKey(4, false);
					applyMenuKey(5, false);
					applyMenuKey(6, false);
					engine.unlock();
				}
			}
			// count down the per-slot timers and fire those that ran out
			long tick2 = System.currentTimeMillis();
			long tickDiff = tick2 - tick1;
			// The next sleep is never longer than 35 ms.
			int min = 35;
			for (int ii = 0; ii < 7; ++ii) {
				if(drawn2[ii]){
					animTimers[ii] -= tickDiff;
					if(animTimers[ii] < 15){
						if(hasItem[ii])
						{
							// A repeating slot that ran far past its time restarts from -100 plus
							// its period, so it does not fire in a burst. For example, 20 - 40 =
							// -20, plus a 100 ms period gives 80.
							if(animTimers[ii] < -100)animTimers[ii] = -100;
							animTimers[ii] += animFrames2[ii];
						}
						else {
							// A one-shot slot stops after it fires once.
							drawn2[ii] = false;
						}
						confirmed = true;
						dispatchInput(2, ii);
						confirmed = false;
					}
					if(min > animTimers[ii]){
						min = animTimers[ii];
					}
				}
			}
			// Sleep until the earliest slot is due, but never less than 15 ms.
			intervalY = (min < 15)?15:min;
			long tick3 = System.currentTimeMillis();
			tickDiff = tick3 - tick2;
			// Time spent in the callbacks above is also taken off the running slots.
			for (int ii = 0; ii < 7; ++ii) {
				if(drawn2[ii]){
					animTimers[ii] -=  tickDiff;
				}
			}
			expireTimer(tick3);
		}
	}

	@Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i("MyTrace", "surfaceChanged is called!");
        // Surface changes after exit has begun are ignored.
        if (isExiting) {
        	return;
        }
        createSurface(width, height);
    }

}
