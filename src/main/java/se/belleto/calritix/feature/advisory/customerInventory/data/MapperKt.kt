/*
 * Converts advisory domain models into API request objects, and API responses back into domain
 * models. The request mappers hard-code the currency as SEK and set to null any field that does
 * not apply to the chosen type or answer. The response mappers replace missing values with fixed
 * fallbacks: 0 or Int.MAX_VALUE for bounds, an empty string, false, or -1.0. This means those
 * domain fields are filled even when the response, or the whole response object, is null.
 */
package se.belleto.calritix.feature.advisory.customerInventory.data

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.customerInventory.data.model.Amount
import se.belleto.calritix.feature.advisory.customerInventory.data.model.AmountRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.BoundariesValidationsResponse
import se.belleto.calritix.feature.advisory.customerInventory.data.model.BufferResponse
import se.belleto.calritix.feature.advisory.customerInventory.data.model.CollectiveAgreement
import se.belleto.calritix.feature.advisory.customerInventory.data.model.ESGQuestionsRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EconomyAccommodationRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EconomyAssetRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.PensionAgreementRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.PensionDetail
import se.belleto.calritix.feature.advisory.customerInventory.data.model.PensionRequest
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.AccommodationType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Boundaries
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Buffers
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Collective
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Constraint
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.CredibilityChecks
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.ESGQuestionType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.ESGQuestions
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyAccountType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Pension
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.PensionType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Place
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Saving
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.SustainabilityLevel
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.answersOf
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.findAnswer
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.findQuestion

/**
 *  Unwraps a nullable value, falling back to Int.MAX_VALUE when it is null.
 */
private fun Int?.unwrapOrMax(): Int {
    return this ?: (Int.MAX_VALUE)
}

/**
 * Reads each answer by question type and answer string resource. A question or answer that is not
 * found reads as false, or as an empty string for the level values.
 */
internal fun ESGQuestions.toEsgRequest(): ESGQuestionsRequest {
    val isPreferred = findQuestion(ESGQuestionType.PREFERENCES)
        ?.findAnswer(R.string.generic_yes)?.selected ?: false

    val taxonomyLevel = findQuestion(ESGQuestionType.TEXONOMY)
        ?.answersOf()?.first()?.value ?: ""

    val surfdrLevel = findQuestion(ESGQuestionType.SFDR)
        ?.answersOf()?.first()?.value ?: ""

    // All seven PAI flags come from the same PAI question, each one read through a different
    // answer label.
    val greenhouseGas = findQuestion(ESGQuestionType.PAI)
        ?.findAnswer(R.string.sni_advisory_data_esg_summary_greenhouse_gases)?.selected ?: false

    val waterUsage = findQuestion(ESGQuestionType.PAI)
        ?.findAnswer(R.string.sni_advisory_data_esg_summary_water_emissions)?.selected ?: false

    val humanRights = findQuestion(ESGQuestionType.PAI)
        ?.findAnswer(R.string.sni_advisory_data_esg_summary_human_rights)?.selected ?: false

    val boardDiversity = findQuestion(ESGQuestionType.PAI)
        ?.findAnswer(R.string.sni_advisory_data_esg_summary_gender_equality)?.selected ?: false

    val dangerousResources = findQuestion(ESGQuestionType.PAI)
        ?.findAnswer(R.string.sni_advisory_data_esg_summary_hazardous_waste)?.selected ?: false

    val wildlifeThreat = findQuestion(ESGQuestionType.PAI)
        ?.findAnswer(R.string.sni_advisory_data_esg_summary_biodiversity)?.selected ?: false

    val tobaccoMining = findQuestion(ESGQuestionType.PAI)
        ?.findAnswer(R.string.sni_advisory_data_esg_summary_controversial_weapons)?.selected
        ?: false

    // If the customer did not pick yes on the preferences question, any levels or PAI selections
    // they made are ignored. The request then sends "NONE" for both levels and false for every
    // flag.
    return if (isPreferred) {
        // The arguments are positional and follow the constructor's order, not the order of the
        // locals above; for example, wildlifeThreat comes before waterUsage. Any change here must
        // match the parameter order of ESGQuestionsRequest.
        ESGQuestionsRequest(
            isPreferred,
            SustainabilityLevel.toApiValue(taxonomyLevel),
            SustainabilityLevel.toApiValue(surfdrLevel),
            greenhouseGas,
            wildlifeThreat,
            waterUsage,
            dangerousResources,
            humanRights,
            tobaccoMining,
            boardDiversity
        )
    } else {
        ESGQuestionsRequest(
            isPreferred,
            "NONE",
            "NONE",
            false,
            false,
            false,
            false,
            false,
            false,
            false
        )
    }
}

/**
 * Example: a HOUSE worth 3,000,000 with debt 1,000,000 sends the value and a null debt. A TENANCY
 * sends a null value and its debt.
 */
internal fun Place.toEconomyAccommodationRequest(): EconomyAccommodationRequest {
    return EconomyAccommodationRequest(
        type = type.name,
        address = address,
        value = value.takeIf { type != AccommodationType.TENANCY }?.let {
            AmountRequest(amount = it, currency = "SEK")
        },
        debt = debt.takeIf {
            type != AccommodationType.HOUSE && type != AccommodationType.HOLIDAY_HOME
        }?.let {
            AmountRequest(amount = it, currency = "SEK")
        }
    )
}

/**
 * isInvestmentAccount is true only for the INVESTMENT account type. Every other type sends false.
 */
internal fun Saving.toEconomyAssetRequest(): EconomyAssetRequest {
    return EconomyAssetRequest(
        name = name,
        isInvestmentAccount = accountType == EconomyAccountType.INVESTMENT,
        value = AmountRequest(amount = amount, currency = "SEK")
    )
}

internal fun Collective.toPensionAgreementRequest(): PensionAgreementRequest {
    // The exact name "OTHER" is the only case where share and premium are sent. Any other
    // agreement name sends both as null. This pairs with toCollective, which sets a missing share
    // or premium to -1.0.
    val applicable = name == "OTHER"
    return PensionAgreementRequest(
        name = name,
        share = if (applicable) share else null,
        premium = if (applicable) premium else null
    )
}

/**
 * insuredLife is built from the pension's amount and currency, but it is kept only when
 * hasInsurance is true; otherwise it is null. typeCode is always sent as the enum name.
 */
internal fun Pension.toPensionRequest(): PensionRequest {
    return PensionRequest(
        insuredLife = Amount(currency = currency, value = amount).takeIf { hasInsurance },
        hasInsurance = hasInsurance,
        typeCode = type.name
    )
}


/**
 * Maps response(s) to domain model.
 */

internal fun BoundariesValidationsResponse?.toBoundaries(): Boundaries {
    // A null response, or a null constraint or check block, gives a minimum of 0 and a maximum of
    // Int.MAX_VALUE. Example: a constraint with min=null and max=500 becomes
    // Constraint(maximum=500, minimum=0).
    return Boundaries(
        constraint = Constraint(
            maximum = this?.constraint?.max.unwrapOrMax(),
            minimum = this?.constraint?.min ?: 0
        ),
        credibilityChecks = CredibilityChecks(
            maximum = this?.credibilityChecks?.max.unwrapOrMax(),
            minimum = this?.credibilityChecks?.min ?: 0
        )
    )
}

/**
 * The receiver here is non-null, unlike the other response mappers. A null name becomes an empty
 * string, and a null enabled becomes false.
 */
internal fun BufferResponse.toBuffers(): Buffers {
    return Buffers(
        name = name ?: "",
        hasBuffers = enabled ?: false
    )
}

/**
 * If the receiver is null, or any of its fields is null, the name and description become empty
 * strings, and premium and share become -1.0.
 */
internal fun CollectiveAgreement?.toCollective(): Collective {
    return Collective(
        name = this?.name ?: "",
        description = this?.description ?: "",
        premium = this?.premium ?: -1.0,
        share = this?.share ?: -1.0
    )
}

/**
 * A missing amount becomes -1.0, and a missing currency becomes an empty string. A missing
 * typeCode is passed to PensionType.fromCode as an empty string.
 */
internal fun PensionDetail?.toPension(): Pension {
    return Pension(
        name = this?.name ?: "",
        amount = this?.amount?.value ?: -1.0,
        currency = this?.amount?.currency ?: "",
        hasInsurance = this?.hasInsurance ?: false,
        type = PensionType.fromCode(this?.typeCode ?: "")
    )
}
