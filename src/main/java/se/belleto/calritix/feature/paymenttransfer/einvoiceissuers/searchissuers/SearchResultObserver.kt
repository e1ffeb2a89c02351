/*
 * Receives values from both LiveData streams of the search fragment and updates its views. The
 * type picks how the untyped value is cast: 0 for the issuer list response, anything else for a
 * ResponseState. An empty result keeps the user on the search field with an error. A non-empty one
 * moves to the list screen. Request state drives the loading indicator, the error banner and the
 * network-error dialog.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.EInvoiceIssuerListResponse
import se.belleto.calritix.lib.accessibility.extensions.requestAccessibilityFocus
import se.belleto.calritix.lib.payment.utils.ResponseState

// type 0 handles search results, anything else handles the request state
class SearchResultObserver(
    private val fragment: EInvoiceIssuerSearchFragment,
    private val type: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                // A null value returns early. A value of a different type would throw
                // ClassCastException here.
                value as EInvoiceIssuerListResponse? ?: return
                // A null issuers list changes nothing. Only a list that is present but empty shows
                // the error.
                value.issuers?.let {
                    if (it.isEmpty()) {
                        fragment.binding?.issuerSearchTextLayout?.run {
                            error = fragment.getString(R.string.ptr_einvoice_issuer_search_result_empty_message)
                        }
                        fragment.binding?.issuerSearchText?.run {
                            requestAccessibilityFocus()
                            val imm = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
                        }
                    } else {
                        fragment.navigateTo(ActionOnlyNavDirections(R.id.toEInvoiceIssuerListFragment))
                        // Clears the field after navigating, so the search screen is empty when
                        // the user comes back.
                        fragment.binding?.issuerSearchText?.setText(null)
                    }
                }
            }
            else -> {
                val state = value as ResponseState?
                fragment.binding?.loadingIndicator?.visibility =
                    if (state != null && state.isLoading) View.VISIBLE else View.GONE
                // The banner is hidden first on every emission, so it reappears only when the
                // current state carries an errorMessage.
                fragment.binding?.errorBanner?.visibility = View.GONE
                if (state != null) {
                    state.errorMessage?.let {
                        fragment.binding?.errorBanner?.run {
                            setMessageText(it)
                            visibility = View.VISIBLE
                        }
                    }
                    // Passes the fragment as host, so the dialog's retry calls searchIssuers
                    // again. The banner and the dialog can both appear for one state.
                    if (state.isNetworkError) {
                        fragment.showNetworkErrorDialog(fragment.parentFragmentManager, fragment)
                    }
                }
            }
        }
    }
}
