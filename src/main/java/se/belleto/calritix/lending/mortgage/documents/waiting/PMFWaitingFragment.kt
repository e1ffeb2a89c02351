/*
 * Shows a waiting screen with only a titled collapsing toolbar and a scroll area, plus a loading
 * state driven from outside through ManagedFragment.setLoading. The binding is created in
 * onCreateView, configured in onViewCreated and cleared in onDestroyView.
 */
package se.belleto.calritix.lending.mortgage.documents.waiting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.loan.databinding.FragmentScrollViewWithCollapsableToolbarBinding
import se.belleto.calritix.ui.utils.OakText

internal class PMFWaitingFragment
 :
    Fragment(R.layout.fragment_scroll_view_with_collapsable_toolbar),
    ManagedFragment {

    // Null before onCreateView and after onDestroyView; setLoading relies on this to become a
    // no-op.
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

        // Returns early when no binding exists, so the toolbar and edge-to-edge setup are skipped.
        val binding = binding ?: return

        with(binding) {
            val toolbar = toolbar

            setupToolbar(
                toolbar = toolbar,
                titleOakResource = OakText(getString(R.string.mn_pmf_doc_toolbar_title))
            ) {
                findNavController().popBackStack()
            }

            applyEdgeToEdge(
                scrollView,
                toolbar,
                appBar
            )
        }
    }

    // Exactly one of the loading indicator and the scroll view is visible: loading = true gives
    // indicator VISIBLE and scroll view GONE, and false gives the reverse. Calls made while no
    // view binding exists are ignored.
    override fun setLoading(loading: Boolean) {
        binding?.let { binding ->
            binding.loadingIndicator.visibility =
                if (loading) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            binding.scrollView.visibility =
                if (!loading) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }
}
