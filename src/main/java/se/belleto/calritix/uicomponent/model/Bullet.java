package se.belleto.calritix.uicomponent.model;

import androidx.annotation.StringRes;

/**
 * Text of one bullet row: text from the network when there is some, else a localized string.
 */
public class Bullet
{
	public final String networkText;
	@StringRes
	public final int localizedText;

	public Bullet(String networkText)
	{
		this.networkText = networkText;
		this.localizedText = 0;
	}

	public Bullet(@StringRes int localizedText)
	{
		this.networkText = null;
		this.localizedText = localizedText;
	}
}
