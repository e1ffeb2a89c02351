package se.belleto.calritix.feature.savingsinvestments.securities.market.fragment

/** The favourites' card for a customer not logged in: a tap asks to log in. */
fun interface FavoritesLoginListener {
    fun onLoginClicked()
}
