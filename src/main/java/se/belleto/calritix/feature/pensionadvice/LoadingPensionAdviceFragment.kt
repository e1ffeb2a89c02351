/*
 * Keeps the pension advice screen on show while the next step loads. It shares the activity's
 * PensionAdvisoryViewModel and, once its view exists, observes questionAnswer and tdeResponse.
 * Each observer is built with the value read just before observing it. PensionAdviceActivity
 * treats this fragment as the loading state when back is pressed.
 */
package se.belleto.calritix.feature.pensionadvice

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.feature.monthlysavings.ui.view.boost.AdapterRefreshListener
import se.belleto.calritix.lib.advisorycommon.viewmodel.PensionAdvisoryViewModel

/**
 * Shown while the next step of the pension advice is being loaded.
 */
class LoadingPensionAdviceFragment : AwesomeFragment() {

    /**
     * Activity-scoped, so this is the same PensionAdvisoryViewModel instance that
     * PensionAdviceFragment screens expose as viewModel.
     */
    private val viewModel by activityViewModels<PensionAdvisoryViewModel>()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_loading_pension_advice
    }

    fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        return FocusedHeader.FocusedHeaderConfig(getString(R.string.pension_advice_title), 0, 0, false)
    }

    fun showToolbar(): Boolean = true

    fun getFragmentTag(): String = LoadingPensionAdviceFragment::class.java.name

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Each observer gets the value that was present before observing, together with the fragment.
        val currentQuestion = viewModel.questionAnswer.value
        // Tied to viewLifecycleOwner, so the observer is removed when the fragment's view is
        // destroyed rather than the fragment itself.
        viewModel.questionAnswer.observe(viewLifecycleOwner, AdapterRefreshListener(25, currentQuestion, this))

        val currentTdeResponse = viewModel.tdeResponse.value
        viewModel.tdeResponse.observe(viewLifecycleOwner, AdapterRefreshListener(26, currentTdeResponse, this))
    }

    companion object
}
