package compat

import android.content.Intent
import android.os.Bundle
import se.belleto.calritix.core.navigation.cards.model.CardBlockType
import se.belleto.calritix.core.navigation.cards.model.PinConfig
import se.belleto.calritix.feature.advisory.customerInventory.udf.AdvisoryBottomSheetFragment

/** The typed extras readers of API 33 and later, for the extras the screens read through them. */
object BundleParcelReader {

    /** The block type that the card block intent carries. */
    @JvmStatic
    fun getCardBlockType(intent: Intent): Any? = intent.getSerializableExtra(
        "se.belleto.calritix.core.navigation.CardsNavigation.extraCardBlockType",
        CardBlockType::class.java
    )

    /** The card whose PIN the PIN intent names. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> readParcelable(intent: Intent): T? = intent.getParcelableExtra(
        "se.belleto.calritix.core.navigation.CardsNavigation.extraPinCodeType",
        PinConfig::class.java
    ) as T?

    /** The help sheet's topic (`AdvisoryBottomSheetFragment.show`). */
    @JvmStatic
    fun readInventoryType(bundle: Bundle): Any? =
        bundle.getParcelable("InventoryAdviceType", AdvisoryBottomSheetFragment.PopupType::class.java)

    /** The help sheet's amounts (`AdvisoryBottomSheetFragment.show`). */
    @JvmStatic
    fun readInventoryData(bundle: Bundle): Any? =
        bundle.getParcelable("InventoryAdviceData", AdvisoryBottomSheetFragment.PopupData::class.java)
}
