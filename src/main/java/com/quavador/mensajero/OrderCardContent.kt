/*
 * Lays out an order card's body: the order number with an optional countdown on the top row, then
 * purchase progress with a phase label, then the recipient.
 */
package com.quavador.mensajero

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ColumnScope.OrderCardContent(order: CourierOrder) {
    Column(modifier = Modifier.padding(16.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            Text("Orden #${order.orderNumber}", fontWeight = FontWeight.Bold)
            // The countdown appears only when the order has a deadline; otherwise the number sits
            // alone in the row.
            order.deadlineMillis?.let { CountdownText(it) }
        }
        Text(
            "${order.purchasedCount}/${order.items.size} comprados · ${if (order.status == "camino") "En camino" else "Comprando"}",
            color = ORANGE,
            fontSize = 13.sp,
        )
        Text("Para ${order.recipientName}", color = Color.Gray, fontSize = 13.sp)
    }
}
