package se.belleto.calritix.feature.insurance.model

/**
 * The kinds of insurance the bank sells. [canHaveOtherBuildings]: a home insurance of a property that may
 * have other buildings (a garage, a guest house) insured with it.
 */
enum class InsuranceType(val canHaveOtherBuildings: Boolean = false) {
    HOME,
    HOUSE_HOME(canHaveOtherBuildings = true),
    HOLIDAY_HOME(canHaveOtherBuildings = true),
    TENANT_OWNERSHIP,
    TENANT_OWNERSHIP_HOME,
    CAR,
    CARAVAN,
    BOAT,
    LIFE,
    ACCIDENT,
    CHILD,
    PREGNANCY,
    UNEMPLOYMENT,
    HEALTH_SHORTTIME,
    HEALTH_LONGTIME,
    HEALTH_ENDOWMENT,
    HEALTHCARE,
    RISK_HEALTH_LIFE,
    EXTENDED_TRAVEL;

    /** A home insurance of a rented or tenant-owned flat (where the quote shows the street address). */
    val isHomeOrTenantOwnerHomeInsuranceType: Boolean get() = this == HOME || this == TENANT_OWNERSHIP_HOME

    /** A home insurance of a property, whose sign-up looks the property up (and which lists its other buildings). */
    val signUpRequiresPropertyLookup: Boolean get() = canHaveOtherBuildings

    private val isHomeInsurance: Boolean get() = this == HOME || this == HOUSE_HOME || this == HOLIDAY_HOME || this == TENANT_OWNERSHIP_HOME

    /** A home insurance that may insure a partner living with the customer. */
    fun isCoInsurePartnerPossible(): Boolean = isHomeInsurance

    /** A home insurance that protects a home let out (in part) to someone else. */
    val canHaveProtectionWhenSubletting: Boolean get() = this == HOUSE_HOME || this == TENANT_OWNERSHIP_HOME

    /** A home insurance that may insure small boats. */
    fun isAddBoatPossible(): Boolean = isHomeInsurance

    /** A home insurance priced by the municipality the home is in (a holiday home's). */
    fun isMunicipalityValueRequiresToSend(): Boolean = this == HOLIDAY_HOME
}
