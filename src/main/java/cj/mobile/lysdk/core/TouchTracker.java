/*
 * Uses process-wide static flags. recordTouch sets the injected and human flags, and
 * reportDeviceState sends them in one report with code 15 along with battery, adb, emulator, root,
 * proxy and multi-open readings. The code shown here only ever sets the flags to 1 and never
 * resets them, so each report covers every touch since the process started.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.KeyCharacterMap;
import android.view.MotionEvent;

/**
 * 触摸事件采集工具。记录可疑合成事件（injected）与真实触屏（human）标志，随设备状态一起上报。
 *
 * 判定口径：
 *   - deviceId == -1（KeyCharacterMap.VIRTUAL_KEYBOARD）置 injected=1。
 *   - pressure ≤ 0 && size ≤ 0 置 injected=1。
 *   - 任意真实触屏（0 或正数 deviceId + pressure>0）置 human=1。
 */
public abstract class TouchTracker {
    /**
     * Defaults to false, so touches are ignored until this is switched on.
     */
    public static volatile boolean enabled = false;     // 是否启用采集
    public static volatile int injected    = 0;         // 出现过可疑合成事件
    public static volatile int human       = 0;         // 出现过真实触屏事件

    /**
     * 在 dispatchTouchEvent 内调用。
     * @param ev 触摸事件，null 时静默
     */
    public static void recordTouch(MotionEvent ev) {
        if (!enabled || ev == null) return;
        try {
            int action = ev.getActionMasked();
            // 只关心"按下"和"抬起"两个状态
            if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) return;

            int devId = ev.getDeviceId();
            boolean noDevice = (devId == KeyCharacterMap.VIRTUAL_KEYBOARD);
            boolean noPressure = (ev.getPressure() <= 0f && ev.getSize() <= 0f);

            // Both flags can end up as 1 for the same event stream.
            if (noDevice || noPressure) injected = 1;
            // A deviceId of 0 counts as real hardware, like any non-negative id.
            if (devId >= 0 && ev.getPressure() > 0f) human = 1;
        } catch (Throwable ignore) {}
    }

    /**
     * 上报触摸标志与设备状态（电量、adb、模拟器、root、代理、多开）。
     */
    public static void reportDeviceState(String id, Context context, String type) {
        //当前的电池电量信息、电量数值
        int charging,batLevel,full;
        try{
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver returns the last sticky battery broadcast without
            // registering anything.
            Intent batteryStatus = context.registerReceiver(null, filter);
            // Without a broadcast, -1 marks charging and level as unknown.
            if(batteryStatus==null){
                charging=-1;
                batLevel=-1;
                full=0;
            }else{
                int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                 // A full battery counts as charging.
                 charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL?1:0;
                //获取当前电量大小
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                //转换成百分比
                batLevel = scale>0?(level*100/scale):level;
                // Set only when the device is charging and the level is at least 100.
                full = (charging==1&&batLevel>=100)?1:0;
            }
        }catch (Throwable ignore){
            charging=-1;
            batLevel=-1;
            full=0;
        }

        try{
            int emulator = DeviceState.isEmulator()?1:0;
            int rooted = DeviceState.isRooted()?1:0;
            String proxyHost = System.getProperty("http.proxyHost");
            String proxyPort = System.getProperty("http.proxyPort");
            // Counts as a proxy only when both host and port are non-empty.
            int proxy = proxyHost != null && !proxyHost.isEmpty() && proxyPort != null && !proxyPort.isEmpty() ? 1 : 0;
            int multiOpen = DeviceState.isMultiOpen(context)?1:0;

            int adbEnabled = 0;
            try {
                // Has its own try block, so an unreadable setting leaves 0 and the report is still
                // sent.
                adbEnabled = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
            } catch (Throwable ignore) {}

           // Any failure while building or sending the report drops it silently.
           SdkLogger.report(null, id,15,SdkLogger.mapOf("phase",type,
                   "injected", injected, "human", human,"charging",charging,"batLevel",batLevel,
                   "",full,"",adbEnabled,
                   "emulator",emulator,"root",rooted,"proxy",proxy,"multiOpen",multiOpen),
                   System.currentTimeMillis());
        }catch (Throwable ignore){
        }
    }
}
