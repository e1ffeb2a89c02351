/*
 * Shows a holding's name and number, followed by its agreement documents and its terms and
 * conditions. The whole list is rebuilt from the request cache whenever the holding details or the
 * documents live data change. The header and content sections are added first, so the quad space
 * added at the end of init stays below them. Tapping a document passes it to documentCallback,
 * which leaves opening it to the caller.
 */
package se.belleto.calritix.feature.investmentAccount.details.groupie.adapters

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.investmentAccount.model.InvestmentAccountActivitySingleton
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.LegalDocument
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.responses.TermsAndAgreementDocumentsResponse
import se.belleto.calritix.feature.investmentAccount.util.addDocumentItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakHighlightAreaItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class TermsAndAgreementAdapter(
    singleton: InvestmentAccountActivitySingleton?,
    val documentCallback: (document: LegalDocument) -> Unit
) : GroupAdapter<ViewHolder>() {

    /**
     * Null when no singleton is given, and then no observer is registered, so updateItems runs
     * only when called from outside.
     */
    val requestCache = singleton?.requestCache
    val headerSection = Section()
    val contentSection = Section()
    /**
     * A single shared instance, so that removeObserver in onDetachedFromRecyclerView gets the same
     * object that was registered.
     */
    private val rebuildObserver = Observer<Any?> { updateItems() }

    init {
        add(headerSection)
        add(contentSection)
        // Either live data changing triggers a full rebuild, because the content mixes holding
        // details with the document lists. The observer is removed when the adapter leaves its list
        // and added again when it is attached.
        requestCache?.documentsLiveData?.observeForever(rebuildObserver)
        requestCache?.holdingDetails?.observeForever(rebuildObserver)

        add(OakSpaceItem(OakSpacingSize.QUAD))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // LiveData accepts a forever-observer that is already registered and keeps one
        // registration, so registering here after init does not cause double rebuilds.
        requestCache?.documentsLiveData?.observeForever(rebuildObserver)
        requestCache?.holdingDetails?.observeForever(rebuildObserver)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        requestCache?.documentsLiveData?.removeObserver(rebuildObserver)
        requestCache?.holdingDetails?.removeObserver(rebuildObserver)
    }

    fun addDocumentItems(
        items: ArrayList<Group>,
        documentsResponse: TermsAndAgreementDocumentsResponse?,
        documents: List<LegalDocument>?
    ) {
        // A null response adds nothing under the header. A loaded response whose list is null or
        // empty adds the no-documents text instead.
        if (documentsResponse != null) {
            if (!documents.isNullOrEmpty()) {
                documents.forEach { document ->
                    items.addDocumentItem(document.name) {
                        documentCallback(document)
                    }
                }
            } else {
                items.add(OakCopyTextItem(OakText(R.string.holding_terms_and_conditions_no_documents)))
            }
        }
    }

    /**
     * Reads the latest cached values rather than the changed one, so either trigger yields the
     * same full list. For example, if only holding details have arrived, the highlight shows the
     * name and number and both headers appear with nothing under them.
     */
    fun updateItems() {
        val holdingDetails = requestCache?.holdingDetails?.currentData()
        val documentsResponse = requestCache?.documentsLiveData?.currentData()

        val items = arrayListOf<Group>()

        items.add(
            OakHighlightAreaItem(
                OakText(holdingDetails?.name),
                OakText(holdingDetails?.fullyFormattedNumber)
            )
        )

        items.add(OakSpaceItem(OakSpacingSize.TRIPLE))

        items.add(OakHeaderItem(OakText(R.string.investment_account_agreements)))
        addDocumentItems(items, documentsResponse, documentsResponse?.agreements)

        items.add(OakSpaceItem(OakSpacingSize.TRIPLE))
        items.add(OakHeaderItem(OakText(R.string.investment_account_terms_and_conditions)))
        addDocumentItems(items, documentsResponse, documentsResponse?.termsAndConditions)

        // Replaces the whole content section with the new list; Groupie diffs it against the old
        // one, and the true flag turns on move detection.
        contentSection.update(items, true)
    }
}
