package se.belleto.calritix.lib.signing.ui

import android.graphics.Bitmap
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows the photoTAN image once it is loaded.
 */
internal class PhotoTanImageUiCollector(
    private val fragment: PhotoTanSigningFragment
) : FlowCollector<Bitmap?> {
    override suspend fun emit(value: Bitmap?) {
        fragment.binding?.photoTanImage?.setImageBitmap(value)
    }
}
