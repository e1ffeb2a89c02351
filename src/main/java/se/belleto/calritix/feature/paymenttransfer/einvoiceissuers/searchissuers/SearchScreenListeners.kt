package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentEInvoiceIssuerSearchBinding

// type 0 is the toolbar's back arrow, anything else the search button
class AddNewIssuerClickListener(
    private val fragment: EInvoiceIssuerSearchFragment,
    private val type: Int
) : View.OnClickListener, () -> Unit {
    override fun invoke() {
        if (type == 0) fragment.findNavController().popBackStack() else fragment.searchIssuers()
    }

    override fun onClick(v: View) = invoke()
}

/** A changed search text clears the field's error. */
class TextStateObserver(
    private val binding: FragmentEInvoiceIssuerSearchBinding,
    private val type: Int
) : () -> Unit {
    override fun invoke() {
        binding.issuerSearchTextLayout.error = null
    }
}

/** The keyboard's search key searches. */
class SearchEditorActionListener(private val fragment: EInvoiceIssuerSearchFragment) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false
        fragment.searchIssuers()
        return true
    }
}

/** Back leaves the search for the screen it was opened from. */
class SearchBackPressedCallback(private val fragment: EInvoiceIssuerSearchFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        fragment.findNavController().popBackStack()
    }
}
