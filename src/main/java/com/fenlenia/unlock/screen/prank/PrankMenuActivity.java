/*
 * Runs the app's main menu. On creation it loads a banner and two interstitial ads, starts
 * LockScreenService, and shows a splash view for five seconds. Most button taps store an action
 * code in pendingAction; if the action interstitial is loaded it is shown and the action runs from
 * its onAdClosed, otherwise performPendingAction runs at once. The scan-count button instead opens
 * a slider dialog that writes key_scan_count to a preferences file, which onResume reads back into
 * scanCount. Back may show the exit interstitial, whose close finishes the activity after one
 * second.
 */
package com.fenlenia.unlock.screen.prank;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenlenia.unlock.screen.prank.service.LockScreenService;
import com.fenlenia.unlock.screen.prank.ui.activity.SettingActivity;
import com.fenlenia.unlock.screen.prank.ui.activity.WallpaperChooserActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.losangeles.night.AdHelper;
import com.losangeles.night.AppUtils;
import com.losangeles.night.StatsTracker;

public class PrankMenuActivity extends Activity {

	private static final String className = PrankMenuActivity.class.getName();

	/**
	 * Set in onCreate and compared with the running package name; when they differ the activity
	 * finishes.
	 */
	public static String appPackage;

	private AdView bannerAd;
	InterstitialAd actionAd, exitAd;
	Handler handler = new Handler();
	/**
	 * Counts closes of the action interstitial. It is reloaded after the first close only, so once
	 * the second one has been closed, later taps run their action directly.
	 */
	int adClosedCount = 0;
	/**
	 * Action code for performPendingAction: -1 for none, 1 preview, 2 settings, 3 to 5 store
	 * pages, 6 wallpaper chooser. It is not reset after the action runs.
	 */
	int pendingAction = -1;

	/**
	 * Returns an editor on "<package>_preferences", the same file onResume reads key_scan_count
	 * from; changes take effect only once the caller commits.
	 */
	private static Editor editPreferences(Activity context) {
		String name = context.getPackageName() + "_preferences";
		final SharedPreferences preferences = context.getSharedPreferences(
				name, Context.MODE_MULTI_PROCESS);
		return preferences.edit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		appPackage = "com.fenlenia.unlock.screen.prank";
		AdHelper.accountId = "YOUR_ACCOUNT_ID";
		// Must come before setContentView, as the platform rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.enterll);

		AppUtils.init(this);
		adHelper = new AdHelper(this);

		final LinearLayout layout = (LinearLayout) findViewById(R.id.bannerad);
		bannerAd = new AdView(this);
		bannerAd.setAdUnitId(AdHelper.adUnitPrefix + "/YOUR_BANNER_AD_UNIT_ID");
		bannerAd.setAdSize(AdSize.BANNER);
		layout.addView(bannerAd);
		// The banner container is made visible only after an ad loads, so a failed load leaves it
		// with whatever visibility the layout gives it.
		bannerAd.setAdListener(new AdListener() {
			// When the ad loaded
			@Override
			public final void onAdLoaded() {
				super.onAdLoaded();
				layout.setVisibility(View.VISIBLE);
			}

		});
		AdRequest ar = new AdRequest.Builder().build();
		bannerAd.loadAd(ar);

		// Started on every creation of the menu; performPendingAction starts it again with a
		// preview extra.
		Intent i = new Intent(this, LockScreenService.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(i);

		if (!getPackageName().equals(appPackage)) {
			finish();
		}

		actionAd = new InterstitialAd(this);
		actionAd.setAdUnitId(AdHelper.adUnitPrefix + "/YOUR_ACTION_AD_UNIT_ID");
		AdRequest aq = new AdRequest.Builder().build();
		actionAd.loadAd(aq);
		// The listener is attached after loadAd. Closing this ad is what runs the pending action
		// when the ad was shown.
		actionAd.setAdListener(new AdListener() {
			// When the ad loaded
			@Override
			public final void onAdLoaded() {
				super.onAdLoaded();
			}

			@Override
			public final void onAdClosed() {
				super.onAdClosed();
				adClosedCount++;
				// Example: the first close makes the count 1 and reloads; the second makes it 2
				// and does not, so from then on isLoaded is false and onClick runs actions at
				// once.
				if (adClosedCount < 2) {
					AdRequest apr = new AdRequest.Builder().build();
					actionAd.loadAd(apr);
				}
				// Runs after the user dismisses the ad, with whatever pendingAction the tap set.
				performPendingAction();
			}

		});

		exitAd = new InterstitialAd(this);
		exitAd.setAdUnitId(AdHelper.adUnitPrefix + "/YOUR_EXIT_AD_UNIT_ID");
		AdRequest apr = new AdRequest.Builder().build();
		exitAd.loadAd(apr);
		exitAd.setAdListener(new AdListener() {
			// When the ad loaded
			@Override
			public final void onAdLoaded() {
				super.onAdLoaded();
			}

			@Override
			public final void onAdClosed() {
				super.onAdClosed();
				AdRequest apr = new AdRequest.Builder().build();
				exitAd.loadAd(apr);
				// The leaving view stays up for one second before finish; the exit ad is reloaded
				// first regardless.
				findViewById(R.id.leavinglayout).setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						PrankMenuActivity.this.finish();

					}
				}, 1000);
			}

		});

		new SplashTask().execute();
	}

	/**
	 * Shows the splash view on the UI thread, sleeps five seconds on a worker thread, then hides
	 * the view on the UI thread, so menu setup is not blocked.
	 */
	private final class SplashTask extends AsyncTask {

		private void waitSplash()
		{
			try {
				// 5000 ms; an interrupt only cuts the wait short, and the splash is still hidden
				// afterwards.
				Thread.sleep((1000*5));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			waitSplash();
			return null;
		}

		@Override
		protected final void onPostExecute(Object result) {
			findViewById(R.id.splash).setVisibility(View.GONE);
		}
		
		@Override
		protected final void onPreExecute() {
			findViewById(R.id.splash).setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
	}

	int scanCount;

	/**
	 * Runs the action named by pendingAction; -1 or any other code does nothing.
	 */
	final void performPendingAction() {
		switch (pendingAction) {
		case 1:
			Intent i = new Intent(PrankMenuActivity.this,
					LockScreenService.class);
			i.putExtra("topreview", true);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startService(i);
			// AppUtils.showAd runs two seconds after the service start, posted on the activity's
			// handler.
			handler.postDelayed(new Runnable() {

				@Override
				public final void run() {
					AppUtils.showAd(PrankMenuActivity.this);

				}
			}, 2000);
			break;
		case 2:

			Intent intent = new Intent();
			intent.setClass(PrankMenuActivity.this, SettingActivity.class);
			startActivity(intent);
			break;
		case 3:

			AppUtils.openAppPage(this, "com.fire.screen.blow.funprank");
			break;
		case 4:

			AppUtils.openAppPage(this, "com.crack.screen.prank.bfun");
			break;
		case 5:

			AppUtils.openAppPage(this, "com.detector.lie.game.prank");
			break;
		case 6:
			Intent i2 = new Intent();
			i2.setClass(PrankMenuActivity.this, WallpaperChooserActivity.class);
			startActivity(i2);
			break;
		}

	}

	public void onClick(View v) {

		switch (v.getId()) {

				case R.id.btn_preview:
				pendingAction = 1;
				break;

			case R.id.btn_setscancount:
				LayoutInflater inflater = LayoutInflater.from(this);
				View view = inflater.inflate(R.layout.slide_count_v, null);
				final TextView valueView = (TextView) view
						.findViewById(R.id.slide_value);
				final SeekBar bar = (SeekBar) view.findViewById(R.id.sb);
				// The seek bar is zero-based while the count starts at 1, so a count of 3 shows as
				// progress 2.
				valueView.setText(scanCount + "");
				bar.setProgress(scanCount - 1);
				bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public final void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public final void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public final void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Maps progress back to a count of at least 1: progress 0 gives 1,
						// progress 4 gives 5. The field changes while dragging, so cancelling must
						// restore it.
						scanCount = progress + 1 > 0 ? progress + 1 : 1;
						valueView.setText(scanCount + "");
					}
				});
				new AlertDialog.Builder(this)
						.setTitle(R.string.scan_count)
						.setView(view)
						.setPositiveButton(R.string.ok,
								new OnClickListener() {

									@Override
									public final void onClick(
											DialogInterface dialog, int which) {
										// Only OK persists the count; commit writes synchronously.
										Editor ed = editPreferences(PrankMenuActivity.this);
										ed.putInt(
												"key_scan_count",
												scanCount);
										ed.commit();

									}
								})
						.setNegativeButton(R.string.cancel,
								new OnClickListener() {

									@Override
									public final void onClick(
											DialogInterface dialog, int which) {
										// Cancel and back-out both restore the stored count and
										// move the bar to match, undoing the live edits.
										scanCount = SettingActivity
												.getScanCount(PrankMenuActivity.this);
										bar.setProgress(scanCount - 1);
									}
								})
						.setOnCancelListener(new OnCancelListener() {

							@Override
							public final void onCancel(DialogInterface dialog) {
								scanCount = SettingActivity
										.getScanCount(PrankMenuActivity.this);
								bar.setProgress(scanCount - 1);
							}
						}).create().show();
				// Returns so this tap neither shows the action ad nor runs an action.
				return;
			case R.id.btn_settings:
				pendingAction = 2;
				break;
			case R.id.ic_blowfire:
				pendingAction = 3;
				break;
			case R.id.ic_crack_screen:
				pendingAction = 4;
				break;
			case R.id.ic_liedetector:
				pendingAction = 5;
				break;
			case R.id.btn_wallpaper:
				pendingAction = 6;
				break;

			case R.id.btn_crack:

				// Launches the named activity of the installed app, or opens its store page if it
				// is missing. Either way pendingAction is cleared, so a later ad close runs
				// nothing more.
				if (AppUtils.isAppInstalled(this, "com.crack.screen.prank.bfun")) {
					Intent i = new Intent(Intent.ACTION_MAIN);
					i.addCategory(Intent.CATEGORY_LAUNCHER);
					i.setComponent(new ComponentName("com.crack.screen.prank.bfun",
							"com.losangeles.night.ee"));

					startActivity(i);
				} else {
					AppUtils.openAppPage(this, "com.crack.screen.prank.bfun");
				}
				pendingAction = -1;
				break;
			case R.id.btn_snappy:
				if (AppUtils.isAppInstalled(this, "com.sticker.sticker")) {
					Intent i = new Intent(Intent.ACTION_MAIN);
					i.addCategory(Intent.CATEGORY_LAUNCHER);
					i.setComponent(new ComponentName("com.sticker.sticker",
							"com.sticker.sticker.activity.ee"));

					startActivity(i);
				} else {
					AppUtils.openAppPage(this, "com.sticker.sticker");
				}
				pendingAction = -1;
				break;

			default:
				break;
		}
		// Every button except the scan-count one ends here. A loaded action interstitial is shown
		// first and the chosen action runs from its onAdClosed; otherwise the action runs at once.
		// The crack and sticker buttons have done theirs already, and leave no action pending.
		if (actionAd.isLoaded())
			actionAd.show();
		else
			performPendingAction();

	}

	@Override
	public void onBackPressed() {
		// The exit ad is shown only when AppUtils.shouldShowAd allows it and the ad is loaded;
		// otherwise back behaves normally and the activity closes without the leaving view.
		if (AppUtils.shouldShowAd(this))
			if (exitAd.isLoaded()) {
				exitAd.show();
			} else
				super.onBackPressed();
		else
			super.onBackPressed();
	}

	private AdHelper adHelper;

	@Override
	protected void onDestroy() {
		bannerAd.destroy();
		// Clear the ad helper's pending handler messages
		int[] messages = {0, 5, 101, 102, 103, 105, 8, 106};
		// Messages are removed before AdHelper.release and before super.onDestroy, so none of the
		// listed ones reaches the helper's handler after teardown.
		for (int i = 0; i < messages.length; i++) {
			adHelper.handler.removeMessages(messages[i]);
		}
		AdHelper.release();
		super.onDestroy();
	}

	/** Called when leaving the activity */
	@Override
	protected void onPause() {
		bannerAd.pause();
		super.onPause();
		// Pauses the banner and the helper's ads and reports the pause to StatsTracker; onResume
		// undoes each step.
		AdHelper.pauseAds();
		StatsTracker.onPause(this);
	}

	/** Called when returning to the activity */
	@Override
	protected void onResume() {
		super.onResume();
		bannerAd.resume();
		// Clears the paused flag directly on this activity's helper instance.
		adHelper.paused = false;

		StatsTracker.onResume(this);
		Context context = PrankMenuActivity.this;
		// Defaults to 1 when no count has been saved yet, matching the minimum the slider allows.
		scanCount = context.getSharedPreferences(
				context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS).getInt(
				"key_scan_count", 1);

		// One animation instance is shared by every icon that is still shown; the icon of any
		// companion app already installed is hidden instead.
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.scale_anim);
		if (AppUtils.isAppInstalled(this, "com.fire.screen.blow.funprank"))
			findViewById(R.id.ic_blowfire).setVisibility(View.GONE);
		else
			findViewById(R.id.ic_blowfire).startAnimation(animation);
		if (AppUtils.isAppInstalled(this, "com.crack.screen.prank.bfun"))
			findViewById(R.id.ic_crack_screen).setVisibility(View.GONE);
		else
			findViewById(R.id.ic_crack_screen).startAnimation(animation);

		if (AppUtils.isAppInstalled(this, "com.detector.lie.game.prank"))
			findViewById(R.id.ic_liedetector).setVisibility(View.GONE);
		else
			findViewById(R.id.ic_liedetector).startAnimation(animation);

	}

}
