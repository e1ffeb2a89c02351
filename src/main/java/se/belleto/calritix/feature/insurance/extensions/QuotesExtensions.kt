package se.belleto.calritix.feature.insurance.extensions

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment.Companion.addErrorsFromResponse
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.utils.OakText

/**
 * The screen's own header (a FocusedHeader): back and minimize go back, close ends the flow through [onClose].
 */
internal fun Fragment.setupAwesomeNavigation(onClose: () -> Unit) {
    view?.findViewById<FocusedHeader>(R.id.focused_header)?.listener = object : FocusedHeader.FocusedHeaderListener {
        override fun onBack() {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        override fun onMinimize() {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        override fun onClose() = onClose.invoke()
    }
}

/** The errors the bank gave [response] (a refused price), each one a row that [listener] handles when tapped. */
@Suppress("UNUSED_PARAMETER")
internal fun addSignUpErrorSection(
    items: ArrayList<Group>,
    response: TdeRestResponse,
    isProposalFlow: Boolean,
    listener: android.view.View.OnClickListener
) {
    items.addErrorsFromResponse(response, listener)
}

/** [text] cut to its first [length] words, as a screen reader reads a value with its unit. */
internal fun clipToLength(length: Int, text: String): String =
    text.split(' ').filter { it.isNotEmpty() }.take(length).joinToString(" ")

/** Runs [block] once, the first time the items of the list's adapter change after this call. */
@Suppress("UNUSED_PARAMETER")
internal fun RecyclerView.doOnItemsChanged(payload: Any?, block: () -> Unit) {
    val adapter = adapter ?: return
    adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = done()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = done()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = done()

        private fun done() {
            adapter.unregisterAdapterDataObserver(this)
            block()
        }
    })
}

/** A person's name as the bank writes it ("ANNA SVENSSON"), written with capitals only at the start of each name. */
internal fun String.formatName(): String =
    lowercase().split(' ').joinToString(" ") { part -> part.replaceFirstChar { it.uppercase() } }

/** The text as a screen reader should read it: square metres and kronor written out. */
internal fun String.toContentDescription(): String = expandSquareMetres().expandKrSuffix()

/** A year read as a year ("1978"), not as a number. */
internal fun String.toYearContentDescription(): String = trim()

/** This row with its two lines read out as [first] and [second]. */
internal fun OakListItem.withContentDescriptions(first: OakText, second: OakText): OakListItem =
    withContentDescription(OakText("${first.text ?: ""}, ${second.text ?: ""}"))
