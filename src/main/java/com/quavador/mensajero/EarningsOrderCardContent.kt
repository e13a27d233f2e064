/*
 * Renders one order's row inside a column: the order number on the left and, on the right, the
 * fixed per-order earning followed by a chevron.
 */
package com.quavador.mensajero

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun ColumnScope.EarningsOrderCardContent(order: CourierOrder) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("Orden #${order.orderNumber}", fontWeight = FontWeight.SemiBold)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The amount is always EARNING_PER_ORDER, not a value read from the order. With two
            // decimals, a value of 3.5 shows as "+$3.50". The backslash keeps the dollar sign
            // literal so it does not start a string template.
            Text("+\$${"%.2f".format(EARNING_PER_ORDER)}",
                color = GREEN, fontWeight = FontWeight.Bold)
            Icon(Icons.Filled.ChevronRight, null, tint = Color.LightGray)
        }
    }
}
