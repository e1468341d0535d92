/*
 * Runs a simulated fingerprint scan: pressing starts a scan line sweeping over the locker image,
 * with a vibration tick and sound, and lifting stops it. The length of the sweep decides success:
 * either a full pass of about one second or, in password mode, a hold within 300 ms of the
 * configured seconds. The result goes from onAnimationEnd to scanEndRunnable, which plays the
 * access or denied sound, then to resultRunnable, which shows a password, unlocks or reveals the
 * status text. Three MediaPlayers are rebuilt on each press and shared with their listeners under
 * lock; setFingerTipsView must run after layout and before the first touch.
 */
package com.fenlenia.unlock.screen.prank.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlenia.unlock.screen.prank.R;
import com.fenlenia.unlock.screen.prank.ui.activity.SettingActivity;
import com.losangeles.night.DisplayUtils;
import com.losangeles.night.LockScreenActions;
import com.losangeles.night.AppPreferences;
import com.losangeles.night.PrefUtils;

/**
 * 指纹解锁view
 */

public class FingerprintView extends RelativeLayout implements Animation.AnimationListener {

    private static final String TAG = FingerprintView.class.getName();

    private Context context;
    private ImageView scanlineView;
    private ImageView lockerView;
    private TextView statusText;
    /**
     * True from a press until its release or cancel; both vibration paths check it.
     */
    private boolean scanning = false;

    private boolean vibrateEnabled;
    private boolean soundEnabled;

    private TranslateAnimation scanAnimation;
    private ScanHandler handler = new ScanHandler();
    int scanCount = 0; //播放scanone的次数
    private int lockMode;
    private Vibrator vibrator; //震动

    //动画开始时间
    private long animStartTime;
    //扫描成功
    private boolean scanSuccess;
    //动画重复次数
    private int repeatCount;
    //显示密码/ 解锁成功
    private boolean showPassword = true;

    /**
     * On a successful scan, picks showPasswordWithTips over the plain showPassword call.
     */
    public boolean showTips = true;

    /**
     * Guards the three MediaPlayer fields and every create, start and release on them, across
     * touch handling, the listeners, the handler and scanEndRunnable.
     */
    final Object lock = new Object();

    public FingerprintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rereads the sound setting on each attach, so a change made while detached applies to the
        // next press.
        soundEnabled = SettingActivity.isLockSoundEnabled(context);
        lockMode = SettingActivity.getScanCount(context);
    }

    /**
     * The window goes on unlock or for a call. The players that are not playing are let go, and
     * the next touch builds them again; a vibration left pending stops.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // vibrateRunnable reposts itself, so without this it would keep running after detach.
        removeCallbacks(vibrateRunnable);
        synchronized (lock) {
            for (MediaPlayer player : new MediaPlayer[]{deniedPlayer, accessPlayer, scanOnePlayer}) {
                try {
                    // One that plays on is let go by its listener; isPlaying throws for one
                    // already let go.
                    if (player != null && !player.isPlaying()) {
                        player.release();
                    }
                } catch (IllegalStateException exc) {
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        statusText = (TextView) findViewById(R.id.tv_status);
        // Without a clickable or long-clickable flag, the base onTouchEvent returns false for the
        // press and this layout would not receive the later UP or CANCEL.
        setLongClickable(true);

        scanlineView = (ImageView) findViewById(R.id.scanline_view);
        lockerView = (ImageView) findViewById(R.id.locker);
        lockMode = SettingActivity.getScanCount(context);
        vibrateEnabled = SettingActivity.isVibrationEnabled(context);
        soundEnabled = SettingActivity.isLockSoundEnabled(context);
    }

    /**
     * Share of the locker's height that the line sweeps, centered on the locker.
     */
    private float scaleFactor = 0.95f;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Built on the first layout because it needs measured heights; the repeat count chosen
        // below is fixed then, so later setShowPassword calls or preference changes leave it as it
        // is.
        if (scanAnimation == null) {
            View locker = findViewById(R.id.locker);
            // 缩短一点扫描线区域
            float offsetA = (locker.getHeight() / 2f) * (1f - scaleFactor);
            // With a 200 px locker and a 10 px line: start 100 × 0.05 = 5 and end 100 × 1.95 − 10
            // = 185, so the line runs from 2.5% of the height until its bottom reaches 97.5%.
            float offsetB = (locker.getHeight() / 2f) * (scaleFactor + 1f) - scanlineView.getHeight();
            scanAnimation = new TranslateAnimation(0, 0, offsetA, offsetB);
            // 扫描速度
            scanAnimation.setDuration(500);
            // 重复播放
            scanAnimation.setRepeatMode(Animation.REVERSE);
            //是否解锁模式
            int repeat = isPasswordModeActive() ? -1 : 1;
            // −1 is Animation.INFINITE, so the sweep runs until it is cleared on release; 1 gives
            // one pass down and one back, about 1000 ms, which the non-password check in
            // onAnimationEnd expects.
            scanAnimation.setRepeatCount(repeat);
            scanAnimation.setInterpolator(new LinearInterpolator());
            scanAnimation.setAnimationListener(this);
        }
    }

    private boolean isPasswordModeActive() {
        // All three must hold: key_password_mode is 2 (−1 when unset), showPassword is set, and
        // the password setting is on.
        return AppPreferences.get(getContext()).getInt("key_password_mode", -1) == 2 && showPassword &&
                SettingActivity.isPasswordEnabled(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (scanlineView != null) {
                    // fingerTipsView must already be set through setFingerTipsView; each press
                    // drops the pending hint loop and hides the hint.
                    fingerTipsView.removeCallbacks(fingerTipsRunnable);
                    fingerTipsView.setVisibility(GONE);
                    if (fingerAnimation != null) {
                        fingerAnimation.stop();
                    }
                    // Each press starts with fresh counters and fresh players, since the earlier
                    // players may already have been released by their listeners.
                    scanCount = 0;
                    repeatCount = 0;
                    synchronized (lock) {
                        if (deniedPlayer != null) {
                            try {
                                deniedPlayer.release();
                                deniedPlayer = null;
                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }
                        }
                    }

                    releasePlayer();

                    synchronized (lock) {
                        if (accessPlayer != null) {
                            try {
                                accessPlayer.release();
                                accessPlayer = null;
                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }
                        }
                    }

                    // Players are built only when sound is on; the later start calls check the
                    // same flag.
                    if (soundEnabled) {
                        synchronized (lock) {
                            if (deniedPlayer == null) {
                                deniedPlayer = MediaPlayer.create(this.context, R.raw.denied);
                                deniedPlayer.setOnErrorListener(errorListener);
                                deniedPlayer.setOnCompletionListener(completionListener);
                            }
                            if (accessPlayer == null) {
                                accessPlayer = MediaPlayer.create(this.context, R.raw.access);
                                accessPlayer.setOnErrorListener(errorListener);
                                accessPlayer.setOnCompletionListener(completionListener);
                            }
                        }

                        synchronized (lock) {
                            if (scanOnePlayer == null) {
                                scanOnePlayer = MediaPlayer.create(this.context, R.raw.scanone);
                                scanOnePlayer.setOnErrorListener(errorListener);
                                scanOnePlayer.setOnCompletionListener(completionListener);
                            }
                        }
                    }
                    scanlineView.setVisibility(View.VISIBLE);
                    scanlineView.startAnimation(scanAnimation);
                    scanning = true;
                    // Message 0 fires once per press: one vibration, a scanCount step and the scan
                    // sound.
                    handler.sendEmptyMessage(0);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (scanlineView != null) {
                    // Only the scan sound is released here; the access and denied players stay for
                    // the result sound that follows.
                    releasePlayer();
                    scanlineView.setVisibility(View.INVISIBLE);
                    // Clearing stops the sweep; in password mode, where the sweep repeats without
                    // end, this is the point up to which the hold is timed.
                    scanlineView.clearAnimation();
                    handler.removeMessages(0);
                    scanning = false;
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Returning false makes the player go on to its completion listener as well. The field still
     * points at the released player, so later calls on it throw IllegalStateException, which the
     * start calls catch.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            try {
                synchronized (lock) {
                    mediaPlayer.release();
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
            return false;
        }
    };

    /**
     * Each player is released after a single play; the next press builds new ones.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public final void onCompletion(MediaPlayer mediaPlayer) {
            try {
                synchronized (lock) {
                    mediaPlayer.release();
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Created with the field, so it is bound to the looper of the thread that constructs the view.
     */
    final class ScanHandler extends Handler {

        @Override
        public final void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0: // 扫描中
                    if (vibrateEnabled && scanning) {
                        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(30);
                    }
                    scanCount++;
                    if (soundEnabled) {
                        synchronized (lock) {
                            try {
                                // The catch covers a player already released by its completion or
                                // error listener.
                                scanOnePlayer.start();
                            } catch (IllegalStateException exc) {
                            }
                        }
                    }
                    break;

                case 1: // 闪烁提示
                    // Blink sequence: arg1 steps 0 to 4 alternate visible and invisible with waits
                    // of 200, 100, 200 and 100 ms, then resultRunnable runs 200 ms later, 800 ms
                    // after step 0.
                    switch (msg.arg1) {
                        case 0:
                            statusText.setVisibility(View.VISIBLE);
                            sendMessageDelayed(obtainMessage(1, 1, 0), 200);
                            break;

                        case 1:
                            statusText.setVisibility(View.INVISIBLE);
                            sendMessageDelayed(obtainMessage(1, 2, 0), 100);
                            break;

                        case 2:
                            statusText.setVisibility(View.VISIBLE);
                            sendMessageDelayed(obtainMessage(1, 3, 0), 200);
                            break;

                        case 3:
                            statusText.setVisibility(View.INVISIBLE);
                            sendMessageDelayed(obtainMessage(1, 4, 0), 100);
                            break;

                        case 4:
                            statusText.setVisibility(View.VISIBLE);
                            postDelayed(resultRunnable, 200);
                            break;
                    }
                    break;

                case 2: // 闪烁提示
                    // Same five steps and timing as message 1.
                    switch (msg.arg1) {
                        case 0:
                            statusText.setVisibility(View.VISIBLE);
                            sendMessageDelayed(obtainMessage(2, 1, 0), 200);
                            break;

                        case 1:
                            statusText.setVisibility(View.INVISIBLE);
                            sendMessageDelayed(obtainMessage(2, 2, 0), 100);
                            break;

                        case 2:
                            statusText.setVisibility(View.VISIBLE);
                            sendMessageDelayed(obtainMessage(2, 3, 0), 200);
                            break;

                        case 3:
                            statusText.setVisibility(View.INVISIBLE);
                            sendMessageDelayed(obtainMessage(2, 4, 0), 100);
                            break;

                        case 4:
                            statusText.setVisibility(View.VISIBLE);
                            postDelayed(resultRunnable, 200);
                            break;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }


    @Override
    public void onAnimationEnd(Animation animation) {
        long animEndTime = System.currentTimeMillis();
        long duration = animEndTime - animStartTime;

        //是否解锁模式
        if (isPasswordModeActive()) {
            // The one-second vibration loop stops with the sweep.
            removeCallbacks(vibrateRunnable);
            // Success when the hold is within 300 ms of key_scan_seconds (default 1): with 3 s, a
            // 2800 ms hold passes (off by 200) and a 3400 ms hold fails (off by 400).
            scanSuccess = Math.abs(duration - AppPreferences.get(getContext()).getInt("key_scan_seconds", 1) * 1000) <= 300;
            if (!scanSuccess) {
                LockScreenActions.onScanFailed(context);
            }
        } else {
            // A natural end comes after the two 500 ms passes, so a release before about 1000 ms
            // counts as a failure.
            scanSuccess = duration >= 1000;
        }

        // Posting runs the sounds and the result after this callback returns, on a later pass of
        // the queue.
        post(scanEndRunnable);
    }

    private Runnable scanEndRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (lock) {
                if (scanSuccess) {
                    if (soundEnabled) {
                        try {
                            accessPlayer.start();
                        } catch (IllegalStateException exc) {
                        }
                    }
                    // A synthetic UP stops the sweep and the scan sound when the sweep ended on
                    // its own while the finger is still down.
                    onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
                } else {
                    if (soundEnabled ) {
                        try {
                            deniedPlayer.start();
                        } catch (IllegalStateException exc) {
                        }
                    }
                }
                // resultRunnable is queued right after the sound starts; it does not wait for the
                // sound to end.
                post(resultRunnable);
            }
        }
    };

    private Runnable resultRunnable = new Runnable() {
        @Override
        public void run() {
            if (scanSuccess) {
                if (showPassword) {
                    if (showTips) {
                        LockScreenActions.showPasswordWithTips(getContext());
                    } else {
                        LockScreenActions.showPassword(getContext(), false, false);
                    }
                } else {
                    LockScreenActions.unlockScreen(getContext());
                }
            } else {
                // On failure only the status text appears, and another press starts a new scan.
                statusText.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Counts reversals during the current press; each press resets it.
        repeatCount++;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        animStartTime = System.currentTimeMillis();
        //是否解锁模式
        if (isPasswordModeActive()) {
            // In password mode a vibration every second begins one second into the hold and goes
            // on until onAnimationEnd or detach removes it.
            postDelayed(vibrateRunnable, 1000);
        }
    }

    private Runnable vibrateRunnable = new Runnable() {
        @Override
        public void run() {
            if (vibrateEnabled && scanning) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(30);
            }
            // Reposts itself every time, so only removeCallbacks stops it; whether it vibrates
            // still depends on vibrateEnabled and scanning.
            postDelayed(this, 1000);
        }
    };

    public void setDrawableResource(int level) {
        // Level 2 looks up ic_fingerprint_2 and ic_scanline_2; getIdentifier returns 0 when no
        // drawable has that name.
        int lockerViewId = getResources().getIdentifier("ic_fingerprint_" + level,
                "drawable", getContext().getPackageName());
        int scanlineViewId = getResources().getIdentifier("ic_scanline_" + level,
                "drawable", getContext().getPackageName());
        lockerView.setImageResource(lockerViewId);
        scanlineView.setImageResource(scanlineViewId);
    }


    private ImageView fingerTipsView;
    private AnimationDrawable fingerAnimation;
    private Runnable fingerTipsRunnable = new Runnable() {
        @Override
        public void run() {
            // setVisible with restart set to true puts the frame animation back at its first frame
            // before the hint fades in over 1000 ms.
            fingerAnimation.setVisible(true, true);
            fingerTipsView.setAlpha(0.f);
            fingerTipsView.animate().alpha(1.f).setDuration(1000).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    fingerTipsView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    fingerAnimation.start();
                    int duration = 0;
                    // Adds up every frame's duration so the loop reposts once the frames have
                    // played, e.g. 10 frames of 100 ms repost after 1000 ms; a press removes the
                    // pending repost.
                    for (int i = 0; i < fingerAnimation.getNumberOfFrames(); i++) {
                        duration += fingerAnimation.getDuration(i);
                    }
                    fingerTipsView.postDelayed(fingerTipsRunnable, duration);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        }
    };

    /**
     * Needs the locker's screen position and size, so call it after layout. The hint's top-left
     * sits 52 dp left of and 53 dp above the locker's center. Its background must be an
     * AnimationDrawable. When long_tap_tips_enable is false nothing starts.
     */
    public void setFingerTipsView(ImageView fingerTipsView) {
        this.fingerTipsView = fingerTipsView;
        if (PrefUtils.getBoolean(getContext(), "long_tap_tips_enable", true)) {
            int[] locations = new int[2];
            lockerView.getLocationOnScreen(locations);
            // With the locker at screen x 300, 200 px wide, at density 2: 300 + 100 − 104 = 296.
            this.fingerTipsView.setX(locations[0] + lockerView.getWidth() / 2.f - DisplayUtils.dpToPx(getContext(), 52.0f));
            this.fingerTipsView.setY(locations[1] + lockerView.getHeight() / 2.f - DisplayUtils.dpToPx(getContext(), 53.0f));
            fingerAnimation = (AnimationDrawable) this.fingerTipsView.getBackground();
            this.fingerTipsView.post(fingerTipsRunnable);
        }
    }

    private MediaPlayer deniedPlayer;
    private MediaPlayer accessPlayer;
    private MediaPlayer scanOnePlayer;

    /**
     * showPassword also feeds isPasswordModeActive, so it sets the timing rule at each sweep's
     * start and end; the repeat count reads it only once, on first layout.
     */
    public void setShowPassword(boolean showPassword) {
        this.showPassword = showPassword;
    }

    /**
     * Releases and clears only the scan-sound player; if release throws, the error is printed and
     * the field keeps its value.
     */
    private void releasePlayer() {
        synchronized (lock) {
            if (scanOnePlayer != null) {
                try {
                    scanOnePlayer.release();
                    scanOnePlayer = null;
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }
    }
}
