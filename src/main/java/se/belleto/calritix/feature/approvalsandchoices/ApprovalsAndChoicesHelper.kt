package se.belleto.calritix.feature.approvalsandchoices

import android.os.Bundle
import androidx.core.os.BundleCompat
import java.util.Objects
import se.belleto.calritix.feature.approvalsandchoices.model.Consent
import se.belleto.calritix.feature.approvalsandchoices.model.ConsentGroup
import se.sparbankerna.calritix.R

object ApprovalsAndChoicesHelper {

    /**
     * The id of the overview's row of the consent that the details screen handed back in [bundle]
     * (under "selectedConsentType"), so the overview can bring it back into view; null, and
     * [onError] told why, when [consentGroups] hold no such consent.
     */
    fun extractRequestedApprovalId(
        requestKey: String,
        bundle: Bundle,
        consentGroups: List<ConsentGroup>,
        onError: (String) -> Unit
    ): Long? {
        val requested = BundleCompat.getParcelable(bundle, "selectedConsentType", Consent::class.java)
        val consent = consentGroups.flatMap { it.consents.orEmpty() }.firstOrNull { it.id == requested?.id }
        if (consent == null) {
            onError("$requestKey: no consent ${requested?.id}")
            return null
        }
        return Objects.hash(R.layout.oak_list_item, consent).toLong()
    }
}
