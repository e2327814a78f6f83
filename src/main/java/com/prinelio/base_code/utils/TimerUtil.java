/*
 * Runs the countdown for a send-code button. bindButton must be called before start, resume or
 * stop, since all of them change the button. The end time is kept in a static map keyed by the
 * activity class name, so a new instance of the same screen can resume the same countdown with the
 * time that is left.
 */
package com.prinelio.base_code.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 获取验证码按钮的倒计时（60 秒）。倒计时中按钮不可点并显示剩余秒数；
 * 结束时间按页面保存，重新打开页面时 resume 继续未完成的倒计时
 */
public class TimerUtil {

    private static final long DURATION = 60 * 1000;
    /**
     * Shared by every instance in the process; one entry per activity class.
     */
    private static final Map<String, Long> endTimes = new HashMap<>();

    private String key;
    private TextView button;
    private CharSequence text;
    private CountDownTimer timer;
    public boolean isCounting;

    public TimerUtil(Activity activity) {
        key = activity.getClass().getName();
    }

    public void bindButton(TextView button) {
        this.button = button;
        // The original label is kept so that stop can put it back.
        text = button.getText();
    }

    public void start() {
        endTimes.put(key, System.currentTimeMillis() + DURATION);
        resume();
    }

    /**
     * 继续本页面未结束的倒计时
     */
    public void resume() {
        Long end = endTimes.get(key);
        // With no entry, or with the end time already passed, there is nothing to resume and the
        // button stays as it is.
        long left = end == null ? 0 : end - System.currentTimeMillis();
        if (left <= 0) {
            return;
        }
        // Any running timer is cancelled first, so calling resume twice never leaves two timers
        // updating the button.
        cancelTimer();
        isCounting = true;
        button.setEnabled(false);
        timer = new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds, for example 39500 ms gives (39500+999)/1000 = 40 and
                // shows "40s".
                button.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                stop();
            }
        }.start();
    }

    public void stop() {
        cancelTimer();
        // Removing the entry means a later resume on this screen does nothing until start is
        // called again.
        endTimes.remove(key);
        isCounting = false;
        button.setText(text);
        button.setEnabled(true);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
