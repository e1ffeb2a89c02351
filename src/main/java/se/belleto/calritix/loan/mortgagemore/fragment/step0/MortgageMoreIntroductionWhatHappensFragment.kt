/*
 * Shows the "what happens" introduction screen in the mortgage-more flow. It binds the screen's
 * content to a generated view binding by hand. After the base class has set up the view, it checks
 * that the required children of the focused layout exist, binds the content, registers the scroll
 * view, and sets the description text. A feature flag decides which description is shown. The
 * binding lives only between onViewCreated and onDestroyView.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step0

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.viewbinding.ViewBindings

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.feature.loan.databinding.FragmentMortgageMoreIntroductionWhatHappensBinding
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment
import se.belleto.calritix.uicomponent.BelletoTextView

internal class MortgageMoreIntroductionWhatHappensFragment : MortgageMoreFragment() {
    private var binding: FragmentMortgageMoreIntroductionWhatHappensBinding? = null

    override fun getLayoutId(): Int = R.layout.fragment_mortgage_more_introduction_what_happens

    override fun getHeaderConfig() =
        FocusedHeader.FocusedHeaderConfig(
            R.string.mortgage_more_introduction_what_happens_title,
            true,
            false,
        )

    override fun getScreenTag() = "se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreIntroductionWhatHappensFragment"

    override fun onDestroyView() {
        // Cleared before the base teardown, so the fragment does not keep views after they are
        // destroyed.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        val contentFrame = view.requireChildView<FrameLayout>(R.id.focused_fragment_content_frame)
        // The results of the next three lookups are not kept. The calls only make sure those views
        // exist, and throw if one is missing.
        view.requireChildView<BelletoTextView>(R.id.focused_fragment_general_error)
        view.requireChildView<FocusedHeader>(R.id.focused_fragment_header)
        view.requireChildView<LinearLayout>(R.id.focused_fragment_operational_message)
        // The screen's own layout is the first child of the content frame, so the binding is
        // created from that child.
        binding =
            FragmentMortgageMoreIntroductionWhatHappensBinding.bind(
                contentFrame.getChildAt(0),
            )

        setScrollView(R.id.scroll_view)

        // The flag is checked each time the view is created, so the description follows the flag's
        // current value.
        val mortgageMoreIntroductionWhatHappensDescription =
            if (featureFlags.isEnabled("DL2_mm_digital_documents_L2")) {
                R.string.mortgage_more_introduction_what_happens_description_l2
            } else {
                R.string.mortgage_more_introduction_what_happens_description
            }
        binding?.textWhatHappens?.setText(mortgageMoreIntroductionWhatHappensDescription)
    }

    // Finds a required child of the focused layout and fails the same way a generated view binding does.
    private fun <T : View> View.requireChildView(id: Int): T =
        ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(id)))
}
