/*
 * Builds a clickable Material 3 card with a title, a body and one text button, coloured by a
 * LeafActionCardStyle and a LeafActionCardTitleStyle. The style types are closed sets, so callers
 * pick only among the declared fills. Their colours are internal and are read here.
 */
package se.belleto.calritix.core.ui.compose.components.leaf.actioncard

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import se.belleto.calritix.core.ui.compose.components.leaf.LeafButtonConfig
import se.belleto.calritix.core.ui.compose.theme.LeafColor
import se.belleto.calritix.core.ui.compose.theme.LeafSpacing

/** The layout of an action card. */
enum class LeafActionCardVariant { Default }

/** The colour of an action card's title. */
enum class LeafActionCardTitleStyle(internal val color: Color) { Brown(LeafColor.brown) }

/** The fill of an action card. */
sealed class LeafActionCardStyle(internal val container: Color, internal val content: Color) {
    /**
     * Filled is itself sealed, so a new fill must be declared inside it; each object fixes the
     * container and content colours handed to CardDefaults.
     */
    sealed class Filled(container: Color, content: Color) : LeafActionCardStyle(container, content) {
        data object Turquoise : Filled(LeafColor.turquoiseLight, LeafColor.brown)
    }
}

/**
 * A card asking for an action: [title], [body] and the button of [actionButtonConfig]; a click on
 * the card itself calls [onCardClick].
 */
@Composable
fun LeafActionCard(
    title: String,
    body: String,
    actionButtonConfig: LeafButtonConfig,
    onCardClick: () -> Unit,
    modifier: Modifier = Modifier,
    variant: LeafActionCardVariant = LeafActionCardVariant.Default,
    titleStyle: LeafActionCardTitleStyle = LeafActionCardTitleStyle.Brown,
    cardStyle: LeafActionCardStyle = LeafActionCardStyle.Filled.Turquoise
) {
    // Card with onClick makes the whole surface clickable. The content colour becomes the default
    // for the Texts inside, except the title, which sets its own colour.
    Card(
        onClick = onCardClick,
        colors = CardDefaults.cardColors(containerColor = cardStyle.container, contentColor = cardStyle.content),
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = LeafSpacing.medium, vertical = LeafSpacing.space8)
    ) {
        // This inner padding spaces the text from the card's edge, on top of the outer margin set
        // on the card.
        Column(modifier = Modifier.padding(LeafSpacing.space16)) {
            Text(text = title, color = titleStyle.color, style = MaterialTheme.typography.titleMedium)
            Text(text = body, style = MaterialTheme.typography.bodyMedium)
            // The button has its own onClick, so a tap on it runs actionButtonConfig.onClick
            // rather than onCardClick.
            TextButton(onClick = actionButtonConfig.onClick) {
                Text(text = actionButtonConfig.text)
            }
        }
    }
}
