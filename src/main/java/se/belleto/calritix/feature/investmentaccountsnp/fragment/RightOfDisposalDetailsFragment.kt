/*
 * Shows the details of one contact person's right of disposal over an account, built entirely from
 * the contactPerson navigation argument. The toolbar title depends on whether that person is the
 * account owner. The list runs in this order: an about header, the owner row, a row for each added
 * person, then relation, optional chief-guardian-block and handle-account rows, access type, from
 * date, and finally an optional information section of actions with bullets and a disclaimer.
 * Optional fields that are null drop their row, but the owner and relation rows are always added.
 */
package se.belleto.calritix.feature.investmentaccountsnp.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setup
import se.belleto.calritix.feature.investmentaccountsnp.extension.handleAccountStringRes
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.account.Customer
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText
import textconfig.toTextConfig

internal class RightOfDisposalDetailsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    private val navArgs: RightOfDisposalDetailsFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setup(
            OakText(
                if (navArgs.contactPerson.isAccountOwner) {
                    R.string.disposed_account_owner_details_toolbar_title
                } else {
                    R.string.disposed_account_holder_details_toolbar_title
                }
            )
        ) { findNavController().navigateUp() }

        val recyclerView = binding.recyclerView
        val adapter = GroupAdapter<ViewHolder>()

        val contactPerson = navArgs.contactPerson

        adapter.O(buildList<Group> {
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(OakHeaderItem(OakText(R.string.disposed_account_sub_header_about)))

            add(OakSpaceItem(OakSpacingSize.DEFAULT))

            // accountOwner may be null; the row is still added, with null name and identifier
            // passed to OakText.
            val mainHolder: Customer? = contactPerson.accountOwner

            add(
                OakListItem(
                    titleText = R.string.disposal_detail_account_owner.toTextConfig(),
                    descriptionTextStart = MaxValueConfig.textConfig(OakText(mainHolder?.name)),
                    descriptionTextEnd = MaxValueConfig.textConfig(OakText(mainHolder?.identifier))
                )
            )

            // A null or empty addedPersons list adds no rows, and persons appear in list order.
            contactPerson.addedPersons?.forEach { addedPerson ->
                add(
                    OakListItem(
                        titleText = R.string.disposal_detail_added_person.toTextConfig(),
                        descriptionTextStart = MaxValueConfig.textConfig(OakText(addedPerson.name)),
                        descriptionTextEnd = MaxValueConfig.textConfig(OakText(addedPerson.identifier))
                    )
                )
            }

            // A missing relationType falls back to generic_empty, so the relation row is always
            // present.
            val relationTypeText =
                OakText(contactPerson.relationType?.stringRes ?: R.string.generic_empty)

            add(OakListItem(
                titleText = R.string.disposal_detail_relation.toTextConfig(),
                descriptionTextStart = MaxValueConfig.textConfig(relationTypeText)
            ))

            // Three states: null hides the row, true shows yes, and false shows no.
            contactPerson.chiefGuardianBlock?.let {
                val text = OakText(if (it) R.string.generic_yes else R.string.generic_no)

                add(OakListItem(
                    titleText = R.string.disposal_detail_cheif_guardin_block.toTextConfig(),
                    descriptionTextStart = MaxValueConfig.textConfig(text)
                ))
            }

            // The non-null handleAccount only decides whether the row appears; its text comes from
            // handleAccountStringRes() on the whole contactPerson, not from the let value.
            contactPerson.handleAccount?.let {
                add(OakListItem(
                    titleText = R.string.disposal_detail_handle_account.toTextConfig(),
                    descriptionTextStart = MaxValueConfig.textConfig(OakText(contactPerson.handleAccountStringRes())),
                ))
            }

            // accessType and fromDate are wrapped as they arrive, and no formatting is applied
            // here.
            add(OakListItem(
                titleText = R.string.disposal_detail_access_type.toTextConfig(),
                descriptionTextStart = MaxValueConfig.textConfig(OakText(contactPerson.accessType))
            ))

            add(
                OakListItem(
                    titleText = R.string.disposal_detail_from_date.toTextConfig(),
                    descriptionTextStart = MaxValueConfig.textConfig(OakText(contactPerson.fromDate))
                )
            )

            // The information section is built as a nested list and added with addAll, so its
            // surrounding DOUBLE spacers appear only when information exists, even if actions and
            // disclaimer are both null.
            contactPerson.information?.let { information ->
                addAll(buildList<Group> {
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))

                    information.actions?.let { actions ->
                        actions.forEach { action ->
                            add(OakSubHeaderItem(OakText(action.title)))

                            // Each action renders a subheader, then its bullets, then a DEFAULT
                            // spacer.
                            action.bulletPoints.forEach {
                                add(
                                    OakBulletItem(
                                        OakBulletConfig(
                                            OakText(it),
                                            R.color.bullet_icon_turquoise
                                        )
                                    )
                                )
                            }

                            add(OakSpaceItem(OakSpacingSize.DEFAULT))
                        }
                    }

                    // The disclaimer brings its own DEFAULT spacer, so after at least one action
                    // two DEFAULT spacers end up stacked before it.
                    information.disclaimer?.let { disclaimessage ->
                        add(OakSpaceItem(OakSpacingSize.DEFAULT))
                        add(OakCopyTextItem(OakText(disclaimessage)))
                    }

                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                })
            }
        })
        // The adapter is attached only after every item has been handed to it.
        recyclerView.adapter = adapter
    }
}
