package se.belleto.calritix.core.runtime.util

import android.content.Context
import se.belleto.calritix.core.runtime.ApplicationContext

/** The app's version as the package manager knows it. */
object VersionUtil {
    /** The version name, with the version code appended when [withCode]. */
    @JvmStatic
    fun getVersionName(withCode: Boolean): String {
        val context = ApplicationContext.context
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        val name = info.versionName ?: ""
        @Suppress("DEPRECATION")
        return if (withCode) "$name (${info.versionCode})" else name
    }
}

/** Device helpers the network layer needs. */
interface DeviceUtilBase {
    fun encodeBase64(userId: String, password: String): String

    fun getUserAgent(context: Context): String
}
