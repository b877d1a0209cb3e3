/*
 * Shows a five-second reward countdown in holder.hintText, ticking every 250 ms on the main
 * thread. Time is subtracted only while not paused and while the container is shown and focused.
 * At zero it shows holder.coverView, calls holder.player.onRewardReached() once and stops ticking.
 */
package cj.mobile.lysdk.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

public final class RewardCountdown implements Runnable
{
    public final FrameLayout container;

    public final RewardCountdownCallback holder;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public long remainingMillis = 5000L;

    public long lastTickTime;

    public boolean paused;

    public boolean finished;

    public RewardCountdown(FrameLayout container, RewardCountdownCallback holder)
    {
        this.container = container;
        this.holder = holder;
        // The first tick is posted immediately and measures from construction time.
        lastTickTime = SystemClock.elapsedRealtime();
        handler.post(this);
    }

    public void cancel()
    {
        finished = true;
        handler.removeCallbacks(this);
    }

    public void pause()
    {
        paused = true;
        // Resetting lastTickTime here and in resume keeps the interval around the call from being
        // charged.
        lastTickTime = SystemClock.elapsedRealtime();
    }

    public void resume()
    {
        paused = false;
        lastTickTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void run()
    {
        if(finished)
        {
            return;
        }
        long tickTime = SystemClock.elapsedRealtime();
        // Time only counts while the container is shown and focused
        if(!paused && container.isShown() && container.hasWindowFocus())
        {
            remainingMillis = Math.max(0, remainingMillis - Math.max(0, tickTime - lastTickTime));
        }
        // Updated even when not counting, so hidden time is dropped rather than subtracted on the
        // next visible tick.
        lastTickTime = tickTime;
        if(remainingMillis == 0)
        {
            finished = true;
            holder.hintText.setText("已达成");
            holder.coverView.setVisibility(View.VISIBLE);
            holder.player.onRewardReached();
            return;
        }
        // Rounds up: 5000 ms shows 5, 4001 ms shows 5, and 999 ms shows 1.
        holder.hintText.setText("观看 " + ((remainingMillis + 999) / 1000) + "秒获得奖励");
        handler.postDelayed(this, 250L);
    }
}
