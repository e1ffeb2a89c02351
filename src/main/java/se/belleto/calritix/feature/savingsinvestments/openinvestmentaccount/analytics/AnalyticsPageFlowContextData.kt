/*
 * Works out the analytics page name, step and form context for one page of the open-account flow
 * from the holding type and the page id. All naming is computed once in init, and addFormContext
 * then fills contextData for callers to send. The step label links the values: it appears in the
 * page URL, the step name and both event keys.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.analytics

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.OpenAccountLogic
import se.belleto.calritix.lib.analytics.AnalyticsAdobeNumber
import se.belleto.calritix.lib.analytics.AnalyticsAdobeString
import se.belleto.calritix.lib.analytics.AnalyticsCompoundProduct
import se.belleto.calritix.lib.analytics.AnalyticsProduct
import se.belleto.calritix.lib.analytics.AnalyticsProductBuilder
import se.belleto.calritix.lib.analytics.model.BehaviorType
import se.belleto.calritix.lib.analytics.model.ContextDataKey
import se.belleto.calritix.lib.analytics.model.FormType
import se.belleto.calritix.lib.analytics.model.VariableType
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType

class AnalyticsPageFlowContextData(
    val logic: OpenAccountLogic,
    val pageId: Int
) {

    /**
     * Keeps insertion order, and a repeated key overwrites its value, so calling addFormContext
     * twice still leaves one value per key.
     */
    val contextData = LinkedHashMap<String, String>()

    val pageName: String?
    val applicationName: String
    val behaviourName: String
    val productName: String
    val stepName: String

    val applicationEventKey: String
    val behaviourEventKey: String
    val eventView: String?

    init {
        // Any other holding type gives null, and baseUrl then uses an empty segment.
        val appName = when (logic.holdingType) {
            PortfolioHoldingType.ISK -> "isk"
            PortfolioHoldingType.EQUITY_TRADER -> "vp"
            PortfolioHoldingType.FUNDACCOUNT -> "fund"
            else -> null
        }

        val type = logic.holdingType
        // The equity trader flow has one step fewer, so each of its pages sits a step earlier. KYC
        // is its start instead of step2, review is step2 instead of step3, and signing is step2b
        // instead of step3b. Ids without a step, such as the start and info pages, give null.
        val step = when {
            pageId in setOf(
                R.id.enterDetailsFragment,
            ) || (pageId == R.id.kycFragment
                    && type == PortfolioHoldingType.EQUITY_TRADER) -> "start"

            pageId == R.id.continueButton -> "complete"

            else -> {
                val s = "step"
                when {
                    pageId == R.id.kycFragment
                            || (pageId == R.id.reviewFragment
                            && type == PortfolioHoldingType.EQUITY_TRADER) -> {
                        // Adding an Int to a String appends the digit, which gives "step2".
                        s + 2
                    }

                    pageId == R.id.reviewFragment -> s + 3
                    pageId == R.id.sign_button
                            && type == PortfolioHoldingType.EQUITY_TRADER
                    -> s + "2" + "b"

                    pageId == R.id.sign_button -> s + "3" + "b"
                    else -> null
                }
            }
        }

        val baseUrl = "savings-investments/open-account/${appName.orEmpty()}"
        // A step adds "/step-", so the page name follows a dash; without a step, only a known app
        // name adds the slash. For example, ISK on the KYC page gives
        // "savings-investments/open-account/isk/step2-know-your-customer", and the ISK landing
        // page gives "savings-investments/open-account/isk/landingpage".
        val fullUrl = baseUrl + (step?.let { "/$it-" } ?: if (appName != null) "/" else "")

        pageName =
            when {
                pageId == R.id.infoAboutSavingsAccountFragment -> "what-type-page"
                pageId == R.id.startFragment -> "landingpage"
                // The fund account branch must come before the general enterDetailsFragment
                // branch, or it would never match.
                pageId == R.id.enterDetailsFragment
                        && logic.holdingType == PortfolioHoldingType.FUNDACCOUNT -> "select-name"

                pageId == R.id.enterDetailsFragment -> "enter-your-information"
                pageId == R.id.kycFragment -> "know-your-customer"
                pageId == R.id.reviewFragment -> "agreements"
                pageId == R.id.continueButton -> "confirmation"
                pageId == R.id.sign_button -> "verify-and-confirm"
                else -> null
            }?.let {
                // Unknown ids leave pageName null and get no URL prefix.
                fullUrl + it
            }?.lowercase()

        applicationName = "application:savings-investments:open-account-${appName}"
        behaviourName = applicationName
        productName = "account-${appName}"
        stepName = "$behaviourName:$step"

        // Both keys carry the step, for example "app.application.event.step2", and the caller
        // stores eventView under each of them.
        applicationEventKey = "app.application.event.${step}"
        behaviourEventKey = "app.behaviour.event.${step}"
        eventView = AnalyticsAdobeString("1").event
    }

    /**
     * Fills contextData with the form, behaviour and product values for this page; putContextValue
     * leaves out any value that is null.
     */
    fun addFormContext() {
        putContextValue(
            ContextDataKey.APP_FORM_TYPE,
            FormType.APPLICATION.getName()
        )
        putContextValue(
            ContextDataKey.APP_APPLICATION_NAME,
            applicationName
        )
        putContextValue(
            ContextDataKey.APP_BEHAVIOUR_NAME,
            behaviourName
        )
        putContextValue(
            ContextDataKey.APP_BEHAVIOUR_TYPE,
            BehaviorType.SALES.getName()
        )
        putContextValue(
            ContextDataKey.APP_FORM_EVENT_VIEW,
            eventView
        )
        putContextValue(
            ContextDataKey.APP_FORM_STEP_DESCRIPTION,
            when (pageId) {
                // The details page uses "select-name" here for every holding type, unlike
                // pageName. Ids not listed store an empty string, which is not null and so is
                // kept.
                R.id.enterDetailsFragment -> "select-name"
                R.id.kycFragment -> "know-your-customer"
                R.id.reviewFragment -> "agreements"
                R.id.continueButton -> "confirmation"
                R.id.sign_button -> "verify-and-confirm"
                else -> ""
            }
        )
        putContextValue(
            ContextDataKey.APP_FORM_STEP,
            stepName
        )

        val productBuilder = AnalyticsProductBuilder()
        productBuilder.category = AnalyticsAdobeString("savings-investments")
        productBuilder.name = AnalyticsAdobeString(productName)
        // Only the confirmation gives the account product a quantity of 1.
        if (pageId == R.id.continueButton) {
            productBuilder.quantity = AnalyticsAdobeNumber(1.toString())
        }
        val product: AnalyticsProduct = productBuilder.build()

        // A second settings product is added only for ISK on the KYC, review, sign and
        // confirmation ids. The details page and the other holding types send the account product
        // alone.
        val settingsProduct: AnalyticsProduct? =
            if (logic.holdingType == PortfolioHoldingType.ISK
                && pageId in setOf(
                    R.id.continueButton,
                    R.id.kycFragment,
                    R.id.reviewFragment,
                    R.id.sign_button
                )
            ) {
                val settingsBuilder = AnalyticsProductBuilder()
                settingsBuilder.category = AnalyticsAdobeString("settings")
                settingsBuilder.name = AnalyticsAdobeString("open-account-isk")
                settingsBuilder.addVariable(
                    VariableType.SERVICE_SETTINGS_VALUE_KEY,
                    AnalyticsAdobeString("saving-type")
                )
                settingsBuilder.addVariable(
                    VariableType.SERVICE_SETTINGS_VALUE,
                    AnalyticsAdobeString("save-in-other")
                )
                settingsBuilder.build()
            } else {
                null
            }

        val compoundProduct = AnalyticsCompoundProduct()
        compoundProduct.add(product)
        if (settingsProduct != null) {
            compoundProduct.add(settingsProduct)
        }
        // All products go into one value, the account product first and then the settings product
        // when there is one.
        putContextValue(
            ContextDataKey.PRODUCTS,
            compoundProduct.adobeDelimited
        )
        // The purchase event is added only on the confirmation, with the same eventView value as
        // the view events.
        if (pageId == R.id.continueButton) {
            putContextValue(
                ContextDataKey.APP_EVENT_PURCHASE,
                eventView
            )
        }
    }

    fun putContextValue(
        key: ContextDataKey,
        value: String?
    ) {
        // A null value leaves any existing entry for the key as it is rather than removing it.
        val keyName = key.keyName
        value?.let { contextData[keyName] = value }
    }
}
