package se.belleto.calritix.feature.login.bankid.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import se.sparbankerna.calritix.R

/** Says why the QR code is to be scanned with BankID: a title and a text. */
class BankIdQrHelpBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_bankid_qr_help, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.helpTitle).text = arguments?.getString(ARG_TITLE)
        view.findViewById<TextView>(R.id.helpText).text = arguments?.getString(ARG_TEXT)
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_TEXT = "text"

        fun newInstance(title: String, text: String) = BankIdQrHelpBottomSheet().apply {
            arguments = bundleOf(ARG_TITLE to title, ARG_TEXT to text)
        }
    }
}
