/*
 * Shows one introduction page, picking a header, body text and image from the "page_number"
 * argument: 0 and 1 get their own content, and any other value shows the third page. The binding
 * exists only between onViewCreated and onDestroyView, and getBinding throws outside that window.
 */
package se.belleto.calritix.feature.engagementmanager

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.engagementmanager.databinding.EmInformationPageLayoutBinding

class EMInformationPageFragment : Fragment(R.layout.em_information_page_layout) {

    private var binding: EmInformationPageLayoutBinding? = null

    fun getBinding(): EmInformationPageLayoutBinding =
        binding ?: throw IllegalArgumentException("Binding for $this is not available")

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = EmInformationPageLayoutBinding.bind(view)
        // Bundle.getInt returns 0 for a missing key, so arguments without "page_number" show the
        // first page, while null arguments give null and show the third.
        val pageNumber = arguments?.getInt("page_number")
        val (headerText, infoText, imageDrawable) = when (pageNumber) {
            0 -> Triple(
                R.string.cfem_introduction_header_text,
                R.string.cfem_introduction_body_text,
                R.drawable.em_intro_page_1
            )
            1 -> Triple(
                R.string.cfem_introduction_item_categorization_header_text,
                R.string.cfem_introduction_item_categorization_body_text,
                R.drawable.em_intro_page_2
            )
            else -> Triple(
                R.string.cfem_introduction_income_period_header_text,
                R.string.cfem_introduction_income_period_body_text,
                R.drawable.em_intro_page_3
            )
        }

        // Without an attached activity the drawable is null and the image is cleared.
        getBinding().introImage.setImageDrawable(activity?.let { activity ->
            ContextCompat.getDrawable(
                activity,
                imageDrawable
            )
        })
        // getText returns a CharSequence, which keeps any styling in the string resources.
        getBinding().introHeader.text = getText(headerText)
        getBinding().introInfo.text = getText(infoText)
    }

    companion object
}
