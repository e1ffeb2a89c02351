/*
 * Shows the page that follows a BankID extension order: it checks that the layout's required child
 * views exist and wires the two buttons to the host activity. onViewCreated looks up each required
 * child under the holder in turn and moves missingId forward before each lookup, so a failure
 * names the first missing view in a NullPointerException. Once every view is found, the activate
 * button reports onOrderedWithReOnboard and the not-now button reports onOrderedReference. The
 * information text depends on whether the session's auth method is MobileBankId. The host is
 * reached only through a safe cast, so an activity that does not implement the listener gets no
 * callback.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.extensions.setOnClickAction
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.common.view.ListenableScrollView
import se.belleto.calritix.core.datamodels.auth.MobileBankId
import se.belleto.calritix.core.runtime.session.SessionStore
import se.belleto.calritix.settings.databinding.ExtendMainContentBinding
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.text.OakCopyText
import se.belleto.calritix.ui.text.OakPageTitle
import se.belleto.calritix.ui.utils.OakText

class OrderBankIdExtendAfterOrderFragment : AwesomeFragment() {

    /**
     * Contract the host activity implements to hear about button presses; both methods receive the
     * screen name as the reference string.
     */
    interface OrderBankIdExtendWhenOrderedFragmentListener {
        fun onOrderedReference(reference: String)
        fun onOrderedWithReOnboard(reference: String, isFromOnboard: Boolean)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_bankid_extend_after_order
    }

    override fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        return FocusedHeader.FocusedHeaderConfig(R.string.bankid_extend_generic_page_title, false, true)
    }

    override fun isFocusMode(): Boolean {
        return true
    }

    override fun getScreenName() = "se.belleto.calritix.settings.bankid.OrderBankIdExtendAfterOrderFragment"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Dependencies are injected as soon as a context exists, which is before onCreate and
        // onViewCreated run.
        injectDependencies(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every required child is searched for under this holder, not directly under the
        // fragment's root view.
        val root = view.findViewById<View>(R.id.extend_bankid_extend_after_order_holder)
        // Tracks which required child is being looked up, for the error message below
        var missingId = R.id.bankid_extend_after_order_activate_button
        val activateButton =
            ViewBindings.findChildViewById<OakButton>(root, R.id.bankid_extend_after_order_activate_button)
        if (activateButton != null) {
            // missingId advances only after a lookup succeeds; for example, if the page title is
            // absent, the chain stops with missingId set to the page title id.
            missingId = R.id.bankid_extend_after_order_not_now_button
            val notNowButton =
                ViewBindings.findChildViewById<OakButton>(root, R.id.bankid_extend_after_order_not_now_button)
            if (notNowButton != null) {
                missingId = R.id.bankid_extend_after_order_page_title
                // The page title and time estimation are only checked for presence; neither
                // reference is kept.
                if (ViewBindings.findChildViewById<OakPageTitle>(root, R.id.bankid_extend_after_order_page_title) != null) {
                    missingId = R.id.bankid_extend_after_order_time_estimation
                    if (ViewBindings.findChildViewById<OakCopyText>(root, R.id.bankid_extend_after_order_time_estimation) != null) {
                        // The cast asserts the holder's type and throws ClassCastException if the
                        // layout uses a different view.
                        root as ListenableScrollView
                        missingId = R.id.main_content
                        val mainContentView = ViewBindings.findChildViewById<View>(root, R.id.main_content)
                        if (mainContentView != null) {
                            // Binding the included layout gives typed access to bulletList and
                            // informationArea.
                            val mainContent = ExtendMainContentBinding.bind(mainContentView)
                            activateButton.setOnClickAction {
                                (activity as? OrderBankIdExtendWhenOrderedFragmentListener)
                                    ?.onOrderedWithReOnboard(getScreenName(), true)
                            }
                            notNowButton.setOnClickAction {
                                (activity as? OrderBankIdExtendWhenOrderedFragmentListener)
                                    ?.onOrderedReference(getScreenName())
                            }
                            // The bullet list is shown on this page whatever the auth method is.
                            mainContent.bulletList.isVisible = true
                            // With a MobileBankId session the id_control variant of the
                            // information text is used; any other auth method gets the plain
                            // variant.
                            mainContent.informationArea.setContentText(
                                if (isMobileBankId())
                                    OakText(R.string.bankid_extend_main_page_information_area_id_control)
                                else
                                    OakText(R.string.bankid_extend_main_page_information_area)
                            )
                            // Returning here skips the throw, so reaching the lines below means at
                            // least one lookup returned null.
                            return
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name, so the message identifies the
        // exact missing view.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Reads the session's auth method at call time, so the result reflects the session when the
     * view is created.
     */
    private fun isMobileBankId() = SessionStore.device.authMethod is MobileBankId

    companion object
}
