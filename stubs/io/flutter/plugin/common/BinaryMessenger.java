// Stand-in for the Flutter embedding's messenger (the Flutter engine is not served by any registry here).
// It carries method calls between the Dart side and the app's channels in memory, with no codec.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> appHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    void setAppHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            appHandlers.remove(channel);
        } else {
            appHandlers.put(channel, handler);
        }
    }

    /** What listens on the Dart side of a channel for the app's own invokeMethod calls. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    /** A call from the Dart side to the app's handler of that channel; the reply reaches result once. */
    public void callFromDart(String channel, MethodCall call, MethodChannel.Result result) {
        deliver(appHandlers.get(channel), call, result);
    }

    void callFromApp(String channel, MethodCall call, MethodChannel.Result result) {
        deliver(dartHandlers.get(channel), call, result);
    }

    /**
     * Delivery here is synchronous in the caller's thread, while the real messenger returns
     * replies to app calls later on the main thread. A RuntimeException thrown by a handler also
     * reaches the caller here, while the real MethodChannel turns it into an error reply.
     */
    private static void deliver(MethodChannel.MethodCallHandler handler, MethodCall call, MethodChannel.Result result) {
        MethodChannel.Result reply = new OneReply(result);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(call, reply);
        }
    }

    /** A call is answered once, as in the real embedding. */
    private static final class OneReply implements MethodChannel.Result {
        private final MethodChannel.Result target;
        private boolean replied;

        OneReply(MethodChannel.Result target) {
            this.target = target;
        }

        private MethodChannel.Result take() {
            if (replied) {
                throw new IllegalStateException("Reply already submitted");
            }
            replied = true;
            return target != null ? target : new MethodChannel.Result() {
                public void success(Object r) {}
                public void error(String c, String m, Object d) {}
                public void notImplemented() {}
            };
        }

        public void success(Object result) {
            take().success(result);
        }

        public void error(String code, String message, Object details) {
            take().error(code, message, details);
        }

        public void notImplemented() {
            take().notImplemented();
        }
    }
}
