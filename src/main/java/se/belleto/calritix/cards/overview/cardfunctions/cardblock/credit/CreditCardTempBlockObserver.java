/*
 * Observes the temporary block UI state of a credit card block screen and turns each emitted state
 * into changes on the fragment. Each instance is built with a fragment and an action id, and
 * invoke casts its argument to the state. It then either rebuilds the fragment's footer section
 * and loading spinner or hands the state's error to the fragment's error section.
 */
package se.belleto.calritix.cards.overview.cardfunctions.cardblock.credit;

import android.view.View;

import java.util.Arrays;

import com.xwray.groupie.Item;
import com.xwray.groupie.Section;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding;
import se.belleto.calritix.ui.listitems.Button;
import se.belleto.calritix.ui.listitems.OakButtonItem;
import se.belleto.calritix.ui.listitems.OakCopyTextItem;
import se.belleto.calritix.ui.listitems.OakHeaderItem;
import se.belleto.calritix.ui.listitems.OakSpaceItem;
import se.belleto.calritix.ui.listitems.OakSpacingSize;
import se.belleto.calritix.ui.utils.OakText;

public final class CreditCardTempBlockObserver implements Function1 {
    // 0 renders the temporary block footer, any other value shows the state's error
    public final int actionId;
    public final CreditCardBlockFragment fragment;

    @Override
    public final Object invoke(Object obj) {
        switch (actionId) {
            case 0:
                CreditCardTempBlockUiState tempBlockState = (CreditCardTempBlockUiState) obj;
                boolean isButtonEnabled = !tempBlockState.isLoading;
                Section section = fragment.getFooterSection();
                // The footer is rebuilt from scratch on every state: a title, the information
                // text, default spacing, then a secondary button. The button's click handler is
                // built from the fragment with action id 2, and the button is enabled only while
                // the state is not loading.
                Item[] items = new Item[]{new OakHeaderItem(new OakText(se.sparbankerna.calritix.R.string.card_blocking_page_temp_block_title)), new OakCopyTextItem(new OakText(se.sparbankerna.calritix.R.string.card_blocking_page_temp_block_information)), new OakSpaceItem(OakSpacingSize.DEFAULT), new OakButtonItem(Button.SECONDARY, new OakText(se.sparbankerna.calritix.R.string.temp_block_text), new ChildSupportCheckedChangeListener(fragment, 2), null, isButtonEnabled)};
                // Groupie diffs the new list against the section's current contents; true lets the
                // diff report moved items as well as inserts and removals.
                section.update(Arrays.asList(items), true);
                FragmentRecyclerViewWithToolbarBinding binding = fragment.binding;
                // The binding is touched only when it is non-null, so a state arriving while the
                // fragment has no binding still updates the footer but skips the spinner.
                if (binding != null) {
                    // The spinner is shown exactly while isLoading is true.
                    binding.loadingIndicator.setVisibility(!tempBlockState.isLoading ? View.GONE : View.VISIBLE);
                }
                return Unit.INSTANCE;
            default:
                CreditCardTempBlockUiState errorState = (CreditCardTempBlockUiState) obj;
                // Every action id other than 0 uses the state only for its error, which is shown
                // against the fragment's current view.
                fragment.getErrorSection().showError(errorState.error, fragment.getView());
                return Unit.INSTANCE;
        }
    }

    public CreditCardTempBlockObserver(CreditCardBlockFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }
}
