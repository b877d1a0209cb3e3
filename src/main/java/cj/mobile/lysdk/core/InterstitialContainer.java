/*
 * Sizes a centred card inside this full-size container during measurement, then lets the normal
 * frame measurement lay out the children with the adjusted params. The card, materialSlot,
 * scrollView and infoLayout fields must be set before the first measure pass. card acts as the
 * switch: while it is null, the container measures like a plain FrameLayout. Heights are written
 * into the children's existing layout params, so each child must already have params, and the
 * card's params must be FrameLayout params.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 插屏：半透明底上居中的卡片。卡片宽为容器的 86%，素材区按图片比例（缺省 16:9）取高，
 * 信息区取其内容高度；合计不超过容器高的 86%，超出时信息区滚动、素材区让位。
 */
public final class InterstitialContainer extends FrameLayout {
    public FrameLayout card;
    public MaterialSlotLayout materialSlot;
    public ScrollView scrollView;
    public LinearLayout infoLayout;

    public InterstitialContainer(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        if (card != null && width > 0 && height > 0) {
            int cardWidth = Math.round(width * 0.86f);
            int maxHeight = Math.round(height * 0.86f);
            // Default slot height uses 16:9 with integer division, so a card 860 wide gives 483.
            int slotHeight = cardWidth * 9 / 16;
            Drawable image = materialSlot.materialView != null ? materialSlot.materialView.getDrawable() : null;
            if (image != null && image.getIntrinsicWidth() > 0) {
                // Only a drawable with a positive intrinsic width sets the aspect ratio; one that
                // reports no size keeps 16:9.
                slotHeight = cardWidth * image.getIntrinsicHeight() / image.getIntrinsicWidth();
            }
            // The info area is measured at card width with unlimited height, so its full content
            // height is known before space is shared.
            infoLayout.measure(MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int infoHeight = infoLayout.getMeasuredHeight();
            // The slot keeps its natural height unless the info area would not fit; then it
            // shrinks, but never below half of maxHeight. For example, width 1000, height 2000 and
            // a 1200x1200 image give cardWidth 860, maxHeight 1720 and slot 860; info measuring
            // 1200 gives min(860, max(860, 520)) = 860.
            slotHeight = Math.min(slotHeight, Math.max(maxHeight / 2, maxHeight - infoHeight));
            // The info area gets what is left and scrolls past that; with the numbers above,
            // scrollHeight = min(1200, 860) = 860, and the card totals 1720.
            int scrollHeight = Math.min(infoHeight, maxHeight - slotHeight);
            materialSlot.getLayoutParams().height = slotHeight;
            scrollView.getLayoutParams().height = scrollHeight;
            LayoutParams cardParams = (LayoutParams) card.getLayoutParams();
            cardParams.width = cardWidth;
            cardParams.height = slotHeight + scrollHeight;
            cardParams.gravity = Gravity.CENTER;
        }
        // This runs after the params are changed, so the children are measured with the new sizes
        // in this same pass.
        super.onMeasure(widthSpec, heightSpec);
    }
}
