package cj.mobile.lysdk;

import static org.robolectric.Shadows.shadowOf;

import adservice.AdServiceStub;

import android.os.Looper;

import cj.mobile.lysdk.conf.LYSDKCloudConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example: starts the stand-in ad service, points the SDK at it, initialises LYSDKAd and loads the ads
 * named by -Dad (slot:TYPE, comma-separated), printing what each listener hears.
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {

    @Test
    public void run() throws Exception {
        AdServiceStub server = new AdServiceStub();
        System.setProperty(LYSDKCloudConfig.PROPERTY, server.base());
        LYSDKConfig config = new LYSDKConfig();
        config.appId = "example-app";
        LYSDKAd.init(RuntimeEnvironment.getApplication(), config);
        for (String spec : System.getProperty("ad", "native-1:NATIVE").split(",")) {
            String[] parts = spec.trim().split(":");
            LYSDKAdType type = LYSDKAdType.valueOf(parts.length > 1 ? parts[1] : "NATIVE");
            String[] heard = new String[1];
            LYSDKAd.buildAd(parts[0], type).load(new LYSDKBidAdListener.Simple() {
                @Override
                public void onLoaded(int price) {
                    heard[0] = "onLoaded price=" + price;
                }

                @Override
                public void onLoadFailed(int code, String msg) {
                    heard[0] = "onLoadFailed code=" + code + " message=" + msg;
                }
            });
            for (int i = 0; i < 500 && heard[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            System.out.println(parts[0] + " " + type + ": " + heard[0]);
        }
        server.stop();
    }
}
