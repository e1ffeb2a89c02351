/*
 * Shows the details of a submitted loan application as a scrolling list under a toolbar, fed from
 * navigation arguments. onCreateView builds the adapter and wires the toolbar, and onViewCreated
 * then fills that adapter with list groups, so it depends on the adapter already existing. An
 * application form, when given, is shown with a done button; otherwise a mortgage application
 * status is shown. Both the done button and the toolbar back action pop this screen.
 */
package se.belleto.calritix.lending.ucl.presentation.common.formdetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.makeToolbarSpace
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lending.ucl.presentation.step7.adapters.LoanApplicationDetailsAdapter
import se.belleto.calritix.lending.ucl.presentation.util.extensions.toolbarTitle
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.utils.OakText

class LoanSubmittedDetailsFragment : Fragment() {
    /**
     * Set in onCreateView; reading it before the view is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: LoansSubmittedDetailsAdapter
    private val args: LoanSubmittedDetailsFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentScrollViewWithToolbarBinding.bind(
            inflater.inflate(R.layout.fragment_scroll_view_with_toolbar, null, false)
        )
        // The adapter is told whether the customer is the main applicant. Its done callback pops
        // this screen off the back stack.
        adapter = LoansSubmittedDetailsAdapter(!args.isCoApp) {
            findNavController().popBackStack()
        }

        with(binding) {
            // The toolbar title is the union's or the private loan's, and the toolbar's back
            // action also pops this screen.
            toolbar.setupToolbar(toolbarTitle(args.isUnion, null)) {
                findNavController().popBackStack()
            }

            adapter.attachTo(linearLayoutContent, false)
            applyEdgeToEdge(scrollView, toolbar, null)

            return root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When a form is present its list is used and the early return skips the status branch, so
        // with both arguments only the form is shown.
        args.form?.run {
            buildList<Group> {
                makeToolbarSpace()
                // this@run is the form, and the adapter's main-applicant flag is passed on to the
                // section builder.
                addAll(LoanApplicationDetailsAdapter.buildUclSections(this@run, adapter.isMainApplicant))
                add(OakSpaceItem())
                add(
                    OakButtonItem(
                        button = Button.SECONDARY,
                        text = OakText(R.string.generic_done),
                        onClick = {
                            adapter.onDoneClick?.invoke()
                        }
                    )
                )
                // Toolbar space is added at both ends of the list.
                makeToolbarSpace()
            }.apply { adapter.update(this) }

            return
        }

        // Reached only when form is null; this list has no done button, and when both arguments
        // are null the adapter gets no update.
        args.mnStatus?.run {
            buildList<Group> {
                makeToolbarSpace()
                addAll(adapter.buildMnSections(this@run))
                makeToolbarSpace()
            }.apply { adapter.update(this) }
        }
    }
}
