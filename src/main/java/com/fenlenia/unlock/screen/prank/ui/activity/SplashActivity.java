package com.fenlenia.unlock.screen.prank.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenlenia.unlock.screen.prank.PrankMenuActivity;
import com.fenlenia.unlock.screen.prank.R;

/**
 * Shows the splash layout for splashDelay ms, then opens PrankMenuActivity.
 */
public class SplashActivity extends Activity {
    private static int splashDelay = 3000;
    private Thread splashThread;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Runnable runnable=new Runnable(){
            @Override
            public void run() {
                try {
                    // Sleeps on a worker thread so the UI thread stays free. An interrupt skips
                    // the navigation and leaves the splash on screen.
                    Thread.sleep(splashDelay);
                    Intent mainIntent = new Intent(SplashActivity.this, PrankMenuActivity.class);
                    SplashActivity.this.startActivity(mainIntent);
                    SplashActivity.this.overridePendingTransition(-1,-1);
                    SplashActivity.this.finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        splashThread = new Thread(runnable);
        splashThread.start();
    }

    /**
     * A turn of the phone makes a new splash with its own wait, so this one's wait ends here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        splashThread.interrupt();
    }

    @Override
    public void onBackPressed() {
        //在欢迎界面取消后退事件
    }
}
