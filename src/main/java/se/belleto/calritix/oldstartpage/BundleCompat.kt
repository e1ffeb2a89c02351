package se.belleto.calritix.oldstartpage

import android.os.Bundle
import se.belleto.calritix.general.model.MenuListItem

/** Reads the typed parcelables a screen saved in its state bundle. */
object BundleCompat {

    /** The menu entries a settings menu saved under "savedItems". */
    fun getSavedItems(bundle: Bundle): ArrayList<MenuListItem>? =
        androidx.core.os.BundleCompat.getParcelableArrayList(bundle, "savedItems", MenuListItem::class.java)
}
