/*
 * Builds a list page from the HealthLifeInsuranceDocumentsData passed under "documentsData": the
 * toolbar shows its title and navigates up, and each document becomes a tappable row. A tap
 * resolves the document's link against the current session and hands the resulting address to
 * WebBrowserUtil with the activity. The page keeps no state of its own beyond its adapter.
 */
package se.belleto.calritix.feature.insurance.activity.common

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.listitems.TextConfig

/**
 * The documents of a health or life insurance (the [HealthLifeInsuranceDocumentsData] its screens hand over, as
 * `documentsData`): each opens in the browser.
 */
internal class HealthLifeDocumentsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The argument is required. If the bundle lacks "documentsData", the `!!` throws, so any
        // navigation here must put it, as toHealthLifeDocumentsFragment does.
        @Suppress("DEPRECATION")
        val documentsData = requireArguments().getParcelable<HealthLifeInsuranceDocumentsData>("documentsData")!!
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(documentsData.title)) { findNavController().navigateUp() }
        binding.recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            // Rows follow the order of documents, each with the PDF icon and the document's text;
            // an empty list leaves the page with only its toolbar.
            update(documentsData.documents.map { document ->
                OakListItem(
                    leftDrawable = R.drawable.oak_ic_pdf,
                    firstLineConfig = TextConfig(OakText(document.text)),
                    onItemClick = {
                        WebBrowserUtil.openWebBrowser(
                            sessionStore.getSession().getAbsoluteSessionUrl(document.link?.url), requireActivity(),
                            "se.belleto.calritix.common.AwesomeFragment.dialogTagNoBrowser"
                        )
                    },
                )
            })
        }
    }
}
