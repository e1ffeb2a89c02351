package se.belleto.calritix.feature.cadconsent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.cadconsent.model.ConsentTypeEnum
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

class CadConsentReadMoreBottomSheetFragment : OakBottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requireArguments throws when no arguments were set. A missing key gives null, which
        // falls to the proactive-offers layout like any other type.
        val consenType = requireArguments().getString("consentTypeId")

        return if (consenType == ConsentTypeEnum.PROFILING_TRANSACTION_DATA.type) {
            inflater.inflate(R.layout.fragment_cad_consent_read_more, container, false)
        } else {
            inflater.inflate(R.layout.fragment_cad_consent_proactive_offers, container, false)
        }
    }

    companion object {
    }
}
