/*
 * Bottom sheet that only inflates a static layout about the ISK debit account; the details step's
 * read-more link opens it.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import se.sparbankerna.calritix.R

class IskAboutDebitAccountFragment : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.isk_about_debit_account, parent, false)
    }
}
