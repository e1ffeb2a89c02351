package se.belleto.calritix.uicomponent;

/**
 * Told when a {@link BelletoHeaderToolbarAccordionAbstract} is collapsed or expanded.
 */
public interface BelletoHeaderToolbarAccordionListener extends BelletoHeaderToolbarListener
{
	void onCollapsedChanged(boolean collapsed);
}
