package se.belleto.calritix.feature.insurance.extensions

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Group
import com.xwray.groupie.Item
import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment
import se.belleto.calritix.feature.insurance.activity.quotes.InsuranceQuotesFragment
import se.belleto.calritix.feature.insurance.activity.signup.model.InsurancePriceListItemData
import se.belleto.calritix.feature.insurance.activity.signup.view.InsurancePriceListItem
import se.belleto.calritix.feature.insurance.model.DocumentLink
import se.belleto.calritix.feature.insurance.model.InsuranceFlow
import se.belleto.calritix.feature.insurance.service.InsuranceDetailsResponse
import se.belleto.calritix.feature.insurance.service.InsuranceVehicleProposalBaseInfoResponse
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpHomeViewModel

// The helpers the vehicle insurance's quote screens call.

/** Leaves the insurance flow the screen is in: back to the insurance overview. */
@Suppress("UNUSED_PARAMETER")
internal fun Fragment.closeInsuranceFlow(result: Any?) {
    navigateToInsuranceOverview()
}

/** Runs [block] once the screen's toolbar (the host's title) is there: at once, the view being made. */
internal fun Fragment.doOnToolbarReady(block: () -> Unit) = block()

/** As [doOnToolbarReady], for the host's toolbar of the awesome screens. */
internal fun Fragment.doOnAwesomeToolbarReady(block: () -> Unit) = block()

/** Shows the quote's header in [container]: the insurance's heading and, in a renewal, its step. */
internal fun InsuranceQuotesFragment.showInsuranceHeader(
    container: ViewGroup,
    details: InsuranceDetailsResponse?,
    viewModel: InsurancesSignUpHomeViewModel?,
    baseInfo: InsuranceVehicleProposalBaseInfoResponse?,
    flow: InsuranceFlow,
    currentStep: Int?
) = addQuoteHeader(container, details, viewModel, baseInfo, flow, currentStep)

/** The bank's errors on a proposal (a refused price), each a row that [listener] handles when tapped. */
internal fun addProposalErrorItems(
    items: MutableList<in Item<*>>,
    proposal: TdeRestResponse,
    isProposalSuccess: Boolean,
    listener: View.OnClickListener
) {
    val errors = arrayListOf<Group>()
    addSignUpErrorSection(errors, proposal, isProposalSuccess, listener)
    errors.filterIsInstance<Item<*>>().forEach { items.add(it) }
}

/** Runs [block] once the list has been laid out with its insets. */
@Suppress("UNUSED_PARAMETER")
internal fun RecyclerView.applyListInsets(payload: Any?, block: () -> Unit) {
    post { block() }
}

/** The price row of a quote. */
internal fun addPriceItems(
    items: MutableList<in Item<*>>,
    data: InsurancePriceListItemData,
    onClick: () -> Unit,
    onExpand: () -> Unit
) {
    items.add(InsurancePriceListItem(data, onClick, onExpand))
}

/** [text] cut to its first [length] words, read out as a screen reader reads an amount with its unit. */
internal fun toContentDescription(length: Int, text: String): String = clipToLength(length, text).toContentDescription()

/** The rows of [documents], each opening its document. */
internal fun InsuranceListFragment.addDocumentItems(
    items: MutableList<in Item<*>>,
    documents: List<DocumentLink>,
    viewModel: InsuranceCommonViewModel
) {
    val rows = arrayListOf<Any>()
    addDocumentLinkItems(this, rows, ArrayList(documents), viewModel)
    rows.filterIsInstance<Item<*>>().forEach { items.add(it) }
}

/** Once the list is laid out, brings the row [finder] gives (a picker of the step) into view. */
@Suppress("UNUSED_PARAMETER")
internal fun RecyclerView.addCallback(payload: Any?, finder: () -> Any?) {
    post {
        val item = finder() as? Item<*> ?: return@post
        val position = (adapter as? com.xwray.groupie.GroupAdapter<*>)?.getAdapterPosition(item) ?: return@post
        if (position >= 0) scrollToPosition(position)
    }
}
