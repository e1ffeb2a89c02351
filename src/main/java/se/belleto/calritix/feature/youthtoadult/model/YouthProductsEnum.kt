package se.belleto.calritix.feature.youthtoadult.model

/** The products an adult customer's services are priced by, as the questionnaire lists them. */
enum class YouthProductsEnum {
    /** The internet bank's telephone self service. */
    TELEPHONE_SELF_SERVICE,
    /** Telephone service with a personal adviser. */
    TELEPHONE_PERSONAL_SERVICE,
    /** Internet payments, at the price the customer pays. */
    IB_AGREEMENT_PAYMENT_FEE,
    /** Internet payments at the ordinary price, before the student offer. */
    IB_AGREEMENT_ORIGINAL_FEE,
    /** A money transfer's fee. */
    IB_AGREEMENT_MONEY_TRANSFER_FEE
}
