/*
 * Holds one interface descriptor string, decoded once when the class initialises.
 */
package cj.mobile.lysdk.core;

/**
 * 厂商标识服务的 AIDL 接口描述符（隐藏存放）。
 */
public abstract class DidInterface {
    public static final String descriptor = Obfuscation.decode("");
}
