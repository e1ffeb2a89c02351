/*
 * Shows a toolbar page listing the insurance amounts passed in navigation arguments, each labelled
 * as a numbered compensation option. The adapter is built lazily once per fragment instance and
 * reused if the view is recreated. View setup attaches it, and onDestroyView detaches it and drops
 * the binding.
 */
package se.belleto.calritix.feature.insurance.activity.signup

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeRecyclerView
import se.belleto.calritix.feature.insurance.util.resourceString
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.utils.OakText

class AboutAmountFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar_no_recycling) {

    init {
        InitialAccessibilityFocusHandler(this)
    }

    private val navArgs: AboutAmountFragmentArgs by navArgs()

    /**
     * Numbering is 1-based: with three amounts the labels are formatted with 1, 2 and 3, in list
     * order.
     */
    private val adapterLazy = lazy { navArgs.signUpInsuranceAmountsList.mapIndexed { i, data ->
        data.groupItem(resourceString(R.string.spim_insurance_sign_up_compensation_option, i + 1))
    }.toGroupAdapter()
    }

    // View binding
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter outlives the view, so detaching it here lets the destroyed RecyclerView be
        // released before the binding is cleared.
        binding?.recyclerView?.adapter = null
        binding = null
    }

    override fun onPause() {
        // Each lifecycle override hands this fragment and a fixed code to InstrumentationCallbacks
        // before the superclass call: start 0, stop 1, pause 2, resume 3.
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

        // View binding
        val b = FragmentRecyclerViewWithToolbarBinding.bind(view)

        applyEdgeToEdgeRecyclerView(b.toolbar, b.recyclerView)

        binding = b

        // Toolbar
        b.toolbar.setupToolbar(
            title = OakText(R.string.spim_insurance_sign_up_about_amount_page_title),
            infoIcon = { findNavController().callUs() }
        )

        binding?.recyclerView?.run {
            val d = OakItemDecoration.Builder(context)
            // Items are spaced without divider lines between them.
            d.decoration.showDividers = false
            addItemDecoration(d.decoration)
            adapter = adapterLazy.value
        }
    }

}
