/*
 * Shows a fixed confirmation screen for physical signing: a title, a description and spacing,
 * inside a scrolling layout with a collapsing toolbar. The adapter is filled once when the
 * fragment is created and is attached to the content container each time a view is built. The view
 * binding exists only between onCreateView and onDestroyView. Each resume reports the screen
 * through the view model's tracker.
 */
package se.belleto.calritix.lending.mortgage.documents.signing.physical

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.loan.databinding.FragmentScrollViewWithCollapsableToolbarBinding
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

internal class PMFPhysicalSigningFragment
 :
    Fragment(R.layout.fragment_scroll_view_with_collapsable_toolbar) {

    private val viewModel by viewModels<PMFPhysicalSigningViewModel>()

    // The items are set when the fragment is constructed, not per view, so the same content is
    // reattached after the view is recreated. The title hands OakText a resource id, while the
    // description resolves its string through ResourcesUtil first.
    private val adapter = PMFPhysicalSigningAdapter()
        .apply {
            update(
                mutableListOf(
                    OakPageTitleItem(OakText(R.string.mn_pmf_physical_signing_approved)),
                    OakCopyTextItem(OakText(ResourcesUtil.getString(R.string.mn_pmf_physical_signing_description))),
                    OakSpaceItem(OakSpacingSize.DOUBLE)
                )
            )
        }

    // Non-null only while a view exists; holding it past onDestroyView would keep the destroyed
    // view hierarchy alive.
    private var binding: FragmentScrollViewWithCollapsableToolbarBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentScrollViewWithCollapsableToolbarBinding.inflate(inflater, container)
        return binding!!.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The let block does nothing if no binding exists, so none of the setup below runs without
        // a view.
        binding?.let { binding ->

            with(binding) {
                val toolbar = toolbar

                setupToolbar(
                    toolbar,
                    titleOakResource = OakText(getString(R.string.mn_pmf_doc_toolbar_title))
                ) {
                    // The toolbar's back action leaves the screen by popping the navigation back
                    // stack.
                    findNavController().popBackStack()
                }

                binding.linearLayoutContent.let {
                    adapter.attachToLayout(
                        root = it,
                        isHorizontal = false
                    )
                }

                applyEdgeToEdge(
                    binding.scrollView,
                    toolbar,
                    binding.appBar
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Tracking runs on every resume, so coming back to this screen from another one records it
        // again.
        viewModel.screenTracker.track()
    }
}
