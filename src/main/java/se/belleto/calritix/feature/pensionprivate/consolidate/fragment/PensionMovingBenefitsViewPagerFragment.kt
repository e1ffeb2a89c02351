/*
 * Shows one static pager page about moving pension benefits. It reads a title and a body string
 * from resources and writes them into the bound views in onViewCreated. The lifecycle overrides
 * only add an instrumentation call before delegating to super.
 */
package se.belleto.calritix.feature.pensionprivate.consolidate.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks

import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.FragmentViewPagerPensionMovingBenefitsBinding

class PensionMovingBenefitsViewPagerFragment : Fragment(R.layout.fragment_view_pager_pension_moving_benefits) {

    /**
     * getString needs an attached context. The first access happens in onViewCreated, and the
     * value is then cached for the life of this fragment instance.
     */
    private val titleText by lazy { getString(R.string.pension_consolidate_info_view_pager_title) }
    private val copyText by lazy { getString(R.string.pension_consolidate_info_view_pager_text) }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the view already inflated from the constructor's layout id.
        val binding = FragmentViewPagerPensionMovingBenefitsBinding.bind(view)

        binding.title.text = titleText
        binding.copy.setText(copyText)
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    companion object {

    }
}
