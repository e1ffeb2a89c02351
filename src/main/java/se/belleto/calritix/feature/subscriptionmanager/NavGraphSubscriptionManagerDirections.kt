/*
 * Builds the navigation action to the web view destination; its only argument is the possibly null
 * URL, and callers get it from toWebView as a plain NavDirections.
 */
package se.belleto.calritix.feature.subscriptionmanager

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class NavGraphSubscriptionManagerDirections private constructor() {

    data class ToWebView(
        val url: String?
    ) : NavDirections {

        override val actionId: Int
            get() = R.id.toWebView

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // A null url is still stored under the key, as a null string entry.
                result.putString("url", this.url)
                return result
            }
    }

    companion object {
        fun toWebView(url: String?): NavDirections {
            return ToWebView(url)
        }
    }
}
