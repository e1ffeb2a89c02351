package se.belleto.calritix.uicomponent;

/**
 * Told when the context button of a {@link BelletoHeaderToolbarAbstract} is clicked.
 */
public interface BelletoHeaderToolbarListener
{
	void onBelletoHeaderToolbarContextClicked();
}
