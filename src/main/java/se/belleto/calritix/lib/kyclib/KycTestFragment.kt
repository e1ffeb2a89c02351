/*
 * Builds a test screen that shows four dropdown questions, for product area, current step, maximum
 * step and title, followed by a continue button in a Groupie-backed RecyclerView. All four
 * dropdown items share one answer listener. The continue button, the toolbar back action and the
 * activity-result callback each get their own listener object, built from this fragment and a
 * number. The mutable fields start at TRANSACTION_ACCOUNT, an empty string and 0. The list is
 * built once in onViewCreated and handed to the adapter in a single update.
 */
package se.belleto.calritix.lib.kyclib

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import numeric.KycDropdownAnswerListener
import resultcallbacks.KycActivityResultCallback
import buttonlisteners.ButtonClickListener
import toolbaractions.ToolbarBackClickListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.productKyc.ProductAreaName
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.kyclib.model.Answer
import se.belleto.calritix.lib.kyclib.model.KycQuestion
import se.belleto.calritix.lib.kyclib.view.KycDropdownGroupItem
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.utils.OakListItemDecorator
import se.belleto.calritix.ui.utils.OakText

/**
 * A test [Fragment] where the product area, the current and maximum step and the title
 * of a KYC flow can be chosen from dropdowns.
 */
public class KycTestFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * The simulated product area
     */
    internal var productArea: ProductAreaName = ProductAreaName.TRANSACTION_ACCOUNT

    /**
     * The simulated answer
     */
    internal var selectedValue: String = ""

    /**
     * The simulated current step
     */
    internal var currentStep = 0

    /**
     * The simulated maximum step
     */
    internal var maxStep = 0

    /**
     * Registering in a property initializer runs the call while the fragment is being constructed,
     * before its lifecycle starts, which the Activity Result API needs.
     */
    internal val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            KycActivityResultCallback(this, 3)
        )

    /**
     * One adapter instance lives as long as the fragment. It is attached to the RecyclerView and
     * to the item decorator in onViewCreated and filled by the final update call.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()

    /**
     * Built once at construction and reused by the continue item added at the end of the list.
     */
    private val continueButton: ButtonConfig = ButtonConfig(
        text = OakText(R.string.generic_continue),
        onClick = ButtonClickListener(this, 1)
    )

    // Listens to all answers made in the dropdown dialogs
    private val answerListener: KycDropdownAnswerListener = KycDropdownAnswerListener(this, 2)

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // Binds to the view inflated from the layout id passed to the Fragment constructor, which
        // provides the recycler view and the toolbar.
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(v)

        binding.recyclerView.apply {
            // The decorator gets the same adapter the list uses. The qualified `this` is needed
            // because inside `apply` the bare name `adapter` refers to the RecyclerView's own
            // property.
            addItemDecoration(OakListItemDecorator(context, this@KycTestFragment.adapter))
            adapter = this@KycTestFragment.adapter
        }

        binding.toolbar.setupToolbar(
            title = OakText(R.string.kyc_test_flow_title),
            onNavigationClick = ToolbarBackClickListener(this@KycTestFragment, 1)
        )

        // Items are added in display order: the four dropdowns in the order below, then the
        // button.
        val newList = mutableListOf<Item<*>>()

        // Product area
        val productAreaQuestion = KycQuestion(
            id = "productAreaName",
            isMandatory = true,
            question = getString(R.string.kyc_test_flow_product_area_name_question_label),
            answers = ArrayList<Answer>().apply {
                // `key` is the stored value and `value` is the visible label. Here both
                // are the same raw string.
                this.add(Answer(key = "TRANSACTION_ACCOUNT", value = "TRANSACTION_ACCOUNT"))
                this.add(Answer(key = "REGULAR_SAVINGS", value = "REGULAR_SAVINGS"))
                this.add(Answer(key = "ISK_ACCOUNT", value = "ISK_ACCOUNT"))
                this.add(Answer(key = "CITIZENSHIP", value = "CITIZENSHIP"))
            }
        )

        // Each dropdown item gets the fragment's context, its own question and the shared answer
        // listener.
        newList.add(
            KycDropdownGroupItem(
                contextParam = requireContext(),
                questionParam = productAreaQuestion,
                actionListener = answerListener
            )
        )

        // Current step

        val currentStepQuestion = KycQuestion(
            id = "currentStep",
            isMandatory = true,
            question = getString(R.string.kyc_test_flow_current_step_question_label),
            answers = ArrayList<Answer>().apply {
                // The current-step choices 1 to 5 are given as string keys with matching string
                // labels.
                this.add(Answer(key = "1", value = "1"))
                this.add(Answer(key = "2", value = "2"))
                this.add(Answer(key = "3", value = "3"))
                this.add(Answer(key = "4", value = "4"))
                this.add(Answer(key = "5", value = "5"))
            }
        )

        newList.add(
            KycDropdownGroupItem(
                contextParam = requireContext(),
                questionParam = currentStepQuestion,
                actionListener = answerListener
            )
        )

        // Max step

        val maxStepQuestion = KycQuestion(
            id = "maxStep",
            isMandatory = true,
            question = getString(R.string.kyc_test_flow_max_steps_question_label),
            answers = ArrayList<Answer>().apply {
                // These are the same five choices as the current-step question, built as separate
                // Answer objects.
                this.add(Answer(key = "1", value = "1"))
                this.add(Answer(key = "2", value = "2"))
                this.add(Answer(key = "3", value = "3"))
                this.add(Answer(key = "4", value = "4"))
                this.add(Answer(key = "5", value = "5"))
            }
        )

        newList.add(
            KycDropdownGroupItem(
                contextParam = requireContext(),
                questionParam = maxStepQuestion,
                actionListener = answerListener
            )
        )

        // Title

        val titleQuestion = KycQuestion(
            id = "kycTitle",
            isMandatory = true,
            question = getString(R.string.kyc_test_flow_title_question_label),
            answers = ArrayList<Answer>().apply {
                // Unlike the product-area question, the keys here reuse the product-area names
                // while the labels are localized strings, so the stored key and the shown text
                // differ.
                this.add(
                    Answer(key = "TRANSACTION_ACCOUNT", value = getString(R.string.kyc_test_flow_product_area_name_transaction_account))
                )
                this.add(
                    Answer(key = "REGULAR_SAVINGS", value = getString(R.string.kyc_test_flow_product_area_name_savings_account))
                )
                this.add(
                    Answer(key = "ISK_ACCOUNT", value = getString(R.string.kyc_test_flow_product_area_name_isk_account))
                )
                this.add(
                    Answer(key = "CITIZENSHIP", value = getString(R.string.kyc_test_flow_product_area_name_citizenship))
                )
            }
        )

        newList.add(
            KycDropdownGroupItem(
                contextParam = requireContext(),
                questionParam = titleQuestion,
                actionListener = answerListener
            )
        )

        // Continue button
        newList.add(
            OakButtonsItem(
                combination = Combination.TEXT_PRIMARY,
                primaryButton = continueButton
            )
        )

        // `toList` makes a read-only copy of the built list before it goes to the adapter. The
        // update sets the adapter's content to these five items.
        adapter.update(newList.toList())
    }
}
