/*
 * Maps each log call to the android.util.Log method of its level. LogService does all the
 * dispatch; its short forms fix the level and pass no throwable. Logger forwards debug and error,
 * with a throwable, to the same method and exposes itself under two names.
 */
package se.belleto.calritix.core.services

import android.util.Log

enum class LogLevel { VERBOSE, DEBUG, INFO, WARNING, ERROR }

/** Writes the app's log lines to the platform log. */
object LogService {
    /**
     * Used only by logError; the other short forms take the caller's tag.
     */
    private const val DEFAULT_TAG = "Belleto.Mobile"

    fun log(message: String, throwable: Throwable?, level: LogLevel, tag: String) {
        when (level) {
            LogLevel.VERBOSE -> Log.v(tag, message, throwable)
            LogLevel.DEBUG -> Log.d(tag, message, throwable)
            LogLevel.INFO -> Log.i(tag, message, throwable)
            LogLevel.WARNING -> Log.w(tag, message, throwable)
            LogLevel.ERROR -> Log.e(tag, message, throwable)
        }
    }

    /**
     * Takes the tag first, the reverse of the four-argument form, and logs at INFO.
     */
    fun log(tag: String, message: String) = log(message, null, LogLevel.INFO, tag)

    fun d(module: String, message: String) = log(message, null, LogLevel.DEBUG, module)

    fun debug(tag: String, message: String) = log(message, null, LogLevel.DEBUG, tag)

    fun error(tag: String, message: String) = log(message, null, LogLevel.ERROR, tag)

    fun logError(message: String) = log(message, null, LogLevel.ERROR, DEFAULT_TAG)
}

/** The older entry to the log: `Logger.instance.debug(...)`, `Logger.instance.delegate.log(...)`. */
object Logger {
    /**
     * Both this and instance return the Logger object itself.
     */
    @JvmField
    val shared: Logger = this

    val instance: Logger get() = this

    @JvmField
    val delegate: LogService = LogService

    fun debug(tag: String, message: String, throwable: Throwable?) = LogService.log(message, throwable, LogLevel.DEBUG, tag)

    fun error(tag: String, message: String, throwable: Throwable?) = LogService.log(message, throwable, LogLevel.ERROR, tag)
}
