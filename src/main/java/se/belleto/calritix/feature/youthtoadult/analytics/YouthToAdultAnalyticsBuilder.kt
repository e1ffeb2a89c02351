/*
 * Names the youth-to-adult flow's analytics screens. Each step builds its name from fixed text and
 * its arguments, and buildPage prefixes that name with "youth-to-adult:". For example,
 * ChooseAccount("42") gives the page "youth-to-adult:choose-account:42", and a null flowId is
 * written as "null".
 */
package se.belleto.calritix.feature.youthtoadult.analytics

import se.belleto.calritix.analytics.adobe.model.AdobePage

/** A screen of the youth-to-adult flow as analytics v2 names it. */
sealed class YouthToAdultStep(val name: String) {
    class Information(status: String) : YouthToAdultStep("information:$status")
    class StartBankServices : YouthToAdultStep("bank-services")
    class AddOnServices : YouthToAdultStep("addon-services")
    class ChooseAccount(flowId: String?) : YouthToAdultStep("choose-account:$flowId")
    /**
     * The caller's name is used whole, with no fixed part.
     */
    class ContactInformation(name: String) : YouthToAdultStep(name)
    class ESigning(name: String, products: String?) : YouthToAdultStep("e-signing:$name:$products")
    class Complete(name: String, products: String?) : YouthToAdultStep("complete:$name:$products")
}

/** Builds the analytics v2 pages of the youth-to-adult flow. */
object YouthToAdultAnalyticsBuilder {
    private const val PREFIX = "youth-to-adult"

    fun buildPage(step: YouthToAdultStep): AdobePage = AdobePage("$PREFIX:${step.name}")

    /**
     * Gives the same page as buildPage.
     */
    fun createPage(step: YouthToAdultStep): AdobePage = buildPage(step)
}
