/*
 * Fetches a vehicle's details for a product type and licence plate, then turns the response into a
 * VehicleInformation for the sign-up flow, or into an Error on failure. invoke builds the request,
 * makes one repository call and maps the result. The two private helpers sort off-road vehicles
 * into product groups. Nullable flags from the response are reduced to plain booleans along the
 * way.
 */
package se.belleto.calritix.feature.insurance.viewmodel.usecase

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.domain.Either
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.insurance.activity.signup.corporate.vehicle.viewmodel.extensions.toError
import se.belleto.calritix.feature.insurance.activity.signup.model.VehicleInformation
import se.belleto.calritix.feature.insurance.extensions.formatLicencePlateNumber
import se.belleto.calritix.feature.insurance.model.Error
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType
import se.belleto.calritix.lib.insurance.nonlife.model.request.InsuranceNonLifeVehicleInformationRequest
import se.belleto.calritix.lib.insurance.nonlife.model.response.InsuranceNonLifeVehicleInformationResponse
import se.belleto.calritix.lib.insurance.nonlife.model.util.getVehicleAgeInformation
import se.belleto.calritix.lib.insurance.nonlife.repository.InsuranceNonLifeSignupRepository
import se.belleto.calritix.ui.utils.OakText

class GetVehicleInformationUseCase {

    /**
     * Each use-case instance creates its own repository.
     */
    private val repository: InsuranceNonLifeSignupRepository =
        InsuranceNonLifeSignupRepository()

    /**
     * True only when isOffTheRoad is exactly true and the product is a camper or a snowmobile; a
     * missing product is read as CAR, so it never matches here.
     */
    private fun InsuranceNonLifeVehicleInformationResponse.isOffRoadCamperOrSnowmobile(): Boolean =
        isOffTheRoad == true && (insuranceProduct ?: InsuranceProductType.CAR).let {
            it.isCamperInsurance() || it.isSnowmobileInsurance()
        }

    /**
     * Applies the same test to cars and light trucks; when isOffTheRoad is true and there is no
     * product, the CAR default makes this true.
     */
    private fun InsuranceNonLifeVehicleInformationResponse.isOffRoadCarOrLightTruck(): Boolean =
        isOffTheRoad == true && (insuranceProduct ?: InsuranceProductType.CAR).let {
            it.isCarInsurance() || it.isLightTruckInsurance()
        }

    suspend operator fun invoke(
        insuranceProductType: InsuranceProductType,
        licencePlateNumber: String,
    ): Either<Error, VehicleInformation> {
        val request = InsuranceNonLifeVehicleInformationRequest(
            insuranceProductType,
            licencePlateNumber
        )
        // A repository error becomes a Failure through toError, and nothing is retried.
        return when (val result = repository.api.getVehicleInformation(request)) {
            is RepoResult.Error -> {
                Either.Failure(result.toError())
            }

            is RepoResult.Success -> {
                val vehicleInfo = result.value
                // Every Boolean? field counts only when it is exactly true, so null means false.
                // The four owner/off-road flags split on customerIsOwner == true versus != true,
                // so a null owner falls into the Not variants. For example, owner null, off-road
                // true and product null make isNotCustomerOwnerCarOrLightTruck true and the other
                // three false. A missing plate yields an empty OakText, a missing product becomes
                // CAR, and getVehicleAgeInformation receives the raw product rather than the CAR
                // default.
                Either.Success(
                    VehicleInformation(
                        licencePlateNumber = vehicleInfo.licencePlateNumber?.formatLicencePlateNumber()
                            ?.let { value -> OakText(value) } ?: OakText(),
                        isCustomerOwner = vehicleInfo.customerIsOwner == true,
                        model = vehicleInfo.model,
                        productionYear = vehicleInfo.productionYear,
                        vehicleAge = vehicleInfo.vehicleAge,
                        insuranceProduct = vehicleInfo.insuranceProduct ?: InsuranceProductType.CAR,
                        isImported = vehicleInfo.isImported == true,
                        isOffRoad = vehicleInfo.isOffTheRoad == true,
                        isCustomerOwnerCarOrLightTruck = vehicleInfo.customerIsOwner == true &&
                                vehicleInfo.isOffRoadCarOrLightTruck(),
                        isCustomerOwnerCamperOrSnowmobile = vehicleInfo.customerIsOwner == true &&
                                vehicleInfo.isOffRoadCamperOrSnowmobile(),
                        isNotCustomerOwnerCamperOrSnowmobile = vehicleInfo.customerIsOwner != true &&
                                vehicleInfo.isOffRoadCamperOrSnowmobile(),
                        isNotCustomerOwnerCarOrLightTruck = vehicleInfo.customerIsOwner != true &&
                                vehicleInfo.isOffRoadCarOrLightTruck(),
                        isVehicleInsuredByCustomer = vehicleInfo.isVehicleAlreadyInsuredOnCustomer == true,
                        isVehicleRegisteredForCommercialTraffic = vehicleInfo.isVehicleRegisteredForCommercialTraffic == true,
                        isVehicleDeregistered = vehicleInfo.isVehicleDeregistered == true,
                        isVehicleTypeAllowedToBeSigned = vehicleInfo.isVehicleTypeAllowedToBeSigned == true,
                        vehicleAgeDisplayValueAndTTS = getVehicleAgeInformation(
                            vehicleInfo.vehicleAge,
                            vehicleInfo.insuranceProduct
                        ),
                        importantInformationText = vehicleInfo.informationMessage?.let {
                            // importantInformationText stays null when the response has no
                            // message.
                            OakText(it)
                        },
                        coverageLevelInformationText = OakText(R.string.spim_insurance_sign_up_vehicle_coverage_level_info_from_traffic_register)
                    )
                )
            }
        }
    }
}
