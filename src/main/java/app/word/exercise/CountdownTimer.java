/*
 * Repeats a listener callback at a fixed interval on the Looper of the thread that calls start,
 * which the constructor does at once. Each tick calls onTick and then posts itself again; cancel
 * sets the flag and clears the handler's queue, and start re-arms the timer with a new Handler.
 */
package app.word.exercise;

import android.os.Handler;

public class CountdownTimer {

    public long interval;
    public TickListener listener;
    public Handler handler;
    public boolean cancelled;
    public Runnable tick;

    public CountdownTimer( long interval,TickListener tickListener) {
        this.interval = interval;
        this.listener = tickListener;
        start();
    }

    public void cancel(){
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
    }

    public final void start(){
        this.cancelled = false;
        this.handler = new Handler();
        // The tick re-posts itself every interval until cancelled
        this.handler.postDelayed(tick = new Runnable() {
            @Override
            public void run() {

                if(!cancelled){
                    listener.onTick();
                    handler.postDelayed(tick,interval);
                }
            }
        },interval);
    }

    public interface TickListener{
        void onTick();
    }
}
