/*
 * Groups the constants needed to start and bind an identifier service: two actions, the package,
 * two service class names, an extra key and the binder descriptor. Each is produced by the shared
 * decode helper when the class loads.
 */
package cj.mobile.lysdk.core;

/**
 * MSA 标识服务的组件名、Action 与接口描述符（隐藏存放）。
 */
public abstract class OaidServiceConfig {
    public static final String startAction = Obfuscation.decode("");
    public static final String bindAction = Obfuscation.decode("");
    public static final String servicePackage = Obfuscation.decode("");
    public static final String startServiceClass = Obfuscation.decode("");
    public static final String bindServiceClass = Obfuscation.decode("");
    public static final String packageNameExtra = Obfuscation.decode("");
    public static final String descriptor = Obfuscation.decode("");
}
