/*
 * Receives the results of activities started from the extend flow, choosing behaviour by an
 * integer code and casting the fragment to the subclass that code expects. Code 0 handles a
 * signing result on the approve fragment. On success it reads a Link from the returned intent,
 * logs completion and navigates to confirmation with that link; on cancel it logs a local
 * validation error. Other codes handle a result on the confirmation fragment by changing the
 * feedback button text of the confirmation dialog, which is found by its tag.
 */
package se.belleto.calritix.settings.bankid.extend.fragment

import android.app.Activity
import android.os.Build
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.AnalyticsErrorData
import se.belleto.calritix.lib.analytics.ErrorType
import se.belleto.calritix.lib.analytics.model.Step
import se.belleto.calritix.settings.bankid.analytics.AnalyticsTrackExtendBankid
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

/**
 * The fragment must match the code, an approve fragment for 0 and a confirmation fragment
 * otherwise. Any other pairing throws ClassCastException at the cast.
 */
class ActivityResultHandler(
    val code: Int,
    val fragment: ExtendMobileBankIdBaseFragment,
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(activityResult: ActivityResult) {
        when (code) {
            0 -> {
                fragment as ExtendMobileBankIdApproveFragment
                when (activityResult.resultCode) {
                    Activity.RESULT_OK -> {
                        // A RESULT_OK with no data intent, or with no "extraResultLink" extra,
                        // does nothing: nothing is tracked and there is no navigation.
                        activityResult.data?.let { data ->
                            val link: Link? = if (Build.VERSION.SDK_INT >= 33) {
                                // The typed getParcelableExtra overload exists only from API 33,
                                // so older releases use the untyped call.
                                data.getParcelableExtra("extraResultLink", Link::class.java)
                            } else {
                                data.getParcelableExtra("extraResultLink")
                            }
                            link?.let {
                                AnalyticsTrackExtendBankid().apply {
                                    // The page data pairs the COMPLETE step with the view model's
                                    // analytics id.
                                    val pageData = buildPageData(Step.COMPLETE, fragment.viewModel.analyticsId())
                                    Analytics.trackEvent(
                                        "extend mobile bankid completed",
                                        "customer-profile/mobile-bankid/extend-mobile-bankid/step3b-signing",
                                        pageData
                                    )
                                }

                                fragment.navigate(
                                    ExtendMobileBankIdApproveFragmentDirections.toExtendConfirmationFragment(it)
                                )
                            }
                        }
                    }
                    // Any result code other than OK or CANCELED matches neither branch and is
                    // ignored.
                    Activity.RESULT_CANCELED -> {
                        val errorData = AnalyticsErrorData(
                            type = ErrorType.LOCAL_VALIDATION,
                            message = "The BID transaction was cancelled or interrupted"
                        )
                        Analytics.trackError(
                            "customer-profile/mobile-bankid/extend-mobile-bankid/step3-approve",
                            errorData
                        )
                    }
                }
            }
            else -> {
                fragment as ExtendMobileBankIdConfirmationFragment
                when (activityResult.resultCode) {
                    Activity.RESULT_OK -> {
                        // The tag is the one ConfirmationFragmentActions uses when it shows the
                        // dialog. If no fragment has that tag, or it is of another type, the as?
                        // cast gives null and nothing changes.
                        val dialog: OakConfirmationDialog? =
                            fragment.requireActivity().supportFragmentManager.findFragmentByTag(
                                "OAK_CONFIRMATION_DIALOG"
                            ) as? OakConfirmationDialog

                        dialog?.let {
                            ListItemUtils.setFeedbackButtonText(R.string.bankid_extend_feedback_widget_thank_you, it)
                        }
                    }
                }
            }
        }
    }
}
