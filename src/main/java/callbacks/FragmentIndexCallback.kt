package callbacks

/** A card's action on the advice wheel's detail page, as the page hands it to its content adapter. */
typealias FragmentIndexCallback = () -> Unit
