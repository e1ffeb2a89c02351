package se.belleto.calritix.feature.paymenttransfer.extensions

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.MenuItem
import androidx.annotation.StringRes
import androidx.appcompat.widget.SearchView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText

/**
 * Follows the search field of [item]: [onExpand] and [onCollapse] when it opens and closes, and
 * [onQuery] with every change of its text.
 */
fun SearchView.afterTextChanged(
    item: MenuItem,
    onExpand: () -> Unit,
    onCollapse: () -> Unit,
    onQuery: (String) -> Unit
) {
    item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
        override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
            onExpand()
            return true
        }

        override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
            onCollapse()
            return true
        }
    })
    setOnQueryTextListener(object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String): Boolean = false

        override fun onQueryTextChange(newText: String): Boolean {
            onQuery(newText)
            return true
        }
    })
}

/** This text with every match of [query] (ignoring case) in bold. */
fun String.filterQuery(query: String): CharSequence {
    val spannable = SpannableString(this)
    if (query.isEmpty()) return spannable
    var start = indexOf(query, ignoreCase = true)
    while (start >= 0) {
        spannable.setSpan(StyleSpan(Typeface.BOLD), start, start + query.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        start = indexOf(query, start + query.length, ignoreCase = true)
    }
    return spannable
}

/** Tells a corporate user that [errorMessage] needs a corporate authorization; OK answers under [tag]. */
fun Fragment.showCorporateAuthError(@StringRes errorMessage: Int, tag: String?) {
    AlertDialogFragment.newInstance(
        title = OakText(errorMessage),
        message = OakText(R.string.payment_transfer_recipients_list_title),
        positiveButtonText = OakText(R.string.generic_ok),
        requestKey = tag ?: AlertDialogFragment.DEFAULT_REQUEST_KEY
    ).showDialog(parentFragmentManager)
}

/** A dialog with [title] and the HTML message [errorHtmlId]; its buttons (a second where [negativeButtonTextId] names one) answer under [tag]. */
fun showErrorDialog(
    tag: String? = null,
    @StringRes title: Int,
    @StringRes errorHtmlId: Int,
    @StringRes positiveButtonTextId: Int,
    fragmentManager: FragmentManager,
    @StringRes negativeButtonTextId: Int? = null,
) {
    val message = HtmlCompat.fromHtml(
        se.belleto.calritix.common.util.ResourcesUtil.getString(errorHtmlId),
        HtmlCompat.FROM_HTML_MODE_LEGACY
    )
    AlertDialogFragment.newInstance(
        title = OakText(title),
        message = OakText(message),
        positiveButtonText = OakText(positiveButtonTextId),
        negativeButtonText = negativeButtonTextId?.let { OakText(it) },
        requestKey = tag ?: AlertDialogFragment.DEFAULT_REQUEST_KEY
    ).showDialog(fragmentManager)
}
