/*
 * Shows a popover pointing at a span inside a TextView. showPopover finds the span's on-screen
 * rectangle from the text layout and sizes and places the window inside the visible display frame.
 * It also chooses whether the window opens below or above the span and gives it an ArrowCard
 * background whose arrow points at the span's center. Any touch while the window shows dismisses
 * it through the touch interceptor.
 */
package se.belleto.calritix.uicomponent.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import se.sparbankerna.calritix.R;

public class PopoverWindow extends PopupWindow implements View.OnTouchListener {
	
	public static void showPopover(TextView textView, CharacterStyle sourceSpan, CharSequence content) {
		Rect displayFrame = new Rect();
		textView.getWindowVisibleDisplayFrame(displayFrame);
		
		int[] xy = new int[2];
		textView.getLocationOnScreen(xy);
		
		int screenX = xy[0];
		int screenY = xy[1];
		
		// The text must be a SpannableString and the view already laid out, or the cast fails or
		// layout is null.
		SpannableString string = (SpannableString) textView.getText();
		Layout layout = textView.getLayout();
		
		int spanStart = string.getSpanStart(sourceSpan);
		int spanEnd = string.getSpanEnd(sourceSpan);
		
		int spanStartLine = layout.getLineForOffset(spanStart);
		int spanEndLine = layout.getLineForOffset(spanEnd);
		
		boolean spanMultiLine = spanStartLine != spanEndLine;
		
		int spanStartLineVertical = layout.getLineTop(spanStartLine);
		int spanEndLineVertical = layout.getLineBottom(spanEndLine);
		
		int spanStartHorizontal;
		int spanEndHorizontal;
		
		if (spanMultiLine) {
			// multi-line span: take the horizontal extent of all its lines
			spanStartHorizontal = textView.getWidth();
			spanEndHorizontal = 0;
			
			for (int line = spanStartLine; line <= spanEndLine; line++) {
				// The scan starts from the view width and 0, so the result spans the leftmost and
				// rightmost edges of every line the span touches.
				spanStartHorizontal = Math.min(spanStartHorizontal, (int) layout.getLineLeft(line));
				spanEndHorizontal = Math.max(spanEndHorizontal, (int) layout.getLineRight(line));
			}
		}
		else {
			// single-line span: use the exact horizontal offsets of its start and end
			spanStartHorizontal = (int) layout.getPrimaryHorizontal(spanStart) + textView.getCompoundPaddingLeft();
			spanEndHorizontal = (int) layout.getPrimaryHorizontal(spanEnd) + textView.getCompoundPaddingLeft();
		}
		
		Rect anchorRect = new Rect(
				spanStartHorizontal + screenX,
				spanStartLineVertical + screenY,
				spanEndHorizontal + screenX,
				spanEndLineVertical + screenY);

		TextView contentView = (TextView) View.inflate(textView.getContext(), R.layout.popover_window, null);
		contentView.setText(content);

		PopoverWindow popupWindow = new PopoverWindow();
		Context context = contentView.getContext();

		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setSplitTouchEnabled(false);
		// We intercept touches in order to dismiss the popover on any touch
		popupWindow.setTouchInterceptor(popupWindow);

		Resources resources = context.getResources();

		int shadowLeft = resources.getDimensionPixelSize(R.dimen.popover_shadow_left);
		int shadowTop = resources.getDimensionPixelSize(R.dimen.popover_shadow_top);
		int shadowRight = resources.getDimensionPixelSize(R.dimen.popover_shadow_right);
		int shadowBottom = resources.getDimensionPixelSize(R.dimen.popover_shadow_bottom);

		int arrowHeight = resources.getDimensionPixelSize(R.dimen.popover_arrow_height);

		int parentPadding = resources.getDimensionPixelOffset(R.dimen.oak_spacing_default);

		// Leaves a half-spacing gap between the span and a popover opened below it.
		anchorRect.bottom += resources.getDimensionPixelOffset(R.dimen.oak_spacing_half);

		// Popover width plus right shadow, capped to the display width minus padding on both
		// sides: 300 plus 6 on a 1080 px frame with 16 px padding gives 306.
		popupWindow.setWidth(Math.min(resources.getDimensionPixelSize(R.dimen.popover_width) + shadowRight, displayFrame.width() - (parentPadding * 2)));
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		int parentBottom = textView.getRootView().getHeight();

		// Centered on the span, then clamped: an anchor at x 100, 50 wide, gives 100 + (50 - 306)
		// / 2 = -28, below the padding, so x becomes 16.
		int windowX = anchorRect.left + (anchorRect.width() - popupWindow.getWidth()) / 2;

		if (parentPadding > windowX) {
			windowX = parentPadding;
		}
		else if (displayFrame.right - parentPadding < windowX + popupWindow.getWidth()) {
			windowX = displayFrame.right - parentPadding - popupWindow.getWidth();
		}

		// Arrow position from the window's left edge; in the example above, 100 - 16 + 25 = 109.
		int arrowOffset = anchorRect.left - windowX + anchorRect.width() / 2;
		int windowY = anchorRect.bottom;

		contentView.measure(
				View.MeasureSpec.makeMeasureSpec(popupWindow.getWidth() - shadowRight, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		int contentHeight = contentView.getMeasuredHeight() + arrowHeight + shadowBottom;

		int arrowDirection = Gravity.TOP;

		// Opens below when the popover fits there, or when it fits neither below nor above and
		// there is more room below; otherwise it opens above.
		if (contentHeight < displayFrame.bottom - anchorRect.bottom
				|| (contentHeight >= anchorRect.top && anchorRect.top < displayFrame.bottom - anchorRect.bottom)) {
			arrowDirection = Gravity.TOP;
		}
		else {
			arrowDirection = Gravity.BOTTOM;
			// With Gravity.BOTTOM the y offset counts up from the bottom, so this equals the root
			// view height minus the span top, putting the window's bottom at the span.
			windowY = displayFrame.bottom - anchorRect.top + (parentBottom - displayFrame.bottom);
		}

		popupWindow.setBackgroundDrawable(new ArrowCard(
				context,
				arrowOffset,
				arrowHeight,
				arrowDirection,
				shadowLeft,
				shadowTop,
				shadowRight,
				shadowBottom,
				R.color.deprecated_white));

		// Padding matches the areas ArrowCard reserves for arrow and shadow, so text never
		// overlaps them.
		contentView.setPadding(
				contentView.getPaddingLeft(),
				contentView.getPaddingTop() + (arrowDirection == Gravity.TOP ? arrowHeight : 0),
				contentView.getPaddingRight() + shadowRight,
				contentView.getPaddingBottom() + (arrowDirection == Gravity.TOP ? shadowBottom : arrowHeight + shadowBottom));

		popupWindow.setContentView(contentView);

		popupWindow.showAtLocation(textView, Gravity.LEFT | arrowDirection, windowX, windowY);
	}

	/**
	 * Any intercepted touch dismisses the PopoverWindow.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		dismiss();
		// Returning true consumes the touch, so the content view does not receive it.
		return true;
	}
}
