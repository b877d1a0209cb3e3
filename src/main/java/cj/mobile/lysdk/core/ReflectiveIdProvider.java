/*
 * Reads the OAID by calling, through reflection, a static method that takes a Context on a class
 * named at load time. isAvailable only checks that the lookup succeeds. fetch reports success or
 * error through the OaidProviderCall.
 */
package cj.mobile.lysdk.core;

import android.content.Context;

/**
 * 系统自带标识类：反射调用其静态方法 (Context) 取 OAID；类不存在时不可用。
 */
public final class ReflectiveIdProvider implements OaidSource {
    public static final String className = Obfuscation.decode("");
    public static final String methodName = Obfuscation.decode("");
    public final Context context;

    public ReflectiveIdProvider(Context context) {
        // Keeps the application context, so the provider never holds a shorter-lived context
        // passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isAvailable() {
        try {
            // Only checks that the class and a public method with one Context parameter resolve;
            // the method is not called here.
            Class.forName(className).getMethod(methodName, Context.class);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void fetch(OaidProviderCall call) {
        try {
            Object oaid = Class.forName(className).getMethod(methodName, Context.class).invoke(null, context);
            // Only a non-empty String counts as success; null, an empty string or any other type
            // goes to onError.
            if (oaid instanceof String && !((String) oaid).isEmpty()) call.onSuccess((String) oaid);
            else call.onError(new RuntimeException("reflective OAID empty"));
        } catch (Throwable e) {
            call.onError(e);
        }
    }
}
