/*
 * Runs a callback again and again on the looper of the thread that builds the timer, once per
 * delayInterval. It starts as soon as it is constructed, and the first call comes after one full
 * interval. stop cancels pending posts and sets a flag; restart stops and then schedules afresh on
 * a new Handler.
 */
package com.quaderel.xgnyydc.word;

import android.os.Handler;

public class EasyTimer {
    private Handler handler;
    private Runnable runnable;
    private long delayInterval;
    private boolean stopped;
    private CallBack callBack;
    public interface CallBack {
        void execute();
    }
    public EasyTimer(long delayInterval, CallBack callBack) {
        this.delayInterval = delayInterval;
        this.callBack = callBack;
        start();
    }
    public void stop() {
        stopped=true;
        handler.removeCallbacksAndMessages(null);
    }
    public void restart() {
        stop();
        start();
    }
    private void start() {
        stopped=false;
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // The flag also blocks a run that was already dequeued when stop removed the
                // posts.
                if(!stopped) {
                    callBack.execute();
                    handler.postDelayed(runnable, delayInterval);
                }
            }
        };
        handler.postDelayed(runnable, delayInterval);
    }
}
