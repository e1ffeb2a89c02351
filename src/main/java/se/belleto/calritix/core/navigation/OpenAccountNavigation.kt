package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

const val CREATE_ACCOUNT_ACTIVITY = "se.belleto.calritix.feature.openaccount.CreateAccountActivity"

/** The account type (AccountType's ordinal) an account is opened for, in the intent of [createOpenAccountIntent]. */
const val EXTRA_OPEN_ACCOUNT_TYPE = "extraOpenAccountType"

/**
 * Opening an account of the type of ordinal [accountType] (AccountType) in the older open-account
 * flow; [useBackButtonInStartPage] shows its cancel button.
 */
fun createOpenAccountIntent(accountType: Int, context: Context, useBackButtonInStartPage: Boolean): Intent =
    Navigator.createIntent(context, CREATE_ACCOUNT_ACTIVITY)
        .putExtra(EXTRA_OPEN_ACCOUNT_TYPE, accountType)
        .putExtra("extraUseBackButtonInStartPage", useBackButtonInStartPage)
