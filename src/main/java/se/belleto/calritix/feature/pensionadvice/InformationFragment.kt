/*
 * Reads which page to show from the fragment's arguments and sets both texts of the layout from
 * that enum constant's string resources.
 */
package se.belleto.calritix.feature.pensionadvice

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R

/** An information page of the pension advice ([InformationPages], argument "informationPage"); back returns to the question. */
class InformationFragment : Fragment(R.layout.fragment_pension_advice_information) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("DEPRECATION")
        val page = requireArguments().getSerializable("informationPage") as InformationPages
        view.findViewById<TextView>(R.id.pension_advice_information_title).setText(page.title)
        view.findViewById<TextView>(R.id.pension_advice_information_text).setText(page.text)
    }
}
