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
import numeric.DialogCloseListener
import resultcallbacks.KycActivityResultCallback
import buttonlisteners.ButtonClickListener
import toolbaractions.ActionCardClickListener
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
    private var productArea: ProductAreaName = ProductAreaName.TRANSACTION_ACCOUNT

    /**
     * The simulated answer
     */
    private var selectedValue: String = ""

    /**
     * The simulated current step
     */
    private var currentStep = 0

    /**
     * The simulated maximum step
     */
    private var maxStep = 0

    /**
     * The launcher is registered in a property initializer because registerForActivityResult must
     * be called before the fragment reaches CREATED. Registering it later, for example in
     * onViewCreated, throws.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            KycActivityResultCallback(this, 3)
        )

    /**
     * This single adapter instance is shared by the item decorator and the RecyclerView.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()

    /**
     * Built once when the fragment is constructed, so the same button config is reused each time
     * the view is recreated.
     */
    private val continueButton: ButtonConfig = ButtonConfig(
        title = OakText(R.string.generic_continue),
        listener = ButtonClickListener(this, 1)
    )

    // Listens to all answers made in the dropdown dialogs
    private val answerListener: DialogCloseListener = DialogCloseListener(this, 2)

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(v)

        binding.recyclerView.apply {
            // Inside `apply`, a bare `adapter` refers to the RecyclerView's own property, so the
            // fragment's adapter must be qualified with this@KycTestFragment.
            addItemDecoration(OakListItemDecorator(context, this@KycTestFragment.adapter))
            // Without the qualifier this line would assign the RecyclerView's adapter to itself.
            adapter = this@KycTestFragment.adapter
        }

        binding.toolbar.setupToolbar(
            title = OakText(R.string.kyc_test_flow_title),
            onNavigationClick = ActionCardClickListener(this@KycTestFragment, 1)
        )

        // Items are shown in the order they are added here: the four dropdowns, then the continue
        // button.
        val newList = mutableListOf<Item<*>>()

        // Product area
        val productAreaQuestion = KycQuestion(
            parameterName = "productAreaName",
            required = true,
            questionText = getString(R.string.kyc_test_flow_product_area_name_question_label),
            possibleAnswers = ArrayList<Answer>().apply {
                // `answer` is the stored value and `answerText` is the visible label. Here both
                // are the same raw string.
                this.add(Answer(textTypeBO = 12, answer = "TRANSACTION_ACCOUNT", answerText = "TRANSACTION_ACCOUNT", keyOnlyInput = null))
                this.add(Answer(textTypeBO = 12, answer = "REGULAR_SAVINGS", answerText = "REGULAR_SAVINGS", keyOnlyInput = null))
                this.add(Answer(textTypeBO = 12, answer = "ISK_ACCOUNT", answerText = "ISK_ACCOUNT", keyOnlyInput = null))
                this.add(Answer(textTypeBO = 12, answer = "CITIZENSHIP", answerText = "CITIZENSHIP", keyOnlyInput = null))
            }
        )

        // All four dropdowns report to the same answerListener instance.
        newList.add(
            KycDropdownGroupItem(
                contextParam = requireContext(),
                questionParam = productAreaQuestion,
                actionListener = answerListener
            )
        )

        // Current step

        val currentStepQuestion = KycQuestion(
            parameterName = "currentStep",
            required = true,
            questionText = getString(R.string.kyc_test_flow_current_step_question_label),
            possibleAnswers = ArrayList<Answer>().apply {
                // Options run from 1 to 5, while currentStep starts at 0, so it stays 0 until a
                // choice is made.
                this.add(Answer(textTypeBO = 12, answer = "1", answerText = "1", keyOnlyInput = null))
                this.add(Answer(textTypeBO = 12, answer = "2", answerText = "2", keyOnlyInput = null))
                this.add(Answer(textTypeBO = 12, answer = "3", answerText = "3", keyOnlyInput = null))
                this.add(Answer(textTypeBO = 12, answer = "4", answerText = "4", keyOnlyInput = null))
                this.add(Answer(textTypeBO = 12, answer = "5", answerText = "5", keyOnlyInput = null))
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
            parameterName = "maxStep",
            required = true,
            questionText = getString(R.string.kyc_test_flow_max_steps_question_label),
            possibleAnswers = ArrayList<Answer>().apply {
                // Same 1 to 5 options as the current step; nothing here stops maxStep from being
                // chosen below currentStep.
                this.add(Answer(textTypeBO = 12, answer = "1", answerText = "1", keyOnlyInput = null))
                this.add(Answer(textTypeBO = 12, answer = "2", answerText = "2", keyOnlyInput = null))
                this.add(Answer(textTypeBO = 12, answer = "3", answerText = "3", keyOnlyInput = null))
                this.add(Answer(textTypeBO = 12, answer = "4", answerText = "4", keyOnlyInput = null))
                this.add(Answer(textTypeBO = 12, answer = "5", answerText = "5", keyOnlyInput = null))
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
            parameterName = "kycTitle",
            required = true,
            questionText = getString(R.string.kyc_test_flow_title_question_label),
            possibleAnswers = ArrayList<Answer>().apply {
                // Uses the same answer keys as the product area question, but shows localized
                // labels instead of the raw keys.
                this.add(
                    Answer(
                        textTypeBO = 12,
                        answer = "TRANSACTION_ACCOUNT",
                        answerText = getString(R.string.kyc_test_flow_product_area_name_transaction_account),
                        keyOnlyInput = null
                    )
                )
                this.add(
                    Answer(
                        textTypeBO = 12,
                        answer = "REGULAR_SAVINGS",
                        answerText = getString(R.string.kyc_test_flow_product_area_name_savings_account),
                        keyOnlyInput = null
                    )
                )
                this.add(
                    Answer(
                        textTypeBO = 12,
                        answer = "ISK_ACCOUNT",
                        answerText = getString(R.string.kyc_test_flow_product_area_name_isk_account),
                        keyOnlyInput = null
                    )
                )
                this.add(
                    Answer(
                        textTypeBO = 12,
                        answer = "CITIZENSHIP",
                        answerText = getString(R.string.kyc_test_flow_product_area_name_citizenship),
                        keyOnlyInput = null
                    )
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
                style = Combination.TEXT_PRIMARY,
                primary = continueButton
            )
        )

        // toList() passes a read-only copy, so later changes to newList do not reach the adapter.
        adapter.Y(newList.toList())
    }
}
