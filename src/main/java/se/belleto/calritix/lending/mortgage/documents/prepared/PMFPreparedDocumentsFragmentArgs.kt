package se.belleto.calritix.lending.mortgage.documents.prepared

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs

/**
 * The mortgage application whose documents the bank prepares, and the home loan's [number]
 * (nav_graph_loans' pmfPreparedDocumentsFragment).
 */
data class PMFPreparedDocumentsFragmentArgs(val applicationId: String, val number: String) : NavArgs {
    fun toBundle(): Bundle = bundleOf("applicationId" to applicationId, "number" to number)

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            PMFPreparedDocumentsFragmentArgs(bundle.getString("applicationId")!!, bundle.getString("number")!!)
    }
}
