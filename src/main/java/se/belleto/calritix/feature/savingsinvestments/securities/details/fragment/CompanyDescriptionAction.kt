package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

/** Opens [url] through [openUrl] (the screen's way to the browser) when [consume]d. */
class CompanyDescriptionAction(private val openUrl: (String) -> Unit, private val url: String) {
    fun consume() = openUrl(url)
}
