/*
 * Shows the details of an approved signing step received through navigation arguments. The screen
 * has a toolbar whose back action leaves the screen, the step's title, a notice when the step is
 * not completed, and a copyable list of the step's documents. The binding is created in
 * onCreateView, used in onViewCreated to fill a ScrollViewAdapter attached to the content layout,
 * and cleared in onDestroyView. Each lifecycle callback shown reports to InstrumentationCallbacks
 * before calling super.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.green.step4.eSigningDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.esigninglib.ApprovedSigningStep
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class EDocumentFinalizedSigningStepDetailsFragment : Fragment(R.layout.fragment_scroll_view_with_toolbar) {

    /**
     * Only valid between onCreateView and onDestroyView; it is nulled afterwards so the destroyed
     * view hierarchy is not kept alive.
     */
    private var binding: FragmentScrollViewWithToolbarBinding?  = null

    /**
     * Resolved lazily from the fragment's arguments on first access, which happens in
     * onViewCreated.
     */
    private val navArgs: EDocumentFinalizedSigningStepDetailsFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToParent false, because the fragment manager adds the returned view
        // to the container itself.
        this.binding = FragmentScrollViewWithToolbarBinding.bind(inflater.inflate(R.layout.fragment_scroll_view_with_toolbar, container, false))
        return this.binding!!.rootView
    }

    override fun onDestroyView() {
        this.binding = null
        super.onDestroyView()
    }

    // Lifecycle events are reported to the AppDynamics agent
    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Safe calls mean that a null binding draws nothing instead of throwing.
        binding?.let {
            val toolbar = it.toolbar

            toolbar.setupToolbar(title = OakText(R.string.loan_ucl_e_signing_flow_title)) {
                // The toolbar's navigation action pops this screen off the back stack.
                findNavController().popBackStack()
            }

            // Content
            binding?.linearLayoutContent?.let { linearLayout ->
                val approvedSigningStep: ApprovedSigningStep = this.navArgs.step
                val adapter = ScrollViewAdapter()

                // A missing title is shown as an empty page title.
                adapter.add(OakPageTitleItem(approvedSigningStep.title ?: ""))

                adapter.add(
                    OakSpaceItem(OakSpacingSize.DEFAULT)
                )

                // Comparing with false means a null completed flag is treated like true, so the
                // divider and notice appear only when completed is explicitly false.
                if (approvedSigningStep.completed == false) {
                    adapter.add(OakFullBleedDividerItem())
                    adapter.add(
                        OakInformationAreaItem(
                            OakText(R.string.loan_ucl_esigning_finalized_signing_step_information_title),
                            OakText(R.string.loan_ucl_esigning_finalized_signing_step_information_description)
                        )
                    )
                }

                adapter.add(
                    OakSpaceItem(OakSpacingSize.DOUBLE)
                )

                adapter.add(OakBodyHeaderItem(R.string.loan_ucl_esigning_finalized_signing_step_agreements_title))

                // Collects one line per document from three sources in this order: signing cases'
                // terms documents, then termsDocuments, then additionalDocuments. Each line has
                // the form "name (documentId)" plus a newline, so a document named Loan with id 42
                // gives "Loan (42)\n".
                val stringBuilder = StringBuilder()

                // A null list is skipped entirely and adds no lines.
                approvedSigningStep.signingCases?.forEach {
                    // A signing case without a termsDocument still adds a line, because appending
                    // null writes the text "null".
                    stringBuilder
                        .append(it.termsDocument?.name)
                        .append(" (")
                        .append(it.termsDocument?.documentId)
                        .append(")")
                        .append("\n")
                }

                approvedSigningStep.termsDocuments?.forEach {
                    stringBuilder
                        .append(it.name)
                        .append(" (")
                        .append(it.documentId)
                        .append(")")
                        .append("\n")
                }

                approvedSigningStep.additionalDocuments?.forEach {
                    stringBuilder
                        .append(it.name)
                        .append(" (")
                        .append(it.documentId)
                        .append(")")
                        .append("\n")
                }

                // All lines go into one copyable item, so the text ends with a newline when any
                // document exists and is empty when there are none.
                adapter.add(
                    OakCopyTextItem(
                        text = OakText(stringBuilder.toString())
                    )
                )

                adapter.attachTo(linearLayout, false)
            }

            // Insets are applied to the scroll view and toolbar once the content has been
            // attached.
            applyEdgeToEdge(it.scrollView, toolbar, null)
        }
    }
}
