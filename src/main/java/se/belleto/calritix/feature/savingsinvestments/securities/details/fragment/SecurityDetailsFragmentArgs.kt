/*
 * Rebuilds the security details screen's three nullable arguments from a navigation Bundle, and a
 * key missing from the bundle leaves that field null.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.savingsinvestments.tde.model.SecurityIdentifierForOrders

/** The arguments of [SecurityDetailsFragment] that `SecurityDetailsActivity` sets on `nav_graph_security_details`. */
data class SecurityDetailsFragmentArgs(
    val title: String?,
    val id: String?,
    val securityIdentifierForOrders: SecurityIdentifierForOrders?
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SecurityDetailsFragmentArgs {
            // Without the class's own loader, getParcelable could fail to find the
            // SecurityIdentifierForOrders class when it reads the parcel.
            bundle.classLoader = SecurityDetailsFragmentArgs::class.java.classLoader
            @Suppress("DEPRECATION")
            return SecurityDetailsFragmentArgs(
                bundle.getString("title"),
                bundle.getString("id"),
                bundle.getParcelable("securityIdentifierForOrders")
            )
        }
    }
}
