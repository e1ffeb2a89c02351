package se.belleto.calritix.feature.insurance.view

import androidx.lifecycle.LifecycleOwner
import com.xwray.groupie.Section
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceHomeQuotesOperationalMessagesViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpHomeViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleBaseViewModel
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/** A screen's error message: shown while there is one, empty otherwise. */
class ErrorSection : Section() {
    fun setMessage(message: OakText?) {
        if (message == null) {
            clear()
        } else {
            update(listOf(OakAttentionLargeItem(OakAttention.Variant.PROMINENT, OakTextConfig(message))), true)
        }
    }
}

/** The banner of a disturbance at the bank; the customer may close it, which [onDismiss] hears. */
class OperationalBannerSection(private val onDismiss: () -> Unit) : Section() {
    fun setMessage(message: OakText?) {
        if (message == null) {
            clear()
        } else {
            update(
                listOf(
                    OakAttentionLargeItem(
                        OakAttention.Variant.DISCREET,
                        OakTextConfig(message),
                        closeButtonClickListener = onDismiss
                    )
                ),
                true
            )
        }
    }
}

/** The bank's operational messages about insurances, as the overview's view model has them. */
class OperationalMessagesSection : Section() {
    fun apply(lifecycleOwner: LifecycleOwner, viewModel: InsuranceOverviewViewModel) {
        viewModel.operationalMessages.observe(lifecycleOwner) { messages ->
            update(messages.map { OakInformationAreaItem(null, OakText(it)) }, true)
        }
    }

    /** The operational messages of a home sign-up, as the bank's base information gives them. */
    fun observe(lifecycleOwner: LifecycleOwner, viewModel: InsurancesSignUpHomeViewModel) {
        viewModel.baseInfoResponse.observe(lifecycleOwner) { info ->
            update(info?.operationalMessages.orEmpty().map { OakInformationAreaItem(null, OakText(it)) }, true)
        }
    }

    /** The bank's refusals of a vehicle sign-up step's choices. */
    fun observe(lifecycleOwner: LifecycleOwner, viewModel: InsurancesSignUpVehicleBaseViewModel) {
        viewModel.errors.observe(lifecycleOwner) { errors ->
            update(errors.orEmpty().map { OakInformationAreaItem(null, OakText(it.message)) }, true)
        }
    }

    /** The operational messages of a home insurance quote, as [apply] shows the overview's. */
    fun bind(lifecycleOwner: LifecycleOwner, viewModel: InsuranceHomeQuotesOperationalMessagesViewModel) {
        viewModel.operationalMessages.observe(lifecycleOwner) { messages ->
            update(messages.map { OakInformationAreaItem(null, OakText(it)) }, true)
        }
    }
}
