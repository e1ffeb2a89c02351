package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Check box of the older components: the box with its label beside it.
 */
public class CheckBox extends LinearLayout {

    private final BelletoTextView label;
    private final AppCompatCheckBox box;

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        box = new AppCompatCheckBox(context);
        addView(box);
        label = new BelletoTextView(context, null);
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // A tap on the label checks or unchecks the box, as on the box itself.
        setOnClickListener(v -> {
            if (isEnabled()) {
                box.toggle();
            }
        });
    }

    public CharSequence getLabel() {
        return label.getText();
    }

    public void setLabel(int labelRes) {
        label.setText(labelRes);
    }

    public boolean isChecked() {
        return box.isChecked();
    }

    public void setChecked(boolean checked) {
        box.setChecked(checked);
    }

    /** Hears the box being checked or unchecked, by the user or by setChecked. */
    public void setOnCheckedChangeListener(android.widget.CompoundButton.OnCheckedChangeListener listener) {
        box.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        box.setEnabled(enabled);
    }
}
