/*
 * Covers choosing a lock mode and setting a passcode or pattern: PasswordModeActivity shows a tile
 * per mode and a seconds dialog for the count lock, while EnterPasswordActivity takes the code
 * twice and saves it only when both entries match. Each test checks the mode and password written
 * to AppPreferences, the boolean CHANGE_PASSWORD_MODE_RESULT in the result intent, the latest
 * toast and whether the screen is finishing. type maps digits to keypad grid positions, and draw
 * swipes through pattern dots by touch; draw is static so that LockScreenTest can reuse it on the
 * lock's own pattern pad.
 */
package com.fenlenia.unlock.screen.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.fenlenia.unlock.screen.prank.ui.activity.EnterPasswordActivity;
import com.fenlenia.unlock.screen.prank.ui.activity.PasswordModeActivity;
import com.fenlenia.unlock.screen.prank.ui.activity.SettingActivity;
import com.fenlenia.unlock.screen.prank.view.PasswordModeView;
import com.losangeles.night.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PasswordSetupTest extends AppTestBase {

    private EnterPasswordActivity enter(int mode) {
        // PASSWORD_MODE picks the pad: 0 shows the passcode pad, 1 the pattern pad.
        Intent intent = new Intent(app, EnterPasswordActivity.class).putExtra("PASSWORD_MODE", mode);
        return Robolectric.buildActivity(EnterPasswordActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, String digits) {
        GridView keyboard = activity.findViewById(R.id.gv_keyboard);
        for (char digit : digits.toCharArray()) {
            // Digits 1 to 9 sit at positions 0 to 8 and 0 sits at 10, so 0419 is typed as 10, 3,
            // 0, 8; position 9 is never produced here.
            int position = digit == '0' ? 10 : digit - '1';
            keyboard.performItemClick(null, position, position);
        }
    }

    /** Draws a pattern by touch through the dots given as row * 3 + column. */
    static void draw(PatternLockView view, int... dots) {
        long time = SystemClock.uptimeMillis();
        // The pattern is taken as a 3 by 3 grid over the view's width, so the view must already be
        // laid out; a width of 0 would put every touch at 0, 0.
        float cell = view.getWidth() / 3f;
        int action = MotionEvent.ACTION_DOWN;
        for (int dot : dots) {
            // Each dot is touched at its cell's centre: dot 5 is column 2, row 1, which is (2.5,
            // 1.5) cells. The first dot gets DOWN and the rest get MOVE.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, (dot % 3 + 0.5f) * cell, (dot / 3 + 0.5f) * cell, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        // The lift position does not matter, since the dots were already crossed by the moves.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static String title(Activity activity, int padId) {
        return ((TextView) activity.findViewById(padId).findViewById(R.id.tv_title)).getText().toString();
    }

    private static boolean result(Activity activity) {
        // False when the extra is missing, so a screen that closes without reporting success reads
        // the same as one that reports false.
        return shadowOf(activity).getResultIntent().getBooleanExtra("CHANGE_PASSWORD_MODE_RESULT", false);
    }

    private String savedPassword() {
        return AppPreferences.get(app).getString("password_string", "");
    }

    @Test
    public void modeTilesShowTitleStarsThumbAndTheSavedMode() {
        // Mode 1 saved beforehand should leave the pattern tile checked and the passcode tile
        // unchecked.
        AppPreferences.get(app).putInt("key_password_mode", 1);
        PasswordModeActivity screen = Robolectric.buildActivity(PasswordModeActivity.class).setup().get();
        PasswordModeView passcode = screen.findViewById(R.id.mode_passcode);
        assertEquals("Passcode", ((TextView) passcode.findViewById(R.id.tv_password_mode)).getText().toString());
        assertEquals(3, ((LinearLayout) passcode.findViewById(R.id.layout_stars)).getChildCount());
        assertEquals(R.drawable.thumb_passcode, shadowOf(((ImageView) passcode.findViewById(R.id.iv_thumb)).getDrawable()).getCreatedFromResId());
        assertFalse(passcode.isChecked());
        assertTrue(((PasswordModeView) screen.findViewById(R.id.mode_pattern)).isChecked());
    }

    @Test
    public void countLockDialogSavesTheSecondsAndTheMode() {
        PasswordModeActivity screen = Robolectric.buildActivity(PasswordModeActivity.class).setup().get();
        screen.findViewById(R.id.mode_count_lock).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(2);
        // The label shows progress + 1, so progress 2 stands for 3 seconds.
        assertEquals("3", ((TextView) dialog.findViewById(R.id.tv_scan_value)).getText().toString());
        assertEquals(app.getString(R.string.set_scan_seconds_important, 3),
                ((TextView) dialog.findViewById(R.id.tv_instruction)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        // The negative button saves nothing; -1 is the default for a mode that was never written.
        assertEquals(-1, AppPreferences.get(app).getInt("key_password_mode", -1));

        screen.findViewById(R.id.mode_count_lock).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // The positive button saves the seconds, checks the count lock tile, turns passwords on,
        // shows the success toast and closes the screen.
        assertEquals(3, AppPreferences.get(app).getInt("key_scan_seconds", 1));
        assertTrue(((PasswordModeView) screen.findViewById(R.id.mode_count_lock)).isChecked());
        assertTrue(SettingActivity.isPasswordEnabled(app));
        assertEquals(app.getString(R.string.set_password_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSamePasscodeTwiceIsSavedAndReported() {
        EnterPasswordActivity screen = enter(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.passcode_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pattern_view).getVisibility());
        type(screen, "0419");
        // The first entry only moves the prompt on to a second entry, and nothing is saved yet.
        assertEquals("Enter the passcode again", title(screen, R.id.passcode_view));
        type(screen, "0419");
        assertTrue(result(screen));
        assertTrue(screen.isFinishing());
        // The saved password reads back as the plain digits that were typed.
        assertEquals("0419", savedPassword());
        assertEquals(0, AppPreferences.get(app).getInt("key_password_mode", -1));
        assertEquals(app.getString(R.string.set_password_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDifferentSecondPasscodeStartsOver() {
        EnterPasswordActivity screen = enter(0);
        type(screen, "1234");
        type(screen, "4321");
        assertEquals(app.getString(R.string.passcode_not_match), ShadowToast.getTextOfLatestToast());
        // A mismatch shows a toast, resets the prompt for a new passcode, keeps the screen open
        // and saves nothing.
        assertEquals("Enter a new passcode", title(screen, R.id.passcode_view));
        assertFalse(screen.isFinishing());
        assertEquals("", savedPassword());
    }

    @Test
    public void theActionButtonClearsDigitsThenCancels() {
        EnterPasswordActivity screen = enter(0);
        TextView action = screen.findViewById(R.id.passcode_view).findViewById(R.id.btn_action);
        type(screen, "12");
        // With digits typed, the action button clears them; with none, it becomes cancel and
        // closes the screen without success.
        assertEquals(app.getString(R.string.clear), action.getText().toString());
        action.performClick();
        assertEquals(app.getString(R.string.cancel), action.getText().toString());
        assertFalse(screen.isFinishing());
        action.performClick();
        assertTrue(screen.isFinishing());
        assertFalse(result(screen));
    }

    @Test
    public void aPatternDrawnTwiceIsSavedAndAShortOneIsRefused() {
        EnterPasswordActivity screen = enter(1);
        PatternLockView pattern = screen.findViewById(R.id.pattern_lock_view);
        draw(pattern, 0, 1, 2);
        // Three dots are refused with a prompt, and the pad waits for a new first pattern.
        assertEquals("Connect at least 4 dots", title(screen, R.id.pattern_view));
        draw(pattern, 0, 4, 8, 5);
        assertEquals("Draw the pattern again", title(screen, R.id.pattern_view));
        draw(pattern, 0, 4, 8, 5);
        assertTrue(result(screen));
        // The pattern is saved as its dot indices in order.
        assertEquals("0485", savedPassword());
    }

    @Test
    public void aDifferentSecondPatternStartsOver() {
        EnterPasswordActivity screen = enter(1);
        PatternLockView pattern = screen.findViewById(R.id.pattern_lock_view);
        draw(pattern, 0, 1, 2, 5);
        draw(pattern, 6, 7, 8, 5);
        assertEquals(app.getString(R.string.pattern_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals("Draw a new pattern", title(screen, R.id.pattern_view));
    }

    @Test
    public void noModeOrBackClosesWithoutSaving() {
        EnterPasswordActivity screen = Robolectric.buildActivity(EnterPasswordActivity.class).setup().get();
        // Started with no PASSWORD_MODE extra, the screen finishes at once and reports no success.
        assertTrue(screen.isFinishing());
        assertFalse(result(screen));

        screen = enter(0);
        type(screen, "12");
        screen.onBackPressed();
        assertFalse(result(screen));
        // Back after a partial entry leaves the mode unwritten.
        assertEquals(-1, AppPreferences.get(app).getInt("key_password_mode", -1));
    }

    @Test
    public void aPasscodeTileOpensEntryAndASavedPasswordClosesTheModes() {
        PasswordModeActivity screen = Robolectric.buildActivity(PasswordModeActivity.class).setup().get();
        screen.findViewById(R.id.mode_passcode).performClick();
        Intent entry = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(0, entry.getIntExtra("PASSWORD_MODE", -1));
        // The entry activity is not run here, so the test saves the mode itself before handing
        // back its result.
        AppPreferences.get(app).putInt("key_password_mode", 0);
        shadowOf(screen).receiveResult(entry, 0, new Intent().putExtra("CHANGE_PASSWORD_MODE_RESULT", true));
        assertTrue(((PasswordModeView) screen.findViewById(R.id.mode_passcode)).isChecked());
        // A true result checks the passcode tile and closes the mode screen.
        assertTrue(screen.isFinishing());
    }
}
