/*
 * Abstract MortgageMoreFragment base for a web referral screen with a fixed layout. It looks up a
 * link button and a toolbar, and onViewCreated then hides the toolbar and wires the link to an
 * OakLinkClickListener. It also fixes the header config, turns back navigation on and names the
 * request handler fragment.
 */
package se.belleto.calritix.loan.common.fragment

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar

import g2.OakLinkClickListener

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment
import se.belleto.calritix.ui.button.OakLink

/**
 * A fragment used for the web referral.
 */
@Deprecated(message = "Deprecated")
abstract class LoanWebReferralFragment : MortgageMoreFragment() {
    lateinit var openBrowserButton: OakLink
    lateinit var fragmentToolbar: Toolbar

    /**
     * The lateinit fields are filled here, and reading them before this runs throws
     * UninitializedPropertyAccessException.
     */
    override fun findViews(view: View) {
        openBrowserButton = view.findViewById(R.id.open_browser_button)
        fragmentToolbar = view.findViewById(R.id.toolbar)
    }

    override val layoutResId: Int
        get() = R.layout.fragment_loan_web_referral

    override fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        return FocusedHeader.FocusedHeaderConfig(R.string.mortgage_more_default_toolbar_title, true, false)
    }

    override fun isBackEnabled(): Boolean {
        return true
    }

    /**
     * The class is named by a plain string, so a wrong or renamed class is not caught at compile
     * time.
     */
    override fun getRequestHandlerFragmentName(): String {
        return "se.belleto.calritix.common.RequestHandlerFragment"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupScrollView(R.id.scroll_view)

        // The layout's own toolbar is hidden every time the view is created.
        fragmentToolbar.visibility = View.GONE

        openBrowserButton.setOakLinkClickListener(OakLinkClickListener(this, 3))
    }
}
