/*
 * Shows a loaded splash video only when its container is still attached and the ad attaches
 * successfully; otherwise it releases the ad.
 */
package cj.mobile.lysdk.core;

import android.widget.FrameLayout;

/**
 * 开屏加载回调：校验容器与广告后展示，并在 250ms 后检查曝光。
 */
public final class SplashCallback implements VideoLoadCallback{
    public final SplashView view;
    public SplashCallback(SplashView view){ this.view=view; }

    @Override
    public final void onReady(PlayerHolder splashAd) {
       // A container without a window token is detached, so the ad is released instead of shown.
       if(view.container.getWindowToken()==null){
          splashAd.release();
          return;
       }
       if(!SplashLoader.attachVideo(view.host,view.container,splashAd, view.adContext, view.adId)){
          splashAd.release();
          return;
       }else{
          // adRef is filled only after a successful attach, so a failed ad is never stored.
          view.adRef[0] =splashAd;
       }

       splashAd.shown=true;
       splashAd.show();
       boolean[] exposeFlag = view.exposeFlag;
       boolean[] closeFlag = view.closeFlag;
       FrameLayout mContainer=view.container;
       RewardAdCallback mAdId=view.adContext;
       int mAdType = splashAd.adType; // 加载层记录的广告类型

       // The check runs 250ms later on the container's handler and shares the close and expose
       // flag arrays with the view.
       mContainer.postDelayed(new SplashExposeCheck(closeFlag, mContainer, splashAd, exposeFlag, mAdId, mAdType),250L);

        splashAd.setListener(new SplashInteractionListener(closeFlag, mAdId));
    }

    @Override
    public final void onError(String msg) {
        SdkLogger.error(view.adId+""+view.adName+""+msg);
    }
}
