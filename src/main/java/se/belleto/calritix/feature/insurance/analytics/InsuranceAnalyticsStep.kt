package se.belleto.calritix.feature.insurance.analytics

import se.belleto.calritix.feature.insurance.activity.signup.viewmodel.InsuranceSignUpLifeAndHealthViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesDataModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpHomeViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleDataViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleProductsRepository
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsData

/** The pages of the insurance screens, as their views are tracked. */
sealed class InsuranceAnalyticsStep(val pageName: String) {

    /** Tracks a view of the page. */
    fun track() = Analytics.trackPageView(pageName)

    /** Where next-best-action content of this page is placed. */
    fun getPlacementId(): String = pageName

    /** The insurance overview. */
    class PageInsurancesLanding : InsuranceAnalyticsStep("insurances/landing")

    /** The details of one insurance. */
    class PageInsurancesDetails : InsuranceAnalyticsStep("insurances/details")

    /** The customer goes on from an insurance's details to report a damage. */
    class ClaimsSubmitClaimSignUp : InsuranceAnalyticsStep("insurances/claims/submit-claim")

    /** A step of the vehicle insurance sign-up, tracked with the kind of vehicle being insured. */
    sealed class VehicleSignUpStep(step: String) : InsuranceAnalyticsStep("insurances/sign-up/vehicle/$step") {

        fun track(dataViewModel: InsurancesSignUpVehicleDataViewModel, productsRepository: InsurancesSignUpVehicleProductsRepository) {
            val vehicleType = dataViewModel.vehicleProduct.value?.vehicleType?.name
            Analytics.trackPageView(pageName, data = object : AnalyticsData {
                override fun toMap(): Map<String, String> = if (vehicleType != null) mapOf("vehicle-type" to vehicleType) else emptyMap()
            })
        }

        fun trackScreen(dataViewModel: InsurancesSignUpVehicleDataViewModel, productsRepository: InsurancesSignUpVehicleProductsRepository) =
            track(dataViewModel, productsRepository)

        class SelectLevel : VehicleSignUpStep("select-level")
        class AdditionalInfo : VehicleSignUpStep("additional-info")

        /** The package step, named [step], with its number in the flow and the one before. */
        class SelectProposal(step: String, val stepNumber: String, val previousStep: String, val detail: String?) : VehicleSignUpStep(step)
        class SelectedProposal : VehicleSignUpStep("package-selected")
        class DateAndPayment : VehicleSignUpStep("date-and-payment")
        class Approve : VehicleSignUpStep("approve")
    }

    /** A step of the home insurance sign-up, tracked with the kind of residence being insured. */
    sealed class HomeSignUpStep(step: String) : InsuranceAnalyticsStep("insurances/sign-up/home/$step") {

        fun track(dataModel: InsurancesDataModel, viewModel: InsurancesSignUpHomeViewModel) {
            val category = viewModel.selectedCategory.value?.category
            Analytics.trackPageView(pageName, data = object : AnalyticsData {
                override fun toMap(): Map<String, String> = if (category != null) mapOf("category" to category) else emptyMap()
            })
        }

        class ResidentialInfo : HomeSignUpStep("residential-info")
        class ConfirmInfo : HomeSignUpStep("confirm-info")
        class SelectPackage : HomeSignUpStep("select-package")
        class OtherChoices : HomeSignUpStep("other-choices")
        class MoreInfo : HomeSignUpStep("more-info")
        class DateAndPayment : HomeSignUpStep("date-and-payment")
        class Approve : HomeSignUpStep("approve")
        class Confirmation : HomeSignUpStep("confirmation")
    }

    /** A step of the child insurance sign-up: [pageName], its [step] and [page]. */
    sealed class ChildSignUpStep(pageName: String, val step: String, val page: String) :
        InsuranceAnalyticsStep("insurances/sign-up/child/$pageName") {

        fun track(viewModel: InsuranceSignUpLifeAndHealthViewModel) = track()

        class Amount(pageName: String, step: String, page: String) : ChildSignUpStep(pageName, step, page)
    }

    /** The quote of a vehicle insurance the customer has. */
    class PageInsurancesVehicleQuotes : InsuranceAnalyticsStep("insurance/vehicle-quote")

    /** A page of the vehicle insurance's quote: [section]/[page]. */
    class PageInsurancesVehicleQuotesAboutInsurance(section: String, page: String) : InsuranceAnalyticsStep("$section/$page")

    class PageInsurancesVehicleQuotesCoverageLevel(section: String, page: String) : InsuranceAnalyticsStep("$section/$page")
}
