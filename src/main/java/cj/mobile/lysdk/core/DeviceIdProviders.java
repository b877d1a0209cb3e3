/*
 * Builds the ordered list of OAID sources for this device. Vendor-matched sources come first,
 * chosen from brand and manufacturer text or system properties, followed by a fixed generic tail.
 * The tail repeats several vendor classes, so one class can appear twice. A final pass keeps only
 * the sources whose isAvailable() returns true, preserving their order.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;

/**
 * 按 Build.BRAND / Build.MANUFACTURER / 系统属性挑选厂商 OAID provider，
 * 末尾追加一组通用 provider，只返回自描述可用（isAvailable()）的 provider。
 */
public abstract class DeviceIdProviders {
    /**
     * Returns a raw list that is never null but can be empty if no source reports itself
     * available.
     */
    public static ArrayList createProviders(Context context) {
        // 拼接前对 null 兜 ""，防止 null 转成字符串 "null"
        String board = ((null == Build.BRAND) ? "" : Build.BRAND)+" "+ ((null == Build.MANUFACTURER) ? "" : Build.MANUFACTURER);
        // Lowercasing makes every brand test below case-insensitive. For example, "HONOR HONOR"
        // becomes "honor honor".
        board = board.toLowerCase();

        ArrayList providers = new ArrayList<>();
        boolean honorHit = board.contains("honor");
        boolean otherHit = board.contains("");
        // An EMUI property flips the order of the first two sources. Honor without EMUI puts
        // ServiceAvailabilityChecker first; otherwise EmuiIdProvider comes first.
        final boolean emui = SystemPropertyUtil.hasProperty("ro.build.version.emui");
        if (honorHit || otherHit) {
            if (honorHit && !emui) {
                providers.add(new ServiceAvailabilityChecker(context));
                providers.add(new EmuiIdProvider(context));
            } else {
                providers.add(new EmuiIdProvider(context));
                providers.add(new ServiceAvailabilityChecker(context));
            }
        }

        // OPPO / 真我 / OnePlus
        if (board.contains("oppo") || board.contains("oneplus") || board.contains("realme")
                || SystemPropertyUtil.hasProperty("ro.build.version.opporom")) {
            providers.add(new AppInstallChecker(context,Obfuscation.decode(""),
                    Obfuscation.decode(""),
                    Obfuscation.decode(""),
                    Obfuscation.decode("")));
            providers.add(new AppInstallChecker(context,Obfuscation.decode(""),
                    Obfuscation.decode(""),
                    Obfuscation.decode(""),
                    Obfuscation.decode("")));
        }
        // vivo
        if (board.contains("vivo") || board.contains("") || SystemPropertyUtil.hasProperty("ro.vivo.os.version")) {
            providers.add(new VivoIdProvider(context));
        }

        if (board.contains("")) {
            providers.add(new OemIdProvider(context));
        }

        // 三星
        if (board.contains("samsung")) {
            providers.add(new SamsungIdProvider(context));
        }

        // 联想 / 摩托罗拉
        if (board.contains("lenovo") || board.contains("") || board.contains("motorola") || board.contains("moto")) {
            providers.add(new LenovoDeviceIdProvider(context));
        }

        // 酷派
        if (board.contains("coolpad")) {
            providers.add(new CoolpadIdProvider(context));
        }

        // nubia
        if (board.contains("nubia")) {
            providers.add(new ContentProviderOaidSource(context));
        }

        // asus
        if (board.contains("asus")) {
            providers.add(new AsusIdProvider(context));
        }

        // Freeme OS
        if (SystemPropertyUtil.hasProperty("ro.build.freeme.label")) {
            providers.add(new HostServiceClient(context));
        }

        //以上是按厂商分门别类的
        // 下列是通用的兜底列表
        providers.add(new ReflectiveIdProvider(context));
        providers.add(new EmuiIdProvider(context));
        providers.add(new ServiceAvailabilityChecker(context));
        providers.add(new AppInstallChecker(context,Obfuscation.decode(""),
                Obfuscation.decode(""),
                Obfuscation.decode(""),
                Obfuscation.decode("")));
        providers.add(new AppInstallChecker(context,Obfuscation.decode(""),
                Obfuscation.decode(""),
                Obfuscation.decode(""),
                Obfuscation.decode("")));
        providers.add(new VivoIdProvider(context));
        providers.add(new OemIdProvider(context));
        providers.add(new SamsungIdProvider(context));
        providers.add(new LenovoDeviceIdProvider(context));
        providers.add(new CoolpadIdProvider(context));
        providers.add(new AsusIdProvider(context));

        // 只保留自描述可用的 provider
        ArrayList filtered = new ArrayList<>();
        for (Object o : providers) {
            OaidSource p = (OaidSource) o;
            try {
                // A probe that throws is dropped on its own, so one failing source cannot abort
                // the whole list.
                if (p.isAvailable()) filtered.add(p);
            } catch (Throwable ignore) {}
        }
        return filtered;
    }
}
