package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response

/** A fund's details from the savings platform, as the fund trading review page keeps them. */
class FundDetailResponse
