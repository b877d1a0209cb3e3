/*
 * Builds Android view trees for ad formats (splash, interstitial, reward, banner and several
 * native feed layouts) from an ad JSON object, and provides the visibility checks that tell
 * whether that material is actually on screen. createAdView is the entry point: it reads title,
 * description, action text and the first material, decides between video and image, and either
 * returns a format-specific tree directly or wraps it with a shared download bar. Every finished
 * root carries an AdViewBinder under R.id.mgmobi_material_readiness, which isMaterialReady,
 * isMaterialFlagged and isMaterialShowing read back later. Clicks go through bindClick or
 * createActionButton, which record touch coordinates with recordTouch before calling the callback.
 * The splash countdown keeps its state in shared one-element arrays and PreDrawState objects that
 * updateCountdown and handleCountdownTouch update together.
 */
package cj.mobile.lysdk.core;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cj.mobile.lysdk.LYSDKAdLayout;
import cj.mobile.lysdk.LYSDKAdMaterial;
import cj.mobile.lysdk.LYSDKAdType;
import cj.mobile.lysdk.LYSDKVideoOption;
import cj.mobile.lysdk.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/** 广告视图渲染：开屏、插屏、激励、Banner 与信息流。 */
public abstract class SplashLoader {

        /**
         * Reads the AdViewBinder stored on the root and counts its images as loaded, rendered, or
         * both. An image counts as rendered only when its request holder is ready, it has a
         * drawable, every ancestor is visible and opaque, and its on-screen rectangle has nonzero
         * size. If any image loaded, every loaded image must also be rendered. If none loaded, one
         * rendered image or one visible known text is enough. A root without a binder returns
         * false.
         */
        public static boolean isMaterialReady(View root) {
            if (root == null) return false;
            Object tag = root.getTag(R.id.mgmobi_material_readiness);
            if (!(tag instanceof AdViewBinder)) return false;
            AdViewBinder binder = (AdViewBinder) tag;
            // imageVisibleLoaded is always at most both imageLoaded and imageVisible, because it
            // is only incremented when both of those conditions hold for the same image.
            int imageLoaded = 0, imageVisible = 0, imageVisibleLoaded = 0;
            for (ImageView imageView : binder.images) {
                boolean loaded = ImageLoader.isLoaded(imageView);
                boolean rendered = false;
                ImageRequest holder = ImageLoader.getHolder(imageView, false);
                if (holder != null) {
                    boolean ready;
                    // The ready flag is read under the holder's own monitor, so a writer that
                    // locks the same holder object is seen consistently.
                    synchronized (holder) {
                        ready = holder.ready;
                    }
                    // The binder's shared Rect is reused as scratch space for every image and
                    // text. The short-circuit order matters: getGlobalVisibleRect must fill bounds
                    // before width and height are tested.
                    rendered = ready && imageView.getDrawable() != null && isVisibleOnScreen(imageView)
                            && imageView.getGlobalVisibleRect(binder.bounds)
                            && binder.bounds.width() > 0 && binder.bounds.height() > 0;
                }
                // An image can count as rendered without being loaded, for example when it shows a
                // drawable that ImageLoader does not report as loaded. Such an image raises
                // imageVisible only.
                if (loaded) {
                    imageLoaded++;
                    if (rendered) imageVisibleLoaded++;
                }
                if (rendered) imageVisible++;
            }
            boolean textRendered = false;
            // The text fallback runs only when no image reported loaded and the binder knows at
            // least one expected string. A TextView matches when its trimmed text is in knownTexts
            // and it is visible with a non-empty on-screen rectangle.
            if (imageLoaded == 0 && !binder.knownTexts.isEmpty()) {
                for (TextView textView : binder.texts) {
                    CharSequence value = textView.getText();
                    if (value != null && binder.knownTexts.contains(value.toString().trim())
                            && isVisibleOnScreen(textView) && textView.getGlobalVisibleRect(binder.bounds)
                            && binder.bounds.width() > 0 && binder.bounds.height() > 0) {
                        textRendered = true;
                        break;
                    }
                }
            }
            if (imageLoaded < 0 || imageVisibleLoaded < 0 || imageVisible < 0
                    || imageVisibleLoaded > imageLoaded || imageVisibleLoaded > imageVisible) return false;
            // Example: three images, two loaded and both rendered, gives 2 == 2 and returns true.
            // If only one of the two loaded images is rendered, the result is false. With nothing
            // loaded, any rendered image or a matching visible text returns true.
            return imageLoaded > 0 ? imageVisibleLoaded == imageLoaded : (imageVisible > 0 || textRendered);
        }

        /**
         * Reads only the binder's enabled field. A root without a binder, or with some other tag
         * object under that id, is never flagged.
         */
        public static boolean isMaterialFlagged(View root) {
            if (root == null) return false;
            Object tag = root.getTag(R.id.mgmobi_material_readiness);
            return (tag instanceof AdViewBinder) && ((AdViewBinder) tag).enabled;
        }

        /**
         * Whether the material shows: a flagged binder with a visible TextureView shows once that
         * TextureView has drawn a frame; anything else when isMaterialReady says so.
         */
        public static boolean isMaterialShowing(View root) {
            // Because && binds tighter than ?:, the condition is (flagged && any visible
            // TextureView). The stricter tagged-texture check applies only when both parts hold.
            return isMaterialFlagged(root) && hasAnyVisibleTextureView(root) ? hasVisibleTextureView(root) : isMaterialReady(root);
        }

        /**
         * isShown covers visibility up the tree but not alpha, so the loop walks every ancestor
         * again and also rejects zero, NaN or infinite alpha. The walk ends at the first parent
         * that is not a View, which is the window's root.
         */
        public static boolean isVisibleOnScreen(View view) {
            if (!view.isShown()) return false;
            View current = view;
            while (current != null) {
                if (current.getVisibility() != View.VISIBLE) return false;
                float alpha = current.getAlpha();
                // `!(alpha > 0f)` already fails for NaN, since any comparison with NaN is false.
                // The extra checks also reject positive infinity.
                if (!(alpha > 0f) || Float.isNaN(alpha) || Float.isInfinite(alpha)) return false;
                ViewParent parent = current.getParent();
                current = (parent instanceof View) ? (View) parent : null;
            }
            return true;
        }

        /**
         * Searches the tree depth-first and stops descending at each AutomaticGuideView it meets.
         * Only a guide whose shake state is active is reset: it goes back to the swipe hint and
         * keeps its current secondary text.
         */
        public static void resetShakeHint(View root) {
            if (root instanceof AutomaticGuideView) {
                AutomaticGuideView guide = (AutomaticGuideView) root;
                if (guide.shakeActive) {
                    guide.shakeActive = false;
                    guide.showHint("上滑或点击查看详情", guide.hintText);
                    guide.requestLayout();
                    guide.invalidate();
                }
                return;
            }
            if (root instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) root;
                for (int i = 0; i < group.getChildCount(); i++) resetShakeHint(group.getChildAt(i));
            }
        }

        /**
         * Matches only a TextureView tagged with Boolean.TRUE under the readiness id, which is the
         * same id that holds an AdViewBinder on ad roots. The view must also be visible on screen
         * with a non-empty rectangle. The search is depth-first and returns on the first hit.
         */
        public static boolean hasVisibleTextureView(View root) {
            if (root instanceof TextureView && Boolean.TRUE.equals(root.getTag(R.id.mgmobi_material_readiness))
                    && isVisibleOnScreen(root)) {
                Rect bounds = new Rect();
                if (root.getGlobalVisibleRect(bounds) && bounds.width() > 0 && bounds.height() > 0) return true;
            }
            if (root instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) root;
                for (int i = 0; i < group.getChildCount(); i++)
                    if (hasVisibleTextureView(group.getChildAt(i))) return true;
            }
            return false;
        }

        /**
         * Same depth-first search as hasVisibleTextureView without the tag requirement.
         * isMaterialShowing uses it to choose between the frame-drawn test and isMaterialReady.
         */
        public static boolean hasAnyVisibleTextureView(View root) {
            if (root instanceof TextureView && isVisibleOnScreen(root)) {
                Rect bounds = new Rect();
                if (root.getGlobalVisibleRect(bounds) && bounds.width() > 0 && bounds.height() > 0) return true;
            }
            if (root instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) root;
                for (int i = 0; i < group.getChildCount(); i++)
                    if (hasAnyVisibleTextureView(group.getChildAt(i))) return true;
            }
            return false;
        }

        /**
         * Null-safe: a null adInfo or a missing adConversionInfo gives false. Either a non-empty
         * appDownloadUrl or a non-empty marketUrl is enough. Every layout uses this result to
         * choose between a download bar and an inline action button.
         */
        public static boolean hasDownloadUrl(JSONObject adInfo) {
            JSONObject conversion = adInfo == null ? null : adInfo.optJSONObject("adConversionInfo");
            return JsonHelper.hasNonEmptyValue("appDownloadUrl", conversion) || JsonHelper.hasNonEmptyValue("marketUrl", conversion);
        }

        public static TextView createHintText(Context context, String hint) {
            TextView view = new TextView(context);
            view.setText(hint);
            view.setTextSize(12);
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            // The left padding uses dpToPx and the rest use inline density math. Both round
            // value×density the same way, so all four insets match their dp values.
            view.setPadding(dpToPx(context, 12), Math.round(6 * context.getResources().getDisplayMetrics().density), Math.round(12 * context.getResources().getDisplayMetrics().density), Math.round(6 * context.getResources().getDisplayMetrics().density));
            return view;
        }

        /**
         * Shows the title, a row of up to three images of equal width, and the action button. With
         * a download URL, the button sits in the bottom bar above the info row. Without one, it
         * sits inline in the info row. The first image's dominant color later tints whichever
         * button was created. The card is wrapped in a padded FrameLayout that leaves room for a
         * shadow.
         */
        public static FrameLayout createThreeImageFeedView(Context context, String title, String action, JSONObject adInfo, RewardAdCallback callback) {
            boolean canDownload = hasDownloadUrl(adInfo);
            int padding = dpToPx(context, 12);
            int shadow = Math.round(9 * context.getResources().getDisplayMetrics().density);
            ArrayList<MaterialFeature> items = MaterialList.parse(adInfo).getValidMaterials();
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackground(createRoundedBackground(Color.WHITE, Math.round(8 * context.getResources().getDisplayMetrics().density)));
            root.setClipToOutline(true);
            root.setPadding(padding, Math.round(13 * context.getResources().getDisplayMetrics().density), padding, 0);
            TextView titleView = createTitleText(context, title, 17, 2, 0);
            titleView.setPadding(0, 0, 0, 0);
            root.addView(titleView);
            LinearLayout imageRow = new LinearLayout(context);
            imageRow.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams imageRowParams = new LinearLayout.LayoutParams(-1, -2);
            imageRowParams.topMargin = Math.round(9 * context.getResources().getDisplayMetrics().density);
            root.addView(imageRow, imageRowParams);
            int gap = Math.round(4 * context.getResources().getDisplayMetrics().density);
            // The count is capped at three. Five valid materials render three images, and two
            // render two, each taking half the row. With no valid materials, the row stays empty
            // and no tint load is started.
            int visible = Math.min(3, items.size());
            for (int i = 0; i < visible; i++) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setContentDescription("信息流三图素材 " + (i + 1) + "/" + visible);
                image.setTag("mg_material");
                image.setBackground(createRoundedBackground(0xFFE8EAED, Math.round(4 * context.getResources().getDisplayMetrics().density)));
                image.setClipToOutline(true);
                // A width of 0 with weight 1 splits the row equally after the left margins. With
                // three images, gap·2 is taken out first and the rest is divided by three.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, Math.round(72 * context.getResources().getDisplayMetrics().density), 1);
                if (i > 0) params.leftMargin = gap;
                imageRow.addView(image, params);
                ImageLoader.load(items.get(i).materialUrl, image, null);
            }
            SdkLogger.log("信息流三图：渲染 " + visible + " 张（数组共 " + items.size() + " 张可用图片）");
            // A one-element array, so the tint lambda below can read a button that is only
            // assigned later in one of two branches.
            TextView[] actionView = new TextView[1];
            if (canDownload) {
                // Passing "立即下载" here overrides createActionButton's own "查看详情" fallback, but only
                // for download ads.
                actionView[0] = createActionButton(context, firstNonEmpty(action, "立即下载"), callback);
                LinearLayout.LayoutParams downloadParams = new LinearLayout.LayoutParams(-1, -2);
                downloadParams.topMargin = Math.round(9 * context.getResources().getDisplayMetrics().density);
                root.addView(createBottomBar(context, adInfo, actionView[0]), downloadParams);
            }
            TextView inlineAction = null;
            // inlineAction stays null when there is a download URL, and createInfoRow then adds no
            // button, so exactly one action button exists.
            if (!canDownload) {
                inlineAction = createActionButton(context, action, callback);
                actionView[0] = inlineAction;
            }
            root.addView(createInfoRow(context, adInfo, canDownload, inlineAction), new LinearLayout.LayoutParams(-1, -2));
            final int radius = Math.round(16 * context.getResources().getDisplayMetrics().density);
            if (!items.isEmpty()) {
                // Loads the first material a second time with no target view, only to get its
                // bitmap. The dominant-color fallback is the same value createActionButton uses,
                // so a failed color pick keeps the default look.
                ImageLoader.load(items.get(0).materialUrl, null, bitmap -> {
                    int color = BitmapColorUtil.dominantColor(bitmap, -429286);
                    if (actionView[0] != null) actionView[0].setBackground(createRoundedBackground(color, radius));
                });
            }
            // The whole card opens the ad on click. The action buttons carry their own listeners,
            // which record their own touch points.
            bindClick(callback, root);
            FrameLayout wrapper = new FrameLayout(context);
            wrapper.setPadding(shadow, shadow, shadow, shadow);
            wrapper.addView(root, new FrameLayout.LayoutParams(-1, -2));
            return wrapper;
        }

        /**
         * Looks up the platform's navigation_bar_height dimension by name. A missing resource (id
         * 0) or any thrown error gives 0, so callers can add the result without checking it.
         */
        public static int getNavigationBarHeight(Context context) {
            try {
                int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
            } catch (Throwable ignored) {
                return 0;
            }
        }

        /**
         * The adx_style_protected tag marks this label as a region where isPointInClickable
         * suppresses ad clicks, and collectClickable gathers it. The text color is set before
         * addArrowIcon because the arrow copies the color at that moment.
         */
        public static TextView createAdLabel(Context context) {
            TextView part = new TextView(context);
            part.setTag("adx_style_protected");
            part.setText("广告");
            part.setTextSize(11);
            part.setTextColor(0x99FFFFFF);
            // A stroke color of 0 makes createStrokedBackground skip the stroke, so the label gets
            // a 3dp-radius fill only.
            part.setBackground(createStrokedBackground(context, 1291845632, 3, 0));
            part.setPadding(Math.round(6 * context.getResources().getDisplayMetrics().density), Math.round(3 * context.getResources().getDisplayMetrics().density), Math.round(8 * context.getResources().getDisplayMetrics().density), Math.round(3 * context.getResources().getDisplayMetrics().density));
            part.setGravity(Gravity.CENTER_VERTICAL);
            addArrowIcon(context, part, 13);
            return part;
        }

        /**
         * target = (enabled || allowed) && input. For example, enabled=true with input=false gives
         * false, and enabled=false, allowed=true, input=true gives true. The tree is walked
         * depth-first. Views tagged as shake hints show or hide according to their parent type. An
         * AutomaticGuideView has its hint text and shake mode synced, and the walk does not
         * descend into it.
         */
        public static void applyShakeState(View root, boolean enabled, boolean input, boolean allowed) {
            boolean target = (enabled || allowed) && input;
            // The tagged hint is a LinearLayout, not a guide, so after this block the walk still
            // recurses into its children through the ViewGroup branch below.
            if (root != null && "adx_operations_shake_hint".equals(root.getTag())) {
                if (root.getParent() instanceof MaterialHostLayout) {
                    MaterialHostLayout host = (MaterialHostLayout) root.getParent();
                    if (host.ready != target) {
                        host.ready = target;
                        // When the target flips, the operation bar becomes INVISIBLE, which keeps
                        // its layout space, or GONE, which drops it. repositionOperationBar is
                        // then called so the host places it again.
                        host.operationBar.setVisibility(target ? View.INVISIBLE : View.GONE);
                        host.repositionOperationBar();
                    } else if (target) {
                        host.repositionOperationBar();
                    }
                } else if (root.getParent() instanceof MaterialHintView) {
                    MaterialHintView hint = (MaterialHintView) root.getParent();
                    if (hint.layoutReady != target) {
                        hint.layoutReady = target;
                        // Turning the target off only hides hintLayout. Turning it on delegates to
                        // updateHintPosition.
                        if (target) hint.updateHintPosition();
                        else hint.hintLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // A hint that is not inside either known host toggles its own visibility
                    // directly.
                    root.setVisibility(target ? View.VISIBLE : View.GONE);
                }
            }
            if (root instanceof AutomaticGuideView) {
                AutomaticGuideView guide = (AutomaticGuideView) root;
                // Hint text is rewritten only when shake is not allowed, and only if one of the
                // two guide flags actually changes. This avoids a relayout on every call.
                if (!allowed) {
                    String hint = enabled ? "摇动或点击" : "上滑或点击查看详情";
                    if (guide.shakeActive != enabled || guide.secondaryActive != input) {
                        guide.shakeActive = enabled;
                        guide.secondaryActive = input;
                        guide.showHint(hint, guide.hintText);
                        guide.requestLayout();
                        guide.invalidate();
                    }
                }
                boolean shakeAvailable = allowed && input;
                // The extra `cachedHint == null` test makes the first call with shake available
                // apply its state even though the flag already matched.
                if (guide.shakeAllowed != shakeAvailable || (guide.cachedHint == null && shakeAvailable)) {
                    guide.shakeAllowed = shakeAvailable;
                    guide.applyShakeState();
                    guide.requestLayout();
                    guide.invalidate();
                }
            } else if (root instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) root;
                for (int i = 0; i < group.getChildCount(); i++) applyShakeState(group.getChildAt(i), enabled, input, allowed);
            }
        }

        /**
         * Flips the player's muted flag, applies it, mirrors the new value into the icon drawable
         * and redraws it. The icon therefore always reflects the player's state, not the previous
         * press.
         */
        public static void toggleMute(PlayerHolder player, final MuteDrawable drawable, View button) {
            player.muted = !player.muted;
            player.applyMute();
            drawable.muted = player.muted;
            drawable.invalidateSelf();
        }

        /**
         * Entry point for every ad format. It extracts title, description and the first material,
         * decides whether the ad plays video now, later, or shows an image, and picks an action
         * label. It then builds the format's tree by type ordinal. Splash, banner and native
         * return from inside the switch with their own binder. The remaining formats fall through
         * to an optional bottom download bar, deferred-video wiring and the readiness binder.
         */
        public static ViewGroup createAdView(Context context, LYSDKAdType type, JSONObject adInfo, PlayerHolder player, int ordinal, LayoutParamsHolder holder, RewardAdCallback callback) {
            JSONObject basic = adInfo == null ? null : adInfo.optJSONObject("adBaseInfo");
            // firstNonEmpty makes "广告" the title whenever adTitle is missing or empty, so title is
            // never empty after this line.
            String title = firstNonEmpty(JsonHelper.optStringOrDefault("adTitle", "", basic), "广告");
            String description = JsonHelper.optStringOrDefault("adDescription", "", basic);
            MaterialFeature first = MaterialList.parse(adInfo).getFirst();
            String materialUrl = first != null ? first.materialUrl : "";
            MaterialFeature firstFeature = MaterialList.parse(adInfo).getFirst();
            // A material featureType of 1 means video. With no first material the default 2 makes
            // it an image.
            boolean video = (firstFeature != null ? firstFeature.featureType : 2) == 1;
            PlayerHolder renderPlayer;
            // 需要抽首帧兜底的视频地址
            String frameSourceUrl;
            // IMAGE_ONLY never plays video. With a cover, the cover is shown as the image. Without
            // one, the video URL moves to frameSourceUrl, so observeAttachLoad can register a
            // FrameSource on attach. materialUrl is cleared, so no image is requested from the
            // video address.
            if (video && holder.material == LYSDKAdMaterial.IMAGE_ONLY) {
                String poster = getCoverUrl(adInfo);
                if (!poster.isEmpty()) {
                    SdkLogger.log("IMAGE_ONLY：视频素材按封面图静展，不起播；封面=" + poster);
                    frameSourceUrl = "";
                    materialUrl = poster;
                    video = false;
                    renderPlayer = null;
                } else {
                    SdkLogger.log("IMAGE_ONLY：视频素材且无 coverUrl → 尝试抽首帧兜底（失败则退占位色块；根治仍需广告平台下发 coverUrl）");
                    frameSourceUrl = materialUrl;
                    video = false;
                    renderPlayer = null;
                    materialUrl = "";
                }
            } else {
                // In every other case the caller's player is used as is, and it may itself be
                // null.
                renderPlayer = player;
                frameSourceUrl = "";
            }
            String imageUrl;
            String deferredVideoUrl;
            // Video with no ready player, outside the native format: splash and interstitial keep
            // the URL to prepare after show, and other formats only show a cover. Example: an
            // interstitial video with a cover renders the cover now and sets deferredVideoUrl to
            // the material URL.
            if (video && renderPlayer == null && type != LYSDKAdType.NATIVE) {
                deferredVideoUrl = type == LYSDKAdType.SPLASH || type == LYSDKAdType.INTERSTITIAL ? materialUrl : "";
                imageUrl = getCoverUrl(adInfo);
                if (!imageUrl.isEmpty()) {
                    SdkLogger.log(deferredVideoUrl.isEmpty() ? "本形态不播视频，改用封面图渲染：" + imageUrl : "开屏/插屏视频：先出封面图，show 后异步准备视频；封面=" + imageUrl);
                    video = false;
                } else {
                    SdkLogger.log("视频素材且无封面图，先出占位色块" + (deferredVideoUrl.isEmpty() ? "（应向 ADX 要 coverUrl）" : "，show 后异步准备视频压上去"));
                    // With no cover, imageUrl becomes the video URL while video stays true.
                    // createMaterialImage then skips loading for video, so only its background
                    // color shows until the deferred video arrives.
                    imageUrl = materialUrl;
                }
            } else {
                deferredVideoUrl = "";
                imageUrl = materialUrl;
            }
            // When no action text is supplied but a deeplink exists and some installed activity
            // resolves it, the label becomes "立即打开". A malformed URI or a lookup failure is
            // swallowed and leaves action empty, so the per-layout fallbacks apply.
            String action = JsonHelper.optStringOrDefault("adActionDescription", "", basic);
            if (action.isEmpty()) {
                String deeplink = JsonHelper.optStringOrDefault("deeplinkUrl", "", adInfo != null ? adInfo.optJSONObject("adConversionInfo") : null);
                if (!deeplink.isEmpty()) {
                    try {
                        if (new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)).resolveActivity(context.getPackageManager()) != null)
                            action = "立即打开";
                    } catch (Throwable ignored) {
                    }
                }
            }
            FrameLayout content;
            // The switch uses the enum ordinal, so reordering LYSDKAdType constants changes which
            // branch each type takes.
            switch (type.ordinal()) {
                case 0: {
                    // 开屏
                    MaterialFeature sizeFeature = MaterialList.parse(adInfo).getFirst();
                    int imageWidth = sizeFeature != null ? sizeFeature.width : 0;
                    MaterialFeature heightFeature = MaterialList.parse(adInfo).getFirst();
                    int imageHeight = heightFeature != null ? heightFeature.height : 0;
                    // isTallImage prefers the cached downloaded size over the declared one.
                    // Declared sizes default to 0 when there is no first material, which makes the
                    // image count as not tall.
                    boolean tall = isTallImage(imageUrl, imageWidth, imageHeight);
                    FrameLayout splashRoot = createSplashLayout(context, imageUrl, video, adInfo, tall, callback);
                    // The three flag arrays and the player slot are created per view and handed
                    // only to this SplashView listener, which uses them as its own mutable state
                    // across attach and detach.
                    if (!deferredVideoUrl.isEmpty()) {
                        final PlayerHolder[] deferredPlayer = new PlayerHolder[1];
                        final boolean[] splashFlag = new boolean[]{false}; final boolean[] splashFetching = new boolean[]{false}; final boolean[] splashSet = new boolean[]{false};
                        splashRoot.addOnAttachStateChangeListener(new SplashView(splashFlag, "开屏", deferredVideoUrl, context, splashRoot, callback, deferredPlayer, splashFetching, splashSet));
                    }
                    observeAttachLoad(splashRoot, frameSourceUrl);
                    // When the image size is not cached yet, the tall guess is checked again after
                    // download, and the view switches to FIT_CENTER if the real ratio disagrees.
                    if (ImageLoader.getSize(imageUrl) == null) adjustScaleByRatio(splashRoot, imageUrl, tall);
                    // The binder goes under the id the readiness checks read. Its last argument is
                    // true only when a video is waiting to be prepared after show.
                    splashRoot.setTag(R.id.mgmobi_material_readiness, new AdViewBinder(splashRoot, false, adInfo, !deferredVideoUrl.isEmpty()));
                    return splashRoot;
                }
                case 1: {
                    // 插屏
                    MaterialList.parse(adInfo).getFirst();
                    MaterialList.parse(adInfo).getFirst();
                    // The full-screen container is dimmed and clickable, so taps outside the card
                    // are consumed instead of reaching views underneath.
                    InterstitialContainer container = new InterstitialContainer(context);
                    container.setBackgroundColor(0x99000000);
                    container.setClickable(true);
                    FrameLayout card = new FrameLayout(context);
                    card.setTag("adx_style_ad_card");
                    LinearLayout cardContent = new LinearLayout(context);
                    cardContent.setOrientation(LinearLayout.VERTICAL);
                    cardContent.setBackground(createRoundedBackground(Color.WHITE, dpToPx(context, 14)));
                    cardContent.setClipToOutline(true);
                    // The slot's tag is what attachVideo searches for to decide whether a video
                    // layer fills the slot.
                    MaterialSlotLayout materialSlot = new MaterialSlotLayout(context);
                    materialSlot.setTag("adx_interstitial_material_slot");
                    materialSlot.setBackgroundColor(Color.WHITE);
                    int slotPadding = Math.round(12 * context.getResources().getDisplayMetrics().density);
                    materialSlot.setPadding(slotPadding, slotPadding, slotPadding, slotPadding);
                    materialSlot.setClipChildren(true);
                    // When video is still true here (a video with no cover), createMaterialImage
                    // does not load the URL, so only the background shows.
                    ImageView material = createMaterialImage(context, imageUrl, "插屏素材", video);
                    material.setAdjustViewBounds(false);
                    material.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    material.setBackgroundColor(Color.TRANSPARENT);
                    materialSlot.materialView = material;
                    // The material is wrapped in a MaterialHostLayout only on the cache-expired
                    // path, and that host later receives the scroll view too.
                    MaterialHostLayout host = callback.host.isCacheExpired() ? new MaterialHostLayout(context, material, container) : null;
                    materialSlot.addView(host == null ? material : host, new FrameLayout.LayoutParams(-1, -1));
                    // The slot and, below, the scroll view are added with height 0 and no weight.
                    // The container receives references to card, slot, scroll and info layout a
                    // few lines later.
                    cardContent.addView(materialSlot, new LinearLayout.LayoutParams(-1, 0));
                    bindClick(callback, material);
                    LinearLayout infoLayout = new LinearLayout(context);
                    infoLayout.setOrientation(LinearLayout.VERTICAL);
                    infoLayout.setBackgroundColor(Color.WHITE);
                    LinearLayout header = new LinearLayout(context);
                    header.setTag("adx_style_protected");
                    header.setGravity(Gravity.CENTER_VERTICAL);
                    header.setPadding(Math.round(12 * context.getResources().getDisplayMetrics().density), Math.round(10 * context.getResources().getDisplayMetrics().density), Math.round(12 * context.getResources().getDisplayMetrics().density), Math.round(6 * context.getResources().getDisplayMetrics().density));
                    JSONObject baseInfo = adInfo == null ? null : adInfo.optJSONObject("adBaseInfo");
                    String iconUrl = JsonHelper.optStringOrDefault("appIconUrl", "", baseInfo);
                    if (!iconUrl.isEmpty()) {
                        ImageView icon = new ImageView(context);
                        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        icon.setBackground(createRoundedBackground(-789258, Math.round(8 * context.getResources().getDisplayMetrics().density)));
                        icon.setClipToOutline(true);
                        ImageLoader.load(iconUrl, icon, null);
                        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(Math.round(44 * context.getResources().getDisplayMetrics().density), Math.round(44 * context.getResources().getDisplayMetrics().density));
                        iconParams.rightMargin = Math.round(10 * context.getResources().getDisplayMetrics().density);
                        header.addView(icon, iconParams);
                    }
                    LinearLayout texts = new LinearLayout(context);
                    texts.setOrientation(LinearLayout.VERTICAL);
                    TextView titleView = new TextView(context);
                    titleView.setText(title.isEmpty() ? JsonHelper.optStringOrDefault("appName", "", baseInfo) : title);
                    titleView.setTextSize(16);
                    titleView.setTextColor(-15658735);
                    titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
                    titleView.setMaxLines(1);
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                    texts.addView(titleView);
                    // The description shows only when it differs from the displayed title after
                    // trimming ordinary and full-width spaces. This keeps duplicate copy out of
                    // the card.
                    if (!description.isEmpty() && !isSameText(description, titleView.getText().toString())) {
                        TextView descView = new TextView(context);
                        descView.setText(description);
                        descView.setTextSize(12);
                        descView.setTextColor(-10066330);
                        descView.setMaxLines(2);
                        descView.setEllipsize(TextUtils.TruncateAt.END);
                        texts.addView(descView);
                    }
                    header.addView(texts, new LinearLayout.LayoutParams(0, -2, 1));
                    infoLayout.addView(header, new LinearLayout.LayoutParams(-1, -2));
                    // The interstitial uses a fixed background color and a taller button than the
                    // feed layouts. createActionButton still supplies the click and touch
                    // recording.
                    TextView actionButton = createActionButton(context, action, callback);
                    actionButton.setBackground(createRoundedBackground(-1100987, Math.round(16 * context.getResources().getDisplayMetrics().density)));
                    actionButton.setTextSize(15);
                    actionButton.setMinHeight(Math.round(56 * context.getResources().getDisplayMetrics().density));
                    ViewGroup.MarginLayoutParams actionParams = new LinearLayout.LayoutParams(-1, -2);
                    actionParams.setMargins(Math.round(12 * context.getResources().getDisplayMetrics().density), Math.round(16 * context.getResources().getDisplayMetrics().density), Math.round(12 * context.getResources().getDisplayMetrics().density), Math.round(16 * context.getResources().getDisplayMetrics().density));
                    infoLayout.addView(actionButton, actionParams);
                    // A download URL adds the DownloadStarter view under the action button. It is
                    // protected so it never triggers an ad click through isPointInClickable.
                    if (hasDownloadUrl(adInfo)) {
                        View download = DownloadStarter.createView(context, DownloadInfo.parse(adInfo), true, false);
                        download.setTag("adx_style_protected");
                        ViewGroup.MarginLayoutParams downloadParams = new LinearLayout.LayoutParams(-1, -2);
                        downloadParams.setMargins(Math.round(10 * context.getResources().getDisplayMetrics().density), 0, Math.round(10 * context.getResources().getDisplayMetrics().density), Math.round(8 * context.getResources().getDisplayMetrics().density));
                        infoLayout.addView(download, downloadParams);
                    }
                    // The info section scrolls, so a short card can still reach the action and
                    // download rows. fillViewport is off, so the content keeps its natural height.
                    ScrollView scroll = new ScrollView(context);
                    scroll.setFillViewport(false);
                    scroll.setHorizontalScrollBarEnabled(false);
                    scroll.addView(infoLayout, new FrameLayout.LayoutParams(-1, -2));
                    cardContent.addView(scroll, new LinearLayout.LayoutParams(-1, 0));
                    if (host != null) host.scrollView = scroll;
                    TextView adLabel = createAdLabel(context);
                    adLabel.setTextColor(Color.WHITE);
                    adLabel.setBackground(createRoundedBackground(0x40000000, Math.round(12 * context.getResources().getDisplayMetrics().density)));
                    // The ad label overlays the bottom-end corner of the material slot rather than
                    // sitting in the info section.
                    FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END);
                    labelParams.rightMargin = 0;
                    materialSlot.addView(adLabel, labelParams);
                    card.addView(cardContent, new FrameLayout.LayoutParams(-1, -1));
                    FrameLayout closeButton = createCloseButton(context, callback);
                    closeButton.setContentDescription("关闭广告");
                    // Recolors the close circle that createCloseButton puts in its first child, so
                    // it matches the darker overlay style here.
                    if (closeButton.getChildCount() > 0) {
                        Drawable closeBackground = closeButton.getChildAt(0).getBackground();
                        if (closeBackground instanceof GradientDrawable) {
                            ((GradientDrawable) closeBackground).setColor(0x40000000);
                        }
                    }
                    int closeTop = Math.round(2 * context.getResources().getDisplayMetrics().density);
                    int closeSize = Math.round(44 * context.getResources().getDisplayMetrics().density);
                    // The 44dp frame is the touch target. The visible mark inside
                    // createCloseButton stays 24dp and centered.
                    ViewGroup.MarginLayoutParams closeParams = new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.END);
                    int closeMargin = Math.round(2 * context.getResources().getDisplayMetrics().density);
                    closeParams.setMargins(closeMargin, closeTop, closeMargin, closeMargin);
                    card.addView(closeButton, closeParams);
                    content = container;
                    container.card = card;
                    container.materialSlot = materialSlot;
                    container.scrollView = scroll;
                    container.infoLayout = infoLayout;
                    // The card starts at 0×0. The container holds direct references to card, slot,
                    // scroll and info layout, and uses them for sizing.
                    content.addView(card, new FrameLayout.LayoutParams(0, 0));
                    break;
                }
                case 3:
                    // 激励
                    if (renderPlayer != null) {
                        // Reward with a ready player uses the full-screen video layout. Reward
                        // without one uses the image reward view with the same tall-image rule as
                        // splash.
                        content = createInterstitialView(context, renderPlayer, action, adInfo, callback);
                    } else {
                        MaterialFeature widthFeature = MaterialList.parse(adInfo).getFirst();
                        int imageWidth = widthFeature != null ? widthFeature.width : 0;
                        MaterialFeature heightFeature = MaterialList.parse(adInfo).getFirst();
                        content = createRewardView(context, imageUrl, isTallImage(imageUrl, imageWidth, heightFeature != null ? heightFeature.height : 0), callback);
                    }
                    break;
                case 4: {
                    // Banner
                    int gap = dpToPx(context, 8);
                    LinearLayout banner = new LinearLayout(context);
                    banner.setOrientation(LinearLayout.HORIZONTAL);
                    banner.setGravity(Gravity.CENTER_VERTICAL);
                    banner.setBackground(createRoundedBackground(Color.WHITE, Math.round(6 * context.getResources().getDisplayMetrics().density)));
                    int halfGap = gap / 2;
                    banner.setPadding(gap, halfGap, gap, halfGap);
                    banner.setClipToOutline(true);
                    ImageView image = new ImageView(context);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    image.setContentDescription("Banner 素材");
                    image.setTag("mg_material");
                    image.setBackground(createRoundedBackground(0xFFE8EAED, Math.round(4 * context.getResources().getDisplayMetrics().density)));
                    image.setClipToOutline(true);
                    int imageSize = Math.round(52 * context.getResources().getDisplayMetrics().density);
                    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageSize, imageSize);
                    imageParams.rightMargin = gap;
                    banner.addView(image, imageParams);
                    // An empty URL, such as the IMAGE_ONLY frame-extraction case, leaves the 52dp
                    // image showing only its rounded background.
                    if (!imageUrl.isEmpty()) ImageLoader.load(imageUrl, image, null);
                    LinearLayout texts = new LinearLayout(context);
                    texts.setOrientation(LinearLayout.VERTICAL);
                    texts.setGravity(Gravity.CENTER_VERTICAL);
                    banner.addView(texts, new LinearLayout.LayoutParams(0, -2, 1));
                    TextView titleView = new TextView(context);
                    titleView.setText(title);
                    // The mgmobi_material_text tag marks title and description as material text,
                    // separate from the badge and button labels.
                    titleView.setTag(R.id.mgmobi_material_text, Boolean.TRUE);
                    titleView.setTextSize(13);
                    titleView.setTextColor(-14540254);
                    titleView.setMaxLines(1);
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                    titleView.setTypeface(null, Typeface.BOLD);
                    texts.addView(titleView);
                    LinearLayout subRow = new LinearLayout(context);
                    subRow.setOrientation(LinearLayout.HORIZONTAL);
                    subRow.setGravity(Gravity.CENTER_VERTICAL);
                    texts.addView(subRow);
                    if (!description.isEmpty() && !isSameText(description, title)) {
                        TextView descView = new TextView(context);
                        descView.setText(description);
                        descView.setTag(R.id.mgmobi_material_text, Boolean.TRUE);
                        descView.setTextSize(11);
                        descView.setTextColor(-7697782);
                        descView.setMaxLines(1);
                        descView.setEllipsize(TextUtils.TruncateAt.END);
                        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(0, -2, 1);
                        descParams.rightMargin = Math.round(4 * context.getResources().getDisplayMetrics().density);
                        subRow.addView(descView, descParams);
                    }
                    TextView badge = new TextView(context);
                    badge.setTag("adx_style_protected");
                    badge.setText("广告");
                    badge.setTextSize(9);
                    badge.setTextColor(-8750470);
                    badge.setBackground(createRoundedBackground(-986896, Math.round(3 * context.getResources().getDisplayMetrics().density)));
                    badge.setPadding(Math.round(4 * context.getResources().getDisplayMetrics().density), Math.round(2 * context.getResources().getDisplayMetrics().density), Math.round(5 * context.getResources().getDisplayMetrics().density), Math.round(2 * context.getResources().getDisplayMetrics().density));
                    badge.setGravity(Gravity.CENTER_VERTICAL);
                    addArrowIcon(context, badge, 12);
                    subRow.addView(badge, new LinearLayout.LayoutParams(-2, -2));
                    TextView cta = new TextView(context);
                    // Action text wins. Otherwise the fallback is "立即下载" for download ads and
                    // "查看详情" for the rest. The CTA has no listener of its own, so a tap on it
                    // reaches the banner's bindClick.
                    cta.setText(firstNonEmpty(action, hasDownloadUrl(adInfo) ? "立即下载" : "查看详情"));
                    cta.setTextSize(12);
                    cta.setTextColor(Color.WHITE);
                    cta.setMaxLines(1);
                    cta.setGravity(Gravity.CENTER);
                    cta.setPadding(Math.round(12 * context.getResources().getDisplayMetrics().density), Math.round(5 * context.getResources().getDisplayMetrics().density), Math.round(12 * context.getResources().getDisplayMetrics().density), Math.round(5 * context.getResources().getDisplayMetrics().density));
                    cta.setBackground(createRoundedBackground(-429286, Math.round(14 * context.getResources().getDisplayMetrics().density)));
                    LinearLayout.LayoutParams ctaParams = new LinearLayout.LayoutParams(-2, -2);
                    ctaParams.leftMargin = gap;
                    banner.addView(cta, ctaParams);
                    bindClick(callback, banner);
                    observeAttachLoad(banner, frameSourceUrl);
                    banner.setTag(R.id.mgmobi_material_readiness, new AdViewBinder(banner, true, adInfo, false));
                    return banner;
                }
                default: {
                    // Native layouts set their own readiness binder, and only the optional
                    // frame-source listener is added here.
                    FrameLayout nativeView = createNativeAd(context, title, description, action, adInfo, ordinal, holder, callback);
                    observeAttachLoad(nativeView, frameSourceUrl);
                    return nativeView;
                }
            }
            FrameLayout root;
            // Formats that reach this point get a bottom download overlay when a download URL
            // exists, except interstitial and reward. The content is wrapped in a new FrameLayout
            // so the bar can float over it.
            if (hasDownloadUrl(adInfo) && type != LYSDKAdType.INTERSTITIAL && type != LYSDKAdType.REWARD) {
                View download = DownloadStarter.createView(context, DownloadInfo.parse(adInfo), false, true);
                download.setTag("adx_style_protected");
                root = new FrameLayout(context);
                root.addView(content, new FrameLayout.LayoutParams(-1, -1));
                FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);
                LinearLayout bottomBar = new LinearLayout(context);
                bottomBar.setOrientation(LinearLayout.VERTICAL);
                View scrim = new View(context);
                // An 18dp gradient strip sits above the bar so its edge blends into the content.
                GradientDrawable scrimGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, -1341715692, -435746028});
                scrimGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                scrim.setBackground(scrimGradient);
                bottomBar.addView(scrim, new LinearLayout.LayoutParams(-1, Math.round(18 * context.getResources().getDisplayMetrics().density)));
                LinearLayout downloadBar = new LinearLayout(context);
                downloadBar.setOrientation(LinearLayout.HORIZONTAL);
                downloadBar.setGravity(Gravity.CENTER_VERTICAL);
                downloadBar.setBackgroundColor(-435746028);
                download.setBackgroundColor(Color.TRANSPARENT);
                downloadBar.addView(download, new LinearLayout.LayoutParams(0, -2, 1));
                TextView actionView = createActionButton(context, firstNonEmpty(action, "立即下载"), callback);
                LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(-2, -2);
                actionParams.rightMargin = Math.round(12 * context.getResources().getDisplayMetrics().density);
                downloadBar.addView(actionView, actionParams);
                bottomBar.addView(downloadBar, new LinearLayout.LayoutParams(-1, -2));
                root.addView(bottomBar, bottomParams);
                // The bar is registered as a bottom-pinned view with a 0 offset. There are no top
                // views.
                root.addOnLayoutChangeListener(new LayoutOffsetListener(new View[0], 0, new View[]{bottomBar}, 0));
            } else {
                root = content;
            }
            // Splash returned earlier, and only splash or interstitial ever set a deferred URL, so
            // this branch wires the interstitial's after-show video preparation.
            if (!deferredVideoUrl.isEmpty()) {
                final PlayerHolder[] deferredPlayer = new PlayerHolder[1];
                final boolean[] vidFlag = new boolean[]{false}; final boolean[] vidFetching = new boolean[]{false}; final boolean[] vidSet = new boolean[]{false};
                root.addOnAttachStateChangeListener(new SplashView(vidFlag, "插屏", deferredVideoUrl, context, root, callback, deferredPlayer, vidFetching, vidSet));
            }
            observeAttachLoad(root, frameSourceUrl);
            // For reward, the last binder argument reports whether a player is already attached.
            // For the other formats, it reports whether a deferred video is pending.
            root.setTag(R.id.mgmobi_material_readiness, new AdViewBinder(root, false, adInfo, type == LYSDKAdType.REWARD ? renderPlayer != null : !deferredVideoUrl.isEmpty()));
            return root;
        }

        public static TextView createOutlinedBadge(Context context) {
            TextView part = new TextView(context);
            part.setTag("adx_style_protected");
            part.setText("广告");
            part.setTextSize(10);
            part.setTextColor(-6643545);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.TRANSPARENT);
            // Example: at density 3, dpToPx(1)=3 and 3/2=1, so the stroke is 1px. At density 1,
            // 1/2=0 is raised to the minimum of 1px.
            bg.setStroke(Math.max(1, dpToPx(context, 1) / 2), -3880754);
            bg.setCornerRadius(Math.round(2 * context.getResources().getDisplayMetrics().density));
            part.setBackground(bg);
            part.setPadding(Math.round(4 * context.getResources().getDisplayMetrics().density), Math.round(1 * context.getResources().getDisplayMetrics().density), Math.round(5 * context.getResources().getDisplayMetrics().density), Math.round(1 * context.getResources().getDisplayMetrics().density));
            part.setGravity(Gravity.CENTER_VERTICAL);
            addArrowIcon(context, part, 11);
            return part;
        }

        public static TextView createDescriptionText(Context context, String description) {
            TextView view = new TextView(context);
            view.setText(description);
            view.setTag(R.id.mgmobi_material_text, Boolean.TRUE);
            view.setTextSize(13);
            view.setTextColor(-7697782);
            view.setMaxLines(1);
            view.setEllipsize(TextUtils.TruncateAt.END);
            // Like createTitleText, this helper sets 12dp side padding, but every caller in this
            // class resets the padding afterwards.
            view.setPadding(dpToPx(context, 12), Math.round(4 * context.getResources().getDisplayMetrics().density), Math.round(12 * context.getResources().getDisplayMetrics().density), 0);
            return view;
        }

        /**
         * Only null or "" falls back. Whitespace-only text is returned unchanged.
         */
        public static String firstNonEmpty(String value, String fallback) {
            return value == null || value.isEmpty() ? fallback : value;
        }

        /**
         * Does nothing for a null or empty URL, which is the normal case outside IMAGE_ONLY frame
         * extraction. Otherwise a FrameSource listener gets a fresh one-element flag together with
         * the URL and root.
         */
        public static void observeAttachLoad(final ViewGroup root, final String url) {
            if (url == null || url.isEmpty()) return;
            final boolean[] triggered = new boolean[]{false};
            root.addOnAttachStateChangeListener(new FrameSource(triggered, url, root));
        }

        /**
         * Decides whether shake is available, then stacks the splash layers bottom to top:
         * material image, bottom shade, guide overlay, countdown bar, optional download box, ad
         * label, and a full-size clickable mask. The mask goes to LayoutReadyAttachListener.
         * Countdown placement follows the config's sourceName. An ExposureChecker is tied to the
         * host's deeplink and close hooks, so it pauses, resumes or stops with them.
         */
        public static FrameLayout createSplashLayout(Context context, String imageUrl, boolean imageOnlyKeepVideo, JSONObject adInfo, boolean tallImage, RewardAdCallback callback) {
            boolean canDownload = hasDownloadUrl(adInfo);
            boolean shakeAvailable;
            // On the cache-expired path, shake depends on config flags and a working sensor.
            // Otherwise the ad JSON must carry shake=1, its shakeGrade must not be disabled, the
            // media-side switch must be on and a sensor must exist. The log lines explain each
            // fallback.
            if (callback.host.isCacheExpired()) {
                shakeAvailable = callback.host.resolveDecision() != null && callback.host.resolveDecision().adEnabled
                        && callback.host.resolveDecision().timeoutSec != 0
                        && ShakeController.isAvailable(context);
            } else {
                JSONObject basic = adInfo == null ? null : adInfo.optJSONObject("adBaseInfo");
                if (basic == null || basic.optInt("shake", 0) != 1) {
                    shakeAvailable = false;
                } else if (ShakeController.isDisabledGrade(basic.opt("shakeGrade"))) {
                    shakeAvailable = false;
                } else if (!PrivacySettings.INSTANCE.isShakeEnabled()) {
                    SdkLogger.log("媒体侧摇一摇开关为关 → 开屏引导圈回落普通「上滑或点击」形态");
                    shakeAvailable = false;
                } else if (!ShakeController.isAvailable(context)) {
                    SdkLogger.log("ADX 下发 shake=1，但本机无加速度传感器 → 开屏引导圈回落普通「上滑或点击」形态");
                    shakeAvailable = false;
                } else {
                    shakeAvailable = true;
                }
            }
            FrameLayout root = new FrameLayout(context);
            root.setBackgroundColor(-15921131);
            ImageView image = createMaterialImage(context, imageUrl, "开屏素材", imageOnlyKeepVideo);
            if (!tallImage) {
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                SdkLogger.log("开屏：素材非竖版，改用 FIT_CENTER 留边渲染（铺满会裁掉大部分画面）");
            }
            root.addView(image, new FrameLayout.LayoutParams(-1, -1));
            View bottomShade = new View(context);
            GradientDrawable bottomGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000, 0xB0000000, 0x99000000});
            bottomGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            bottomShade.setBackground(bottomGradient);
            root.addView(bottomShade, new FrameLayout.LayoutParams(-1, dpToPx(context, 110), Gravity.BOTTOM));
            AutomaticGuideView guide = new AutomaticGuideView(context, shakeAvailable);
            // On the cache-expired path, the guide's shake and secondary flags are synced with the
            // config, each behind a change check. cacheShake requires timeoutSec == 0, while
            // shakeAvailable on this path requires timeoutSec != 0, so the two are never true
            // together.
            if (callback.host.isCacheExpired()) {
                boolean tapGuide = callback.host.resolveDecision() != null && callback.host.resolveDecision().cacheEnabled;
                String swipeHint = shakeAvailable ? "摇动或点击" : "上滑或点击查看详情";
                if (guide.shakeActive != shakeAvailable || guide.secondaryActive != tapGuide) {
                    guide.shakeActive = shakeAvailable;
                    guide.secondaryActive = tapGuide;
                    guide.showHint(swipeHint, guide.hintText);
                    guide.requestLayout();
                    guide.invalidate();
                }
                ConfigSnapshot decision = callback.host.resolveDecision();
                boolean cacheShake = decision != null && decision.timeoutSec == 0 && RequestHolder.isShakeAllowed(callback.host, decision);
                if (guide.shakeAllowed != cacheShake || (guide.cachedHint == null && cacheShake)) {
                    guide.shakeAllowed = cacheShake;
                    guide.applyShakeState();
                    guide.requestLayout();
                    guide.invalidate();
                }
            }
            // This unconditional call sets the final hint pair. Its second text depends on whether
            // the ad downloads, which replaces the text chosen inside the block above.
            guide.showHint(shakeAvailable ? "摇动或点击" : "上滑或点击查看详情", canDownload ? "下载或跳转第三方应用" : "跳转详情或第三方应用");
            // Taps on the guide go to handleTouchAction with the root, so protected views such as
            // the label and countdown can veto the click.
            guide.touchHandler = event -> handleTouchAction(callback, root, event);
            root.addView(guide, new FrameLayout.LayoutParams(-1, -1));
            // Only on the cache-expired path is the image itself clickable, and it goes through an
            // OverlayAdListener instead of the callback directly.
            if (callback.host.isCacheExpired()) bindClick(new OverlayAdListener(callback, root), image);
            TextView skipButton = createSkipButton(context, "跳过 5");
            // One shared counter starting at 5. updateCountdown, the touch handler and the
            // ExposureChecker bundle all read the same array.
            final int[] seconds = new int[]{5};
            AdaptiveLinearLayout countdownBar = new AdaptiveLinearLayout(context);
            countdownBar.setOrientation(LinearLayout.HORIZONTAL);
            countdownBar.setGravity(Gravity.CENTER_VERTICAL);
            countdownBar.setTag("adx_style_close");
            skipButton.setTag("adx_countdown_action");
            skipButton.setSingleLine(true);
            final TextView countdownClose = createSkipButton(context, "× 关闭");
            countdownClose.setTag("adx_countdown_close");
            countdownClose.setSingleLine(true);
            countdownClose.setContentDescription("关闭广告");
            // Close calls onClose and the bar calls onSkip. The skip button's click listener does
            // not run on touch, because countdownTouch always returns true. Taps on it reach the
            // callback through handleCountdownTouch.
            countdownClose.setOnClickListener(view -> callback.onClose());
            countdownBar.addView(skipButton, new LinearLayout.LayoutParams(-2, -2));
            LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(-2, -2);
            closeParams.leftMargin = Math.round(6 * context.getResources().getDisplayMetrics().density);
            countdownBar.addView(countdownClose, closeParams);
            countdownBar.setOnClickListener(view -> callback.onSkip());
            skipButton.setOnClickListener(view -> callback.onSkip());
            final PreDrawState shakeSnapshot = new PreDrawState();
            // skipUpdater closes over all countdown state, so any caller can refresh the label and
            // close-button visibility from the current seconds and config.
            final Runnable skipUpdater = () -> updateCountdown(callback, shakeSnapshot, seconds, skipButton, countdownClose);
            final AdResponse[] touchCache = new AdResponse[1];
            final TimingState touchFilter = new TimingState();
            final View.OnTouchListener countdownTouch = (view, event) -> handleCountdownTouch(touchFilter, shakeSnapshot, touchCache, skipUpdater, callback, seconds, view, event);
            skipButton.setOnTouchListener(countdownTouch);
            // Runs once before attach, so the first frame already shows the correct label instead
            // of the placeholder "跳过 5".
            skipUpdater.run();
            root.addOnAttachStateChangeListener(new PreDrawAttachListener(skipUpdater, touchFilter, shakeSnapshot, touchCache));
            ConfigSnapshot cfgCtl = callback.host.resolveDecision();
            // No config means "default". Any name other than the three handled corners puts the
            // countdown at top-end.
            String _srcCtl = cfgCtl == null ? "default" : cfgCtl.sourceName;
            boolean linkBottom = _srcCtl.startsWith("bottom_");
            int countdownGravity;
            if ("top_left".equals(_srcCtl)) countdownGravity = Gravity.TOP | Gravity.LEFT;
            else if ("bottom_left".equals(_srcCtl)) countdownGravity = Gravity.BOTTOM | Gravity.LEFT;
            else if ("bottom_right".equals(_srcCtl)) countdownGravity = Gravity.BOTTOM | Gravity.RIGHT;
            else countdownGravity = Gravity.TOP | Gravity.END;
            // A bottom corner gets 12dp below the bar and 16dp on the other sides. A top corner
            // gets 12dp above it instead.
            if (linkBottom) {
                int remaining = Math.round(12 * context.getResources().getDisplayMetrics().density);
                FrameLayout.LayoutParams countdownParams = new FrameLayout.LayoutParams(-2, -2, countdownGravity);
                int margin = Math.round(16 * context.getResources().getDisplayMetrics().density);
                countdownParams.setMargins(margin, margin, margin, remaining);
                root.addView(countdownBar, countdownParams);
            } else {
                int remaining = Math.round(12 * context.getResources().getDisplayMetrics().density);
                FrameLayout.LayoutParams countdownParams = new FrameLayout.LayoutParams(-2, -2, countdownGravity);
                int margin = dpToPx(context, 16);
                countdownParams.setMargins(margin, remaining, margin, margin);
                root.addView(countdownBar, countdownParams);
            }
            LinearLayout bottomBox = null;
            if (canDownload) {
                bottomBox = new LinearLayout(context);
                bottomBox.setOrientation(LinearLayout.VERTICAL);
                View downloadView = DownloadStarter.createView(context, DownloadInfo.parse(adInfo));
                downloadView.setTag("adx_style_protected");
                downloadView.setPadding(0, 0, Math.round(62 * context.getResources().getDisplayMetrics().density), 0);
                bottomBox.addView(downloadView, new LinearLayout.LayoutParams(-1, -2));
                FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM | Gravity.START);
                int side = Math.round(15 * context.getResources().getDisplayMetrics().density);
                int remaining = Math.round(15 * context.getResources().getDisplayMetrics().density);
                // When the countdown sits at the bottom, the download box is raised to 68dp so the
                // two do not overlap. Otherwise it sits 13dp from the bottom.
                int bottom = Math.round((linkBottom ? 68 : 13) * context.getResources().getDisplayMetrics().density);
                boxParams.setMargins(side, 0, remaining, bottom);
                root.addView(bottomBox, boxParams);
            }
            TextView adLabel = createAdLabel(context);
            FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END);
            // The label is raised to 64dp only when the countdown occupies the bottom-right corner
            // the label shares. Otherwise it uses 19dp.
            int labelBottom = Math.round(("bottom_right".equals(_srcCtl) ? 64 : 19) * context.getResources().getDisplayMetrics().density);
            labelParams.setMargins(0, 0, Math.round(15 * context.getResources().getDisplayMetrics().density), labelBottom);
            root.addView(adLabel, labelParams);
            // The guide receives the countdown bar and label as its host views, replacing any
            // earlier list. Null entries are skipped.
            View[] hostViewsArr = new View[]{countdownBar, adLabel};
            guide.hostViews.clear();

            for (View _hv : hostViewsArr) {
                if (_hv != null) guide.hostViews.add(_hv);
            }

            guide.requestLayout();
            int ctlCdMargin = Math.round(12 * context.getResources().getDisplayMetrics().density);
            // Both margins compute to 12dp, so only the role changes. A top countdown is passed as
            // the top-pinned view and a bottom countdown as the bottom-pinned one. Example at
            // density 3: a 36px offset either way.
            addAlignListener(root, linkBottom ? null : countdownBar, linkBottom ? Math.round(12 * context.getResources().getDisplayMetrics().density) : ctlCdMargin, !linkBottom ? null : countdownBar, linkBottom ? ctlCdMargin : Math.round(12 * context.getResources().getDisplayMetrics().density));
            if (bottomBox != null)
                addAlignListener(root, null, 0, bottomBox, Math.round((linkBottom ? 68 : 13) * context.getResources().getDisplayMetrics().density));
            // With a bottom countdown, alignCloseButton can lift the label above the countdown
            // when they overlap horizontally. With a top countdown, the label only needs the fixed
            // 19dp bottom offset.
            if (linkBottom)
                alignCloseButton(root, countdownBar, adLabel, Math.round(("bottom_right".equals(_srcCtl) ? 64 : 19) * context.getResources().getDisplayMetrics().density));
            else
                addAlignListener(root, null, 0, adLabel, Math.round(19 * context.getResources().getDisplayMetrics().density));
            // Every layout change of the root rechecks whether it reaches the physical screen
            // bottom, and updates the guide's navigation-bar offset.
            root.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> updateBottomOffset(context, guide, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
            // Added last, so it is topmost and clickable. It swallows every touch on the splash.
            // The mask and root go to LayoutReadyAttachListener.
            View mask = new View(context);
            mask.setBackgroundColor(-855051);
            mask.setClickable(true);
            root.addView(mask, new FrameLayout.LayoutParams(-1, -1));
            root.addOnAttachStateChangeListener(new LayoutReadyAttachListener(root, mask));
            final ExposureChecker exposureChecker = new ExposureChecker(root, new CallbackBundle(seconds, skipUpdater, shakeSnapshot, callback));
            Runnable hideLayer = exposureChecker::pause;
            Runnable showLayer = exposureChecker::resume;
            Runnable stopChecker = exposureChecker::stop;
            // The host calls these hooks around a deeplink attempt and on close, so the exposure
            // checker pauses, resumes or stops with them.
            callback.host.beforeDeeplinkHook = hideLayer;
            callback.host.deeplinkFallbackHook = showLayer;
            callback.host.closeHook = stopChecker;
            return root;
        }

        /**
         * The config is consulted only when the callback allows skipping. With its debug flag set,
         * a null event, or a down or up point inside a protected or close view, is dropped. In
         * every other case, including a null event with the flag off, onSuccess receives the
         * event.
         */
        public static void handleTouchAction(AdCallback callback, FrameLayout disabledOverlay, AdResponse event) {
            ConfigSnapshot decision = callback.canSkip() ? callback.getPayload() : null;
            // 落在受保护区域（关闭按钮、标签）内的触摸不触发点击
            if (decision != null && decision.debugEnabled
                    && (event == null || isPointInClickable(disabledOverlay, event.rawDownX, event.rawDownY) || isPointInClickable(disabledOverlay, event.rawUpX, event.rawUpY)))
                return;
            callback.onSuccess(event);
        }

        /**
         * Recomputes skip state from the config and the remaining seconds. canSkip = testEnabled
         * && seconds > retryCount. Example: testEnabled with retryCount 2 at 5 seconds gives "查看广告
         * 5" and a visible close button. At 2 seconds it gives "跳过 2" and hides close. At 0
         * seconds the number is dropped from the label.
         */
        public static void updateCountdown(AdCallback callback, PreDrawState snapshot, final int[] seconds, TextView skipButton, TextView closeButton) {
            ConfigSnapshot decision = callback.getPayload();
            boolean allowSkip = decision != null && decision.testEnabled;
            int minimum = decision == null ? 0 : decision.retryCount;
            int remaining = seconds[0];
            Object extra = callback.getExtra();
            // revision increases on the first run and whenever an input changes.
            // handleCountdownTouch compares it with the value saved at press time to detect a
            // change during a press.
            if (!snapshot.active || snapshot.testEnabled != allowSkip || snapshot.retryCount != minimum || snapshot.payload != extra)
                snapshot.revision++;
            snapshot.active = true;
            snapshot.testEnabled = allowSkip;
            snapshot.retryCount = minimum;
            snapshot.payload = extra;
            snapshot.canSkip = allowSkip && remaining > minimum;
            // A press in progress also counts as changed when skippability flipped since the down
            // event.
            if (snapshot.pressed && snapshot.wasSkippable != snapshot.canSkip) snapshot.revision++;
            String label = snapshot.canSkip ? "查看广告" : "跳过";
            if (seconds[0] > 0) label = label + " " + seconds[0];
            // Setting the same text again would cause a relayout on every tick, so it is skipped.
            if (!label.contentEquals(skipButton.getText())) skipButton.setText(label);
            closeButton.setVisibility(snapshot.canSkip ? View.VISIBLE : View.GONE);
        }

        /**
         * Accepts only a clean single-pointer gesture on the skip button and classifies the
         * release. Result 1 (not a tap on the button) reports nothing. Result 3 means skippable at
         * down and at up with no state change in between. Result 2 covers every other real tap.
         * Results 2 and 3 call onFailure with the remaining seconds, the recorded touch and
         * whether the result was 3. Every path returns true, which consumes the event.
         */
        public static boolean handleCountdownTouch(TimingState touchFilter, PreDrawState snapshot, AdResponse[] touchCache, Runnable skipUpdater, AdCallback callback, int[] seconds, View view, MotionEvent event) {
            float touchX = event.getX();
            float touchY = event.getY();
            // A point inside the view bounds still fails when the button is hidden or its window
            // lacks focus.
            boolean insideSkip = touchX >= 0 && touchY >= 0 && touchX < view.getWidth() && touchY < view.getHeight() && view.isShown() && view.hasWindowFocus();
            int action = event.getActionMasked();
            // Multi-touch, cancel and outside events reset the whole gesture, so a second finger
            // cannot complete a press.
            boolean accepted = event.getPointerCount() == 1 && action != MotionEvent.ACTION_CANCEL && action != MotionEvent.ACTION_OUTSIDE && action != MotionEvent.ACTION_POINTER_DOWN && action != MotionEvent.ACTION_POINTER_UP;
            if (!accepted) {
                touchFilter.enabled = false;
                snapshot.pressed = false;
                snapshot.cancelled = false;
                touchCache[0] = null;
                view.setPressed(false);
                return true;
            }
            long downTime = event.getDownTime();
            int pointerId = event.getPointerId(0);
            // 只接受同一手势（按下时间与指针一致）的事件序列
            if (action == MotionEvent.ACTION_DOWN) {
                // A DOWN that arrives while a gesture is already tracked clears it instead of
                // starting a new one. The next DOWN starts fresh.
                if (touchFilter.enabled || downTime < 0 || pointerId < 0) {
                    touchFilter.enabled = false;
                    snapshot.pressed = false;
                    snapshot.cancelled = false;
                    touchCache[0] = null;
                    view.setPressed(false);
                    return true;
                }
                touchFilter.enabled = true;
                touchFilter.timestamp = downTime;
                touchFilter.count = pointerId;
            } else if (!touchFilter.enabled || touchFilter.timestamp != downTime || touchFilter.count != pointerId) {
                touchFilter.enabled = false;
                snapshot.pressed = false;
                snapshot.cancelled = false;
                touchCache[0] = null;
                view.setPressed(false);
                return true;
            }
            // The skippability and revision at press time are saved for the release decision. A
            // press that starts outside the button is marked cancelled at once.
            if (action == MotionEvent.ACTION_DOWN) {
                snapshot.pressed = insideSkip;
                snapshot.cancelled = !insideSkip;
                snapshot.wasSkippable = snapshot.canSkip;
                snapshot.revisionAtDown = snapshot.revision;
            }
            // Refreshes canSkip and revision on every accepted event, so the decision at release
            // sees the current state.
            skipUpdater.run();
            if (action == MotionEvent.ACTION_DOWN) {
                touchCache[0] = new AdResponse();
                recordTouch(touchCache[0], event);
                view.setPressed(insideSkip);
                return true;
            }
            if (action == MotionEvent.ACTION_MOVE) {
                // Sliding outside cancels the press for the rest of the gesture. Moving back
                // inside does not restore it.
                if (snapshot.pressed && !insideSkip) snapshot.cancelled = true;
                if (!insideSkip) view.setPressed(false);
                return true;
            }
            if (action != MotionEvent.ACTION_UP) return true;
            boolean upValid = touchFilter.enabled && touchFilter.timestamp == downTime && touchFilter.count == pointerId;
            // Tracking ends here whether or not the release is valid, so the next DOWN can start a
            // new gesture.
            touchFilter.enabled = false;
            if (!upValid) {
                snapshot.pressed = false;
                snapshot.cancelled = false;
                touchCache[0] = null;
                view.setPressed(false);
                return true;
            }
            AdResponse pressed = touchCache[0];
            touchCache[0] = null;
            view.setPressed(false);
            if (pressed == null) {
                snapshot.pressed = false;
                snapshot.cancelled = false;
                return true;
            }
            recordTouch(pressed, event);
            int result;
            // Example: the user presses while the label reads "查看广告 4" and releases inside. If the
            // countdown crosses retryCount in between, canSkip flips, revision rises and the
            // result is 2. If nothing changed, the result is 3.
            if (!snapshot.pressed || snapshot.cancelled || !insideSkip) {
                result = 1;
            } else if (snapshot.wasSkippable && snapshot.canSkip && snapshot.revisionAtDown == snapshot.revision) {
                result = 3;
            } else {
                result = 2;
            }
            snapshot.pressed = false;
            snapshot.cancelled = false;
            if (result != 1) {
                // The response is stamped with the config extra, the retry threshold and the
                // seconds left before it is handed over.
                pressed.submitted = true;
                pressed.extra = callback.getExtra();
                pressed.timingToken = snapshot.retryCount;
                pressed.countdownValue = seconds[0];
                callback.onFailure(seconds[0], pressed, result == 3);
            }
            return true;
        }

        /**
         * Measures the physical display and compares it with the host's bottom edge. If the host
         * reaches within 1dp of the screen bottom, the guide gets the navigation-bar height as its
         * offset, otherwise 0. Example: a 2400px display with the host at y 0 and 2400 tall gives
         * 2400 ≥ 2397, so the bar height is used. Relayout happens only when the value changes,
         * and any failure is ignored.
         */
        public static void updateBottomOffset(Context context, AutomaticGuideView guide, View host, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            try {
                DisplayMetrics realMetrics = new DisplayMetrics();
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(realMetrics);
                int[] hostLocation = new int[2];
                host.getLocationOnScreen(hostLocation);
                int bottomOffset = hostLocation[1] + host.getHeight() >= realMetrics.heightPixels - Math.round(1 * context.getResources().getDisplayMetrics().density) ? getNavigationBarHeight(context) : 0;
                if (guide.topOffset != bottomOffset) {
                    guide.topOffset = bottomOffset;
                    guide.requestLayout();
                    guide.invalidate();
                }
            } catch (Throwable ignored) {
            }
        }

        /**
         * A cached real size replaces the declared one when both of its sides are positive.
         * Example: 1080×1920 gives a ratio of about 1.78 and counts as tall. 1200×1200 gives 1.0
         * and does not. Any zero side gives false.
         */
        public static boolean isTallImage(String url, int width, int height) {
            int[] cachedSize = ImageLoader.getSize(url);
            if (cachedSize != null && cachedSize[0] > 0 && cachedSize[1] > 0) {
                width = cachedSize[0];
                height = cachedSize[1];
            }
            return width > 0 && height > 0 && (float) height / width >= 1.3f;
        }

        /**
         * Fetches the bitmap with no target view only to learn its real ratio. If that disagrees
         * with the guess, the first mg_material view switches to FIT_CENTER. It never switches
         * back to CENTER_CROP, and a zero-size bitmap changes nothing.
         */
        public static void adjustScaleByRatio(final FrameLayout root, String imageUrl, final boolean parsedTall) {
            if (imageUrl == null || imageUrl.isEmpty()) return;
            final String url = imageUrl;
            ImageLoader.load(url, null, bitmap -> {
                if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) return;
                boolean actualTall = (float) bitmap.getHeight() / bitmap.getWidth() >= 1.3f;
                if (actualTall == parsedTall) return;
                View view = root.findViewWithTag("mg_material");
                if (view instanceof ImageView) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            });
        }

        /**
         * Builds the shake prompt hidden (GONE) and tagged for applyShakeState, which decides its
         * visibility. Every part is non-clickable and non-focusable, so touches pass through to
         * the ad underneath.
         */
        public static LinearLayout createShakeHint(Context context) {
            LinearLayout root = new LinearLayout(context);
            root.setTag("adx_operations_shake_hint");
            root.setGravity(Gravity.CENTER);
            root.setPadding(dpToPx(context, 14), Math.round(4 * context.getResources().getDisplayMetrics().density), Math.round(14 * context.getResources().getDisplayMetrics().density), Math.round(4 * context.getResources().getDisplayMetrics().density));
            root.setClickable(false);
            root.setFocusable(false);
            root.setVisibility(View.GONE);

            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.CENTER_VERTICAL);
            container.setTag("adx_style_protected");
            container.setClickable(false);
            container.setFocusable(false);
            container.setPadding(Math.round(10 * context.getResources().getDisplayMetrics().density), Math.round(4 * context.getResources().getDisplayMetrics().density), Math.round(10 * context.getResources().getDisplayMetrics().density), Math.round(4 * context.getResources().getDisplayMetrics().density));
            container.setBackground(createRoundedBackground(0x40000000, Math.round(8 * context.getResources().getDisplayMetrics().density)));

            ShakeIconView icon = new ShakeIconView(context);
            icon.setClickable(false);
            icon.setFocusable(false);
            container.addView(icon, new LinearLayout.LayoutParams(Math.round(24 * context.getResources().getDisplayMetrics().density), Math.round(24 * context.getResources().getDisplayMetrics().density)));

            TextView text = new TextView(context);
            text.setText("摇一摇");
            text.setTextSize(14);
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setClickable(false);
            text.setFocusable(false);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
            textParams.leftMargin = Math.round(6 * context.getResources().getDisplayMetrics().density);
            container.addView(text, textParams);

            root.addView(container, new LinearLayout.LayoutParams(-2, -2));
            return root;
        }

        /**
         * Collects each view whose tag marks it as close, CTA, protected or feed title. It does
         * not descend into a collected view, so only the outermost tagged view of a subtree is
         * added.
         */
        public static void collectClickable(View root, ArrayList<View> output) {
            Object tag = root.getTag();
            if ("adx_style_close".equals(tag) || "adx_style_cta".equals(tag)
                    || "adx_style_protected".equals(tag) || "mg_feed_title".equals(tag)) {
                output.add(root);
            } else if (root instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) root;
                for (int i = 0; i < group.getChildCount(); i++) collectClickable(group.getChildAt(i), output);
            }
        }

        /**
         * Places a width×height box centered horizontally and resting margin above the bottom.
         * When the box overlaps an occupied rectangle, it moves just above that rectangle and
         * tries again, at most occupied.size()+1 times. Example: bounds 0–1000 tall, height 100,
         * margin 10 gives top 890. Overlapping a rectangle whose top is 800 moves it to 690.
         * Returns null when the bounds are too small or the box would rise above the top margin.
         */
        public static RectF findFreeRect(RectF bounds, int width, int height, float margin, java.util.List<RectF> occupied) {
            if (width <= 0 || height <= 0 || bounds.width() < width + margin * 2 || bounds.height() < height + margin * 2)
                return null;
            float left = bounds.centerX() - width / 2f;
            float top = bounds.bottom - margin - height;
            for (int iteration = 0; iteration <= occupied.size(); iteration++) {
                RectF candidate = new RectF(left, top, left + width, top + height);
                if (top < bounds.top + margin) return null;
                boolean overlapped = false;
                for (RectF existing : occupied) {
                    if (RectF.intersects(candidate, existing)) {
                        overlapped = true;
                        top = existing.top - margin - height;
                        break;
                    }
                }
                if (!overlapped) return candidate;
            }
            return null;
        }

        /**
         * A 24dp oval mark centered inside a FrameLayout that takes its size from the caller's
         * params. The close tag makes the whole frame a protected region, and clicking anywhere on
         * it closes the ad.
         */
        public static FrameLayout createCloseButton(Context context, AdCallback callback) {
            TextView mark = new TextView(context);
            mark.setText("✕");
            mark.setTextSize(11);
            mark.setTextColor(Color.WHITE);
            mark.setGravity(Gravity.CENTER);
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(0xB3000000);
            bg.setStroke(Math.max(1, dpToPx(context, 1)), 0x66FFFFFF);
            mark.setBackground(bg);
            FrameLayout root = new FrameLayout(context);
            int size = Math.round(24 * context.getResources().getDisplayMetrics().density);
            root.addView(mark, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
            root.setTag("adx_style_close");
            root.setOnClickListener(view -> callback.onClose());
            return root;
        }

        /**
         * Swaps the first mg_material view for a VideoContainer holding that view plus the
         * player's surface layer. The container goes back into the same parent, at the same index,
         * with the same params. The player becomes the host's video controller. Returns false and
         * keeps the cover when no material view is found.
         */
        public static boolean attachVideo(Context context, FrameLayout root, PlayerHolder player, RewardAdCallback callback, String scene) {
            View material = root.findViewWithTag("mg_material");
            if (material != null && material.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) material.getParent();
                // The index and params are read before removal, so the container can be reinserted
                // exactly where the material was.
                int index = parent.indexOfChild(material);
                ViewGroup.LayoutParams materialParams = material.getLayoutParams();
                // A material without layout params is treated as MATCH_PARENT on both axes, which
                // makes the video layer fill the container.
                int width = materialParams != null ? materialParams.width : -1;
                int height = materialParams != null ? materialParams.height : -1;
                parent.removeViewAt(index);
                ViewGroup videoContainer = new VideoContainer(context, player);
                videoContainer.addView(material, new FrameLayout.LayoutParams(width, height));
                View slot = root.findViewWithTag("adx_interstitial_material_slot");
                boolean inSlot = false;
                for (ViewParent ancestor = parent; ancestor != null; ancestor = ancestor.getParent()) {
                    if (ancestor == slot) {
                        inSlot = true;
                        break;
                    }
                }
                // 插屏素材区或高度为 MATCH_PARENT 时视频层铺满，否则跟随素材高度
                boolean fill = inSlot || height == -1;
                // The surface background is 0 inside the interstitial slot, opaque when the layer
                // fills its container, and white when it follows the material's height.
                FrameLayout videoLayer = player.createSurface(context, inSlot ? 0 : fill ? 0xFF000000 : Color.WHITE);
                if (inSlot && slot instanceof MaterialSlotLayout) {
                    ((MaterialSlotLayout) slot).setVideoLayer(videoLayer);
                }
                // Before the first layout, getHeight is 0, so the layer starts at least 1px tall.
                // The listener below then tracks the material's real height.
                videoContainer.addView(videoLayer, new FrameLayout.LayoutParams(-1, fill ? -1 : Math.max(1, material.getHeight())));
                if (!fill) {
                    material.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                        int materialHeight = bottom - top;
                        ViewGroup.LayoutParams layerParams = videoLayer.getLayoutParams();
                        if (materialHeight > 0 && layerParams.height != materialHeight) {
                            layerParams.height = materialHeight;
                            videoLayer.setLayoutParams(layerParams);
                        }
                    });
                }
                // The material's own params are reused for the container, which therefore takes
                // over exactly the space the image had.
                parent.addView(videoContainer, index, materialParams);
                callback.host.videoController = new VideoController(player);
                SdkLogger.log(scene + "视频已挂载起播（静音），时长 " + player.durationMs + "ms");
                return true;
            }
            SdkLogger.log(scene.concat("视频：找不到素材区（TAG_MATERIAL），放弃挂载、保持封面图"));
            return false;
        }

        /**
         * Adds 24dp of end padding to the feed title, so it does not run under the close button. A
         * 44dp close target goes at top-end with 11dp margins. Closing goes through
         * FeedCloseCallback, which receives the wrapper.
         */
        public static FrameLayout wrapWithCloseButton(Context context, FrameLayout content, RewardAdCallback callback) {
            FrameLayout wrapper = new FrameLayout(context);
            wrapper.addView(content, new FrameLayout.LayoutParams(-1, -2));
            View titleView = wrapper.findViewWithTag("mg_feed_title");
            if (titleView != null) {
                titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop(), dpToPx(context, 24) + titleView.getPaddingRight(), titleView.getPaddingBottom());
            }
            FrameLayout closeButton = createCloseButton(context, new FeedCloseCallback(callback, wrapper));
            int margin = Math.round(11 * context.getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(Math.round(44 * context.getResources().getDisplayMetrics().density), Math.round(44 * context.getResources().getDisplayMetrics().density), Gravity.TOP | Gravity.END);
            closeParams.topMargin = margin;
            closeParams.rightMargin = margin;
            wrapper.addView(closeButton, closeParams);
            return wrapper;
        }

        /**
         * Turns the caller's layout hint into a code, asks LayoutResolver for a style, and builds
         * the matching feed layout. Style 4 is three images, 1 is a left image, 2 is a small
         * image, and any other value gives the large-material card. Each result is wrapped with a
         * close button and tagged with its own readiness binder.
         */
        public static FrameLayout createNativeAd(Context context, String title, String description, String action, JSONObject adInfo, int ordinal, LayoutParamsHolder holder, RewardAdCallback callback) {
            LYSDKAdLayout layoutHint = holder.layoutHint;
            int hintCode;
            if (layoutHint != null) {
                try {
                    // A hint name that LayoutUtil does not recognise is logged and treated as code
                    // 0, meaning unspecified, instead of failing the whole ad.
                    hintCode = LayoutUtil.fromLayoutName(layoutHint.name());
                } catch (IllegalArgumentException e) {
                    SdkLogger.log("未知 layoutHint " + layoutHint + "，按未指定处理");
                    hintCode = 0;
                }
            } else {
                hintCode = 0;
            }
            int style = LayoutResolver.resolve(adInfo, hintCode).style;
            if (style == 4) {
                FrameLayout wrapped = wrapWithCloseButton(context, createThreeImageFeedView(context, title, action, adInfo, callback), callback);
                wrapped.setTag(R.id.mgmobi_material_readiness, new AdViewBinder(wrapped, true, adInfo, false));
                return wrapped;
            }
            if (style == 1) {
                FrameLayout wrapped = wrapWithCloseButton(context, createLeftImageFeedView(context, title, description, action, adInfo, callback), callback);
                wrapped.setTag(R.id.mgmobi_material_readiness, new AdViewBinder(wrapped, true, adInfo, false));
                return wrapped;
            }
            if (style == 2) {
                FrameLayout wrapped = wrapWithCloseButton(context, createSmallImageFeedView(context, title, action, adInfo, callback), callback);
                wrapped.setTag(R.id.mgmobi_material_readiness, new AdViewBinder(wrapped, true, adInfo, false));
                return wrapped;
            }
            boolean canDownload = hasDownloadUrl(adInfo);
            int padding = dpToPx(context, 12);
            int gap = Math.round(9 * context.getResources().getDisplayMetrics().density);
            MaterialFeature typeFeature = MaterialList.parse(adInfo).getFirst();
            boolean video = (typeFeature != null ? typeFeature.featureType : 2) == 1;
            MaterialFeature urlFeature = MaterialList.parse(adInfo).getFirst();
            String materialUrl = urlFeature != null ? urlFeature.materialUrl : "";
            // A video shows its cover as the still image, and the video URL is used only by
            // setupFeedVideo.
            String imageUrl = video ? getCoverUrl(adInfo) : materialUrl;
            MaterialFeature widthFeature = MaterialList.parse(adInfo).getFirst();
            int imageWidth = widthFeature != null ? widthFeature.width : 0;
            MaterialFeature heightFeature = MaterialList.parse(adInfo).getFirst();
            int imageHeight = heightFeature != null ? heightFeature.height : 0;
            LinearLayout card = new LinearLayout(context);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setBackground(createRoundedBackground(Color.WHITE, Math.round(8 * context.getResources().getDisplayMetrics().density)));
            card.setClipToOutline(true);
            card.setPadding(padding, 0, padding, 0);
            TextView titleView = createTitleText(context, title, 17, 2, Math.round(13 * context.getResources().getDisplayMetrics().density));
            titleView.setPadding(0, Math.round(13 * context.getResources().getDisplayMetrics().density), 0, 0);
            card.addView(titleView);
            TextView descView = createDescriptionText(context, description);
            descView.setPadding(0, Math.round(4 * context.getResources().getDisplayMetrics().density), 0, 0);
            // The description is hidden, not removed, so FeedContainer still receives a non-null
            // view in its list.
            if (isSameText(description, title) || description.isEmpty()) {
                descView.setVisibility(View.GONE);
            }
            card.addView(descView);
            FrameLayout materialFrame = new FrameLayout(context);
            materialFrame.setBackground(createRoundedBackground(video ? -2893860 : 0xFFE8EAED, Math.round(4 * context.getResources().getDisplayMetrics().density)));
            materialFrame.setClipToOutline(true);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setContentDescription((video ? "▶ " : "").concat("信息流素材"));
            image.setTag("mg_material");
            materialFrame.addView(image, new FrameLayout.LayoutParams(-1, -1));
            // 176dp is only the starting height. FeedContainer receives the declared material
            // size, the ordinal and the size constraint, and manages the frame's size from those.
            LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(-1, Math.round(176 * context.getResources().getDisplayMetrics().density));
            frameParams.topMargin = gap;
            frameParams.gravity = Gravity.CENTER_HORIZONTAL;
            card.addView(materialFrame, frameParams);
            final TextView[] actionView = new TextView[1];
            // Starts at the same default color as the action buttons. onFeedMaterialLoaded
            // replaces it with the cover's dominant color, and setupFeedVideo's end card reads it
            // later.
            final int[] accentColor = new int[]{-429286};
            LinearLayout downloadBar;
            if (canDownload) {
                actionView[0] = createActionButton(context, firstNonEmpty(action, "立即下载"), callback);
                downloadBar = createBottomBar(context, adInfo, actionView[0]);
                LinearLayout.LayoutParams downloadParams = new LinearLayout.LayoutParams(-1, -2);
                downloadParams.topMargin = gap;
                card.addView(downloadBar, downloadParams);
            } else {
                downloadBar = null;
            }
            TextView inlineAction = null;
            if (!canDownload) {
                inlineAction = createActionButton(context, action, callback);
                actionView[0] = inlineAction;
            }
            LinearLayout infoRow = createInfoRow(context, adInfo, canDownload, inlineAction);
            card.addView(infoRow, new LinearLayout.LayoutParams(-1, -2));
            bindClick(callback, card);
            // downloadBar is null when the ad has no download URL, so FeedContainer receives a
            // null entry in that slot.
            final FeedContainer container = new FeedContainer(context, materialFrame, new View[]{titleView, descView, downloadBar, infoRow}, imageWidth, imageHeight, ordinal, holder.sizeConstraint);
            final int radius = Math.round(16 * context.getResources().getDisplayMetrics().density);
            ImageLoader.load(imageUrl, image, bitmap -> onFeedMaterialLoaded(container, actionView, radius, accentColor, bitmap));
            if (video) {
                setupFeedVideo(context, materialFrame, image, materialUrl, adInfo, action, accentColor, holder.videoOption, callback);
            }
            // The insets match the spacing added above: horizontal is the card's two side
            // paddings, and vertical is one gap for the material's top margin plus one more when a
            // download bar adds its own top margin.
            container.horizontalInset = padding * 2;
            container.verticalInset = gap * (canDownload ? 2 : 1);
            int outer = Math.round(9 * context.getResources().getDisplayMetrics().density);
            container.setPadding(outer, outer, outer, outer);
            container.addView(card, new FrameLayout.LayoutParams(-1, -2));
            FrameLayout wrapped = wrapWithCloseButton(context, container, callback);
            // The binder is told a video is pending only when the material is a video and actually
            // has a URL to play.
            boolean videoPending = video && !materialUrl.isEmpty();
            wrapped.setTag(R.id.mgmobi_material_readiness, new AdViewBinder(wrapped, true, adInfo, videoPending));
            return wrapped;
        }

        /**
         * Once the real image arrives, a size that differs from the declared one replaces it. The
         * cached measurements are cleared and layout is requested. The bitmap's dominant color
         * then tints the action button and is saved for the end card. Sides of zero or less skip
         * the size update but still pick a color.
         */
        public static void onFeedMaterialLoaded(FeedContainer container, TextView[] actionView, int radius, int[] accentColor, Bitmap bitmap) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > 0 && height > 0) {
                int declaredWidth = container.materialWidth;
                if (width != declaredWidth || height != container.materialHeight) {
                    float declaredRatio = (float) declaredWidth / container.materialHeight;
                    float actualRatio = (float) width / height;
                    // Ratios within 2% of the larger one count as the same. Example: declared
                    // 1280×720 and actual 640×360 both give about 1.778. A declared height of 0
                    // makes the declared ratio infinite or NaN, so the log reports a ratio
                    // mismatch.
                    boolean sameRatio = Math.abs(declaredRatio - actualRatio) <= Math.max(declaredRatio, actualRatio) * 0.02F;
                    SdkLogger.log("素材实际尺寸 " + width + "×" + height
                            + " 与协议 materialSize " + container.materialWidth + "×" + container.materialHeight
                            + " 不符，以实际为准重排"
                            + (sameRatio ? "（同比例，仅分辨率差异）"
                            : "（⚠ 比例不同，声明值有误）"));
                    container.materialWidth = width;
                    container.materialHeight = height;
                    // Setting both caches to -1 makes the container recompute its size on the next
                    // measure instead of reusing the old result.
                    container.cachedHeight = -1;
                    container.cachedWidth = -1;
                    container.requestLayout();
                }
            }
            int color = BitmapColorUtil.dominantColor(bitmap, -429286);
            View action = actionView[0];
            if (action != null) action.setBackground(createRoundedBackground(color, radius));
            accentColor[0] = color;
        }

        /**
         * Small-image feed. The action button sits in the meta row, or with a download URL in the
         * bar of createBottomBar. The fallback text is "立即下载" with a download URL and "查看详情"
         * without.
         */
        public static FrameLayout createSmallImageFeedView(Context context, String title, String action, JSONObject adInfo, RewardAdCallback callback) {
            boolean canDownload = hasDownloadUrl(adInfo);
            int padding = dpToPx(context, 12);
            int gap = Math.round(9 * context.getResources().getDisplayMetrics().density);
            LinearLayout card = new LinearLayout(context);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setBackground(createRoundedBackground(Color.WHITE, Math.round(8 * context.getResources().getDisplayMetrics().density)));
            card.setClipToOutline(true);
            card.setPadding(padding, Math.round(10 * context.getResources().getDisplayMetrics().density), padding, 0);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            card.addView(row, new LinearLayout.LayoutParams(-1, -2));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setContentDescription("信息流小图素材");
            image.setBackground(createRoundedBackground(0xFFE8EAED, Math.round(4 * context.getResources().getDisplayMetrics().density)));
            image.setClipToOutline(true);
            image.setTag("mg_material");
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(Math.round(76 * context.getResources().getDisplayMetrics().density), Math.round(50 * context.getResources().getDisplayMetrics().density));
            imageParams.rightMargin = Math.round(9 * context.getResources().getDisplayMetrics().density);
            row.addView(image, imageParams);
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            // The text column is fixed at 50dp, the same as the image, so the title and meta row
            // line up with it.
            row.addView(column, new LinearLayout.LayoutParams(0, Math.round(50 * context.getResources().getDisplayMetrics().density), 1));
            TextView titleView = createTitleText(context, title, 14, 1, 0);
            titleView.setPadding(0, 0, 0, 0);
            // Height 0 with weight 1 lets the title take whatever the meta row leaves in the 50dp
            // column.
            column.addView(titleView, new LinearLayout.LayoutParams(-1, 0, 1));
            String fallback = canDownload ? "立即下载" : "查看详情";
            final TextView[] actionViews = new TextView[1];
            TextView actionButton = createActionButton(context, firstNonEmpty(action, fallback), callback);
            actionViews[0] = actionButton;
            LinearLayout metaRow = new LinearLayout(context);
            metaRow.setOrientation(LinearLayout.HORIZONTAL);
            metaRow.setGravity(Gravity.CENTER_VERTICAL);
            metaRow.setPadding(0, 0, Math.round(32 * context.getResources().getDisplayMetrics().density), 0);
            metaRow.addView(createOutlinedBadge(context));
            JSONObject basic = adInfo == null ? null : adInfo.optJSONObject("adBaseInfo");
            // A download ad names the app and falls back to the company. Other ads use the company
            // name. An empty source hides the text view entirely.
            String source = canDownload ? JsonHelper.optStringOrDefault("appName", "", basic) : JsonHelper.optStringOrDefault("corporationName", "", basic);
            if (source.isEmpty()) source = JsonHelper.optStringOrDefault("corporationName", "", basic);
            TextView sourceView = new TextView(context);
            sourceView.setText(source);
            sourceView.setTextSize(11.5F);
            sourceView.setTextColor(-7566196);
            sourceView.setMaxLines(1);
            sourceView.setEllipsize(TextUtils.TruncateAt.END);
            sourceView.setPadding(Math.round(6 * context.getResources().getDisplayMetrics().density), 0, Math.round(6 * context.getResources().getDisplayMetrics().density), 0);
            sourceView.setVisibility(source.isEmpty() ? View.GONE : View.VISIBLE);
            metaRow.addView(sourceView, new LinearLayout.LayoutParams(0, -2, 1));
            actionButton.setTextSize(11.5F);
            actionButton.setPadding(Math.round(11 * context.getResources().getDisplayMetrics().density), Math.round(4 * context.getResources().getDisplayMetrics().density), Math.round(11 * context.getResources().getDisplayMetrics().density), Math.round(4 * context.getResources().getDisplayMetrics().density));
            // Without a download URL, the button sits at the end of the meta row. With one, the
            // same button is added to the bottom bar instead, because a view can have only one
            // parent.
            if (!canDownload) metaRow.addView(actionButton);
            column.addView(metaRow, new LinearLayout.LayoutParams(-1, -2));
            if (canDownload) {
                LinearLayout.LayoutParams downloadParams = new LinearLayout.LayoutParams(-1, -2);
                downloadParams.topMargin = Math.round(6 * context.getResources().getDisplayMetrics().density);
                card.addView(createBottomBar(context, adInfo, actionButton), downloadParams);
            } else {
                // An 8dp spacer stands in for the bottom bar, so cards with and without downloads
                // keep bottom spacing.
                card.addView(new View(context), new LinearLayout.LayoutParams(-1, Math.round(8 * context.getResources().getDisplayMetrics().density)));
            }
            final int radius = Math.round(14 * context.getResources().getDisplayMetrics().density);
            MaterialFeature urlFeature = MaterialList.parse(adInfo).getFirst();
            String materialUrl = urlFeature != null ? urlFeature.materialUrl : "";
            MaterialFeature typeFeature = MaterialList.parse(adInfo).getFirst();
            // A video uses its cover, or the video URL when there is no cover. An image uses the
            // material URL. The loaded bitmap's dominant color then tints the action button.
            ImageLoader.load((typeFeature != null ? typeFeature.featureType : 2) == 1 ? firstNonEmpty(getCoverUrl(adInfo), materialUrl) : materialUrl, image, bitmap -> {
                int color = BitmapColorUtil.dominantColor(bitmap, -429286);
                if (actionViews[0] != null) actionViews[0].setBackground(createRoundedBackground(color, radius));
            });
            bindClick(callback, card);
            FrameLayout wrapper = new FrameLayout(context);
            wrapper.setPadding(gap, gap, gap, gap);
            wrapper.addView(card, new FrameLayout.LayoutParams(-1, -2));
            return wrapper;
        }

        /**
         * Same structure as the three-image feed: title and description beside a 108×72dp image,
         * then either a bottom download bar or an inline action in the info row. The description
         * hides when it is empty or repeats the title.
         */
        public static FrameLayout createLeftImageFeedView(Context context, String title, String description, String action, JSONObject adInfo, RewardAdCallback callback) {
            boolean canDownload = hasDownloadUrl(adInfo);
            int padding = dpToPx(context, 12);
            int gap = Math.round(9 * context.getResources().getDisplayMetrics().density);
            LinearLayout card = new LinearLayout(context);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setBackground(createRoundedBackground(Color.WHITE, Math.round(8 * context.getResources().getDisplayMetrics().density)));
            card.setClipToOutline(true);
            card.setPadding(padding, Math.round(13 * context.getResources().getDisplayMetrics().density), padding, 0);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            card.addView(row, new LinearLayout.LayoutParams(-1, -2));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setContentDescription("信息流小图素材");
            image.setBackground(createRoundedBackground(0xFFE8EAED, Math.round(4 * context.getResources().getDisplayMetrics().density)));
            image.setClipToOutline(true);
            image.setTag("mg_material");
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(Math.round(108 * context.getResources().getDisplayMetrics().density), Math.round(72 * context.getResources().getDisplayMetrics().density));
            imageParams.rightMargin = Math.round(10 * context.getResources().getDisplayMetrics().density);
            row.addView(image, imageParams);
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            row.addView(column, new LinearLayout.LayoutParams(0, -2, 1));
            TextView titleView = createTitleText(context, title, 15, 2, 0);
            titleView.setPadding(0, 0, 0, 0);
            column.addView(titleView);
            TextView descView = createDescriptionText(context, description);
            descView.setPadding(0, Math.round(4 * context.getResources().getDisplayMetrics().density), 0, 0);
            if (description.isEmpty() || isSameText(description, title)) {
                descView.setVisibility(View.GONE);
            }
            column.addView(descView);
            final TextView[] actionView = new TextView[1];
            if (canDownload) {
                actionView[0] = createActionButton(context, firstNonEmpty(action, "立即下载"), callback);
                LinearLayout.LayoutParams downloadParams = new LinearLayout.LayoutParams(-1, -2);
                downloadParams.topMargin = Math.round(9 * context.getResources().getDisplayMetrics().density);
                card.addView(createBottomBar(context, adInfo, actionView[0]), downloadParams);
            }
            TextView inlineAction = null;
            if (!canDownload) {
                inlineAction = createActionButton(context, action, callback);
                actionView[0] = inlineAction;
            }
            card.addView(createInfoRow(context, adInfo, canDownload, inlineAction), new LinearLayout.LayoutParams(-1, -2));
            final int radius = Math.round(16 * context.getResources().getDisplayMetrics().density);
            MaterialFeature urlFeature = MaterialList.parse(adInfo).getFirst();
            String materialUrl = urlFeature != null ? urlFeature.materialUrl : "";
            MaterialFeature typeFeature = MaterialList.parse(adInfo).getFirst();
            // Video material falls back from cover to video URL, as in the small-image feed, and
            // the dominant color of the result tints the action button.
            ImageLoader.load((typeFeature != null ? typeFeature.featureType : 2) == 1 ? firstNonEmpty(getCoverUrl(adInfo), materialUrl) : materialUrl, image, bitmap -> {
                int color = BitmapColorUtil.dominantColor(bitmap, -429286);
                if (actionView[0] != null) actionView[0].setBackground(createRoundedBackground(color, radius));
            });
            bindClick(callback, card);
            FrameLayout wrapper = new FrameLayout(context);
            wrapper.setPadding(gap, gap, gap, gap);
            wrapper.addView(card, new FrameLayout.LayoutParams(-1, -2));
            return wrapper;
        }

        /**
         * A rounded grey bar holding the download view, stretched by weight 1, and the given
         * action button. The button must not already have a parent, or addView throws
         * IllegalStateException, so callers pass a newly created button.
         */
        public static LinearLayout createBottomBar(Context context, JSONObject adInfo, TextView actionView) {
            LinearLayout bar = new LinearLayout(context);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            bar.setBackground(createRoundedBackground(-723465, dpToPx(context, 4)));
            bar.setPadding(Math.round(10 * context.getResources().getDisplayMetrics().density), Math.round(9 * context.getResources().getDisplayMetrics().density), Math.round(10 * context.getResources().getDisplayMetrics().density), Math.round(9 * context.getResources().getDisplayMetrics().density));
            View download = DownloadStarter.createView(context, DownloadInfo.parse(adInfo), true, false);
            download.setTag("adx_style_protected");
            download.setBackgroundColor(Color.TRANSPARENT);
            download.setPadding(0, 0, Math.round(8 * context.getResources().getDisplayMetrics().density), 0);
            bar.addView(download, new LinearLayout.LayoutParams(0, -2, 1));
            bar.addView(actionView);
            return bar;
        }

        /**
         * The row always starts with the outlined ad badge, then a source name that takes the
         * remaining width, then the action button only when one is passed.
         */
        public static LinearLayout createInfoRow(Context context, JSONObject adInfo, boolean canDownload, TextView actionView) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, dpToPx(context, 9), 0, Math.round(11 * context.getResources().getDisplayMetrics().density));
            row.addView(createOutlinedBadge(context));
            JSONObject basic = adInfo == null ? null : adInfo.optJSONObject("adBaseInfo");
            String source = canDownload ? JsonHelper.optStringOrDefault("appName", "", basic) : JsonHelper.optStringOrDefault("corporationName", "", basic);
            if (source.isEmpty()) source = JsonHelper.optStringOrDefault("corporationName", "", basic);
            TextView sourceView = new TextView(context);
            sourceView.setText(source);
            sourceView.setTextSize(12.5F);
            sourceView.setTextColor(-7566196);
            sourceView.setMaxLines(1);
            sourceView.setEllipsize(TextUtils.TruncateAt.END);
            sourceView.setPadding(Math.round(7 * context.getResources().getDisplayMetrics().density), 0, Math.round(7 * context.getResources().getDisplayMetrics().density), 0);
            sourceView.setVisibility(source.isEmpty() ? View.GONE : View.VISIBLE);
            row.addView(sourceView, new LinearLayout.LayoutParams(0, -2, 1));
            if (actionView != null) row.addView(actionView);
            return row;
        }

        /**
         * Adds a play button, a duration tag and an optional progress bar over the feed frame, and
         * prepares the video on first start. Playback starts from a tap, or automatically after
         * posting when the policy is ALWAYS or the network is Wi-Fi. The one-element arrays hold
         * state shared with VideoFeedController and DetachReleaser. A null or empty URL leaves the
         * plain cover.
         */
        public static void setupFeedVideo(Context context, FrameLayout frame, ImageView cover, String videoUrl, JSONObject adInfo, String action, int[] accentColor, LYSDKVideoOption option, RewardAdCallback callback) {
            if (videoUrl == null || videoUrl.isEmpty()) return;
            if (!option.showCover) cover.setVisibility(View.GONE);
            final PlayButtonOverlay playButton = new PlayButtonOverlay(context);
            frame.addView(playButton, new FrameLayout.LayoutParams(-1, -1));
            final TextView durationView = new TextView(context);
            MaterialFeature first = MaterialList.parse(adInfo).getFirst();
            int duration = first != null ? first.videoDuration : 0;
            // Example: 75 seconds gives "01:15". Minutes are not wrapped into hours, so 3725
            // seconds gives "62:05". A zero duration hides the tag.
            durationView.setText(duration > 0 ? String.format(Locale.US, "%02d:%02d", duration / 60, duration % 60) : "");
            durationView.setTextSize(10);
            durationView.setTextColor(Color.WHITE);
            durationView.setBackground(createRoundedBackground(Integer.MIN_VALUE, Math.round(2 * context.getResources().getDisplayMetrics().density)));
            durationView.setPadding(Math.round(4 * context.getResources().getDisplayMetrics().density), Math.round(1 * context.getResources().getDisplayMetrics().density), Math.round(4 * context.getResources().getDisplayMetrics().density), Math.round(1 * context.getResources().getDisplayMetrics().density));
            durationView.setVisibility(duration > 0 ? View.VISIBLE : View.GONE);
            FrameLayout.LayoutParams durationParams = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END);
            durationParams.rightMargin = durationParams.bottomMargin = Math.round(6 * context.getResources().getDisplayMetrics().density);
            frame.addView(durationView, durationParams);
            final PlayerHolder[] players = new PlayerHolder[1];
            final boolean[] videoReady = new boolean[]{false};
            final boolean[] videoEnded = new boolean[]{false};
            final boolean[] started = new boolean[]{false};
            // The releaser and the controller share the same player slot, so a detach can release
            // whatever player the controller stored.
            frame.addOnAttachStateChangeListener(new DetachReleaser(players));
            final View progressBar = new View(context);
            progressBar.setBackgroundColor(-855638017);
            // The progress bar starts 0 wide and hidden at the frame's bottom. It is added only
            // when the option asks for progress.
            final FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(0, Math.round(2 * context.getResources().getDisplayMetrics().density), Gravity.BOTTOM);
            progressBar.setLayoutParams(progressParams);
            progressBar.setVisibility(View.GONE);
            if (option.showProgress) frame.addView(progressBar);
            final Runnable[] runnables = new Runnable[1];
            final Runnable startPlayback = () -> {
                // Runs at most once per frame: started blocks a second tap, and a stored player
                // blocks a restart after preparation.
                if (!started[0] && players[0] == null) {
                    started[0] = true;
                    playButton.setVisibility(View.GONE);
                    SdkLogger.log("信息流视频：起播，开始准备 " + videoUrl);
                    PlayerHolder.prepare(videoUrl, 8000, "-",
                            new VideoFeedController(started, players, playButton, action, context, frame, callback, durationView, option, progressBar, runnables, progressParams,
                                    videoReady, videoEnded, cover, adInfo, videoUrl, accentColor));
                }
            };
            playButton.setOnClickListener(view -> startPlayback.run());
            if (option.autoPlay != LYSDKVideoOption.AutoPlay.NEVER) {
                // 100 表示当前为 Wi-Fi
                boolean wifi = DeviceInfoBuilder.getNetworkType(context) == 100;
                boolean autoStart = option.autoPlay == LYSDKVideoOption.AutoPlay.ALWAYS || wifi;
                SdkLogger.log("信息流视频自动播放策略 " + option.autoPlay + "，当前"
                        + (wifi ? "Wi-Fi" : "非 Wi-Fi") + " → "
                        + (autoStart ? "自动起播" : "退回点击起播"));
                if (autoStart) {
                    // Posting waits until the frame may be attached. Without a window token the
                    // view is not in a window, and autoplay is skipped.
                    frame.post(() -> {
                        if (frame.getWindowToken() != null) startPlayback.run();
                    });
                }
            }
        }

        /**
         * Covers the finished video with a blurred copy of the cover, a dim layer, an optional app
         * icon and name, a CTA and a replay button. Sizes scale with the frame. Example: a
         * 300×200px frame at density 2 gives an icon of 68px (clamped to 56–108), text size 12.5
         * (clamped to 10–14), horizontal padding 42px and vertical padding 10px.
         */
        public static void showVideoEndCard(Context context, FrameLayout frame, ImageView cover, JSONObject adInfo, String action, int[] accentColor, PlayerHolder[] players, AdCallback callback) {
            final FrameLayout endCard = new FrameLayout(context);
            endCard.setBackgroundColor(-15065301);
            ImageView blurred = new ImageView(context);
            blurred.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Bitmap bitmap;
            try {
                Drawable drawable = cover.getDrawable();
                // Only a BitmapDrawable cover can be blurred. Any other drawable, or an error,
                // leaves the background as the plain color.
                bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
            } catch (Throwable e) {
                bitmap = null;
            }
            if (bitmap != null) {
                // 缩小到 1/12 再拉伸，形成模糊背景
                try {
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 12), Math.max(1, bitmap.getHeight() / 12), true);
                } catch (Throwable ignored) {
                }
                blurred.setImageBitmap(bitmap);
            }
            endCard.addView(blurred, new FrameLayout.LayoutParams(-1, -1));
            View dim = new View(context);
            dim.setBackgroundColor(1711276032);
            endCard.addView(dim, new FrameLayout.LayoutParams(-1, -1));
            float density = context.getResources().getDisplayMetrics().density;
            // An unlaid-out frame reports 0, so each side is raised to 1 to keep the size math
            // from reaching zero.
            int frameWidth = Math.max(1, frame.getWidth());
            int frameHeight = Math.max(1, frame.getHeight());
            int iconTarget = Math.round(Math.min(frameWidth, frameHeight) * 0.34F);
            int iconSize = Math.max(Math.round(28 * context.getResources().getDisplayMetrics().density), Math.min(Math.round(54 * context.getResources().getDisplayMetrics().density), iconTarget));
            float textSize = Math.max(10.0F, Math.min(14.0F, (float) frameWidth / density / 12.0F));
            int horizontalPad = Math.max(Math.round(10 * context.getResources().getDisplayMetrics().density), Math.min(Math.round(34 * context.getResources().getDisplayMetrics().density), Math.round(frameWidth * 0.14F)));
            int verticalPad = Math.max(Math.round(5 * context.getResources().getDisplayMetrics().density), Math.min(Math.round(9 * context.getResources().getDisplayMetrics().density), Math.round(0.045F * frameHeight)));
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            DownloadInfo info = DownloadInfo.parse(adInfo);
            String iconUrl = info.iconUrl;
            ImageView icon;
            if (iconUrl != null && !iconUrl.isEmpty()) {
                icon = new ImageView(context);
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                icon.setBackground(createRoundedBackground(872415231, Math.round(iconSize * 0.22F)));
                icon.setClipToOutline(true);
                ImageLoader.load(info.iconUrl, icon, null);
                content.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            } else {
                icon = null;
            }
            String appName = info.appName;
            String name = appName != null && !appName.isEmpty() ? info.appName : JsonHelper.optStringOrDefault("adTitle", "", adInfo != null ? adInfo.optJSONObject("adBaseInfo") : null);
            View nameView;
            if (!name.isEmpty()) {
                TextView nameText = new TextView(context);
                nameText.setText(name);
                nameText.setTextSize(textSize);
                nameText.setTextColor(Color.WHITE);
                nameText.setMaxLines(1);
                nameText.setEllipsize(TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(-2, -2);
                nameParams.topMargin = Math.round(6 * context.getResources().getDisplayMetrics().density);
                content.addView(nameText, nameParams);
                nameView = nameText;
            } else {
                nameView = null;
            }
            TextView actionButton = new TextView(context);
            actionButton.setText(firstNonEmpty(action, "立即下载"));
            actionButton.setTextSize(textSize);
            actionButton.setTextColor(Color.WHITE);
            actionButton.setGravity(Gravity.CENTER);
            actionButton.setMaxLines(1);
            actionButton.setEllipsize(TextUtils.TruncateAt.END);
            actionButton.setBackground(createRoundedBackground(accentColor[0], Math.round(20 * context.getResources().getDisplayMetrics().density)));
            actionButton.setPadding(horizontalPad, verticalPad, horizontalPad, verticalPad);
            final AdResponse touch = new AdResponse();
            actionButton.setOnTouchListener((view, event) -> {
                recordTouch(touch, event);
                return false;
            });
            actionButton.setTag("adx_style_cta");
            actionButton.setOnClickListener(view -> callback.onSuccess(touch));
            LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(-2, -2);
            actionParams.topMargin = Math.round(8 * context.getResources().getDisplayMetrics().density);
            content.addView(actionButton, actionParams);
            // 内容过高时依次隐藏图标和名称
            int maxHeight = Math.round(0.8F * frameHeight) - Math.round(20 * context.getResources().getDisplayMetrics().density);
            content.measure(View.MeasureSpec.makeMeasureSpec(frameWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if (content.getMeasuredHeight() > maxHeight && icon != null) {
                icon.setVisibility(View.GONE);
                content.measure(View.MeasureSpec.makeMeasureSpec(frameWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }
            if (content.getMeasuredHeight() > maxHeight && nameView != null) {
                nameView.setVisibility(View.GONE);
            }
            endCard.addView(content, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            TextView replay = new TextView(context);
            replay.setText("重播");
            replay.setTextSize(12);
            replay.setTextColor(Color.WHITE);
            replay.setCompoundDrawablesWithIntrinsicBounds(new ReplayIconDrawable(Math.round(15 * context.getResources().getDisplayMetrics().density)), null, null, null);
            replay.setCompoundDrawablePadding(Math.round(5 * context.getResources().getDisplayMetrics().density));
            replay.setPadding(Math.round(8 * context.getResources().getDisplayMetrics().density), Math.round(6 * context.getResources().getDisplayMetrics().density), Math.round(10 * context.getResources().getDisplayMetrics().density), Math.round(6 * context.getResources().getDisplayMetrics().density));
            // Replay removes this card and restarts the stored player. The card is rebuilt if
            // playback ends again.
            replay.setOnClickListener(view -> replayVideo(frame, endCard, players, view));
            FrameLayout.LayoutParams replayParams = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.START);
            replayParams.leftMargin = replayParams.bottomMargin = Math.round(4 * context.getResources().getDisplayMetrics().density);
            endCard.addView(replay, replayParams);
            frame.addView(endCard, new FrameLayout.LayoutParams(-1, -1));
        }

        /**
         * Removes the end card, then seeks the player to 0 and starts it, unless it is missing or
         * released. Player errors are swallowed, leaving the frame without the card.
         */
        public static void replayVideo(FrameLayout frame, FrameLayout endCard, PlayerHolder[] players, View button) {
            frame.removeView(endCard);
            PlayerHolder player = players[0];
            if (player != null && !player.released) {
                try {
                    player.mediaPlayer.seekTo(0);
                    player.mediaPlayer.start();
                } catch (Throwable ignored) {
                }
            }
        }

        /**
         * The plain mg_feed_title tag lets wrapWithCloseButton find the title and collectClickable
         * collect it. The keyed tag marks it as material text. The 12dp side padding is
         * overwritten by every caller in this class.
         */
        public static TextView createTitleText(Context context, String title, int textSize, int maxLines, int topPadding) {
            TextView view = new TextView(context);
            view.setText(title);
            view.setTextSize(textSize);
            view.setTextColor(-15066598);
            view.setTypeface(view.getTypeface(), Typeface.BOLD);
            view.setMaxLines(maxLines);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setLineSpacing(dpToPx(context, 2), 1.0F);
            view.setPadding(Math.round(12 * context.getResources().getDisplayMetrics().density), topPadding, Math.round(12 * context.getResources().getDisplayMetrics().density), 0);
            view.setTag("mg_feed_title");
            view.setTag(R.id.mgmobi_material_text, Boolean.TRUE);
            return view;
        }

        /**
         * The arrow copies the text color at call time, so a later setTextColor does not recolor
         * it.
         */
        public static void addArrowIcon(Context context, TextView view, int sizeDp) {
            view.setCompoundDrawablesWithIntrinsicBounds(new ArrowIconDrawable(dpToPx(context, sizeDp), view.getCurrentTextColor()), null, null, null);
            view.setCompoundDrawablePadding(Math.round(3 * context.getResources().getDisplayMetrics().density));
        }

        /**
         * A plain filled rectangle whose corner radius is in pixels. Callers convert from dp
         * themselves.
         */
        public static GradientDrawable createRoundedBackground(int color, int radius) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            drawable.setCornerRadius(radius);
            return drawable;
        }

        /**
         * Full-screen reward video: a black surface, mute toggle, a "观看中" label with close button,
         * and the info panel at the bottom. A countdown ticker starts 250ms later and the player
         * listener is set. Closing before closable is set pauses the video and asks whether to
         * give up the reward.
         */
        public static VideoContainer createInterstitialView(Context context, PlayerHolder player, String action, JSONObject adInfo, RewardAdCallback callback) {
            VideoContainer container = new VideoContainer(context, player);
            container.setBackgroundColor(0xFF000000);
            FrameLayout surface = player.createSurface(context, 0xFF000000);
            container.addView(surface, new FrameLayout.LayoutParams(-1, -1));
            bindClick(callback, container);
            TextView watching = new TextView(context);
            watching.setText("观看中");
            watching.setTextSize(13);
            watching.setTextColor(Color.WHITE);
            watching.setBackground(createRoundedBackground(1711276032, dpToPx(context, 15)));
            watching.setPadding(Math.round(13 * context.getResources().getDisplayMetrics().density), Math.round(5 * context.getResources().getDisplayMetrics().density), Math.round(13 * context.getResources().getDisplayMetrics().density), Math.round(5 * context.getResources().getDisplayMetrics().density));
            watching.setGravity(Gravity.CENTER);
            final int duration = player.durationMs;
            final boolean[] rewarded = new boolean[]{false};
            // The closable flag is shared with the ticker and the playback listener, which decide
            // when the close button closes directly.
            final boolean[] closable = new boolean[]{false};
            Handler handler = new Handler(Looper.getMainLooper());
            final MuteDrawable muteDrawable = new MuteDrawable(player.muted);
            ImageView muteButton = new ImageView(context);
            muteButton.setImageDrawable(muteDrawable);
            GradientDrawable muteBackground = new GradientDrawable();
            muteBackground.setShape(GradientDrawable.OVAL);
            muteBackground.setColor(1711276032);
            muteBackground.setStroke(2, 1090519039);
            muteButton.setBackground(muteBackground);
            int mutePadding = Math.round(5 * context.getResources().getDisplayMetrics().density);
            muteButton.setPadding(mutePadding, mutePadding, mutePadding, mutePadding);
            muteButton.setOnClickListener(view -> toggleMute(player, muteDrawable, view));
            int muteTop = Math.round(12 * context.getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams muteParams = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START);
            int muteSide = dpToPx(context, 18);
            muteParams.setMargins(muteSide, muteTop, muteSide, muteSide);
            muteParams.width = muteParams.height = Math.round(24 * context.getResources().getDisplayMetrics().density);
            container.addView(muteButton, muteParams);
            TextView closeButton = new TextView(context);
            closeButton.setText("✕");
            closeButton.setTextSize(13);
            closeButton.setTextColor(Color.WHITE);
            closeButton.setGravity(Gravity.CENTER);
            GradientDrawable closeBackground = new GradientDrawable();
            closeBackground.setShape(GradientDrawable.OVAL);
            closeBackground.setColor(1711276032);
            closeBackground.setStroke(2, 1090519039);
            closeButton.setBackground(closeBackground);
            closeButton.setOnClickListener(view -> {
                if (closable[0]) {
                    callback.onClose();
                    return;
                }
                // 未满足奖励条件时暂停并询问是否离开
                player.pause(1);
                // The duration in ms is rounded up to whole seconds: 15500ms gives 16. Leaving
                // stops the ad with a progress report, and staying resumes the player with the
                // same argument used to pause it.
                showLeaveRewardDialog(context, duration > 0 ? (duration + 999) / 1000 : 0, () -> stopAndClose(callback, player), () -> player.resume(1));
            });
            LinearLayout topBar = new LinearLayout(context);
            topBar.setOrientation(LinearLayout.HORIZONTAL);
            topBar.setGravity(Gravity.CENTER_VERTICAL);
            topBar.addView(watching, new LinearLayout.LayoutParams(-2, -2));
            LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(Math.round(28 * context.getResources().getDisplayMetrics().density), Math.round(28 * context.getResources().getDisplayMetrics().density));
            closeParams.leftMargin = Math.round(2 * context.getResources().getDisplayMetrics().density);
            topBar.addView(closeButton, closeParams);
            int barTop = Math.round(12 * context.getResources().getDisplayMetrics().density);
            ViewGroup.MarginLayoutParams barParams = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END);
            int barSide = dpToPx(context, 18);
            barParams.setMargins(barSide, barTop, barSide, barSide);
            container.addView(topBar, barParams);
            LinearLayout infoPanel = createVideoInfoPanel(context, adInfo, action, callback);
            container.addView(infoPanel, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
            View[] tinted = new View[]{container, surface, infoPanel};
            String coverUrl = getCoverUrl(adInfo);
            if (!coverUrl.isEmpty()) {
                // A throwaway ImageView is the load target. BackgroundColorApplier receives the
                // loaded cover and applies it to the container, surface and panel.
                ImageLoader.load(coverUrl, new ImageView(context), new BackgroundColorApplier(tinted));
            }
            int offset = Math.round(12 * context.getResources().getDisplayMetrics().density);
            // The mute button and top bar get a 12dp top offset, and the info panel is pinned to
            // the bottom with no offset.
            container.addOnLayoutChangeListener(new LayoutOffsetListener(new View[]{muteButton, topBar}, offset, new View[]{infoPanel}, 0));
            if (callback.host.isCacheExpired()) {
                container.addView(new MaterialHintView(context, surface, muteButton, topBar, infoPanel), new FrameLayout.LayoutParams(-1, -1));
            }
            // The ticker and the listener share the handler, the closable flag and the watching
            // label, so either can update the countdown state.
            CountdownTicker ticker = new CountdownTicker(player, rewarded, callback, duration, watching, closable, handler);
            handler.postDelayed(ticker, 250L);
            player.setListener(new PlaybackListener(closable, handler, ticker, callback, watching, closeButton));
            return container;
        }

        /**
         * Reports how far playback got as a percent before closing. Example: 7500ms of 15000ms
         * gives 50. The long math avoids int overflow, the result is capped at 100, and a zero
         * duration reports 0.
         */
        public static void stopAndClose(AdCallback callback, PlayerHolder player) {
            int duration = player.durationMs;
            callback.reportProgress(duration > 0 ? (int) Math.min(100L, player.getPosition() * 100L / duration) : 0, "stopPlay");
            callback.onClose();
        }

        /**
         * A black panel with an app icon, name, description and an ad badge in its header, a
         * full-width CTA whose background becomes a download progress bar, and a DownloadStarter
         * view when the ad has a download URL.
         */
        public static LinearLayout createVideoInfoPanel(Context context, JSONObject adInfo, String action, RewardAdCallback callback) {
            int side = dpToPx(context, 20);
            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setBackgroundColor(0xFF000000);
            panel.setPadding(side, Math.round(14 * context.getResources().getDisplayMetrics().density), side, Math.round(12 * context.getResources().getDisplayMetrics().density));
            DownloadInfo info = DownloadInfo.parse(adInfo);
            JSONObject basic = adInfo == null ? null : adInfo.optJSONObject("adBaseInfo");
            LinearLayout header = new LinearLayout(context);
            header.setOrientation(LinearLayout.HORIZONTAL);
            header.setGravity(Gravity.CENTER_VERTICAL);
            String iconUrl = info.iconUrl;
            if (iconUrl != null && !iconUrl.isEmpty()) {
                ImageView icon = new ImageView(context);
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                icon.setBackground(createRoundedBackground(587202559, Math.round(8 * context.getResources().getDisplayMetrics().density)));
                icon.setClipToOutline(true);
                ImageLoader.load(info.iconUrl, icon, null);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(Math.round(38 * context.getResources().getDisplayMetrics().density), Math.round(38 * context.getResources().getDisplayMetrics().density));
                iconParams.rightMargin = Math.round(12 * context.getResources().getDisplayMetrics().density);
                header.addView(icon, iconParams);
            }
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            // The app name wins. Otherwise the ad title is used, and the description shows only
            // when it differs from that name.
            String name = !info.appName.isEmpty() ? info.appName : JsonHelper.optStringOrDefault("adTitle", "", basic);
            TextView nameView = new TextView(context);
            nameView.setText(name);
            nameView.setTextSize(14);
            nameView.setTextColor(Color.WHITE);
            nameView.setTypeface(Typeface.DEFAULT_BOLD);
            nameView.setMaxLines(1);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(nameView);
            String description = JsonHelper.optStringOrDefault("adDescription", "", basic);
            if (!description.isEmpty() && !isSameText(description, name)) {
                TextView descView = new TextView(context);
                descView.setText(description);
                descView.setTextSize(12.5F);
                descView.setTextColor(-1275068417);
                descView.setMaxLines(1);
                descView.setEllipsize(TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(-1, -2);
                descParams.topMargin = Math.round(3 * context.getResources().getDisplayMetrics().density);
                texts.addView(descView, descParams);
            }
            header.addView(texts, new LinearLayout.LayoutParams(0, -2, 1));
            TextView badge = new TextView(context);
            badge.setTag("adx_style_protected");
            badge.setText("广告");
            badge.setTextSize(10);
            badge.setTextColor(0x99FFFFFF);
            addArrowIcon(context, badge, 11);
            LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(-2, -2);
            badgeParams.leftMargin = Math.round(8 * context.getResources().getDisplayMetrics().density);
            header.addView(badge, badgeParams);
            panel.addView(header, new LinearLayout.LayoutParams(-1, -2));
            TextView cta = new TextView(context);
            String ctaText = firstNonEmpty(action, hasDownloadUrl(adInfo) ? "立即下载" : "查看详情");
            cta.setText(ctaText);
            cta.setTextSize(15);
            cta.setTextColor(Color.WHITE);
            cta.setGravity(Gravity.CENTER);
            cta.setMaxLines(1);
            cta.setEllipsize(TextUtils.TruncateAt.END);
            cta.setBackground(createRoundedBackground(-13531652, Math.round(6 * context.getResources().getDisplayMetrics().density)));
            final AdResponse touch = new AdResponse();
            cta.setOnTouchListener((view, event) -> {
                recordTouch(touch, event);
                return false;
            });
            cta.setTag("adx_style_cta");
            cta.setOnClickListener(view -> callback.onSuccess(touch));
            LinearLayout.LayoutParams ctaParams = new LinearLayout.LayoutParams(-1, Math.round(38 * context.getResources().getDisplayMetrics().density));
            ctaParams.topMargin = Math.round(15 * context.getResources().getDisplayMetrics().density);
            panel.addView(cta, ctaParams);
            // Must follow setText, because the progress listener restores exactly this text on
            // reset.
            bindDownloadProgress(context, cta, ctaText, callback);
            if (hasDownloadUrl(adInfo)) {
                View download = DownloadStarter.createView(context, info);
                download.setTag("adx_style_protected");
                LinearLayout.LayoutParams downloadParams = new LinearLayout.LayoutParams(-1, -2);
                downloadParams.topMargin = Math.round(19 * context.getResources().getDisplayMetrics().density);
                panel.addView(download, downloadParams);
            }
            return panel;
        }

        /**
         * Installs one listener on the host, replacing any earlier one. A negative percent
         * restores the normal background, text and clickability. Otherwise the button shows a
         * track with a clipped fill. Example: 42 gives ClipDrawable level 4200 of 10000 and "下载中
         * 42%", and the button is not clickable. 100 or more shows the install text and is
         * clickable again. Values are clamped to 0–100 for the fill only.
         */
        public static void bindDownloadProgress(Context context, TextView view, String text, RewardAdCallback callback) {
            int radius = dpToPx(context, 6);
            GradientDrawable track = createRoundedBackground(1429308924, radius);
            GradientDrawable fill = createRoundedBackground(-13531652, radius);
            final ClipDrawable clip = new ClipDrawable(fill, Gravity.START, ClipDrawable.HORIZONTAL);
            final LayerDrawable progress = new LayerDrawable(new Drawable[]{track, clip});
            final Drawable normal = createRoundedBackground(-13531652, radius);
            // 负值表示恢复初始状态
            DownloadProgressListener listener = percent -> {
                if (percent < 0) {
                    view.setBackground(normal);
                    view.setText(text);
                    view.setClickable(true);
                    return;
                }
                if (view.getBackground() != progress) view.setBackground(progress);
                clip.setLevel(Math.max(0, Math.min(100, percent)) * 100);
                boolean done = percent >= 100;
                view.setText(done ? "下载完成，点击安装" : "下载中 " + percent + "%");
                view.setClickable(done);
            };
            callback.host.downloadProgressListener = listener;
        }

        /**
         * A modal dialog that asks whether to leave before the reward is earned. The leaving flag
         * is set before dismiss, so the dismiss listener runs onStay for every other way out: the
         * stay button, the back key, or another dismissal. If building or showing the dialog
         * throws, onLeave runs so the ad is not left paused.
         */
        public static void showLeaveRewardDialog(Context context, int seconds, Runnable onLeave, Runnable onStay) {
            try {
                final boolean[] leaving = new boolean[]{false};
                final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                LinearLayout box = new LinearLayout(context);
                box.setOrientation(LinearLayout.VERTICAL);
                box.setBackground(createRoundedBackground(Color.WHITE, dpToPx(context, 7)));
                box.setClipToOutline(true);
                TextView message = new TextView(context);
                // With a known duration, the message names the seconds required. Otherwise it asks
                // the user to watch to the end.
                message.setText((seconds > 0 ? "观看满 " + seconds + " 秒即可获得奖励"
                        : "看完即可获得奖励") + "\n确认要离开吗？");
                message.setTextSize(16);
                message.setTextColor(-15066598);
                message.setGravity(Gravity.CENTER);
                message.setLineSpacing(Math.round(5 * context.getResources().getDisplayMetrics().density), 1.0F);
                message.setPadding(Math.round(24 * context.getResources().getDisplayMetrics().density), Math.round(34 * context.getResources().getDisplayMetrics().density), Math.round(24 * context.getResources().getDisplayMetrics().density), Math.round(34 * context.getResources().getDisplayMetrics().density));
                box.addView(message, new LinearLayout.LayoutParams(-1, -2));
                View divider = new View(context);
                divider.setBackgroundColor(-1644826);
                // The divider is half a dp thick, at least 1px.
                box.addView(divider, new LinearLayout.LayoutParams(-1, Math.max(1, Math.round(1 * context.getResources().getDisplayMetrics().density) / 2)));
                LinearLayout buttons = new LinearLayout(context);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                TextView leaveButton = new TextView(context);
                leaveButton.setText("放弃奖励离开");
                leaveButton.setTextSize(16);
                leaveButton.setTextColor(0xFF000000);
                leaveButton.setGravity(Gravity.CENTER);
                leaveButton.setOnClickListener(view -> {
                    leaving[0] = true;
                    dialog.dismiss();
                    onLeave.run();
                });
                buttons.addView(leaveButton, new LinearLayout.LayoutParams(0, Math.round(44 * context.getResources().getDisplayMetrics().density), 1));
                View separator = new View(context);
                separator.setBackgroundColor(-1644826);
                buttons.addView(separator, new LinearLayout.LayoutParams(Math.max(1, Math.round(1 * context.getResources().getDisplayMetrics().density) / 2), Math.round(44 * context.getResources().getDisplayMetrics().density)));
                TextView stayButton = new TextView(context);
                stayButton.setText("抓住奖励机会");
                stayButton.setTextSize(16);
                stayButton.setTextColor(-13598480);
                stayButton.setGravity(Gravity.CENTER);
                stayButton.setOnClickListener(view -> dialog.dismiss());
                buttons.addView(stayButton, new LinearLayout.LayoutParams(0, Math.round(44 * context.getResources().getDisplayMetrics().density), 1));
                box.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
                ViewGroup holder = new FrameLayout(context);
                // The box is 70% of the screen width, centered in a full-screen holder on a
                // translucent window background.
                holder.addView(box, new FrameLayout.LayoutParams(Math.round(context.getResources().getDisplayMetrics().widthPixels * 0.7F), -2, Gravity.CENTER));
                dialog.setContentView(holder, new ViewGroup.LayoutParams(-1, -1));
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
                }
                dialog.setCancelable(true);
                dialog.setOnDismissListener(dialogInterface -> {
                    if (!leaving[0]) onStay.run();
                });
                dialog.show();
            } catch (Throwable e) {
                onLeave.run();
            }
        }

        /**
         * Full-screen image reward: a black background, the material image, a pill with the ad
         * label and "观看中" at top-start, and a hidden close text at top-end. On the cache-expired
         * path, a RewardCountdown tied to the host's deeplink and close hooks drives the
         * countdown. Otherwise a RewardCountdownTimer starts at once. Both receive the watching
         * and close views.
         */
        public static FrameLayout createRewardView(Context context, String imageUrl, boolean tallImage, RewardAdCallback callback) {
            FrameLayout root = new FrameLayout(context);
            root.setBackgroundColor(0xFF000000);
            ImageView image = createMaterialImage(context, imageUrl, "激励素材", false);
            if (!tallImage) image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            root.addView(image, new FrameLayout.LayoutParams(-1, -1));
            bindClick(callback, root);
            LinearLayout leftBar = new LinearLayout(context);
            leftBar.setOrientation(LinearLayout.HORIZONTAL);
            leftBar.setGravity(Gravity.CENTER_VERTICAL);
            // A 999dp radius on a bar only about 32dp tall gives fully rounded ends.
            leftBar.setBackground(createStrokedBackground(context, -1979711488, 999, 872415231));
            leftBar.setMinimumHeight(Math.round(32 * context.getResources().getDisplayMetrics().density));
            leftBar.setClickable(true);
            TextView adText = createHintText(context, "广告");
            adText.setPadding(Math.round(9 * context.getResources().getDisplayMetrics().density), Math.round(6 * context.getResources().getDisplayMetrics().density), Math.round(12 * context.getResources().getDisplayMetrics().density), Math.round(6 * context.getResources().getDisplayMetrics().density));
            addArrowIcon(context, adText, 13);
            leftBar.addView(adText);
            View divider = new View(context);
            divider.setBackgroundColor(-1929379841);
            divider.setLayoutParams(new LinearLayout.LayoutParams(Math.max(1, Math.round(1 * context.getResources().getDisplayMetrics().density)), Math.round(16 * context.getResources().getDisplayMetrics().density)));
            leftBar.addView(divider);
            TextView watching = createHintText(context, "观看中");
            leftBar.addView(watching);
            int leftTop = Math.round(12 * context.getResources().getDisplayMetrics().density);
            ViewGroup.MarginLayoutParams leftParams = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START);
            int leftSide = dpToPx(context, 16);
            leftParams.setMargins(leftSide, leftTop, leftSide, leftSide);
            root.addView(leftBar, leftParams);
            LinearLayout rightBar = new LinearLayout(context);
            rightBar.setOrientation(LinearLayout.HORIZONTAL);
            rightBar.setGravity(Gravity.CENTER_VERTICAL);
            rightBar.setBackground(createStrokedBackground(context, -1979711488, 999, 872415231));
            rightBar.setMinimumHeight(Math.round(32 * context.getResources().getDisplayMetrics().density));
            rightBar.setClickable(true);
            TextView closeText = createHintText(context, "关闭");
            closeText.setVisibility(View.GONE);
            closeText.setOnClickListener(view -> callback.onClose());
            rightBar.addView(closeText);
            int rightTop = Math.round(12 * context.getResources().getDisplayMetrics().density);
            ViewGroup.MarginLayoutParams rightParams = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END);
            int rightSide = dpToPx(context, 16);
            rightParams.setMargins(rightSide, rightTop, rightSide, rightSide);
            root.addView(rightBar, rightParams);
            int offset = Math.round(12 * context.getResources().getDisplayMetrics().density);
            // Both bars get a 12dp top offset from the layout listener, and no views are pinned to
            // the bottom.
            root.addOnLayoutChangeListener(new LayoutOffsetListener(new View[]{leftBar, rightBar}, offset, new View[0], 0));
            if (callback.host.isCacheExpired()) {
                root.addView(new MaterialHintView(context, image, leftBar, rightBar), new FrameLayout.LayoutParams(-1, -1));
            }
            if (callback.host.isCacheExpired()) {
                final RewardCountdown exposureChecker = new RewardCountdown(root, new RewardCountdownCallback(watching, closeText, callback));
                Runnable hideLayer = exposureChecker::pause;
                Runnable showLayer = exposureChecker::resume;
                Runnable stopChecker = exposureChecker::cancel;
                callback.host.beforeDeeplinkHook = hideLayer;
                callback.host.deeplinkFallbackHook = showLayer;
                callback.host.closeHook = stopChecker;
                return root;
            }
            new RewardCountdownTimer(watching, closeText, callback).start();
            return root;
        }

        /**
         * Video material is not loaded here, so a video with no cover shows only the background
         * until a player or frame replaces it. The "▶ " prefix marks video in the accessibility
         * description.
         */
        public static ImageView createMaterialImage(Context context, String url, String description, boolean video) {
            ImageView view = new ImageView(context);
            view.setTag("mg_material");
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setBackgroundColor(-14473685);
            view.setContentDescription((video ? "▶ " : "").concat(description));
            if (!video) ImageLoader.load(url, view, null);
            return view;
        }

        /**
         * Each button owns an AdResponse that its touch listener fills with down and up points.
         * The listener returns false so the click still fires, and the click passes that response
         * to onSuccess. An empty text becomes "查看详情".
         */
        public static TextView createActionButton(Context context, String text, RewardAdCallback callback) {
            TextView view = new TextView(context);
            view.setText(firstNonEmpty(text, "查看详情"));
            view.setTextSize(11);
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            view.setBackground(createRoundedBackground(-429286, dpToPx(context, 16)));
            view.setPadding(Math.round(16 * context.getResources().getDisplayMetrics().density), Math.round(7 * context.getResources().getDisplayMetrics().density), Math.round(16 * context.getResources().getDisplayMetrics().density), Math.round(7 * context.getResources().getDisplayMetrics().density));
            final AdResponse touch = new AdResponse();
            view.setOnTouchListener((button, event) -> {
                recordTouch(touch, event);
                return false;
            });
            view.setTag("adx_style_cta");
            view.setOnClickListener(button -> callback.onSuccess(touch));
            return view;
        }

        public static boolean isSameText(String left, String right) {
            if (left == null || right == null) return false;
            String a = left.replace('\u3000', ' ').trim();
            String b = right.replace('\u3000', ' ').trim();
            return !a.isEmpty() && a.equals(b);
        }

        /**
         * Checks raw screen coordinates against each protected or close view's
         * getGlobalVisibleRect, depth-first, and returns on the first match. A hidden subtree
         * never matches. Other tags are not searched inside a protected view, because the check
         * returns there.
         */
        public static boolean isPointInClickable(View root, float screenX, float screenY) {
            if (root == null || !root.isShown()) return false;
            Object tag = root.getTag();
            if ("adx_style_protected".equals(tag) || "adx_style_close".equals(tag)) {
                Rect bounds = new Rect();
                return root.getGlobalVisibleRect(bounds) && screenX >= bounds.left && screenX < bounds.right && screenY >= bounds.top && screenY < bounds.bottom;
            }
            if (root instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) root;
                for (int i = 0; i < group.getChildCount(); i++)
                    if (isPointInClickable(group.getChildAt(i), screenX, screenY)) return true;
            }
            return false;
        }

        /**
         * The view's touch listener records points into one AdResponse and returns false, so the
         * click still runs and hands that response to onSuccess. A later call on the same view
         * replaces both listeners.
         */
        public static void bindClick(AdCallback callback, View view) {
            final AdResponse touch = new AdResponse();
            view.setOnTouchListener((target, event) -> {
                recordTouch(touch, event);
                return false;
            });
            view.setOnClickListener(target -> callback.onSuccess(touch));
        }

    /**
     * Every event goes to TouchTracker first. getAction is not masked, so only primary-pointer
     * DOWN and UP are stored, and MOVE and secondary pointers leave the response unchanged.
     */
    public static void recordTouch(AdResponse extra, MotionEvent event) {
        TouchTracker.recordTouch(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            extra.downX = event.getX();
            extra.downY = event.getY();
            extra.rawDownX = event.getRawX();
            extra.rawDownY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            extra.upX = event.getX();
            extra.upY = event.getY();
            extra.rawUpX = event.getRawX();
            extra.rawUpY = event.getRawY();
        }
    }

    /**
     * The radius is given in dp. A stroke color of 0 means no stroke. Otherwise the stroke is half
     * a dp, at least 1px.
     */
    public static GradientDrawable createStrokedBackground(Context context, int fillColor, int radiusDp, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadius(dpToPx(context, radiusDp));
        if (strokeColor != 0)
            drawable.setStroke(Math.max(1, Math.round(1 * context.getResources().getDisplayMetrics().density) / 2), strokeColor);
        return drawable;
    }

    /**
     * Keeps the bottom ad label clear of a bottom countdown. Example at density 3: an inset of
     * 57px and a countdown margin of 36px give a target of 57. If the two overlap horizontally and
     * the countdown is 96px tall, the label rises to max(57, 36 + 96 + 18) = 150px. Only a changed
     * margin is written back.
     */
    public static void alignCloseButton(final FrameLayout root, final AdaptiveLinearLayout skipView, final TextView closeView, final int bottomInset) {
        final Runnable align = () -> {
            // Before attach or before both views have been measured, widths are 0, so no
            // adjustment is attempted yet.
            if (!root.isAttachedToWindow() || skipView.getWidth() <= 0 || skipView.getHeight() <= 0 || closeView.getWidth() <= 0)
                return;
            FrameLayout.LayoutParams skipParams = (FrameLayout.LayoutParams) skipView.getLayoutParams();
            FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) closeView.getLayoutParams();
            int target = bottomInset + Math.max(0, skipParams.bottomMargin - dpToPx(root.getContext(), 12));
            if (skipView.getX() < closeView.getX() + closeView.getWidth() && skipView.getX() + skipView.getWidth() > closeView.getX())
                target = Math.max(target, skipParams.bottomMargin + skipView.getHeight() + dpToPx(root.getContext(), 6));
            if (closeParams.bottomMargin != target) {
                closeParams.bottomMargin = target;
                closeView.setLayoutParams(closeParams);
            }
        };
        // Layout changes on any of the three views schedule the check with post, so the margin is
        // changed after the current layout pass, not during it.
        View.OnLayoutChangeListener listener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> root.post(align);
        root.addOnLayoutChangeListener(listener);
        skipView.addOnLayoutChangeListener(listener);
        closeView.addOnLayoutChangeListener(listener);
        // The root and the align runnable go to a DetachRunnableListener, and a first check is
        // posted immediately.
        root.addOnAttachStateChangeListener(new DetachRunnableListener(root, align));
        root.post(align);
    }

    /**
     * Pill-shaped with a 32dp minimum height and 64dp minimum width, so short labels such as "跳过"
     * stay easy to hit.
     */
    public static TextView createSkipButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(13);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setBackground(createStrokedBackground(context, 1929379840, 999, 0x33FFFFFF));
        button.setPadding(Math.round(14 * context.getResources().getDisplayMetrics().density), Math.round(6 * context.getResources().getDisplayMetrics().density), Math.round(14 * context.getResources().getDisplayMetrics().density), Math.round(6 * context.getResources().getDisplayMetrics().density));
        button.setMinHeight(Math.round(32 * context.getResources().getDisplayMetrics().density));
        button.setMinWidth(Math.round(64 * context.getResources().getDisplayMetrics().density));
        button.setClickable(true);
        return button;
    }

    /**
     * Returns "" when there is no first material. Otherwise it returns the first material's
     * coverUrl.
     */
    public static String getCoverUrl(JSONObject adInfo) {
        MaterialFeature first = MaterialList.parse(adInfo).getFirst();
        return first != null ? first.coverUrl : "";
    }

    /**
     * A null view becomes an empty array, so LayoutOffsetListener can be used with only top or
     * only bottom views.
     */
    public static void addAlignListener(FrameLayout root, final AdaptiveLinearLayout monitoredA, final int marginA, final View monitoredB, final int marginB) {
        final View[] aViews = monitoredA == null ? new View[0] : new View[]{monitoredA};
        final View[] bViews = monitoredB == null ? new View[0] : new View[]{monitoredB};
        root.addOnLayoutChangeListener(new LayoutOffsetListener(aViews, marginA, bViews, marginB));
    }

    /**
     * Example: 12dp at density 2.75 gives round(33.0) = 33px.
     */
    public static int dpToPx(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
