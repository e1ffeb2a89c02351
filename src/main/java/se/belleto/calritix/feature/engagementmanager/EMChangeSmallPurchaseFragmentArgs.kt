package se.belleto.calritix.feature.engagementmanager

import android.os.Bundle
import androidx.navigation.NavArgs

/** The small purchases' limit to change: the one now kept ([limit], kronor) and the key the start page keeps it under. */
data class EMChangeSmallPurchaseFragmentArgs(val key: String, val limit: Int) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EMChangeSmallPurchaseFragmentArgs {
            if (!bundle.containsKey("limit"))
                throw IllegalArgumentException("Required argument \"limit\" is missing and does not have an android:defaultValue")
            return EMChangeSmallPurchaseFragmentArgs(key = bundle.getString("key").orEmpty(), limit = bundle.getInt("limit"))
        }
    }
}
