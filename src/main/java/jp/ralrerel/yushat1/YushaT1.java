/*
 * Runs the game in one Activity: it creates the AppHolder view, orients and sizes the screen,
 * forwards lifecycle and back-key events to the view, and talks to Google Play Billing. Billing
 * connects in onCreate unless Play Services were found missing; the game asks for purchases
 * through requestPurchase and for restores through queuePurchaseHistory, and results reach the
 * view through setItemState. Restores are deferred: while the activity is resumed, a main-looper
 * PollHandler checks a flag every 500 ms and runs queryPurchases when it is set. Static flags such
 * as stopped, ready and billingConnected are shared with other classes.
 */
package jp.ralrerel.yushat1;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class YushaT1 extends Activity implements PurchasesUpdatedListener{
	/**
	 * Set in onStop and cleared in onResume; volatile because SoundClip.play reads it.
	 */
	public static volatile boolean stopped = false;
	/**
	 * The device's ANDROID_ID setting, read in onCreate.
	 */
	public static String googleId;
	public static boolean isEmulator = false;
	private AppHolder gameView;
	private YushaT1 instance;
	/**
	 * Set by onStop so onResume calls resumeGame only after a stop, not on the first resume.
	 */
	private boolean wasStopped;
	public static boolean playServicesMissing;
	public static boolean	isTablet;
	public static boolean screenBusy = false;
	public static boolean layoutPending = false;
	/**
	 * Orientation and size last passed to setScreenSize by createScreenView.
	 */
	private int orientation,
	screenWidth,
	screenHeight;
	public static boolean ready = false;
	/**
	 * Set by exit so onDestroy knows to end the billing connection.
	 */
	private boolean finishing;
	public static boolean billingConnected;
	private BillingClient 
	billingClient;
	/**
	 * Filled by the querySkuList callback; findSkuDetails clears it and waits until it is
	 * non-null.
	 */
	List skuList;
	/**
	 * Product id of the latest purchase request, used when an update result carries no purchase to
	 * name.
	 */
	private String pendingItem;
	/**
	 * Set by queuePurchaseHistory and consumed on the main looper by PollHandler.
	 */
	private boolean purchaseHistoryQueued;
	/**
	 * Nulled in onPause and recreated in onResume, which stops and restarts polling.
	 */
	private PollHandler pollHandler = new PollHandler(Looper.getMainLooper());
	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	
	public class PollHandler extends Handler {
		PollHandler(Looper l) {
			super(l);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Starts at most one restore query per tick and clears the flag after starting it.
			if (YushaT1.this.purchaseHistoryQueued) {
				Log.d("billing", "Querying Purchase History.");
				YushaT1.this.queryPurchases();
				YushaT1.this.purchaseHistoryQueued = false;
			}
			// Reschedules only while the activity still holds a handler; after onPause the chain
			// ends here.
			if (YushaT1.this.pollHandler != null) {
				YushaT1.this.pollHandler.schedulePoll(500L);
			}
		}
		
		/**
		 * Removes any pending poll first, so at most one message stays queued for this handler.
		 */
		public void schedulePoll(long delayMs) {
			Handler handler = this;
			handler.removeMessages(0);
			handler.sendMessageDelayed(handler.obtainMessage(0), delayMs);
		}
	}
	
	private int getDisplayHeight() {
		Display d = getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		d.getSize(outSize);
		return outSize.y;
	}
	
	private int getDisplayWidth() {
		Display d = getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		d.getSize(outSize);
		return outSize.x;
	}
	
	private void hideSystemBars() {
		// API 30 and above use the insets controller, earlier versions immersive sticky UI flags;
		// only navigation bars are hidden here, while setFullScreen handles status bars.
		if (Build.VERSION.SDK_INT >= 30) {
	        getWindow().getDecorView().getWindowInsetsController().hide(WindowInsets.Type.navigationBars());
	        getWindow().getDecorView().getWindowInsetsController().setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
	      } else {
		    getWindow().getDecorView().setSystemUiVisibility(
	        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	        | View.SYSTEM_UI_FLAG_IMMERSIVE
	        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	      }
	}
	
	private void setPurchaseState(String sku, boolean flag, boolean fullSync) {
		gameView.setItemState(sku, flag, fullSync);
	}
	
	private void setPurchased(String sku) {
		setPurchaseState(sku, true, true);
	}
	
	/**
	 * Shows or hides the status bar: window flags before API 30, the insets controller from API 30
	 * on.
	 */
	private void setFullScreen(boolean fullScreen) {
		if (Build.VERSION.SDK_INT < 30) {
		  if (fullScreen) {
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		  }
		  else {
		  	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		  	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		  }
		} else {
		  Log.i("MyTrace", "setFullScreen set=" + fullScreen);
		  if (fullScreen) {
		  	getWindow().getDecorView().getWindowInsetsController().hide(WindowInsets.Type.statusBars());
		  	getWindow().getDecorView().getWindowInsetsController().setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
	      } else {
		  	getWindow().getDecorView().getWindowInsetsController().show(WindowInsets.Type.statusBars());
		  }
		}
	}
	
	private void setupBilling() {
		// Pending purchases are enabled for one-time products, and the activity itself receives
		// purchase updates as the listener.
		billingClient = BillingClient.newBuilder(this)
	   .setListener(this)
	   .enablePendingPurchases(PendingPurchasesParams.newBuilder()
	          .enableOneTimeProducts()
	          .build())
	   .build();
	    billingClient.startConnection(new BillingClientStateListener() {
	        @Override
	        public void onBillingServiceDisconnected() {
	        }
	        @Override
	        public void onBillingSetupFinished(BillingResult billingResult) {
	            final int responseCode = billingResult.getResponseCode();
	            boolean b;
	            if (responseCode == BillingClient.BillingResponseCode.OK) {
	            	b = true;
	                Log.d("billing", "Setup successful");
	            } else {
	            	b = false;
	            	logBillingResult(responseCode, "setupBilling");
	                Log.d("billing", "Setup fail");
	            }
	            // billingConnected becomes true only when setup reports OK.
	            billingConnected = b;
	        }
	    });
	}
	
	private void disconnectBilling() {
		// endConnection runs only when setup succeeded and a client exists.
		if (billingConnected && billingClient != null) {
            billingClient.endConnection();
		}
	}
	
	@Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
		final int responseCode = billingResult.getResponseCode();
		String purchaseState = "";
        // Each purchase is handled, but only the last one's state string is logged.
        if (responseCode == BillingClient.BillingResponseCode.OK
                && purchases != null) {
        	for (Object object : purchases) {
                Purchase purchase = (Purchase) object;
                purchaseState = handlePurchase(purchase);
            }
            Log.d("billing", "Purchase successful." + " state:" + purchaseState);
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            setPurchaseState(pendingItem, true, false);
            Log.d("billing", "Purchase item already owned." + " state:" + purchaseState);
        } else {
            logBillingResult(responseCode, "onPurchasesUpdated");
            setPurchaseState(pendingItem, false, false);
		}
	}
	
	/**
	 * Orientation 1 means landscape, always full screen; any other value means portrait, where
	 * tall screens keep the status bar. Width and height are read after the full-screen change and
	 * passed to the view.
	 */
	public void createScreenView(int orientation) {
		Log.i("MyTrace", "createScreenView orient=" + orientation);
		screenBusy = false;
		int width, height;
	    if (orientation == 1) {
	    	setFullScreen(true);
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		    width = getDisplayWidth();
		    height = getDisplayHeight();
	    }
	    else {
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        width = getDisplayWidth();
	        int height2 = getDisplayHeight();
		    int FLAG_CHECKGMS = 0x200;
		    // && binds tighter than ||, so the status bar is shown when height/width is at least
		    // 1.64, or at least 1.42 when flag 0x200 is set and Play Services are missing.
		    // Example: 1080x2340 gives 2.17, so shown; 800x1280 gives 1.6, so full screen unless
		    // that flag case holds.
		    if ((gameView.flags4 & FLAG_CHECKGMS) != 0 && (float)height2 / width >= 1.42f && YushaT1.playServicesMissing || (float)height2 / width >= 1.64f)
		      setFullScreen(false);
		    else
		      setFullScreen(true);
		    // Height is read again after the full-screen choice so it matches the area left.
		    height = getDisplayHeight();
		  }
	    Log.i("MyTrace", "width = " + width + " height = " + height + " isTablet = " + isTablet);
	    gameView.setScreenSize(orientation, width, height);
	    this.orientation = orientation;
	    screenWidth = width;
	    screenHeight = height;
	    layoutPending = false;
	}
	
	  public void exit() {
		    // finish only schedules destruction, so finishing is already set when onDestroy reads
		    // it.
		    finish();
		    finishing = true;
		  }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		int orient;
		Log.i("MyTrace", "onConfigurationChanged is called!");
		// Rebuilds the screen when the view's screenWidth value differs from the stored
		// orientation.
		if (orientation != (orient = gameView.screenWidth)) {
			createScreenView(orient);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       Log.i("MyTrace", "--------- onCreate is called! ---------");
       requestWindowFeature(Window.FEATURE_NO_TITLE);
       googleId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
       gameView = new AppHolder(this);
       instance = this;
       // True only for the x86_64 SDK emulator model with a userdebug build and a QWERTY keyboard.
       isEmulator = Build.MODEL.equals("Android SDK built for x86_64") && Build.TYPE.equals("userdebug") &&
               (getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY);
       int smallestScreenWidthDp = getApplicationContext().getResources().getConfiguration().smallestScreenWidthDp;
       // A smallest width of 600 dp or more counts as a tablet.
       isTablet = smallestScreenWidthDp >= 600;

       Log.i("MyTrace", "googleId = " + googleId + " isEmulator = " + isEmulator + " dpi = " + smallestScreenWidthDp);
       // Creates 100-byte zeroed config and soft data files only if they do not exist yet.
       DataStore.createDataFile("config", 100);
       DataStore.createDataFile("soft", 100);
       int orientation = gameView.getInitialOrientation();
	   int FLAG_CHECKGMS = 0x200;
	   // Play Services are checked only when flag 0x200 is set; otherwise playServicesMissing
	   // stays false and billing is set up below.
	   if ((gameView.flags4 & FLAG_CHECKGMS) != 0) {
           final GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
           final int apiResult = instance.isGooglePlayServicesAvailable(this);
           playServicesMissing = (apiResult != 0);
       }
       // Must run before setContentView, and also after flags4 and playServicesMissing are
       // known, because the full-screen choice depends on both.
       createScreenView(orientation);
		gameView.screenHeight = gameView.screenWidth;
	    int FLAG_STAYON = 1;
		// actionCount equal to 1 keeps the screen on while the activity is shown.
		if (gameView.actionCount == FLAG_STAYON)
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
	    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	    Log.i("MyTrace", "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT + " view.isTabletAts() = " + gameView.isEmulatorLandscape());
	    setContentView(gameView);
	    gameView.attachActivity(this);
	    // Billing is skipped when Play Services were found missing.
	    if (!playServicesMissing) {
	    	setupBilling();
	    } else {
	    	billingConnected = false;
	    }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    // Billing ends only when the game left through exit, not on other destroys.
	    if (finishing)
	    {
	        disconnectBilling();
	    }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	  // From API 28 the back key goes to the game view, which decides whether it is consumed;
	  // earlier versions get the default handling.
	  if (Build.VERSION.SDK_INT >= 28) // Android 9 (Pie) and later
	  {
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	        return gameView.onKeyDown(keyCode, event);
	  }
	  return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	  if (Build.VERSION.SDK_INT >= 28) // Android 9 (Pie) and later
	  {
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	        return gameView.onKeyUp(keyCode, event);
	  }
	  return super.onKeyUp(keyCode, event);
	}


	@Override
	public void onPause() {
	    Log.i("MyTrace", "onPause is called!");
	    super.onPause();
	    // Dropping the reference stops polling, since the next message no longer reschedules.
	    pollHandler = null;
	}


   @Override
   public void onRestart() {
 	  Log.i("MyTrace", "onRestart is called!");
 	  super.onRestart();
   }

	@Override
	public void onResume() {
	    Log.i("MyTrace", "onResume is called!");
	    super.onResume();
	    stopped = false;

   		// Resumes the game only if onStop suspended it.
   		if(wasStopped){
            gameView.resumeGame();
   		}

		int FLAG_HIDE_NAVIGATION = 0x1000;
		// Flag 0x1000 hides the navigation bar again on each resume.
		if ((gameView.flags4 & FLAG_HIDE_NAVIGATION) != 0) {
		      hideSystemBars();
	      }
	    // A fresh handler restarts polling, with the first check after 500 ms.
	    pollHandler = new PollHandler(Looper.getMainLooper());
	    pollHandler.schedulePoll(500);
	}

	@Override
	public void onStop() {
        Log.i("MyTrace", "onStop is called!");
        super.onStop();
        stopped = true;
        gameView.suspendGame();
		wasStopped = true;
	}

	@Override
	public void onUserLeaveHint() {
		Log.i("MyTrace", "onUserLeaveHint is called!");
		// Leaving the app while canPurchase reports true ends the activity.
		if(gameView.canPurchase()){
			exit();
	    }
	  }
	
	/**
	 * Queries owned one-time products and marks the first product id of each as purchased with the
	 * full-sync flag; restored status is set only when at least one purchase comes back.
	 */
	void queryPurchases() {
		QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
				.setProductType("inapp")
				.build();
		billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
				final int responseCode = billingResult.getResponseCode();
				if (responseCode == BillingClient.BillingResponseCode.OK && list != null && list.size() != 0) {
					for (int i = 0; i < list.size(); ++i) {
						Purchase purchase = (Purchase) list.get(i);
						Log.d("billing", "queryPurchaseAsync (GOOGLE PLAY) item: " + (String)purchase.getProducts().get(0));
						setPurchased((String)purchase.getProducts().get(0));
					}
					gameView.setPurchasesRestored(true);
				}
				else if (responseCode == BillingClient.BillingResponseCode.OK) {
					Log.d("billing", "queryOwned no history");
				}
				else {
					logBillingResult(responseCode, "queryPurchaseAsync");
				}
			}
		});
	}
	
	/**
	 * Requests details for one product; the callback stores the list only on an OK response.
	 */
	void querySkuList(String sku) {
		QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
				.setProductId(sku)
				.setProductType("inapp")
				.build();
		ImmutableList<QueryProductDetailsParams.Product> products = ImmutableList.of(product);
		QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
				.setProductList(products)
				.build();
		billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
			@Override
			public void onProductDetailsResponse(BillingResult billingResult, List list) {
				final int responseCode = billingResult.getResponseCode();
				if (responseCode == BillingClient.BillingResponseCode.OK) {
					skuList = list;
					Log.d("billing", "querySkuList done");
				}
				else {
					logBillingResult(responseCode, "querySkuList");
				}
			}
		});
	}
	
	/**
	 * Clears skuList, starts the query, then checks every 100 ms until the callback stores a list,
	 * so the calling thread blocks. Returns the last entry whose id matches sku, or null.
	 */
	ProductDetails findSkuDetails(String sku) {
		ProductDetails result = null;
		skuList = null;
		querySkuList(sku);
		// Block until the product details query has delivered its list
		while (skuList == null) {
            Log.d("billing", "Wait Get Skus");
	        try {
	            Thread.sleep(100);
            }
            catch(Exception e) {}
		}
		for (Object item : skuList) {
			ProductDetails skuDetails = (ProductDetails) item;
			Log.d("billing", "item - " + skuDetails.getProductId());            						
			if (skuDetails.getProductId().equals(sku)) {
				result = skuDetails;
			}
		}
		if (result == null) {
			Log.d("billing", sku + " is not found");
		}
		return result;
	}
	
	/**
	 * For a purchased item, starts an acknowledgement if needed without waiting for its result and
	 * marks the item owned at once; pending and other states change nothing. Returns a short state
	 * name for logging.
	 */
	String handlePurchase(final Purchase purchase) {
		int state = purchase.getPurchaseState();
		String purchaseState = "";
        if (state == Purchase.PurchaseState.PURCHASED) {
	          if (!purchase.isAcknowledged()) {
	              // Acknowledge the purchase if it hasn't already been acknowledged.
	              Log.d("billing", "Purchase Acknowledge: " + (String)purchase.getProducts().get(0));
	              AcknowledgePurchaseParams acknowledgePurchaseParams =
	                      AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
	              billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
					@Override
					public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
						Log.d("billing", "Purchase acknowledged message=" + billingResult.getDebugMessage());
                        logBillingResult(billingResult.getResponseCode(), "onAcknowledgePurchaseResponse");
					}
	              });
	          }
	          setPurchaseState((String)purchase.getProducts().get(0), true, false);
	          purchaseState = "purchased";
          } else if (state == Purchase.PurchaseState.PENDING) {
        	  purchaseState = "pending";
          } else if (state == Purchase.PurchaseState.UNSPECIFIED_STATE) {
        	  purchaseState = "unspecified state";
          } else {
        	  purchaseState = "error";
          }
        return purchaseState;
	}
	
	/**
	 * Remembers sku for onPurchasesUpdated, looks up its details (blocking) and, if found,
	 * launches the purchase screen once; the break ends the loop after one pass. The outcome
	 * arrives later in onPurchasesUpdated.
	 */
	public void requestPurchase(String sku) {
		pendingItem= sku;
		ProductDetails skuDetails = findSkuDetails(sku);
		Log.d("billing", "requestPurchase: item = " + sku);
		while (skuDetails != null) {
			BillingFlowParams.ProductDetailsParams flowRequest = BillingFlowParams.ProductDetailsParams.newBuilder()
					.setProductDetails(skuDetails)
					.build();
			ImmutableList<BillingFlowParams.ProductDetailsParams> request = ImmutableList.of(flowRequest);
			BillingFlowParams flowParams = BillingFlowParams.newBuilder()
					.setProductDetailsParamsList(request)
					.build();
			BillingResult billingResult = billingClient.launchBillingFlow(YushaT1.this, flowParams);
			logBillingResult(billingResult.getResponseCode(), "requestPurchase");
			break;
		}
	}

    /**
     * Only sets a flag; the next PollHandler tick runs queryPurchases on the main looper.
     */
    public void queuePurchaseHistory() {
      purchaseHistoryQueued = true;

  }

  public void setReady(boolean flag) {
		ready =flag;
	}
	
	  /**
	   * Logs a name for response codes -2 to 8; any other code logs nothing.
	   */
	  void logBillingResult(int response, String source) {
		  switch (response) {
		  case -2:
			  Log.d("billing", "FEATURE_NOT_SUPPORTED (" + source + ")");
			  break;
		  case -1:
			  Log.d("billing", "SERVICE_DISCONNECTED (" + source + ")");
			  break;
		  case 0:
			  Log.d("billing", "OK (" + source + ")");
			  break;
		  case 1:
			  Log.d("billing", "USER_CANCELED (" + source + ")");
			  break;
		  case 2:
			  Log.d("billing", "SERVICE_UNAVAILABLE (" + source + ")");
			  break;
		  case 3:
			  Log.d("billing", "BILLING_UNAVAILABLE (" + source + ")");
			  break;
		  case 4:
			  Log.d("billing", "ITEM_UNAVAILABLE (" + source + ")");
			  break;
		  case 5:
			  Log.d("billing", "DEVELOPER_ERROR (" + source + ")");
			  break;
		  case 6:
			  Log.d("billing", "ERROR (" + source + ")");
			  break;
		  case 7:
			  Log.d("billing", "ITEM_ALREADY_OWNED (" + source + ")");
			  break;
		  case 8:
			  Log.d("billing", "ITEM_NOT_OWNED (" + source + ")");
			  break;
		  }
	  }

  public void exitGame() {
	  exit();
   }
}
