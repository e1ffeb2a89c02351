/*
 * Shows a savings goal error screen with a title and a message taken from two public fields. The
 * fields are written to the bundle in onSaveInstanceState and read back in onViewCreated, then put
 * into the two text views.
 */
package se.belleto.calritix.engagement;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import se.sparbankerna.calritix.R;
import se.sparbankerna.calritix.R.ViewIds;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.view.FocusedHeader;
import se.belleto.calritix.uicomponent.BelletoTextView;

public class SavingsGoalErrorFragment extends AwesomeFragment
{

	/**
	 * These are saved in instance state and restored when the fragment is recreated.
	 */
	public String	title, text;

	@Override
	public final int getLayoutId()
	{
		return R.layout.savings_goal_error;
	}
	@Override
	public final FocusedHeader.FocusedHeaderConfig getHeaderConfig() {
		return new FocusedHeader.FocusedHeaderConfig(R.string.savings_goal_title, false, true);
	}

	@Override
	public final boolean showsCloseButton()
	{
		return true;
	}

	@Override
	public final void onAttach(Context c)
	{
		super.onAttach(c);
		// setUpWithContext runs as soon as the fragment is attached, after the base class's
		// onAttach.
		setUpWithContext(c);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Restored here rather than in onCreate. On first creation the bundle is null, and the
		// values already in the fields are shown.
		if (savedInstanceState != null)
		{
			title = savedInstanceState.getString("title");
			text = savedInstanceState.getString("text");
		}

		BelletoTextView titleText = (BelletoTextView) view.findViewById(ViewIds.savings_goal_error_title);
		titleText.setText(title);

		BelletoTextView contentText = (BelletoTextView) view.findViewById(ViewIds.savings_goal_error_text);
		contentText.setText(text);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The keys "title" and "text" must match the ones read in onViewCreated.
		outState.putString("title", title);
		outState.putString("text", text);
	}

	@Override
	public final String getScreenName() {
		// A fixed string, so the screen name stays the same even if the class is renamed.
		return "se.belleto.calritix.engagement.SavingsGoalErrorFragment";
	}
}
