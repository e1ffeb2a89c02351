/*
 * Builds the start-date and payment step of the home insurance sign-up as a list of groups that is
 * handed to the inherited adapter. When the view is created, it wires back navigation, seeds a
 * payment category and payment option in the view model if none is chosen yet, and observes the
 * effective date so each change rebuilds the whole list. populateAdapter always replaces the full
 * list. Only the build made from onViewCreated also schedules the loading-complete tracking. The
 * next button passes the current proposal and date to mutateModel, and the back press and the
 * awesomeFragmentAction block go through mutateModel as well.
 */
package se.belleto.calritix.feature.insurance.activity.signup.home

import android.os.Bundle
import android.view.View
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.BelletoOnClickListener
import se.belleto.calritix.common.util.Router
import se.belleto.calritix.eventbucket.EventContext
import se.belleto.calritix.eventbucket.TrackableContext
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.extensions.awesomeFragmentAction
import se.belleto.calritix.feature.insurance.extensions.createChatListItem
import se.belleto.calritix.feature.insurance.extensions.setupBackNavigation
import se.belleto.calritix.feature.insurance.extensions.scheduleAction
import com.xwray.groupie.Group
import se.belleto.calritix.feature.insurance.model.InsuranceType
import se.belleto.calritix.feature.insurance.view.DateInputSection
import se.belleto.calritix.feature.insurance.view.InsuranceSignUpPaymentListItem
import se.belleto.calritix.lib.insurance.nonlife.model.PaymentMethod
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

internal class InsurancesSignUpPaymentFragment : InsuranceSignUpHomeFragment(), TrackableContext {

    override fun getScreenName(): String = InsurancesSignUpPaymentFragment::class.java.name

    /**
     * The tracking context depends on the selected product's type. Any other type, or no selected
     * product, gives Unset.
     */
    override fun getEventContext(): EventContext = when (viewModel.selectedProduct?.type) {
            InsuranceType.HOUSE_HOME -> EventContext.NamedContext("NewHouseHomeInsuranceStartDate")
            InsuranceType.TENANT_OWNERSHIP_HOME -> EventContext.NamedContext("NewTenantOwnershipHomeInsuranceStartDate")
            else -> EventContext.Unset
        }

    private val onTermsChange: (Boolean) -> Unit = { acceptedTerms ->
        mutateModel(conditionAccepted = acceptedTerms)
        trackPolicyConditionsClosedUserAction()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The back press is tracked before mutateModel is told it is a back press.
        setupBackNavigation {
            trackBackButtonUserAction()
            mutateModel(triggerIsBackPress = true)
        }

        // This action clears the effective date through mutateModel.
        awesomeFragmentAction { mutateModel(effectiveDate = null) }

        // This is null when there is no proposal request yet, which leaves both selections below
        // unset.
        val paymentPlan = viewModel.proposalRequest.value?.paymentMethodCategories

        // Prefer direct debit, otherwise fall back to the first payment category
        if (viewModel.selectedPaymentCategory.value == null) {
            // A category whose recommended method is direct debit wins; otherwise the first
            // category is taken. An empty or null list leaves the selection null.
            val selected = paymentPlan?.find { it.recommendedPaymentMethod == PaymentMethod.DIRECT_DEBIT } ?: paymentPlan?.firstOrNull()
            viewModel.selectedPaymentCategory.value = selected
        }

        // This depends on the category chosen just above, so the two checks must keep this order.
        // A null category leaves the option null. An option that is already set is kept.
        if (viewModel.selectedPaymentOption.value == null) {
            val selected = viewModel.selectedPaymentCategory.value?.defaultDiscount

            viewModel.selectedPaymentOption.value = selected
        }

        // The observer rebuilds without the tracking hook. Because LiveData sends the current
        // value when the owner becomes active, this can add a rebuild on top of the one just
        // below.
        viewModel.effectiveDate.observe(viewLifecycleOwner) {
            populateAdapter(false)
        }

        populateAdapter(true)
    }

    override fun onResume() {
        super.onResume()
        InsuranceAnalyticsStep.HomeSignUpStep.DateAndPayment().track(dataModel, viewModel)
    }

    /**
     * Rebuilds the list without scheduling the loading-complete tracking.
     */
    override fun initContent() {
        populateAdapter(false)
    }

    private fun populateAdapter(loadRecyclerView: Boolean) {
        adapter.update(ArrayList<Group>().apply {

            // The first matching branch wins. A product being processed in the quotes flow beats
            // everything else. Next comes a proposal flow with an unvalidated property, then a
            // tenant-ownership product. Any other case, including a null product, gets the home
            // counter.
            val counter = when {
                viewModel.currentlyProcessedInsuranceProduct != null -> R.integer.insurance_quotes_step_counter_date_and_payment
                isProposalFlow && !viewModel.isSelectedPropertyValidated() -> R.integer.insurance_sign_up_step_counter_payment_property
                viewModel.selectedProduct?.type == InsuranceType.TENANT_OWNERSHIP -> R.integer.insurance_sign_up_step_counter_payment
                else -> R.integer.insurance_sign_up_step_counter_payment_home
            }

            addPageTitleSteps(R.string.sni_insurance_sign_up_start_date_and_payment, counter)

            addPriceItem()
            addProtectedIdentityInfo()
            add(OakSpaceItem(OakSpacingSize.DOUBLE))

            // The date section gets a callback that stores the picked date, the live date, the
            // earliest-date label, the raw maximum date, an error text and a tracking callback.
            // The error text appears only when startDateValidationError is exactly true; null or
            // false show no error.
            add(
                DateInputSection(
                    { effectiveDate -> mutateModel(effectiveDate = effectiveDate) },
                    viewModel.effectiveDate,
                    // The earliest start date the bank takes, named as such under the field.
                    viewModel.baseInfoResponse.value?.minEffectiveDate?.let { getString(R.string.insurance_date_input_earliest, it) },
                    viewModel.baseInfoResponse.value?.maxEffectiveDate, when (viewModel.startDateValidationError.value) {
                        true -> getString(R.string.sni_insurance_sign_up_start_date_empty_error)
                        else -> null
                    },
                    { trackChangeOfStartDateUserAction() }
                )
            )

            addPaymentInfo(this)

            // The listener sends the current proposal and date to mutateModel. The second argument
            // is left null, and trackAbort is passed as the abort callback.
            addBottomButtons(
                BelletoOnClickListener(this@InsurancesSignUpPaymentFragment) {
                    mutateModel(product = viewModel.proposalRequest.value, effectiveDate = viewModel.effectiveDate.value)
                },
                null,
                this@InsurancesSignUpPaymentFragment::trackAbort
            )

            addBaseInfoItems()

            // Chat
            add(createChatListItem(Router.Target.CHAT_HOME_INSURANCE))
            add(OakSpaceItem(OakSpacingSize.QUAD))
        })

        // Only a true argument hooks the loading-complete tracking; only the view's first build passes true.
        if (loadRecyclerView) {
            binding?.let { binding ->
                binding.recyclerView.scheduleAction(null) { trackLoadingComplete() }
            }
        }
    }

    /**
     * Missing payment periods become an empty list. The item receives the selectedPaymentOption
     * LiveData itself, not its current value.
     */
    private fun addPaymentInfo(list: ArrayList<Group>) {
        InsuranceSignUpPaymentListItem(
            viewModel.proposalResponse.value?.paymentPeriods.orEmpty(),
            viewModel.selectedPaymentOption
        ).also {
            list.add(it)
        }
    }

    companion object
}
