package se.belleto.calritix.feature.savingsinvestments.securities.news.fragment

/** What a card's button does when tapped. */
fun interface ButtonAction {
    fun action()
}
