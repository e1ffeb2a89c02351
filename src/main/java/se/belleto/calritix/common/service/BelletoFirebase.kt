package se.belleto.calritix.common.service

import android.content.Context
import se.belleto.calritix.core.runtime.ApplicationContext
import java.util.UUID

/**
 * This installation's push address, to which the bank sends its notifications. The push service
 * (Firebase Cloud Messaging) is not in this build: the address is an id made once for the installation
 * and kept in its preferences, and [BelletoFirebaseMessagingService] hears when it is set.
 */
object BelletoFirebase {

    private const val PREFS = "belleto_firebase"
    private const val KEY_TOKEN = "pushToken"

    @JvmStatic
    fun getToken(): String? {
        val prefs = ApplicationContext.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.getString(KEY_TOKEN, null)?.let { return it }
        val token = UUID.randomUUID().toString()
        prefs.edit().putString(KEY_TOKEN, token).apply()
        BelletoFirebaseMessagingService.tokenListener?.onTokenReceived(token)
        return token
    }

    @JvmStatic
    fun getPushToken(): String? = getToken()
}
