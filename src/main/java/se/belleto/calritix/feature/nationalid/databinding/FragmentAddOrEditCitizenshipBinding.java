/*
 * Binds the citizenship add-or-edit layout, rooted in a LinearLayout, to typed fields for an
 * attention message, a chip group and chips, a country picker, a drag handle, a text input, a
 * loading overlay and a register button. The static bind method resolves thirteen children by ID
 * in a fixed order and throws on the first one that is absent. Ten of them are kept as fields,
 * while the section label, the content layout and the scroll view are only checked for presence.
 * getRoot returns the root the binding was created from.
 */
package se.belleto.calritix.feature.nationalid.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.lib.accessibility.ui.bottomsheet.ClickableBottomSheetDragHandleView;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.chip.OakChip;
import se.belleto.calritix.ui.chip.OakChipGroup;
import se.belleto.calritix.ui.message.OakAttentionLarge;
import se.belleto.calritix.ui.picker.OakPicker;
import se.belleto.calritix.ui.text.OakHeaderAction;

public final class FragmentAddOrEditCitizenshipBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final OakAttentionLarge attentionMessage;

    @NonNull
    public final OakChipGroup chipGroup;

    @NonNull
    public final OakPicker countryPicker;

    @NonNull
    public final ClickableBottomSheetDragHandleView dragHandler;

    /**
     * editText and editTextLayout are found independently by their own IDs, and nothing here
     * checks that one sits inside the other.
     */
    @NonNull
    public final TextInputEditText editText;

    @NonNull
    public final TextInputLayout editTextLayout;

    @NonNull
    public final FrameLayout loadingIndicator;

    @NonNull
    public final OakChip otherChip;

    @NonNull
    public final OakButton registerButton;

    @NonNull
    public final OakChip userSelectableChip;

    /**
     * The constructor stores the root and the ten kept child views as given, without null checks.
     * Going through bind is what guarantees that each of them was found.
     */
    public FragmentAddOrEditCitizenshipBinding(@NonNull LinearLayout rootView,
            @NonNull OakAttentionLarge attentionMessage, @NonNull OakChipGroup chipGroup,
            @NonNull OakPicker countryPicker,
            @NonNull ClickableBottomSheetDragHandleView dragHandler,
            @NonNull TextInputEditText editText, @NonNull TextInputLayout editTextLayout,
            @NonNull FrameLayout loadingIndicator,
            @NonNull OakChip otherChip, @NonNull OakButton registerButton,
            @NonNull OakChip userSelectableChip) {
        this.rootView = rootView;
        this.attentionMessage = attentionMessage;
        this.chipGroup = chipGroup;
        this.countryPicker = countryPicker;
        this.dragHandler = dragHandler;
        this.editText = editText;
        this.editTextLayout = editTextLayout;
        this.loadingIndicator = loadingIndicator;
        this.otherChip = otherChip;
        this.registerButton = registerButton;
        this.userSelectableChip = userSelectableChip;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAddOrEditCitizenshipBinding bind(@NonNull View rootView) {
        // Each required child view is looked up in turn; the first missing one breaks out to the error below.
        int id;
        missingId: {
            id = R.id.attentionMessage;
            // Each generic lookup result is assigned to a typed local. A view with the right ID
            // but an incompatible class therefore fails with a ClassCastException instead of
            // reaching the break.
            OakAttentionLarge attentionMessage = ViewBindings.findChildViewById(rootView, id);
            if (attentionMessage == null) {
                break missingId;
            }

            id = R.id.chip_group;
            OakChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
            if (chipGroup == null) {
                break missingId;
            }

            id = R.id.countryPicker;
            OakPicker countryPicker = ViewBindings.findChildViewById(rootView, id);
            if (countryPicker == null) {
                break missingId;
            }

            id = R.id.drag_handler;
            ClickableBottomSheetDragHandleView dragHandler = ViewBindings.findChildViewById(rootView, id);
            if (dragHandler == null) {
                break missingId;
            }

            id = R.id.editText;
            TextInputEditText editText = ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            id = R.id.editTextLayout;
            TextInputLayout editTextLayout = ViewBindings.findChildViewById(rootView, id);
            if (editTextLayout == null) {
                break missingId;
            }

            // inputSectionLabel is required, because bind throws if it is missing. The view that
            // is found is not passed to the constructor, and no field holds it.
            id = R.id.inputSectionLabel;
            OakHeaderAction inputSectionLabel = ViewBindings.findChildViewById(rootView, id);
            if (inputSectionLabel == null) {
                break missingId;
            }

            // The content LinearLayout is likewise checked but not kept.
            id = R.id.linear_layout_content;
            LinearLayout linearLayoutContent = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutContent == null) {
                break missingId;
            }

            id = R.id.loadingIndicator;
            FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
            if (loadingIndicator == null) {
                break missingId;
            }

            id = R.id.other_chip;
            OakChip otherChip = ViewBindings.findChildViewById(rootView, id);
            if (otherChip == null) {
                break missingId;
            }

            id = R.id.registerButton;
            OakButton registerButton = ViewBindings.findChildViewById(rootView, id);
            if (registerButton == null) {
                break missingId;
            }

            // The scroll view here is a NestedScrollView, and it too only gates success without
            // being stored.
            id = R.id.scroll_view;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.user_selectable_chip;
            OakChip userSelectableChip = ViewBindings.findChildViewById(rootView, id);
            if (userSelectableChip == null) {
                break missingId;
            }

            // The arguments must follow the constructor's parameter order. otherChip and
            // userSelectableChip share the OakChip type, so swapping them would still compile.
            return new FragmentAddOrEditCitizenshipBinding((LinearLayout) rootView, attentionMessage,
                    chipGroup, countryPicker, dragHandler, editText, editTextLayout,
                    loadingIndicator, otherChip, registerButton, userSelectableChip);
        }
        // For example, if attentionMessage and chip_group are present but countryPicker is absent,
        // id still holds R.id.countryPicker and the message ends with that resource's name.
        // drag_handler and the later IDs are then never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
