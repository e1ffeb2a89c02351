/*
 * Loads the customer's Swish management data from the given link and turns it into the screen's
 * state. refresh runs once at creation and again on demand. It first sets both the managed view
 * state and the screen state to loading, then fills them from the answer. A successful answer is
 * published in details for the limit screens. When it has at least one agreement, it is also built
 * into the rows of sections: connected numbers first, then the amount limits through
 * AmountLimitSectionBuilder, whose row clicks go to listener.
 */
package se.belleto.calritix.feature.swish.management.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.xwray.groupie.Group
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.swish.api.SwishService
import se.belleto.calritix.feature.swish.management.SwishScreenState
import se.belleto.calritix.feature.swish.management.section.AmountLimitSectionBuilder
import se.belleto.calritix.feature.swish.model.SwishAgreementType
import se.belleto.calritix.feature.swish.model.SwishManagementResponse
import se.belleto.calritix.feature.swish.viewmodel.toViewState
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * The first screen of Swish for a customer with an agreement: loads the customer's Swish at
 * [swishLink] and makes [sections] of it (each connected number with its account, then the limits).
 */
class ManageSwishViewModel(
    private val context: Context,
    private val swishLink: Link,
    private val listener: AmountLimitSectionBuilder.ChangeAmountLimitClickListener,
) : ViewModel(), ManagedViewModel {

    /**
     * Created on first use, which is the refresh started by init.
     */
    private val service by lazy { createService(SwishService::class.java) }

    private val mutableViewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = mutableViewState

    private val mutableScreenState = MutableLiveData<SwishScreenState>()
    val screenState: LiveData<SwishScreenState> = mutableScreenState

    private val mutableSections = MutableLiveData<List<Group>>()
    val sections: LiveData<List<Group>> = mutableSections

    /**
     * Stays null until the first successful load; a failed refresh keeps the previous answer.
     */
    private val mutableDetails = MutableStateFlow<SwishManagementResponse?>(null)
    /** The bank's last answer, for the screens that change a limit. */
    val details: StateFlow<SwishManagementResponse?> = mutableDetails

    init {
        refresh()
    }

    fun refresh() {
        mutableScreenState.value = SwishScreenState.LoadingState
        mutableViewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.management(swishLink.href)) {
                is RepoResult.Success -> {
                    val response = result.data
                    mutableDetails.value = response
                    mutableViewState.value = ManagedViewState.Success
                    // With no agreements, the screen shows its no-agreement state and sections
                    // keeps whatever it held before.
                    if (response.agreements.isEmpty()) {
                        mutableScreenState.value = SwishScreenState.NoAgreementState
                    } else {
                        mutableSections.value = agreementItems(response) +
                            AmountLimitSectionBuilder(context, response.limits, listener).items
                        mutableScreenState.value = SwishScreenState.ViewState
                    }
                }
                is RepoResult.Error -> {
                    // On failure the screen leaves loading, and the managed view state carries the
                    // error as mapped by toViewState.
                    mutableScreenState.value = SwishScreenState.ViewState
                    mutableViewState.value = result.toViewState()
                }
            }
        }
    }

    /**
     * Each agreement row shows the number and the agreement kind. When an account is linked, a
     * third line joins its name and number with a comma and drops missing parts: a name "Savings"
     * with no number gives just "Savings".
     */
    private fun agreementItems(response: SwishManagementResponse): List<Group> =
        listOf<Group>(OakHeaderItem(OakText(R.string.swish_connected_mobile_numbers_title))) +
            response.agreements.map { agreement ->
                OakListItem(
                    firstLineConfig = TextConfig(OakText(agreement.mobilePhoneNumber)),
                    secondLineConfig = TextConfig(OakText(agreementTypeText(agreement.agreementType))),
                    thirdLineConfig = agreement.account?.let { account ->
                        TextConfig(OakText(listOfNotNull(account.name, account.fullyFormattedNumber).joinToString(", ")))
                    },
                )
            }

    /**
     * Only the name RECEIVE reads as receive-only; SEND_AND_RECEIVE and any unknown value read as
     * send and receive.
     */
    private fun agreementTypeText(type: String): String = when (type) {
        SwishAgreementType.RECEIVE.name -> context.getString(R.string.swish_settings_receive_only)
        else -> context.getString(R.string.swish_settings_send_and_receive)
    }
}
