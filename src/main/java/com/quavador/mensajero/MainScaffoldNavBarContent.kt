/*
 * Draws four bottom navigation items that read and write one shared tab index held in
 * MutableState. Clicking an item stores its fixed index, and an item shows as selected when the
 * state equals that index. The first item also reads the online flag and the list of available
 * orders to show a count badge. Because the list is a SnapshotStateList, changes to it recompose
 * the badge.
 */
package com.quavador.mensajero

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.Message
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.Message
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList

// Bottom navigation items of MainScaffold; each item selects one tab index.
internal class MainScaffoldNavBarContent(
    private val tab: MutableState<Int>,
    private val available: SnapshotStateList<CourierOrder>,
    private val online: MutableState<Boolean>
) {
    /**
     * Must be called with a navigation bar's RowScope, since NavigationBarItem is an extension on
     * RowScope. Each click lambda is remembered, so the same instance is kept across
     * recompositions.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(navigationBar: RowScope) {
        // Filled variants go in the icon slot and outlined variants in the label slot, so each
        // item shows two icons and no text.
        // Tab index 0; the badge counts available orders.
        navigationBar.NavigationBarItem(
            selected = tab.value == 0,
            onClick = remember { { tab.value = 0 } },
            icon = {
                BadgedBox(badge = {
                    if (online.value && available.isNotEmpty()) {
                        // The badge appears only while online and with at least one order. For
                        // example, three available orders while online show "3", and going offline
                        // hides the badge.
                        Badge { Text(available.size.toString()) }
                    }
                }) {
                    Icon(imageVector = Icons.Filled.Inventory2, contentDescription = null)
                }
            },
            label = { Icon(imageVector = Icons.Outlined.Inventory2, contentDescription = null) }
        )
        // Tab index 1, with no badge.
        navigationBar.NavigationBarItem(
            selected = tab.value == 1,
            onClick = remember { { tab.value = 1 } },
            icon = { Icon(imageVector = Icons.Filled.History, contentDescription = null) },
            label = { Icon(imageVector = Icons.Outlined.History, contentDescription = null) }
        )
        // Tab index 2, with no badge.
        navigationBar.NavigationBarItem(
            selected = tab.value == 2,
            onClick = remember { { tab.value = 2 } },
            icon = { Icon(imageVector = Icons.Filled.Message, contentDescription = null) },
            label = { Icon(imageVector = Icons.Outlined.Message, contentDescription = null) }
        )
        // Tab index 3, the last of the four items.
        navigationBar.NavigationBarItem(
            selected = tab.value == 3,
            onClick = remember { { tab.value = 3 } },
            icon = { Icon(imageVector = Icons.Filled.Person, contentDescription = null) },
            label = { Icon(imageVector = Icons.Outlined.Person, contentDescription = null) }
        )
    }
}
