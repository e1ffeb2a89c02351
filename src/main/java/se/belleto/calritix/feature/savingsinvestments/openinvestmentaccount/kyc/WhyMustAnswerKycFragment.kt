/*
 * A bottom sheet that inflates the KYC explanation layout and wires its money laundering info link
 * to a CacheActionHandler built with this fragment.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.kyc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.CacheActionHandler
import se.belleto.calritix.ui.button.OakLink

class WhyMustAnswerKycFragment : BottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container; the dialog fragment attaches the returned
        // view itself.
        return inflater.inflate(R.layout.kyc_why_must_answer, container, false).also { view ->
            view.findViewById<OakLink>(R.id.goToBankAssociationMoneyLaunderingInfo)
                .setOakLinkClickListener(CacheActionHandler(this, 20))
        }
    }
}
