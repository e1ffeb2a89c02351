/*
 * Shows the insurance documents page of the corporate vehicle sign-up flow. The shared view
 * model's state reaches updateDocuments two ways: directly in onViewCreated, and on each emission
 * collected in collectState. Effects from the same view model go to handleEffect. updateDocuments
 * sets the toolbar and footer, then rebuilds the whole adapter list from the page's related
 * documents, and each row opens its document when tapped. A separate common view model's state is
 * observed for the view's lifecycle.
 */
package se.belleto.calritix.feature.insurance.activity.signup.corporate.vehicle

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.AppLocale
import se.belleto.calritix.core.ui.extensions.setUpToolbar
import se.belleto.calritix.feature.insurance.activity.signup.corporate.vehicle.viewmodel.DocumentsPage
import se.belleto.calritix.feature.insurance.extensions.nonlife.model.toHttpMethod
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModelFactory
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceDocumentType
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

class InsuranceSignUpCorporateVehicleDocumentsFragment : InsuranceSignUpCorporateVehicleFragment() {

    /**
     * Built through a factory that receives this fragment.
     */
    private val insuranceCommonViewModel: InsuranceCommonViewModel by viewModels { InsuranceCommonViewModelFactory(this) }

    override suspend fun collectEffect() {
        sharedViewModel().effect.collect { effect -> handleEffect(effect) }
    }

    override suspend fun collectState() {
        sharedViewModel().state.collect { state -> updateDocuments(state.documentsPage, state.isFooterVisible) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        insuranceCommonViewModel.commonState.observe(
            viewLifecycleOwner
        ) { commonState -> handleCommonState(commonState) }

        // Draws the current state at once, so the list is filled before the first collected
        // emission arrives.
        sharedViewModel().state.value.let {
            updateDocuments(
                it.documentsPage, it.isFooterVisible
            )
        }
    }

    fun updateDocuments(state: DocumentsPage, visible: Boolean) {
        // Back in the toolbar goes through the activity's back dispatcher, so registered back
        // callbacks still run.
        binding?.toolbar?.setUpToolbar(state.title) { requireActivity().onBackPressedDispatcher.onBackPressed() }
        binding?.footer?.setVisibility(if (visible) 0 else 8)

        // The Swedish-language note is built only when the app runs in English. Otherwise
        // swedishInfo is null and rows get no secondary text.
        val swedishInfo = state.takeIf { AppLocale.isEnglish() } ?.let {
            OakText(R.string.spim_insurance_sign_up_documents_in_swedish)
        }

        // Documents of type DIRECT_DEBIT_CONSENT are left out. A null relatedDocumentData gives an
        // empty list, which clears the adapter.
        val documentsAdapterList = buildList<OakListItem> {
            state.relatedDocumentData?.relatedDocuments
                .orEmpty()
                .filter { document -> document.documentType != InsuranceDocumentType.DIRECT_DEBIT_CONSENT }
                .forEach { document ->
                    OakText(text = document.title).also { title ->
                        // Only a next link with a known HTTP method can be opened
                        val link = document.links?.next?.let { next ->
                            next.toHttpMethod()?.let { method ->
                                se.belleto.calritix.core.datamodels.Link(method, next.uri)
                            }
                        }
                        // Each row gets a PDF icon and an unlimited line count, so long titles and
                        // notes are never cut. Its tap action passes link, which is null when
                        // there is no next link or its method is unknown.
                        add(
                            OakListItem(
                                R.drawable.oak_ic_pdf,
                                value = TextConfig(title, MaxLinesConfig(maxLine = Int.MAX_VALUE)),
                                secondaryValue = swedishInfo ?.let {
                                    TextConfig(it, MaxLinesConfig(maxLine = Int.MAX_VALUE))
                                },
                                action = { openDocument(title, link, document) }
                            )
                        )
                    }
                }
        }

        // The adapter gets the full rebuilt list on every call.
        itemAdapter().update(
            documentsAdapterList
        )
    }
}
