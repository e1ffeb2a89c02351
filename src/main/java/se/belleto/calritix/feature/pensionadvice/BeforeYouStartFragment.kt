/*
 * Shows the pension advice "before you start" screen, binding three link buttons in bindViews and
 * wiring each one in bindClickListeners to a BeforeYouStartLinkHandler built with a different
 * number. On setup it asks the view model for link and user data for an occupational-pension
 * session, passing a handler numbered 3.
 */
package se.belleto.calritix.feature.pensionadvice

import android.os.Bundle
import android.view.View

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.advisorycommon.model.SessionType
import se.belleto.calritix.ui.button.OakLink

class BeforeYouStartFragment : PensionAdviceFragment() {

    /*
     * UI VARIABLES
     */
    lateinit var fondGuideLinkButton: OakLink
    lateinit var handlingPrivateDataLinkButton: OakLink
    lateinit var generalTermsConditionsLinkButton: OakLink

    /**
     * The three lateinit buttons must be bound here before bindClickListeners reads them, or
     * Kotlin throws on the uninitialized access.
     */
    override fun bindViews(view: View) {
        super.bindViews(view)
        with(view) {
            fondGuideLinkButton = findViewById(R.id.fragment_generic_advisory_before_you_start_fund_guide_button)
            handlingPrivateDataLinkButton = findViewById(R.id.fragment_generic_advisory_before_you_start_handling_of_personal_data_button)
            generalTermsConditionsLinkButton = findViewById(R.id.fragment_generic_advisory_before_you_start_terms_and_condition_button)
        }
    }

    override val layoutId = R.layout.fragment_pension_advice_before_you_start

    override fun onSetup() = with(viewModel) {
        // The this@BeforeYouStartFragment label is needed because inside with(viewModel) a plain
        // this refers to the view model.
        viewModel.getLinkAndUser(SessionType.OCCUPATIONAL_PENSION, BeforeYouStartLinkHandler(this@BeforeYouStartFragment, 3))
    }

    override val screenName: String get() {
        return javaClass.name
    }

    override fun bindClickListeners() {
        super.bindClickListeners()
        continueButton?.text = getString(R.string.generic_advisory_before_you_start_advice_session_button)
        fondGuideLinkButton.setOakLinkClickListener {
            BeforeYouStartLinkHandler(this, 0).invoke()
        }
        handlingPrivateDataLinkButton.setOakLinkClickListener {
            BeforeYouStartLinkHandler(this, 1).invoke()
        }
        generalTermsConditionsLinkButton.setOakLinkClickListener {
            BeforeYouStartLinkHandler(this, 2).invoke()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set after super.onViewCreated so that this value wins over any value the parent assigns
        // during that call.
        canNavigate = false
    }

    companion object
}
