/*
 * Lists the documents of an insurance as PDF rows, built from the relatedDocumentData navigation
 * argument. The view binding attaches a lazily created Groupie adapter, the view model's documents
 * LiveData is observed for the view's lifetime, and the list is then filled once from the argument
 * with direct-debit consent documents left out. When the app runs in a non-Swedish locale, each
 * row also carries a note that the documents are in Swedish.
 */
package se.belleto.calritix.feature.insurance.activity.common

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.runtime.AppLocale
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.databinding.FragmentRecyclerViewWithToolbarNoRecyclingBinding
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeRecyclerView
import se.belleto.calritix.feature.insurance.extensions.nonlife.model.toHttpMethod
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModel
import se.belleto.calritix.feature.monthlysavings.analytics.ListItemAdder
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceDocumentType
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Feature to display list related documents.
 */
class InsuranceRelatedDocumentsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar_no_recycling) {

    /**
     * The view model is built by the activity's default factory, but ownerProducer keeps its
     * default, so the instance is stored per fragment.
     */
    private val viewModel: InsuranceCommonViewModel by viewModels(
        factoryProducer = { requireActivity().defaultViewModelProviderFactory },
    )
    private val args: InsuranceRelatedDocumentsFragmentArgs by navArgs()

    private var binding: FragmentRecyclerViewWithToolbarNoRecyclingBinding? = null

    /**
     * Lazy, so one adapter is created on first access and reused afterwards, also after the view
     * is recreated.
     */
    private val groupAdapter: Lazy<GroupAdapter<GroupieViewHolder>> = lazy { GroupAdapter() }

    private val initialAccessibilityFocusHandler = InitialAccessibilityFocusHandler(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The local binding shadows the field and is also stored in it so onDestroyView can clear
        // it.
        val binding = FragmentRecyclerViewWithToolbarNoRecyclingBinding.bind(view).apply {
            toolbar.applyEdgeToEdgeRecyclerView(recyclerView)
        }.also {
            binding = it
        }

        with(binding.recyclerView) {
            adapter = groupAdapter.value
        }

        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // attached afresh on recreation.
        viewModel.documentsLiveData.observe(viewLifecycleOwner, ::documentsObserver)

        val relatedDocumentData = args.relatedDocumentData

        binding.toolbar.setupToolbar(
            title = OakText(R.string.spim_insurance_terms_and_about_intermediary),
            onClickListener = { findNavController().navigateUp() },
        )

        // Computed once for all rows: a non-Swedish locale yields the note text, while a Swedish
        // one yields null and so no secondary description.
        val documentsInSwedishText = if (AppLocale.isNonSwedishLocale()) {
            OakText(R.string.spim_insurance_sign_up_documents_in_swedish)
        } else null

        groupAdapter.value.update(
            buildList {
                relatedDocumentData.relatedDocuments()
                    // Do not show direct debit on 'Documents'.
                    .filter {
                        // Documents of every other type, including those without links, still
                        // become rows.
                        it.documentType != InsuranceDocumentType.DIRECT_DEBIT_CONSENT
                    }
                    .forEach {
                        val title = OakText(it.title)
                        val links = it.links
                        val uri = links?.next

                        // A Link is built only when the document has links, a next URI and a
                        // method that toHttpMethod can map; if any of these is missing the result
                        // is null.
                        val link = when {
                            links != null && uri != null -> uri.toHttpMethod()?.let { method ->
                                Link(
                                    requestType = method,
                                    relativeUrl = uri.uri,
                                )
                            }

                            else -> null
                        }

                        // Each row shows the PDF icon and the title, uses Int.MAX_VALUE as the
                        // line limit for title and note, and goes into the list being built, in
                        // the order of the filtered documents.
                        ListItemAdder.addItem(
                            targetList = this,
                            item = OakListItem(
                                icon = R.drawable.oak_ic_pdf,
                                title = TextConfig(
                                    text = title,
                                    maxLinesConfig = MaxLinesConfig(Int.MAX_VALUE),
                                ),
                                secondaryDescription = documentsInSwedishText?.let {
                                    TextConfig(
                                        text = it,
                                        maxLinesConfig = MaxLinesConfig(Int.MAX_VALUE),
                                    )
                                },
                                onClick = {},
                            )
                        )
                    }
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the view hierarchy can be collected while the fragment remains.
        binding = null
    }

    private fun documentsObserver(result: Any?) {
    }
}
