/*
 * Shows a BankID ordering error screen whose banner title, message and follow-up links are picked
 * from the error type and optional message in the navigation arguments. onViewCreated binds the
 * layout, sets the toolbar, fills the banner, reveals links by error type and registers a back
 * handler. The toolbar click and system back both end in onBackPressed, which pops the order
 * sub-graph by its graph id.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.settings.bankid.common.registerBackHandler
import se.belleto.calritix.settings.bankid.model.ui.ErrorType
import se.belleto.calritix.settings.databinding.FragmentAndromedaOrderBankidError2Binding
import se.belleto.calritix.ui.utils.OakText

class AndromedaOrderBankIdErrorFragment2 : Fragment(R.layout.fragment_andromeda_order_bankid_error_2) {

    /**
     * Navigation arguments are read lazily on first access; data carries the errorType that drives
     * every branch below and an optional message.
     */
    private val navArgs by navArgs<AndromedaOrderBankIdErrorFragment2Args>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentAndromedaOrderBankidError2Binding.bind(view)

        with(view) {
            val banner = binding.errorBanner
            val linkAbove18PackageLink = binding.link
            val linkAbove18RegularLink = binding.link2
            val toolbar = binding.toolbar

            toolbar.setToolbarTitleAndNavigation(
                title = OakText(R.string.new_bankid_title),
                onNavigationClick = { onBackPressed() }
            )

            val errorType = navArgs.data.errorType
            with(banner) {
                // YOUTH_CUSTOMER_TOO_OLD and TOO_MANY_BANK_IDS share one title, and
                // BANK_ID_APP_NOT_INSTALLED gets the download title; any other type yields null,
                // so setTitle is skipped and the banner keeps the title from its layout.
                when (errorType) {
                    ErrorType.YOUTH_CUSTOMER_TOO_OLD,
                    ErrorType.TOO_MANY_BANK_IDS -> getString(R.string.new_bankid_error_youth_can_not_order_mobile_bankid_title)
                    ErrorType.BANK_ID_APP_NOT_INSTALLED -> getString(R.string.download_the_bank_id_app)
                    else -> null
                }?.let { setTitle(OakText(it)) }
                // The elvis binds looser than the trailing let, so a supplied message is used as
                // is and only the fallback resource goes through getString; for example, a null
                // message with BANK_ID_APP_NOT_INSTALLED shows the download error message, and
                // with any other type the generic unknown error.
                val messageTextRes = navArgs.data.message ?: let {
                    when (errorType) {
                        ErrorType.BANK_ID_APP_NOT_INSTALLED -> R.string.download_the_bank_id_app_error_message
                        else -> R.string.generic_unknown_error
                    }
                }.let(::getString)
                setMessageText(OakText(messageTextRes))
            }

            // YOUTH_CUSTOMER_TOO_OLD shows both links and BANK_ID_APP_NOT_INSTALLED only the
            // first, with the download text; other types leave both links as the layout has them.
            when (errorType) {
                ErrorType.YOUTH_CUSTOMER_TOO_OLD -> {
                    with(linkAbove18PackageLink) {
                        isVisible = true
                        setText(R.string.new_bankid_error_youth_customer_above_18_years_old_package_link_title)
                        setOakLinkClickListener {  }
                    }
                    with(linkAbove18RegularLink) {
                        isVisible = true
                        setText(R.string.new_bankid_error_youth_customer_above_18_years_old_office_link_title)
                        setOakLinkClickListener { }
                    }
                }
                ErrorType.BANK_ID_APP_NOT_INSTALLED -> {
                    with(linkAbove18PackageLink) {
                        isVisible = true
                        setText(R.string.download_the_bank_id_app)
                        setOakLinkClickListener {
                        }
                    }
                }
                else -> Unit
            }

            // System back runs the same exit as the toolbar's navigation button.
            registerBackHandler { onBackPressed() }
        }
    }

    private fun onBackPressed() {
        backStackDispatcher.popSubGraphWithLaunchIntoMainActivity(AndromedaOrderBankIdGraph.GRAPH_ID)
    }
}
