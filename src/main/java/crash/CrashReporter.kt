/*
 * One eagerly built instance, reachable only through getInstance because the constructor is
 * private, logs each exception with its stack trace at error level.
 */
package crash

import android.util.Log

/** The app's one crash reporter; it records exceptions in the log. */
class CrashReporter private constructor() {
    fun recordException(e: Throwable) {
        Log.e(CrashReporter::class.simpleName, "recorded exception", e)
    }

    companion object {
        private val instance = CrashReporter()

        fun getInstance(): CrashReporter = instance
    }
}
