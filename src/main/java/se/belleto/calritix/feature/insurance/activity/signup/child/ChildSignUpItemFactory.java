/*
 * Builds one list item, adapter or section for the child and pregnancy insurance sign-up screens
 * each time invoke runs, chosen by the type fixed at construction. Types 0, 2, 3, 5 and 7 make
 * step-counted page titles for the child flow, and 15, 16, 17 and 19 make them for the pregnancy
 * flow; both read the current step and the step total from integer resources. The other types
 * return new, empty GroupAdapter, ScrollViewAdapter, Section or OperationalMessagesSection
 * objects. Nothing is cached, so each call yields a fresh instance.
 */
package se.belleto.calritix.feature.insurance.activity.signup.child;

import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.Section;

import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.insurance.util.ResourcesUtilKt;
import se.belleto.calritix.feature.insurance.view.OperationalMessagesSection;
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter;
import se.belleto.calritix.ui.listitems.OakCopyTextItem;
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem;
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem;
import se.belleto.calritix.ui.utils.OakText;

/**
 * Creates the list items, adapters and sections of the child and pregnancy insurance sign-up screens,
 * selected by {@code type}.
 */
public final class ChildSignUpItemFactory implements Function0 {

    /**
     * Picks the branch of invoke; it is set once in the constructor and never changes, so one
     * instance always builds the same kind of object.
     */
    public final int type;

    public ChildSignUpItemFactory(int i) {
        this.type = i;
    }

    @Override
    public final Object invoke() {
        // Each case constructs a new object, so calling invoke twice with the same type gives two
        // distinct instances rather than a shared one.
        switch (this.type) {
            case 0:
                // The step number and the total both come from resources; for example, the title
                // reads as the amount step out of the child maximum, so reordering steps only
                // needs the integer resources changed.
                return new OakPageTitleStepsItem(ResourcesUtilKt.getInteger(R.integer.insurance_sign_up_child_step_counter_amount), ResourcesUtilKt.getInteger(R.integer.insurance_sign_up_child_step_counter_max), new OakText(R.string.spim_insurance_sign_up_amount_title), null, 0L, 24);
            case 1:
                // Explanatory copy text under the amount step title; it takes no step counter.
                return new OakCopyTextItem(new OakText(R.string.spim_insurance_sign_up_amount_explanation), null, null, 0L, 14);
            case 2:
                return new OakPageTitleStepsItem(ResourcesUtilKt.getInteger(R.integer.insurance_sign_up_child_step_counter_approve), ResourcesUtilKt.getInteger(R.integer.insurance_sign_up_child_step_counter_max), new OakText(R.string.spim_insurance_sign_up_approve_title), null, 0L, 24);
            case 3:
                return new OakPageTitleStepsItem(ResourcesUtilKt.getInteger(R.integer.insurance_sign_up_child_step_counter_date_and_payment), ResourcesUtilKt.getInteger(R.integer.insurance_sign_up_child_step_counter_max), new OakText(R.string.spim_insurance_sign_up_date_and_payment_title), null, 0L, 24);
            case 4:
                // Qualification-time header and body text for the child date and payment step,
                // built from two separate string resources.
                return new OakHeaderCopyItem(new OakText(R.string.spim_insurance_sign_up_child_date_and_payment_qualification_time_title), new OakText(R.string.spim_insurance_sign_up_child_date_and_payment_qualification_time_text), null, 28);
            case 5:
                return new OakPageTitleStepsItem(ResourcesUtilKt.getInteger(R.integer.insurance_sign_up_child_step_counter_need), ResourcesUtilKt.getInteger(R.integer.insurance_sign_up_child_step_counter_max), new OakText(R.string.spim_insurance_sign_up_need_title), null, 0L, 24);
            case 6:
                // Returned empty; the same holds for the adapters and sections in the other
                // non-item cases.
                return new GroupAdapter();
            case 7:
                return new OakPageTitleStepsItem(ResourcesUtilKt.getInteger(R.integer.insurance_sign_up_child_step_counter_personal_number), ResourcesUtilKt.getInteger(R.integer.insurance_sign_up_child_step_counter_max), new OakText(R.string.spim_insurance_sign_up_child_personal_number_title), null, 0L, 24);
            case 8:
                return new ScrollViewAdapter();
            case 9:
                return new Section();
            case 10:
                return new OperationalMessagesSection();
            case 11:
                return new Section();
            case 12:
                return new Section();
            case 13:
                return new OperationalMessagesSection();
            case 14:
                return new Section();
            case 15:
                // The pregnancy flow reuses the approve title string from case 2 but reads its own
                // step and maximum resources, so the two flows can have different step counts.
                return new OakPageTitleStepsItem(ResourcesUtilKt.getInteger(R.integer.insurance_sign_up_pregnancy_step_counter_approve), ResourcesUtilKt.getInteger(R.integer.insurance_sign_up_pregnancy_step_counter_max), new OakText(R.string.spim_insurance_sign_up_approve_title), null, 0L, 24);
            case 16:
                return new OakPageTitleStepsItem(ResourcesUtilKt.getInteger(R.integer.insurance_sign_up_pregnancy_step_counter_date), ResourcesUtilKt.getInteger(R.integer.insurance_sign_up_pregnancy_step_counter_max), new OakText(R.string.spim_insurance_sign_up_pregnancy_date_title), null, 0L, 24);
            case 17:
                // Shares the need title string with case 5 while counting steps against the
                // pregnancy maximum.
                return new OakPageTitleStepsItem(ResourcesUtilKt.getInteger(R.integer.insurance_sign_up_pregnancy_step_counter_need), ResourcesUtilKt.getInteger(R.integer.insurance_sign_up_pregnancy_step_counter_max), new OakText(R.string.spim_insurance_sign_up_need_title), null, 0L, 24);
            case 18:
                return new GroupAdapter();
            case 19:
                return new OakPageTitleStepsItem(ResourcesUtilKt.getInteger(R.integer.insurance_sign_up_pregnancy_step_counter_payment), ResourcesUtilKt.getInteger(R.integer.insurance_sign_up_pregnancy_step_counter_max), new OakText(R.string.spim_insurance_sign_up_pregnancy_payment_title), null, 0L, 24);
            case 20:
                return new Section();
            case 21:
                return new Section();
            case 22:
                return new Section();
            case 23:
                return new Section();
            case 24:
                return new Section();
            case 25:
                return new Section();
            case 26:
                return new OperationalMessagesSection();
            case 27:
                return new Section();
            case 28:
                return new Section();
            // Any type not listed, including negative values and values above 28, falls through
            // here and gets a plain Section, so an unexpected type raises no error.
            default:
                return new Section();
        }
    }
}
