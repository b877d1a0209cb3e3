/*
 * Counts down a five-second exposure timer for a splash view, ticking every 100 ms on the main
 * thread from construction until stopped or expired. Each tick checks whether at least half of
 * contentView is visible and whether SplashLoader reports its material showing. Only time between
 * two consecutive exposed ticks is subtracted. After each tick the rounded-up seconds go into
 * holder.ids[0] and holder.action runs. At zero the timeout flags are cleared and
 * holder.holder.finishCountdown() is called once.
 */
package cj.mobile.lysdk.core;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

public final class ExposureChecker implements Runnable
{
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final FrameLayout contentView;

    public final CallbackBundle holder;

    public final Rect rect = new Rect();

    /**
     * lastCheckTime is the elapsedRealtime of the previous tick, and it is used only when that
     * tick was also exposed.
     */
    public long remainingMillis = 5000, lastCheckTime;

    public boolean exposed, exposureReported, paused, finished;

    public ExposureChecker(FrameLayout contentView, CallbackBundle holder)
    {
        this.contentView = contentView;
        this.holder = holder;
        handler.post(this);
    }

    public void stop()
    {
        finished = true;
        exposed = false;
        handler.removeCallbacks(this);
    }

    public void pause()
    {
        // Clearing exposed keeps the paused gap from being subtracted on the next exposed tick.
        paused = true;
        exposed = false;
    }

    public void resume()
    {
        paused = false;
        exposed = false;
    }

    @Override
    public void run()
    {
        if(finished)
        {
            return;
        }
        long currentTime = SystemClock.elapsedRealtime();
        // The countdown only runs while at least half of the view is visible
        boolean nextExposed = !paused && contentView.isShown()
                && contentView.hasWindowFocus() && contentView.getWindowToken() != null
                && contentView.getWidth() > 0 && contentView.getHeight() > 0
                && contentView.getGlobalVisibleRect(rect)
                && (long) rect.width() * rect.height() * 2
                >= (long) contentView.getWidth() * contentView.getHeight();
        if(nextExposed)
        {
            FrameLayout view = contentView;
            boolean countdownExposed = SplashLoader.isMaterialShowing(view);
            nextExposed = countdownExposed;
        }
        if(nextExposed)
        {
            if(exposed)
            {
                // Subtracts only when the previous tick was also exposed, so hidden or paused
                // stretches never count; for example, exposed ticks at 1000 and 1100 ms remove 100
                // ms.
                remainingMillis = Math.max(0, remainingMillis - Math.max(0, currentTime - lastCheckTime));
            }
            if(!exposureReported)
            {
                exposureReported = true;
            }
            exposed = true;
        } else
        {
            exposed = false;
        }
        lastCheckTime = currentTime;
        // Rounds up to whole seconds: 4001 ms gives 5, and 0 gives 0.
        holder.ids[0] = (int) ((remainingMillis + 999) / 1000);
        holder.action.run();
        if(!finished)
        {
            if(remainingMillis == 0)
            {
                finished = true;
                holder.timeout.running = false;
                holder.timeout.ready = false;
                holder.holder.finishCountdown();
            } else
            {
                handler.postDelayed(this, 100);
            }
        }
    }
}
