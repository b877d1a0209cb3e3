package cj.mobile.lysdk.core;

import android.widget.FrameLayout;

/**
 * 开屏加载回调：校验容器与广告后展示，并在 250ms 后检查曝光。
 */
public final class SplashCallback implements SplashListener{
    public final SplashView view;
    public SplashCallback(SplashView view){ this.view=view; }

    @Override
    public final void onReady(SplashAd splashAd) {
       if(view.container.getWindowToken()==null){
          splashAd.destroy();
          return;
       }
       if(!SplashLoader.attach(view.host,view.container,splashAd, view.adContext, view.adId)){
          splashAd.destroy();
          return;
       }else{
          view.adRef[0] =splashAd;
       }

       splashAd.shown=true;
       splashAd.show();
       boolean[] exposeFlag = view.exposeFlag;
       boolean[] closeFlag = view.closeFlag;
       FrameLayout mContainer=view.container;
       AdContext mAdId=view.adContext;
       int mAdType = splashAd.adType; // 加载层记录的广告类型

       mContainer.postDelayed(new SplashExposeCheck(closeFlag, mContainer, splashAd, exposeFlag, mAdId, mAdType),250L);

        splashAd.setInteractionListener(new SplashInteractionListener(closeFlag, mAdId));
    }

    @Override
    public final void onError(String msg) {
        SdkLogger.error(view.adId+""+view.adName+""+msg);
    }
}
