/*
 * A header bar with one replaceable content view and an optional context button. init inflates
 * list_header, looks up both children, hides the button and wires it to reach
 * contextButtonListener only while clickable is true. setText builds a styled text view and swaps
 * it in through setLayout, which clears the container first. The two-argument constructor does not
 * call init, so init must run before setText, setLayout or setContextButtonVisibility use the
 * looked-up views.
 */
package se.belleto.calritix.general.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.uicomponent.BelletoTextView;

public class HeaderView extends FrameLayout {

    public View contextButton;
    public boolean clickable;
    public ViewGroup contentContainer;
    public HeaderView.OnContextButtonClickedListener contextButtonListener;

    public void setOnContextButtonClickedListener(HeaderView.OnContextButtonClickedListener listener) {
        contextButtonListener = listener;
    }

    /**
     * Only gates the context button's callback; super.setEnabled is not called, so the view's own
     * enabled state does not change.
     */
    public void setEnabled(boolean enabled) {
        clickable = enabled;
    }

    public void setContextButtonVisibility(int visibility) {
        contextButton.setVisibility(visibility);
    }

    public void setText(String text) {
        // A new text view is built on each call and replaces whatever content the container held.
        BelletoTextView textView = new BelletoTextView(contentContainer.getContext(), null);
        textView.setTypography(R.style.OakT2);
        textView.setText(text);
        setLayout(textView);
    }

    public void setText(int text) {
        setText(getContext().getString(text));
    }

    public void setLayout(View view) {
        contentContainer.removeAllViews();
        // Each content view is given full width and its own content height.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer.addView(view);
    }

    public HeaderView(Context context) {
        super(context);
        init(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.list_header, this);

        clickable = true;
        contentContainer = (ViewGroup) findViewById(R.id.list_header_content);
        contextButton = findViewById(R.id.list_header_context_button);

        InstrumentationCallbacks.q(contextButton, new View.OnClickListener() {
            public void onClick(View view) {
                // clickable is read at click time, so setEnabled(false) suppresses callbacks
                // without removing the listener.
                if (clickable && contextButtonListener != null) {
                    contextButtonListener.onContextButtonClicked();
                }
            }
        });

        contextButton.setVisibility(View.GONE);

        // When attributes are given, headerText is applied through setText; a missing attribute
        // gives null text.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, se.belleto.calritix.lib.olduilib.R.styleable.HeaderView);
            String headerText = a.getString(se.belleto.calritix.lib.olduilib.R.styleable.HeaderView_headerText);
            setText(headerText);

            a.recycle();
        }
    }

    public interface OnContextButtonClickedListener {
        void onContextButtonClicked();
    }
}
