/*
 * Drives a countdown on a verification-code button: each tick disables it and shows the seconds
 * left, finishing re-enables it for another request, and reset stops the timer early and restores
 * the starting label.
 */
package com.zendenex.uniteapp.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码倒计时模块，也是使用CountDownTimer类
 *
 */

public class AuthCodeTimeCountUtil extends CountDownTimer {
    private Activity mActivity;
    private Button btnAuthCode;

    public AuthCodeTimeCountUtil(Activity mActivity, long millisInFuture, long countDownInterval, Button btnAuthCode) {
        super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
        this.mActivity = mActivity;
        this.btnAuthCode = btnAuthCode;
    }

    @Override
    @SuppressLint("NewApi")
    public void onFinish() {// 计时完毕时触发
        btnAuthCode.setText("重新获取");
        btnAuthCode.setClickable(true);
        btnAuthCode.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {// 计时过程显示
        btnAuthCode.setClickable(false);
        btnAuthCode.setEnabled(false);
        // Integer division truncates, so 59,500 ms left shows 59.
        btnAuthCode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
    }

    public void reset() {
        // Cancelling first stops any later tick from disabling the button again after it is
        // restored below.
        cancel();
        btnAuthCode.setClickable(true);
        btnAuthCode.setEnabled(true);
        btnAuthCode.setText("获取验证码");
    }

}
