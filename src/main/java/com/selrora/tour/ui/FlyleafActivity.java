/*
 * Shows a splash image for a fixed delay, then fades it out and opens the main screen. A Timer
 * fires after 1800 ms on its own thread and only posts message 1 to the handler, which runs on the
 * main thread and starts the fade. When the fade ends the main screen is started and this screen
 * finishes. onDestroy cancels the timer, so a task that has not yet run is dropped when the screen
 * is destroyed.
 */
package com.selrora.tour.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.selrora.tour.R;

import java.util.Timer;
import java.util.TimerTask;

public class FlyleafActivity extends BaseAct implements View.OnClickListener {
    private ImageView mImg;
    private Timer mFlyleafTimer = new Timer();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flyleaf);

        mImg = (ImageView) findViewById(R.id.flyleaf_img);
        mImg.setOnClickListener(this);
        // setOnClickListener makes the view clickable, so this call has to come after it to turn
        // clicks off again.
        mImg.setClickable(false);

        mFlyleafTimer.schedule(new MyTimerTask(), 1800L);
    }

    @Override
    protected void onDestroy() {
        mFlyleafTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 执行界面动画
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Timer tasks run off the main thread, so the animation is handed to the handler
            // instead of being started here.
            handler.sendEmptyMessage(1);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Animation animation = AnimationUtils.loadAnimation(baseContext,
                            R.anim.fade_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Navigation waits for the fade to end so the image is fully gone
                            // before the main screen appears.
                            MainAct.startActivity(FlyleafActivity.this);
                            FlyleafActivity.this.finish();
                        }

                    });
                    mImg.startAnimation(animation);

                    break;
                default:
                    break;
            }
        }
    };
}
