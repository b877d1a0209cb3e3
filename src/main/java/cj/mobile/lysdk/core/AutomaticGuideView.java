/*
 * Full-screen splash overlay that draws a translucent rounded hint bar near the bottom and turns
 * qualifying touches into AdResponse clicks for touchHandler. A press is accepted only outside
 * guardedRects. On release, it counts as a click if the finger moved up by 48 dp or more, or if it
 * started and ended inside the bar while secondaryActive is set. showHint sets the two texts, and
 * applyShakeState adds or removes a ShakeIconView according to shakeAllowed.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏的全屏引导：底部提示条（主提示与次提示）。上滑超过 48dp，或在提示条上点击（secondaryActive 时），
 * 交给 touchHandler 作点击；落在 hostViews（倒计时、下载信息等）上的触摸不处理。
 * 摇一摇可用时（shakeAllowed）提示条上方显示摇一摇图标。
 */
public final class AutomaticGuideView extends FrameLayout {
    public interface TouchHandler {
        void handle(AdResponse event);
    }

    public boolean shakeActive;
    public boolean secondaryActive;
    public boolean shakeAllowed;
    public String hintText = "";
    /** 摇一摇图标，applyShakeState 时建立。 */
    public Object cachedHint;
    /** 底部导航栏占用的高度。 */
    public int topOffset;
    public final List<android.view.View> hostViews = new ArrayList<>();
    /**
     * A press that starts inside any of these rectangles (in view coordinates) is refused, so the
     * rest of that gesture goes to other views.
     */
    public final ArrayList<RectF> guardedRects = new ArrayList<>();
    public TouchHandler touchHandler;
    private String primaryText = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF pill = new RectF();
    /**
     * The press in progress; it is null when no press was accepted, and then the later events of
     * that gesture are ignored.
     */
    private AdResponse down;

    public AutomaticGuideView(Context context, boolean shakeAvailable) {
        super(context);
        // FrameLayout skips onDraw by default; this turns drawing back on so the hint bar appears.
        setWillNotDraw(false);
        shakeActive = shakeAvailable;
        shakeAllowed = shakeAvailable;
        addOnAttachStateChangeListener(new ExposureRectListener(this));
    }

    public void showHint(String primary, String secondary) {
        primaryText = primary == null ? "" : primary;
        hintText = secondary == null ? "" : secondary;
    }

    /** 按 shakeAllowed 放上或撤下摇一摇图标。 */
    public void applyShakeState() {
        // Calling this again changes nothing: a set cachedHint stops a second icon from being
        // added, and a null one means there is nothing to remove.
        if (shakeAllowed && cachedHint == null) {
            ShakeIconView icon = new ShakeIconView(getContext());
            // The icon is 56 dp square, centred horizontally and raised 150 dp from the bottom; at
            // density 3 that is 168 px with a 450 px margin.
            int size = Math.round(56 * getResources().getDisplayMetrics().density);
            LayoutParams params = new LayoutParams(size, size, android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.BOTTOM);
            params.bottomMargin = Math.round(150 * getResources().getDisplayMetrics().density);
            addView(icon, params);
            cachedHint = icon;
        } else if (!shakeAllowed && cachedHint != null) {
            removeView((android.view.View) cachedHint);
            cachedHint = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // The bar is the view width minus 48 dp, capped at 280 dp; a 1080 px view at density 3
        // gives min(936, 840) = 840 px.
        float width = Math.min(getWidth() - 48 * density, 280 * density);
        // The bar's bottom edge sits 72 dp above the bottom of the view plus topOffset, and the
        // bar is 56 dp tall with a 28 dp corner radius, so its ends are fully round.
        float bottom = getHeight() - topOffset - 72 * density;
        // pill is also the hit area onTouchEvent uses for taps, so a tap is tested against the bar
        // as it was last drawn.
        pill.set((getWidth() - width) / 2, bottom - 56 * density, (getWidth() + width) / 2, bottom);
        paint.setColor(0x66000000);
        canvas.drawRoundRect(pill, 28 * density, 28 * density, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * density);
        canvas.drawText(primaryText, pill.centerX(), pill.top + 26 * density, paint);
        paint.setTextSize(12 * density);
        paint.setColor(0xCCFFFFFF);
        canvas.drawText(hintText, pill.centerX(), pill.top + 45 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (RectF guarded : guardedRects) {
                if (guarded.contains(event.getX(), event.getY())) return false;
            }
            down = new AdResponse();
            down.downX = event.getX();
            down.downY = event.getY();
            down.rawDownX = event.getRawX();
            down.rawDownY = event.getRawY();
            // Returning true for DOWN makes the rest of the gesture come to this view.
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && down != null) {
            AdResponse click = down;
            // down is cleared before the handler runs, so each press produces at most one click.
            down = null;
            click.upX = event.getX();
            click.upY = event.getY();
            click.rawUpX = event.getRawX();
            click.rawUpY = event.getRawY();
            // Only the vertical rise from DOWN to UP counts, and sideways drift is ignored; at
            // density 3 the finger must rise at least 144 px.
            boolean swipeUp = click.downY - click.upY >= 48 * getResources().getDisplayMetrics().density;
            // A tap needs both points inside the bar and secondaryActive set; a swipe needs
            // neither.
            boolean tap = secondaryActive && pill.contains(click.downX, click.downY) && pill.contains(click.upX, click.upY);
            // With no handler set, a qualifying gesture is still consumed and simply dropped.
            if ((swipeUp || tap) && touchHandler != null) touchHandler.handle(click);
            return true;
        }
        // Move and other events are consumed while a press is being tracked.
        return down != null;
    }
}
