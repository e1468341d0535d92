/*
 * Hosts the app's preference screen and offers static accessors that other classes use to read the
 * same settings. Most accessors open the package-named "_preferences" file in multi-process mode
 * and fall back to fixed defaults when a key is absent. onPreferenceTreeClick matches the clicked
 * item against each key and opens numbered dialogs from onCreateDialog, other activities, the lock
 * screen service or system settings. onResume re-syncs the password switch with the stored flag,
 * because the password screens change that flag while this activity is paused.
 */
package com.fenlenia.unlock.screen.prank.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlenia.unlock.screen.prank.R;
import com.fenlenia.unlock.screen.prank.service.LockScreenService;
import com.google.android.gms.ads.AdSize;
import com.losangeles.night.AdConfig;
import com.losangeles.night.AppOpsHelper;
import com.losangeles.night.AppPromotion;
import com.losangeles.night.BannerAds;
import com.losangeles.night.LockPreviewHelper;
import com.losangeles.night.PrefUtils;
import com.losangeles.night.PrivacyPolicy;
import com.losangeles.night.StatsTracker;

public class SettingActivity extends PreferenceActivity {
    protected static final String CLASS_NAME = "com.fenlenia.unlock.screen.prank.ui.activity.SettingActivity";
    private static final CharSequence KEY_PRIVACY="key_privacy";
    // set once the lock screen preview has been started from this screen
    private boolean openLockPending = false;
    /**
     * Posts the delayed follow-up that runs two seconds after the lock screen service is started
     * from this screen.
     */
    Handler handler = new Handler();

    /**
     * The count defaults to 1; dialog 2 stores it as seek bar progress plus one.
     */
    public static int getScanCount(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences",
				Context.MODE_MULTI_PROCESS).getInt("key_scan_count", 1);
    }
	 public static boolean isFingerLockEnabled(Context context) {
		 return context.getSharedPreferences(context.getPackageName() + "_preferences",
				 Context.MODE_MULTI_PROCESS).getBoolean("key_enable_finger_lock", true);
	 }
	 /**
	  * Only ever sets the flag to true, using apply so the write finishes in the background. Both
	  * password screens call this right after storing a new mode.
	  */
	 public static void enablePassword(Context context) {
		 context.getSharedPreferences(context.getPackageName() + "_preferences",
				 Context.MODE_MULTI_PROCESS).edit().putBoolean("key_enable_password", true).apply();
	 }
	 public static boolean isPasswordEnabled(Context context) {
		 return context.getSharedPreferences(context.getPackageName() + "_preferences",
				 Context.MODE_MULTI_PROCESS).getBoolean("key_enable_password", false);
	 }
	 public static boolean isDisplayOperatorEnabled(Context context) {
		 // Unlike its neighbours, this reads through PrefUtils, the same helper the
		 // display-operator branch below writes with.
		 return PrefUtils.getBoolean(context, "key_enable_display_operator", true);
	 }
	 public static boolean isVibrationEnabled(Context context) {
		 return context.getSharedPreferences(context.getPackageName() + "_preferences",
				 Context.MODE_MULTI_PROCESS).getBoolean("key_vibration", true);
	 }
	 public static boolean isLockSoundEnabled(Context context) {
		 return context.getSharedPreferences(context.getPackageName() + "_preferences",
				 Context.MODE_MULTI_PROCESS).getBoolean("enable_lock_sound", false);
	 }
	//Override the activity result function to get the image uri
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		 super.onActivityResult(requestCode, resultCode, intent);
		 // Any non-null returned intent is taken as the picked image, since dialog 1's gallery
		 // pick is the only launch for a result in this class. Selection mode 2 and the image URI
		 // string are committed synchronously.
		 if (intent != null) {
			 SharedPreferences.Editor edit = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS).edit();
			 edit.putInt("key_select_photo", 2);
			 edit.putString("key_gallery_select_photo", intent.getDataString());
			 edit.commit();
		 }
	 }

	 /**
	  * 1 picks a photo from the gallery, 2 sets the scan count under the main menu's key and 3
	  * writes the system's 12 or 24 hour time format.
	  */
	 @Override
	 protected Dialog onCreateDialog(int id) {
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 if (id == 1) {
			 return builder.setTitle(R.string.select_photo).setPositiveButton(R.string.gallery, new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog, int which) {
					 startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 1);
				 }
			 }).setNegativeButton(R.string.cancel, null).create();
		 }
		 // The seek bar is zero-based while the count starts at 1. A stored count of 3 sets
		 // progress 2, and the label always shows progress plus one.
		 if (id == 2) {
			 View view = getLayoutInflater().inflate(R.layout.slide_count_v, null);
			 final TextView valueView = (TextView) view.findViewById(R.id.slide_value);
			 final SeekBar bar = (SeekBar) view.findViewById(R.id.sb);
			 valueView.setText(String.valueOf(getScanCount(this)));
			 bar.setProgress(getScanCount(this) - 1);
			 bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				 @Override
				 public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					 valueView.setText(String.valueOf(progress + 1));
				 }

				 @Override
				 public void onStartTrackingTouch(SeekBar seekBar) {
				 }

				 @Override
				 public void onStopTrackingTouch(SeekBar seekBar) {
				 }
			 });
			 return builder.setTitle(R.string.scan_count).setView(view).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog, int which) {
					 // The count is saved only on OK, as progress plus one, so cancelling leaves
					 // the stored count unchanged.
					 getSharedPreferences(getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS).edit().putInt("key_scan_count", bar.getProgress() + 1).commit();
				 }
			 }).setNegativeButton(R.string.cancel, null).create();
		 }
		 // Any id other than 1 or 2 gets the time format list. Writing this system setting needs
		 // the permission check that runs before showDialog(3).
		 return builder.setTitle(R.string.time_format).setItems(R.array.time_formats, new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int which) {
				 // The first list item writes "12" and every other item writes "24".
				 Settings.System.putString(getContentResolver(), Settings.System.TIME_12_24, which == 0 ? "12" : "24");
			 }
		 }).create();
	 }

	 @Override
	 protected void onCreate(Bundle bundle) {
		 super.onCreate(bundle);
         setContentView(R.layout.activity_setting);
		 // The layout is set first, and the preferences from XML are then added to it.
		 addPreferencesFromResource(R.xml.preference_settings_new);
         BannerAds.load(SettingActivity.this, AdConfig.settingsBannerId, AdSize.BANNER);
	 }
	 @Override
	 protected void onPause() {
		 super.onPause();
		 StatsTracker.onPause(this);
	 }
	 @Override
	 public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		 // Each branch compares the clicked object with findPreference by identity, so a key
		 // missing from the XML simply never matches.
		 if (preference == findPreference("key_enable_finger_lock")) {
			 // The password switch can only be changed while the finger lock switch is on.
			 findPreference("key_enable_password").setEnabled(((SwitchPreference) preference).isChecked());
		 } else if (preference != findPreference("key_add_to_sys_whitelist")) {
			 if (preference == findPreference("key_select_photo")) {
				 showDialog(1);
			 } else {
			     Intent intent;
				 if (preference == findPreference("key_choose_theme")) {
					 intent = new Intent(this, WallpaperChooserActivity.class);
				 startActivity(intent);
				 } else if (preference == findPreference("key_change_password")) {
					 intent = new Intent(this, PasswordModeActivity.class);
				 startActivity(intent);
				 } else if (preference != findPreference("key_time_format")) {
					 if (preference == findPreference("key_rate")) {
						 StatsTracker.onEvent(this, "clickrate_inactivity");
                         AppPromotion.openRating(this);
					 } else if (preference == findPreference("key_share")) {
						 StatsTracker.onEvent(this, "share");
					 try{
						  Intent localIntent = new Intent("android.intent.action.SEND");
						  localIntent.setType("text/plain");
						  localIntent.putExtra("android.intent.extra.SUBJECT", this.getResources().getString(R.string.app_name));
						  String shareText = "\n" + getString(R.string.share_promote)+ "\n\n";
						  localIntent.putExtra("android.intent.extra.TEXT", shareText + "https://play.google.com/store/apps/details?id=" + getPackageName() + " \n\n");
						  this.startActivity(Intent.createChooser(localIntent, "choose one"));
					  }catch (Exception e)
					{
					}

					 }else if (preference == findPreference("key_open_lock")) {
						 intent = new Intent(this, LockScreenService.class);
						 intent.putExtra("topreview", true);
						 ContextCompat.startForegroundService(this, intent);
						 // This flag makes onResume run the same follow-up when the user returns,
						 // in addition to the call posted two seconds later.
						 this.openLockPending = true;
						 this.handler.postDelayed(new Runnable() {
							 @Override
							 public final void run() {
								 AppPromotion.afterLockPreview(SettingActivity.this);
							 }
						 }, 2000);

					 } else if (preference == findPreference("key_moreapps")) {
						 try {
							 startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:Example Studio")));
						 } catch (ActivityNotFoundException e) {
							 Toast.makeText(this, getString(R.string.gp_not_installed), Toast.LENGTH_LONG).show();
						 } catch (NullPointerException e) {
						 }
					 } else if (preference == findPreference(KEY_PRIVACY)) {
						 PrivacyPolicy.open(this);
					 } else if (preference == findPreference("key_disable_sys_lock")) {
						 try {
							 startActivity(new Intent("android.settings.SECURITY_SETTINGS"));
						 } catch (Exception e) {
						 }
					 } else if (preference == findPreference("key_preview_lock")) {
                        // The follow-up runs only when the helper reports that the preview was
                        // shown.
                        if (LockPreviewHelper.show(this,true)) {
                            AppPromotion.afterLockPreview(this);
                        }
					 } else if (preference == findPreference("key_edit_sliding_text")) {
						 // The listener is attached when the item is clicked, before the user
						 // confirms its dialog. It reads the dialog's text field instead of the
						 // new value and skips empty text, so the previous sliding text is kept.
						 preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							 @Override
							 public final boolean onPreferenceChange(Preference preference, Object obj) {
								 String text = ((EditTextPreference) preference).getEditText().getText().toString();
								 if (text != null && !text.equals("")) {
                                    PrefUtils.putString(SettingActivity.this, "slidingText", text);
								 }
								 return true;
							 }
						 });
					 } else if (preference == findPreference("key_edit_mobile_operator")) {
						 preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							 @Override
							 public final boolean onPreferenceChange(Preference preference, Object obj) {
								 String operator = ((EditTextPreference) preference).getEditText().getText().toString();
								 // Unlike the sliding text, an empty operator name is still
								 // stored, since this check only rules out null.
								 if (operator != null) {
                                    PrefUtils.putString(SettingActivity.this, "operator", operator);
								 }
								 return true;
							 }
						 });
					 } else if (preference == findPreference("key_enable_display_operator")) {
						 // Copies the checkbox state into PrefUtils so that
						 // isDisplayOperatorEnabled reads the current value.
						 if (((CheckBoxPreference) preference).isChecked()) {
                        PrefUtils.putBoolean(getApplicationContext(), "key_enable_display_operator", true);
						 } else {
                        PrefUtils.putBoolean(getApplicationContext(), "key_enable_display_operator", false);
						 }
					 } else if (preference == findPreference("key_scan_count")) {
						 showDialog(2);
					 }
				 } else {
					 boolean canWrite;
					 // From API 23 the platform check is used, from 18 to 22 an app-ops query, and
					 // older versions are treated as allowed.
					 if (Build.VERSION.SDK_INT >= 23) {
						 canWrite = Settings.System.canWrite(this);
					 } else if (Build.VERSION.SDK_INT >= 18) {
						 canWrite = AppOpsHelper.isOpAllowed(this, 23);
					 } else {
						 canWrite = true;
					 }
					 // Without permission, the user is sent to this app's write-settings page and
					 // no dialog opens. After granting it, they must tap the item again.
					 if (!canWrite) {
						 Intent writeSettingsIntent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
						 writeSettingsIntent.setData(Uri.parse("package:" + getPackageName()));
						 writeSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						 startActivity(writeSettingsIntent);
					 } else {
						 showDialog(3);
					 }
				 }
			 }
		 }
		 // Every click, whether handled above or not, still reaches the superclass.
		 return super.onPreferenceTreeClick(preferenceScreen, preference);
	 }
	 @Override
	 protected void onResume() {
		 super.onResume();
		 StatsTracker.onResume(this);
		 SwitchPreference switchPreference = (SwitchPreference) findPreference("key_enable_password");
		 switchPreference.setEnabled(((SwitchPreference) findPreference("key_enable_finger_lock")).isChecked());
		 // The flag is re-read on each resume because the password screens may have set it while
		 // this activity was paused. The switch stays disabled while the finger lock switch is
		 // off.
		 switchPreference.setChecked(isPasswordEnabled(this));
		 // Runs the preview follow-up once per preview start, then clears the flag so later
		 // resumes skip it.
		 if (this.openLockPending) {
             AppPromotion.afterLockPreview(this);
			 this.openLockPending = false;
		 }
	 }


}
