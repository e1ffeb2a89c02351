/*
 * String keys for the two bottom sheet modes, also used as fragment result keys.
 */
package se.belleto.calritix.feature.paymenttransfer.common.ui

class BottomSheetType
{
    companion object
    {
        const val RECURRING = "RECURRING"
        const val MESSAGE = "MESSAGE"
    }
}
