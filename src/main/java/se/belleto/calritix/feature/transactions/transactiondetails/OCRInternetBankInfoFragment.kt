/*
 * Inflates its layout, finds the OakLink by its id and dismisses the sheet when that link is
 * clicked. It also dismisses when a fragment result arrives under the key
 * dialogExternalNavigation.
 */
package se.belleto.calritix.feature.transactions.transactiondetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.button.OakLink

/**
 * Bottom sheet with a link to information about the internet bank. */
class OCRInternetBankInfoFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ocr_internetbank_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<OakLink>(
            R.id.link_ocr_internet_bank
        ).setOakLinkClickListener {
            dismiss()
        }
        // The fragment-ktx listener is registered on the parent fragment manager and tied to this
        // fragment's lifecycle; the result's key and bundle are ignored.
        setFragmentResultListener(
            "dialogExternalNavigation"
        ) { _, _ ->  dismiss()  }
    }
}
