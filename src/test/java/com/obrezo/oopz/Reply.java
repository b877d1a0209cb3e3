/*
 * Each callback overwrites the fields, so kind stays null until a reply arrives and a later reply
 * replaces an earlier one; notImplemented leaves value and message untouched.
 */
package com.obrezo.oopz;

import io.flutter.plugin.common.MethodChannel;

/** Records the one reply a channel call gets, as the Dart side would see it. */
public final class Reply implements MethodChannel.Result {
    public String kind;
    public Object value;
    public String message;

    @Override
    public void success(Object result) {
        kind = "success";
        value = result;
    }

    @Override
    public void error(String code, String msg, Object details) {
        kind = "error";
        value = code;
        message = msg;
    }

    @Override
    public void notImplemented() {
        kind = "notImplemented";
    }

    @Override
    public String toString() {
        // For example, error("E", "msg", null) prints as "error: E msg".
        return kind == null ? "(no reply)" : kind + (value != null ? ": " + value : "") + (message != null ? " " + message : "");
    }
}
