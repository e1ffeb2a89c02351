package se.belleto.calritix.feature.savingsinvestments.tde.model.monthlysavings

/** The kind of account a monthly saving goes to. */
enum class BaseAccountType {
    SAVING_ACCOUNT,
}
