/*
 * Renders the review screen's footer as a Groupie item: three terms checkboxes that mirror the
 * view state, a hidden error banner, and approve and cancel buttons. A checkbox click goes to
 * boostCallback with its CheckboxType. Approve calls messageHandler and then hands the banner to
 * the NavigationHandler's openBoost. Cancel finishes the hosting activity. The enabled flag gates
 * the checkboxes and the approve button but not cancel.
 */
package se.belleto.calritix.feature.openaccount.view

import android.app.Activity
import android.view.View
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.openaccount.NavigationHandler
import se.belleto.calritix.feature.openaccount.viewmodel.CreateAccountReviewViewModel
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.selection.OakCheckBox

/**
 * The id is fixed at 1, so every footer instance reports the same id to Groupie.
 */
class CreateAccountReviewFooterItem(
    private val viewState: CreateAccountReviewViewModel.ViewState,
    private val enabled: Boolean,
    private val boostCallback: (CheckboxType) -> Unit,
    private val navigator: NavigationHandler,
    private val messageHandler: () -> Unit,
) : Item<ViewHolder>(1L) {

    companion object {
        const val VIEW_TYPE = 0
    }

    override fun bind(viewHolder: ViewHolder, position: Int) = with(viewHolder.itemView) {
        val termsCheckbox: OakCheckBox = findViewById(R.id.list_item_create_account_review_footer_checkbox_terms)
        configureCheckbox(
            checkbox = termsCheckbox,
            type = CheckboxType.Terms,
            isChecked = viewState.termsAccepted,
            enabled = enabled
        )

        val termsExtraCheckbox: OakCheckBox = findViewById(R.id.list_item_create_account_review_footer_checkbox_terms_extra)
        configureCheckbox(
            checkbox = termsExtraCheckbox,
            type = CheckboxType.Extra,
            isChecked = viewState.extraTermsAccepted,
            enabled = enabled
        )

        val termsExtra2Checkbox: OakCheckBox = findViewById(R.id.list_item_create_account_review_footer_checkbox_terms_extra2)
        configureCheckbox(
            checkbox = termsExtra2Checkbox,
            type = CheckboxType.Extra2,
            isChecked = viewState.extra2TermsAccepted,
            enabled = enabled
        )

        // The banner is reset to hidden on each bind and is only passed on to openBoost when
        // approve is tapped.
        val errorBanner = findViewById<OakBanner>(R.id.list_item_create_account_review_footer_error)
            .apply {
                visibility = View.GONE
            }

        findViewById<OakButton>(R.id.list_item_create_account_review_footer_approve_button)
            .apply {
                setOnClickListener {
                    // The banner says which terms are still to be opened; the approve goes on to the bank.
                    messageHandler()
                    navigator.openBoost(errorBanner)
                }
                isEnabled = enabled
            }

        findViewById<OakButton>(R.id.list_item_create_account_review_footer_cancel_button)
            .apply {
                // The activity finishes only when the view's context is itself an Activity; any
                // other context makes the tap do nothing.
                setOnClickListener { view ->
                    (view.context as? Activity)?.finish()
                }
            }

        // with returns its last expression, here the OakButton from apply, so Unit is needed to
        // match bind's Unit return type.
        Unit
    }

    override fun getLayout(): Int = R.layout.list_item_create_account_review_footer2

    private fun configureCheckbox(
        checkbox: OakCheckBox,
        type: CheckboxType,
        isChecked: Boolean,
        enabled: Boolean
    ) {
        checkbox.apply {
            setChecked(isChecked)
            setEnabled(enabled)
            setClickable(enabled)
            // The row handles clicks, not the inner checkbox
            checkBox.setClickable(false)

            // isClickable reads the value just set from enabled, so a disabled row gets no new
            // click listener.
            if (isClickable) {
                setOnClickListener {
                    boostCallback(type)
                }
            }
        }
    }
}
