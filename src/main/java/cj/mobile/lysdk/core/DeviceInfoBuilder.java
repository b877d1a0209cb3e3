/*
 * Builds the JSON objects that describe the device and its network for outgoing ad requests, and
 * manages the installed-app list that goes with them. buildDeviceInfo gathers system, screen,
 * battery, ID and OAID fields, then fills appPackageNo through getPackageNoList or
 * queryPackageNos, unless a privacy gate empties it. The app-list reads share one StateHolder
 * snapshot, a disk cache and a 60-second memory cache, and they record which source served each
 * result onto the caller's TimingRecord. applyOutboundGate is a last check on the finished request
 * root that can clear both app-list fields. getUserAgent caches the WebView user agent and
 * releases userAgentReady once it is known.
 */
package cj.mobile.lysdk.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import cj.mobile.lysdk.LYSDKConfig;
import cj.mobile.lysdk.LYSDKController;
import cj.mobile.lysdk.conf.LYSDKAes;
import cj.mobile.lysdk.internal.LYSDKTamperGuard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DeviceInfoBuilder {
    /**
     * Memory cache for the forced app-list path, keyed by RequestOptions.cacheKey. An entry is
     * reused only while its startTime and lastSeen match the request and it is under 60 seconds
     * old.
     */
    public static final ConcurrentHashMap<Object, MemoryCacheEntry> memoryCache = new ConcurrentHashMap<>();
    public static volatile boolean oaidAvailable = false;

    public static volatile JSONObject cachedInfo;
    public static volatile String cachedLabel;
    /**
     * Shared holder whose atomic ref carries the current StateSnapshot. Every app-list read
     * compares its config and generation against this, and the invalidation loops update it by
     * compare-and-set.
     */
    public static final StateHolder stateHolder=new StateHolder();
    /**
     * Reads the app list stored under the app's files directory; it is only consulted while the
     * snapshot is not invalidated.
     */
    public static final AppListCache diskReader=new AppListCache();
    /**
     * Writes completed fresh results to disk; it is built over the same stateHolder and
     * diskReader, so all three work on one shared cache state.
     */
    public static final CacheWriter cacheManager=new CacheWriter(stateHolder,diskReader);
    /** 设备画像后台预取已启动（init）。 */
    public static volatile boolean prefetchStarted;
    /**
     * Counted down the first time getUserAgent obtains a non-empty WebView user agent, which
     * releases any thread waiting in await on it.
     */
    public static final CountDownLatch userAgentReady = new CountDownLatch(1); // UA 获取完成信号

    /**
     * 设备基本信息
     */
    public static JSONObject buildDeviceInfo(Context context, String[] oaidSourceOut, String scene, TimingRecord timingRecord, RequestOptions data, AdIdInfo ad) {
        // Every put runs inside one try whose catch swallows Exception, so a failure part-way
        // returns the object with only the fields written up to that point.
        JSONObject device = new JSONObject();
        // 宿主注入的 controller，可覆盖 androidId 等采集
        LYSDKConfig config = PrivacySettings.INSTANCE.config;
        LYSDKController controller = config != null ? config.controller : null;
        try {
            device.put("osType", 1);                                        // 系统类型：安卓
            device.put("deviceType", 1);                                    // 设备类型

            String osv = Build.VERSION.RELEASE;           // 系统版本号（主版本）
            device.put("osv", osv != null ? osv : "");
            device.put("osc", String.valueOf(Build.VERSION.SDK_INT));                    // 系统 API 级别

            String manufacture = Build.MANUFACTURER;      // 设备制造商
            device.put("manufacture", manufacture != null ? manufacture : "");

            String model = Build.MODEL;                   // 设备型号
            device.put("model", model != null ? model : "");

            String brand = Build.BRAND;                   // 设备品牌
            device.put("brand", brand != null ? brand : "");

            String hardware = Build.HARDWARE;             // 硬件信息
            device.put("hardware", hardware != null ? hardware : "");

            String language = Locale.getDefault().getLanguage();
            device.put("language", language != null ? language : ""); // 语言
            device.put("country", "CHN");

            TimeZone tz = TimeZone.getDefault();
            // Uses the raw offset, so daylight saving is not reflected. For example, 480 minutes
            // gives "GMT+0800", and -210 minutes gives sign "-", hours 03 and minutes 30, so
            // "GMT-0330".
            int offsetMin = tz.getRawOffset() / 60000;
            String sign = offsetMin >= 0 ? "+" : "-";
            device.put("timeZone", String.format(Locale.US, "GMT%s%02d%02d", sign, Math.abs(offsetMin) / 60, Math.abs(offsetMin) % 60));
            long buildMs = Build.TIME; // 系统更新时间（毫秒时间戳）
            // Turns the millisecond remainder into nine-digit nanoseconds. For example, buildMs
            // 1234567 gives seconds 1234 and epoch "567000000", so osUpdateTime is
            // "1234::567000000" and osBirthTime and updateMark are "1234.567000000".
            String epoch = String.format(Locale.ROOT, "%09d", (buildMs % 1000) * 1_000_000L); // 纳秒部分
            device.put("osUpdateTime", (buildMs / 1000) + "::" + epoch);
            // Build.TIME 秒数 + "." + 纳秒
            device.put("osBirthTime", (buildMs / 1000) + "." + epoch);
            // Wall-clock time minus time since boot gives the boot moment as epoch milliseconds.
            // It shifts if the user changes the system clock.
            long bootMs = System.currentTimeMillis() - SystemClock.elapsedRealtime(); // 开机时间
            device.put("osBootTime", String.valueOf(bootMs));
            // Build.TIME 秒数 + "." + 纳秒
            device.put("updateMark", (buildMs / 1000) + "." + epoch);

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            device.put("screenWidth", dm.widthPixels);   // 屏幕宽度
            device.put("screenHeight", dm.heightPixels);  // 屏幕高度
            // A square or landscape screen (width at least height) reports 2, and portrait reports
            // 1.
            device.put("screenType", dm.widthPixels >= dm.heightPixels ? 2 : 1); // 屏幕方向
            device.put("dpi", String.valueOf(dm.densityDpi)); // 像素密度
            device.put("dip", String.valueOf(dm.density));

            // 物理尺寸（英寸），xdpi/ydpi 无效时回退 densityDpi
            String screenSizeStr;
            try {
                // Worked case: 1080 by 2340 pixels at 400 dpi gives 2.7 and 5.85 inches, and a
                // diagonal of sqrt(41.51), about 6.44, formatted as "6.4".
                float xdpi = dm.xdpi > 0 ? dm.xdpi : dm.densityDpi;
                float ydpi = dm.ydpi > 0 ? dm.ydpi : dm.densityDpi;
                double widthInch = dm.widthPixels / xdpi;
                double heightInch = dm.heightPixels / ydpi;
                double diag = Math.sqrt(widthInch * widthInch + heightInch * heightInch);
                screenSizeStr = String.format(Locale.US, "%.1f", diag);
            } catch (Exception ignored) {
                screenSizeStr = "0";
            }
            device.put("screenSize", screenSizeStr);

            device.put("serialno", ""); // 序列号，不采集

            String battery = "";
            try {
                BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                if (bm != null) {
                    int level = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY); // 电池电量（%）
                    battery = String.valueOf(level);
                }
            } catch (Exception ignored) {
            }
            device.put("battery", battery);

            // 宿主未禁止时允许自行读取 androidId
            boolean collectAndroidIdAllowed;
            try {
                // No controller means collection is allowed. A Throwable from the host callback is
                // first recorded with its error flag and then rethrown, so an Exception lands in
                // the outer catch and ends the whole device build.
                collectAndroidIdAllowed = controller == null || controller.isCanUseAndroidId();
                ExtraParams.record("androidIdSelfCollectAllowed", collectAndroidIdAllowed, false);
            } catch (Throwable t) {
                ExtraParams.record("androidIdSelfCollectAllowed", null, true);
                throw t;
            }
            String androidId;
            try {
                androidId = controller != null ? controller.getDevAndroidId() : null;
                // 记录宿主是否注入了 androidId（仅记录开关，不记录值）
                boolean hostProvidedAndroidId = androidId != null && !androidId.isEmpty();
                // Locked on ExtraParams.class so the value, its timestamp and the version bump
                // change together. Only the boolean is stored, never the ID itself.
                synchronized (ExtraParams.class) {
                    String key = "hostAndroidIdProvided";
                    Map values = ExtraParams.values;
                    Object previous = values.put(key, hostProvidedAndroidId);
                    values.put(key + "AtMs", System.currentTimeMillis());
                    // The version is raised only when the flag is first set or changes value, so
                    // repeated requests with the same host behaviour leave it unchanged.
                    if (previous == null || !previous.equals(hostProvidedAndroidId)) {
                        ExtraParams.version.incrementAndGet();
                    }
                }
                // A host-supplied ID wins. Otherwise the ID is read from Settings.Secure only when
                // allowed, and an empty string means androidId and androidIdMd5 are left out of
                // the object.
                if (!hostProvidedAndroidId) {
                    androidId = collectAndroidIdAllowed
                            ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                            : "";
                }
            } catch (Exception e) {
                androidId = "";
            }
            if (androidId != null && !androidId.isEmpty()) {
                device.put("androidId", androidId); // 安卓ID
                device.put("androidIdMd5", HashUtil.md5(androidId));
            }

            device.put("imsi", "");                                                      // 不采集
            device.put("imeiMd5", "");                                                    // 不采集

            try {
                // Runs before any OAID field is written. A null ad throws NullPointerException
                // here, which the catch below swallows, so all OAID fields and the diagnostic
                // report are skipped.
                OaidRecorder.record(data, ad.oaid, true);
                String oaid = ad.oaid != null ? ad.oaid : "";
                if (ad.oaid != null) {
                    device.put("oaid", oaid);
                    device.put("oaidMd5", HashUtil.md5(ad.oaid));
                }
                // 来源序号映射为上报值
                int sourceIndex = IndexUtils.toZeroBased(ad.source);
                // Maps zero-based index 0, 1 and 2 to reported values 1, 2 and 3, and any other
                // index to 0.
                int _oaidSourceVal = sourceIndex == 0 ? 1 : sourceIndex == 1 ? 2 : sourceIndex == 2 ? 3 : 0;
                device.put("oaidSource", _oaidSourceVal);
                // oaidExt 扩展对象：各来源原始值与对齐结果，空值不写入
                JSONObject oaidExt = new JSONObject();
                if (ad.vendorOaid != null) oaidExt.put("oaidVendor", ad.vendorOaid);
                if (ad.msaOaid != null) oaidExt.put("oaidMsa", ad.msaOaid);
                if (ad.hostOaid != null) oaidExt.put("oaidHost", ad.hostOaid);
                oaidExt.put("oaidMatch", ad.alignStatus);
                if (ad.selfConflict) oaidExt.put("selfConflict", 1);
                // oaid 为空时附带原因码
                if (ad.oaid == null && ad.emptyReason != null) {
                    oaidExt.put("oaidEmptyReason", ad.emptyReason);
                }
                if (oaidExt.length() > 0) {
                    device.put("oaidExt", oaidExt);
                }
                // 把 OAID 来源名回传给调用方（用于日志）
                if (oaidSourceOut.length > 0) {
                    // The name is written only when the caller passed a non-empty array. Sources 1
                    // to 4 map to VENDOR, MSA, HOST and NONE.
                    String sourceName;
                    switch (ad.source) {
                        case 1:
                            sourceName = "VENDOR";
                            break;
                        case 2:
                            sourceName = "MSA";
                            break;
                        case 3:
                            sourceName = "HOST";
                            break;
                        case 4:
                            sourceName = "NONE";
                            break;
                        default:
                            // Any other source value throws here. The Throwable catch swallows it,
                            // so oaidSourceOut stays unset and the diagnostic report below is not
                            // sent, while the OAID fields already written are kept.
                            throw new NullPointerException();
                    }
                    oaidSourceOut[0] = sourceName;
                }
                // 诊断：每次聚合都上报来源、对齐标记与耗时
                int diagIndex = IndexUtils.toZeroBased(ad.source);
                // Same index-to-value mapping as oaidSource, computed again so the report matches
                // the field in the request.
                int diagSourceVal = diagIndex == 0 ? 1 : diagIndex == 1 ? 2 : diagIndex == 2 ? 3 : 0;
                DiagUtil.reportOaid(scene, SdkLogger.pairs(new Object[]{
                        "source", diagSourceVal,
                        "match", ad.alignStatus,
                        "emptyReason", ad.emptyReason,
                        "selfConflict", ad.selfConflict ? 1 : 0,
                        "vendorMs", ad.vendorMonoDeltaMs,
                        "msaMs", ad.msaMonoDeltaMs}));
            } catch (Throwable ignored) {}
            // Runs outside the OAID try, so an exception from the host's getDevCaid ends the
            // device build through the outer catch.
            String caid = controller != null ? controller.getDevCaid() : null; // 宿主注入的 CAID
            if (caid != null && !caid.isEmpty()) device.put("caid", caid);

            // Read or created on every call, which can mean file I/O on the request thread. It is
            // an empty string if creation fails.
            device.put("odid", getOrCreateOdid(context));                                 // 本地持久化的设备 ID

            long physicalMemoryKB = 0;
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memInfo);
                // Total RAM in kilobytes. A null ActivityManager throws inside the try and leaves
                // the value at 0.
                physicalMemoryKB = memInfo.totalMem / 1024;
            } catch (Throwable ignored) {
            }
            device.put("physicalMemoryKBytes", physicalMemoryKB);

            long hardDiskSizeKBytes = 0;
            try {
                StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
                // Total size of the data partition (block count times block size) in kilobytes,
                // not free space; any failure leaves 0.
                hardDiskSizeKBytes = stat.getBlockCountLong() * stat.getBlockSizeLong() / 1024;
            } catch (Throwable ignored) {
            }
            device.put("hardDiskSizeKBytes", hardDiskSizeKBytes);

            String incremental = Build.VERSION.INCREMENTAL;      // 版本的内部标识（增量修订号）
            device.put("incremental", incremental != null ? incremental : "");

            String device0 = Build.DEVICE;                       // 硬件的内部型号代码
            device.put("hardwareModel", device0 != null ? device0 : "");

            String board = Build.BOARD;                          // 手机主板名称
            device.put("hardwareMachine", board != null ? board : "");

            String radioVersion = Build.getRadioVersion();            // 基带固件版本号
            device.put("hardwareVersion", radioVersion != null ? radioVersion : "");

            String display = Build.DISPLAY;                      // 手机系统版本号（Rom版本名称）
            device.put("romVersion", display != null ? display : "");

            device.put("idfa", JSONObject.NULL);                                            // iOS 专用
            device.put("idfaMd5", "");                                                    // iOS 专用
            device.put("idfv", "");                                                    // iOS专用
            device.put("caidVer", JSONObject.NULL);                                         // 不采集
            device.put("caids", JSONObject.NULL);                                           // 不采集
            device.put("imei", JSONObject.NULL);                                           // 不采集
            device.put("epkgs", "");
            device.put("iccid", "");                                                   // 不采集
            device.put("screenBrightness", "");                                               // 屏幕亮度，暂不采
            device.put("angle", "");                                                    // 设备翻转弧度，暂不采
            device.put("appStoreVersion", "");                                              // 应用商店版本号，暂不采
            device.put("bootMark", JSONObject.NULL);                                        // 启动标记，无值时为 null
            device.put("aaid", "");                                                    // AAID，暂不采
            device.put("paid", "");                                                    // 暂不采
            device.put("deviceNameMd5", "");                                               // 设备名MD5值，暂不采
            device.put("openudid", "");                                                    // iOS专用
            device.put("openudidMd5", "");                                                 // iOS专用
            device.put("verCodeOfHms", JSONObject.NULL);                                    // 暂不采，提交 null
            device.put("verCodeOfAG", "");                                                 // 暂不采

            JSONArray appPackageName = new JSONArray();                                          // 包名列表不上报，始终为空
            int appPackageNameLen = appPackageName.length();
            // Forced mode sends an empty name list and takes the numbers from getPackageNoList,
            // skipping the personalized check below.
            if (data.isAppForceEnabled()) {
                device.put("appPackageName", new JSONArray());
                device.put("appPackageNo", getPackageNoList(context, controller, timingRecord, data));
            } else {
                PrivacySettings state = PrivacySettings.INSTANCE;
                // When this returns true (the comment below calls it personalized off), the app
                // list is not read and the method returns early. The skip is recorded with reason
                // personalized_off.
                if (state.refreshPersonalizedState()) {
                    // 个性化关闭：使当前快照失效，不读取应用列表
                    LYSDKConfig cfg = state.config;
                    // Marks the shared snapshot as stale so the next queryPackageNos does not
                    // serve memory or disk data. It retries the compare-and-set until it wins, and
                    // gives up if another config has been installed meanwhile.
                    do {
                        StateSnapshot old=stateHolder.ref.get();
                        if(old.config!=cfg) break;
                        long version=old.version+1L;
                        StateSnapshot nx=new StateSnapshot(old.config,old.generation,version,old.cachedEntry,old.lastResult,true,version,old.timing,old.publishedVersion);
                        if(stateHolder.ref.compareAndSet(old,nx)) break;
                    }while(true);
                    device.put("appPackageName", new JSONArray());
                    JSONArray skippedNo=new JSONArray();
                    device.put("appPackageNo", skippedNo);
                    recordSkipped(timingRecord, skippedNo, "personalized_off");
                    return device;
                }
                // appPackageName is the empty array made above, so its length is 0 and the numbers
                // come from getPackageNoList.
                device.put("appPackageName", appPackageName);
                if (appPackageNameLen > 0) {
                    JSONArray shadowNo=new JSONArray();
                    device.put("appPackageNo", shadowNo);
                    recordSkipped(timingRecord, shadowNo, "package_name_mode");
                } else {
                    device.put("appPackageNo", getPackageNoList(context, controller, timingRecord, data));
                }
            }

        } catch (Exception ignored) {
        }
        return device;
    }

    /**
     * 设备网络信息
     */
    public static JSONObject buildNetworkInfo(Context context) {
        // Fields that are not collected are still sent as empty strings. As in buildDeviceInfo, an
        // exception returns the object as filled so far.
        JSONObject net = new JSONObject();
        try {
            net.put("connectionType", getNetworkType(context)); // 联网类型：0未连接,1其他移动网络,4 LTE,5 NR,100 WiFi
            net.put("operatorType", getOperatorType(context)); // 运营商类型：1移动,2电信,3联通,99其他,0未知
            String mno = "";
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) mno = tm.getSimOperator();
            } catch (Exception ignored) {
            }
            net.put("mno", mno);                    // SIM 运营商代码（MCC+MNC）
            net.put("mac", "");                      // MAC地址
            // Can block on WebView setup when no user agent is cached yet.
            net.put("userAgent", getUserAgent(context)); // 用户代理（真实浏览器 UA；取不到回落 http.agent）
            // 固定占位 IP，不采集真实 IP
            net.put("ip", "203.0.113.11");
            net.put("ip6", "");                     // IPv6，不采集
            net.put("macMd5", "");                   // MAC地址MD5值
            net.put("bssid", "");                   // 路由器 BSSID
            net.put("ssid", "");                    // 网络名称
            net.put("infoLA", "");                  // LA
            net.put("infoCI", "");                  // CI
            net.put("reffer", "");
        } catch (Exception ignored) {
        }
        return net;
    }

    /**
     * odid：本地持久化的随机 UUID（文件内 XOR + Base64 存储），读不到时重新生成；异常返回空串。
     */
    public static String getOrCreateOdid(Context context) {
        // Reads the stored value first and only creates and saves a new UUID when the file is
        // missing, unreadable, empty or decodes to an empty string. Any other exception returns
        // "".
        try {
            File odidFile = getOdidFile(context);
            if (odidFile.exists()) {
                // 读取失败时 content 保持 null，走下方重建
                String content = null;
                // Reads the whole file in 512-byte chunks until read returns 0 or less.
                try (FileInputStream fis = new FileInputStream(odidFile)) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[512];
                    int len;
                    while ((len = fis.read(buf)) > 0) {
                        baos.write(buf, 0, len);
                    }
                    // Uses the platform default charset; the file only holds Base64 text, which is
                    // ASCII.
                    content = new String(baos.toByteArray());
                } catch (Exception ignored) {
                }
                // XOR 解码，磁盘上不存明文 UUID
                if (content != null && !content.isEmpty()) {
                    String decoded = Obfuscation.decode(content);
                    // An empty decode falls through to regeneration, which overwrites the file
                    // with a new ID.
                    if (!decoded.isEmpty()) return decoded;
                }
            }
            String odid = UUID.randomUUID().toString();
            byte[] master = Obfuscation.key;
            byte[] plain = odid.getBytes();
            byte[] enc = new byte[plain.length];
            // Each byte is XORed with the key byte at the same index, with the key repeating by
            // index modulo its length. The bytes are then stored as Base64 without line breaks.
            for (int i = 0; i < plain.length; i++) enc[i] = (byte) (plain[i] ^ master[i % master.length]);
            // A failed write is ignored and the new ID is still returned, so the next call finds
            // no usable file and generates a different ID.
            try (FileOutputStream fos = new FileOutputStream(odidFile)) {
                fos.write(Base64.encodeToString(enc, Base64.NO_WRAP).getBytes());
            } catch (Exception ignored) {
            }
            return odid;
        } catch (Exception e) {
            return "";
        }
    }

    public static File getOdidFile(Context context) {
        // Prefers the no-backup directory so the ID file is excluded from backups.
        File dir = context.getNoBackupFilesDir();
        if (dir == null) dir = context.getFilesDir(); // 无 no-backup 目录时回退 filesDir
        return new File(dir, "lysdk_odid");
    }

    /**
     * 运营商类型：1=中国移动 2=中国电信 3=中国联通 99=其他，取不到 SIM 运营商时为 0
     */
    public static int getOperatorType(Context context) {
        String code = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) code = tm.getSimOperator();
        } catch (Exception ignored) {
        }
        // A null or empty code, as left when the service or the SIM is missing, returns 0.
        if (code == null || code.isEmpty()) return 0;
        // Matches on the MCC+MNC prefix. For example, "46011" returns 2, and a non-empty code with
        // no listed prefix returns 99.
        if (code.startsWith("46000") || code.startsWith("46002") || code.startsWith("46007")) return 1; // 中国移动
        if (code.startsWith("46001") || code.startsWith("46006") || code.startsWith("46009")) return 3; // 中国联通
        if (code.startsWith("46003") || code.startsWith("46005") || code.startsWith("46011")) return 2; // 中国电信
        return 99;
    }

    /** 已获取的真实浏览器 UA 缓存 */
    public static volatile String userAgent;

    /**
     * 真实浏览器 User-Agent：优先用缓存，其次通过 WebSettings.getDefaultUserAgent 获取并缓存，
     * 取不到时回落 http.agent。
     */
    public static String getUserAgent(Context context) {
        // Once a real user agent is cached, this returns it without touching WebView.
        if (userAgent != null) return userAgent;
        long t0 = SystemClock.elapsedRealtime();
        try {
            String ua = WebSettings.getDefaultUserAgent(context);
            long ms = SystemClock.elapsedRealtime() - t0;
            // 走到这里说明 UA 未预先缓存，需在请求线程同步初始化 WebView
            SdkLogger.warn("UA 预计算未命中 → 请求线程同步初始化 WebView 取 UA，耗时 " + ms + "ms（这段直接压在竞价请求上）");
            // A non-empty result is cached in both this class and HttpExecutor, so later HTTP
            // calls use it as well.
            if (ua != null && !ua.isEmpty()) {
                userAgent = ua;
                if (!ua.isEmpty()) {
                    HttpExecutor.userAgent = ua;
                }
                // Counting down an already released latch has no effect, so racing callers here do
                // no harm.
                userAgentReady.countDown();
                return ua;
            }
        } catch (Exception ignored) {
        }
        // WebView 不可用/异常兜底：退化到 system property http.agent
        SdkLogger.warn("⚠ 真实浏览器 UA 取不到（WebView 不可用？），回落 http.agent —— 该次上报 UA 按 C5 属无效，需关注设备/ROM");
        // The fallback is not cached, so each later call tries WebView again. It returns "" when
        // the http.agent property is absent.
        return System.getProperty("http.agent", "");
    }

    /**
     * appPackageNo：已安装应用的数字映射列表。开关未启用时走常规读取链路；
     * 强制模式下使用 60 秒内存缓存，否则实时采集；任一门禁不满足时返回空数组。
     */
    public static JSONArray getPackageNoList(Context context, LYSDKController controller, TimingRecord timingRecord, RequestOptions data) {
        // When enabledFlag is off, this takes the normal cached path with null options, so
        // queryPackageNos does not update any request flags.
        if(!data.enabledFlag) return queryPackageNos(context,controller,timingRecord,null);
        // With the flag on, a closed session returns an empty list and records
        // consent_or_scope_changed.
        if(data.enabledFlag&&!data.isSessionOpen()){
            JSONArray closed=new JSONArray();
            recordSkipped(timingRecord,closed,"consent_or_scope_changed");
            return closed;
        }
        // When forced mode is not on, this takes the normal path with the options, so
        // queryPackageNos can set data.loading.
        if(!data.isAppForceEnabled())return queryPackageNos(context,controller,timingRecord,data);
        // In forced mode, a tamper signal blocks the read before any cache or PackageManager
        // access.
        if(LYSDKTamperGuard.isTampered()){
            JSONArray off=new JSONArray();
            recordSkipped(timingRecord,off,"independent_gate_blocked");
            return off;
        }
        try{
            MemoryCacheEntry m=memoryCache.get(data.cacheKey);
            // A hit needs the same startTime and lastSeen as the request and an age under 60000 ms
            // of elapsed realtime. Any change in either field forces a fresh read.
            if(m!=null&&m.startTime==data.startTime&&m.lastSeen==data.lastSeen&&SystemClock.elapsedRealtime()-m.createdAt<60000L){
                // Re-parses the cached array from its string form, so the caller receives its own
                // copy and cannot change the cached one.
                JSONArray opt=new JSONArray(m.packageNos.toString());
                data.stale=true;
                recordResult(timingRecord,new PackageQueryResult(opt,"unknown","unknown","unknown",-1L,"disk",-1L),"memory");return opt;
            }
            long s=SystemClock.elapsedRealtime();
            // The gate and start times are built in place rather than read from the controller, so
            // costMs here is only the few milliseconds between the two clock reads.
            AppListState c=new AppListState(true,true,s,true);
            long e=SystemClock.elapsedRealtime();
            c.costMs=e>=s?e-s:-1L;
            PackageQueryResult r=collectInstalledMatches(context,"operation_request",c);
            // Checks forced mode and tamper state again after the read, because either may have
            // changed during collection. In that case the result is discarded, not cached or
            // returned.
            if(!data.isAppForceEnabled()||LYSDKTamperGuard.isTampered()){JSONArray gone=new JSONArray();recordSkipped(timingRecord,gone,"operation_expired_or_revoked");return gone;}
            // Only completed reads are cached, so failed or unknown results are retried on the
            // next request.
            if("completed".equals(r.status)) memoryCache.put(data.cacheKey,new MemoryCacheEntry(r.packageNos,data.startTime,data.lastSeen));
            data.stale=true;
            recordResult(timingRecord,r,"fresh");return new JSONArray(r.packageNos.toString());
        }catch(Throwable t){JSONArray n=new JSONArray();recordSkipped(timingRecord,n,"operation_read_failed");return n;}
    }
    /**
     * Stores the result and a source label (memory, fresh, disk or none) on the timing record. A
     * null record is ignored and any error is swallowed.
     */
    public static void recordResult(TimingRecord t,PackageQueryResult r,String c){if(t!=null)try{t.owner=r;t.adType=c;}catch(Throwable ignored){}}

    /** 出站前最终门禁：不满足条件时清空 deviceInfo 中的应用列表字段。 */
    public static void applyOutboundGate(JSONObject root, TimingRecord t, RequestOptions d) {
        // Applies only when enabledFlag is on; otherwise the lists stay as built.
        if (d.enabledFlag) {
            PrivacySettings state = PrivacySettings.INSTANCE;
            // personalizedAllowed is null when no state has been applied yet, and the inverse of
            // lastApplied otherwise.
            Boolean personalizedAllowed = state.lastApplied == null
                    ? null : !state.lastApplied;
            // Disabled when the applied state disallows personalization or the root carries
            // personalizedAd 0; a missing field counts as 1.
            boolean disabled = Boolean.FALSE.equals(personalizedAllowed) || root.optInt("personalizedAd", 1) == 0;
            boolean cooling = d.loading;
            // A result from the forced path (stale) still needs forced mode. Other results pass
            // with forced mode or with loading, which queryPackageNos set. Disabled
            // personalization passes only in forced mode, and tamper always fails.
            boolean capable = d.isReady() && (!d.enabledFlag || d.isSessionOpen())
                    && (d.stale ? d.isAppForceEnabled() : (d.isAppForceEnabled() || cooling))
                    && (!disabled || d.isAppForceEnabled()) && !LYSDKTamperGuard.isTampered();
            // Failing clears both appPackageNo and appPackageName in deviceInfo and records
            // operation_outbound_gate. A root without deviceInfo is left unchanged.
            if (!capable) {
                JSONObject di = root.optJSONObject("deviceInfo");
                if (di != null) {
                    try {
                        JSONArray n = new JSONArray();
                        di.put("appPackageNo", n);
                        di.put("appPackageName", new JSONArray());
                        recordSkipped(t, n, "operation_outbound_gate");
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    }

    /** 应用列表常规读取：内存快照 → 磁盘缓存 → 实时采集，结束时记录耗时。 */
    public static JSONArray queryPackageNos(Context context, LYSDKController controller, TimingRecord timingRecord, RequestOptions data) {
        // Tries the sources in order: gate check, then the in-memory snapshot, then the disk
        // cache, then a fresh PackageManager read. The first one that yields data wins, and the
        // finally block always closes the timing.
        long start = SystemClock.elapsedRealtime();
        LYSDKConfig config = PrivacySettings.INSTANCE.config;
        StateSnapshot snapshot = stateHolder.ref.get();
        // If the config has changed since the snapshot was published, this works from a blank
        // placeholder (generation -1, no cache) so data from the old config is not reused.
        if (snapshot.config != config) {
            snapshot = new StateSnapshot(config, -1L, 0L, null, null, false, 0L, new PrepStatus(0L, "unknown", -1L, -1L), 0L);
        }
        if (timingRecord != null) {
            try {
                long end = SystemClock.elapsedRealtime();
                // Records the prep state, and for the duration uses the prep end time if it has
                // one, otherwise now. For example, a start of 100 and an end of 340 give 240, and
                // a missing or reversed start gives -1.
                timingRecord.viewableMillis = start;
                PrepStatus timing = snapshot.timing;
                timingRecord.status = timing.state;
                if (timing.endedAtMs >= 0L) {
                    end = timing.endedAtMs;
                }
                long begin = timing.startedAtMs;
                timingRecord.startStamp = begin >= 0L && end >= begin ? end - begin : -1L;
            } catch (Throwable ignored) {
            }
        }
        try {
            // Gate values come from the host controller; costMs is the time spent inside create.
            AppListState c = AppListState.create(controller, SystemClock.elapsedRealtime());
            long now = SystemClock.elapsedRealtime();
            c.costMs = now >= c.startedAtMs ? now - c.startedAtMs : -1L;
            if (data != null) {
                // loading is true only when the gate, the app-list permission and the session all
                // pass. applyOutboundGate later accepts this in place of forced mode.
                data.loading = c.gateOk && c.appListGranted && data.isSessionOpen();
            }
            String source = "fresh";
            // Any failed gate or a tamper signal leads to the invalidation loop below and an empty
            // list.
            if (!(c.gateOk && c.appListGranted && !LYSDKTamperGuard.isTampered())) {
                // 不可采集：使当前快照失效并返回空列表
                do {
                    // Same compare-and-set retry as in buildDeviceInfo: it raises the version and
                    // sets the stale flag so cached and disk data are bypassed until a new fresh
                    // read is published.
                    StateSnapshot old = stateHolder.ref.get();
                    if (old.config != config) break;
                    long version = 1L + old.version;
                    StateSnapshot nx = new StateSnapshot(old.config, old.generation, version, old.cachedEntry, old.lastResult, true, version, old.timing, old.publishedVersion);
                    if (stateHolder.ref.compareAndSet(old, nx)) break;
                } while (true);
                JSONArray skipped = new JSONArray();
                PackageQueryResult result;
                // A failed gate gives status unknown with source label fresh. A permission or
                // tamper block gives status skipped with its reason, gate allowed or blocked, and
                // source none.
                if (!c.gateOk) {
                    result = buildQueryResult(skipped, "unknown", "unknown", "unknown", SystemClock.elapsedRealtime(), "request_sync", c);
                } else {
                    boolean allowed = c.appListGranted;
                    result = new PackageQueryResult(skipped, "skipped", !allowed ? "app_list_disabled" : "tamper_degraded",
                            allowed ? "allowed" : "blocked", SystemClock.elapsedRealtime(), "none", -1L);
                    source = "none";
                }
                recordResult(timingRecord, result, source);
                return skipped;
            }
            PackageQueryResult cached = null;
            StateSnapshot current = stateHolder.ref.get();
            // Memory data is used only if the live snapshot still matches the config and
            // generation read at the start and is not invalidated. The cached entry is preferred
            // over lastResult.
            if (current.config == snapshot.config && current.generation == snapshot.generation && !current.invalidated) {
                cached = current.cachedEntry != null ? current.cachedEntry.result : current.lastResult;
            }
            if (cached != null) {
                recordResult(timingRecord, cached, "memory");
                return cached.packageNos;
            }
            JSONArray diskList = null;
            // Disk is skipped once invalidated, since the file may hold a list collected under
            // permissions that have since been withdrawn.
            if (!snapshot.invalidated) {
                try {
                    diskList = diskReader.readAppList(context.getFilesDir());
                } catch (Throwable ignored) {
                }
            }
            if (diskList != null) {
                PackageQueryResult diskResult = new PackageQueryResult(diskList, "unknown", "unknown", "unknown", -1L, "disk", -1L);
                // The holder decides whether the disk list is taken over. It may return the disk
                // result itself (labelled disk), another result it already holds (labelled
                // memory), or null, which leads to a fresh read.
                PackageQueryResult adopted = stateHolder.adoptDiskResult(snapshot, diskResult);
                if (adopted != null) {
                    recordResult(timingRecord, adopted, adopted == diskResult ? "disk" : "memory");
                    return adopted.packageNos;
                }
            }
            // Opens a ticket before collecting so complete can tell whether this read is still
            // current. A null entry from complete means nothing is written to disk, but the fresh
            // list is still returned.
            PendingQuery ticket = stateHolder.open(snapshot.config, false, snapshot);
            PackageQueryResult fresh = collectInstalledMatches(context, "request_sync", c);
            CachedEntry entry = stateHolder.complete(ticket, fresh, SystemClock.elapsedRealtime());
            if (entry != null) {
                try {
                    cacheManager.write(context.getFilesDir(), entry);
                } catch (Throwable ignored) {
                }
            }
            recordResult(timingRecord, fresh, "fresh");
            return fresh.packageNos;
        } finally {
            // Runs on every return, including the early ones, so the duration is always closed
            // when a record is present.
            if (timingRecord != null) {
                try {
                    timingRecord.computeDuration(SystemClock.elapsedRealtime());
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /** 记录一次被跳过的应用列表读取 */
    public static void recordSkipped(TimingRecord t, JSONArray opt, String r) {
        try {
            // Skipped reads carry status skipped, gate unknown, source none and duration -1, with
            // the given array as the list.
            recordResult(t,new PackageQueryResult(opt,"skipped",r,"unknown",SystemClock.elapsedRealtime(),"none",-1L),"none");
        } catch (Throwable ignored) {
        }
    }

    /** 按门禁采集已安装应用，并按映射表转为数字列表；失败时给出分类。 */
    public static PackageQueryResult collectInstalledMatches(Context ctx, String reason, AppListState c) {
        // failure tracks the stage reached (unknown, pm_error, mapping_error), so an unexpected
        // Throwable is filed under the step where it happened.
        JSONArray o = new JSONArray();
        long start = SystemClock.elapsedRealtime();
        String gate = "unknown";
        String failure = "unknown";
        String cat = null;
        boolean executed = false;
        try {
            // Checks run in order: gate, permission, personalized state (not checked for cached
            // states), then tamper. The first check that fails returns an empty list with its
            // reason.
            if (!c.gateOk) return buildQueryResult(o, "unknown", "unknown", "unknown", start, reason, c);
            gate = c.appListGranted ? "allowed" : "blocked";
            if (!c.appListGranted) return buildQueryResult(o, "skipped", "app_list_disabled", gate, start, reason, c);
            if (!c.fromCache && PrivacySettings.INSTANCE.refreshPersonalizedState()) return buildQueryResult(o, "skipped", "personalized_off", gate, start, reason, c);
            if (LYSDKTamperGuard.isTampered()) return buildQueryResult(o, "skipped", "tamper_degraded", gate, start, reason, c);
            failure = "pm_error";
            PackageManager pm = ctx.getPackageManager();
            HashSet<String> s = new HashSet<>();
            try {
                // Only the package names are used; entries with a null name are dropped.
                for (PackageInfo p : pm.getInstalledPackages(0)) {
                    if (p != null && p.packageName != null) s.add(p.packageName);
                }
            } catch (Throwable t) {
                // A PackageManager failure does not stop the method; with an empty set, no mapping
                // entry can match and the result becomes failed with pm_error.
                cat = "pm_error";
            }
            failure = "mapping_error";
            // 映射表格式："包名:数字;包名:数字"
            String m = LYSDKAes.getPackageMapping();
            // With no mapping table, the result is failed, with pm_error if listing also failed
            // and mapping_error otherwise.
            if (m == null) return buildQueryResult(o, "failed", cat != null ? cat : "mapping_error", gate, start, reason, c);
            for (String pair : m.split(";")) {
                // Splits on the last colon, so names containing colons still work. For example,
                // "com.a:12" adds 12 when com.a is installed, while an entry starting with a colon
                // or having no colon is ignored.
                int x = pair.lastIndexOf(':');
                if (x > 0 && s.contains(pair.substring(0, x))) {
                    try {
                        o.put(Integer.parseInt(pair.substring(x + 1)));
                    } catch (Exception f) {
                        if (cat == null) cat = "mapping_error";
                    }
                }
            }
            // Set only after the whole table is parsed; a number that fails to parse sets
            // mapping_error but the loop goes on.
            executed = true;
        } catch (Throwable t) {
            // Only sets a category if the stage reached is known and none was set earlier.
            if (cat == null && !"unknown".equals(failure)) cat = failure;
        }
        // Any category makes the status failed. A full run with no error is completed, with reason
        // zero_hits if no number matched. Anything else stays unknown.
        return buildQueryResult(o, cat != null ? "failed" : executed ? "completed" : "unknown",
                cat != null ? cat : executed && o.length() == 0 ? "zero_hits" : "unknown", gate, start, reason, c);
    }
    /**
     * Duration is the time since start plus the prep cost. For example, start 1000, end 1250 and
     * costMs 30 give 280; a negative input or an overflow gives -1.
     */
    public static PackageQueryResult buildQueryResult(JSONArray o,String stat,String cat,String gate,long start,String reason,AppListState c){long end=SystemClock.elapsedRealtime(),local=c.costMs,wall=start>=0&&end>=start&&local>=0&&Long.MAX_VALUE-(end-start)>=local?end-start+local:-1L;return new PackageQueryResult(o,stat,cat,gate,end,reason,wall);}

    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns 0 when there is no service, no active network or it is not connected. Any
            // exception also gives 0.
            NetworkInfo net = cm != null ? cm.getActiveNetworkInfo() : null;
            if (net != null && net.isConnected()) {
                if (net.getType() == ConnectivityManager.TYPE_WIFI) return 100; // WIFI
                // Any connected network other than Wi-Fi is judged by its subtype, so subtypes
                // other than LTE or NR all return 1.
                switch (net.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return 4; // LTE
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return 5; // NR
                    default:
                        return 1; // 其他移动网络
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }
}
