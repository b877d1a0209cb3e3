package app.util

import io.flutter.plugin.common.MethodChannel

/**
 * Reports exceptions to [MethodChannel.Result]s as errors, using the exception's class name as the
 * error code and its message as the error message.
 */
abstract class ResultErrors {

    companion object {

        fun reportError(result: MethodChannel.Result, exception: Exception) {
            // The error code is the exception's simple class name. A null message passes through
            // unchanged, and details are always null.
            result.error(exception.javaClass.simpleName, exception.message, null)
        }
    }
}
