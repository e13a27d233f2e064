/*
 * Builds the courier's whole Compose UI on live Firestore data. CourierApp picks sign-in or an
 * approval gate from Firebase Auth state. The gate shows the main scaffold only when the
 * couriers/{uid} document is approved. The scaffold's tabs list offered and own orders, earnings,
 * a support chat and the account. Every screen subscribes with addSnapshotListener inside a
 * DisposableEffect and redraws from the snapshots, so writes made here (status changes, messages)
 * reach the screen through those listeners rather than through local edits. Opening an order
 * replaces the scaffold with OrderDetail until back is pressed.
 */
package com.quavador.mensajero

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Reference to the courier's own document; the gate, the chat (through its messages subcollection)
 * and the account screen each listen to it separately.
 */
private fun courierDoc(uid: String) = FirebaseFirestore.getInstance().collection("couriers").document(uid)

@Composable
fun CourierApp() {
    val auth = remember { FirebaseAuth.getInstance() }
    // Seeded with the current user so an already signed-in session skips the sign-in screen on the
    // first frame, before the listener reports.
    var user by remember { mutableStateOf(auth.currentUser) }
    DisposableEffect(auth) {
        // This listener is the only writer of user: sign-in, sign-out and account switches all
        // reach the UI through it.
        val listener = FirebaseAuth.AuthStateListener { user = it.currentUser }
        auth.addAuthStateListener(listener)
        // Whatever this returns is what Compose disposes when auth changes or CourierApp leaves
        // composition; it is handed both the auth object and this listener.
        AppRootDisposeEffect(auth, listener)
    }
    // Copied to a local because a delegated property cannot be smart-cast after the null check.
    val u = user
    // Only the uid goes down, and the gate keys its remembered state by it, so each account starts
    // with fresh state.
    if (u == null) SignInScreen() else ApprovalGate(u.uid)
}

@Composable
private fun SignInScreen() {
    val ctx = LocalContext.current
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    Column(Modifier.fillMaxSize().padding(24.dp), Arrangement.spacedBy(12.dp, Alignment.CenterVertically)) {
        Text("Mensajero", style = MaterialTheme.typography.headlineMedium)
        OutlinedTextField(email, { email = it }, label = { Text("Correo") }, singleLine = true)
        OutlinedTextField(
            password, { password = it }, label = { Text("Contraseña") }, singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
        )
        // Only an empty form is caught here. On success nothing is done, because CourierApp's auth
        // listener swaps the screen; a failure toasts the service's message or "Error". The email
        // is trimmed but the password is sent as typed.
        Button({
            if (email.isBlank() || password.isEmpty()) toast(ctx, "Escribe tu correo y tu contraseña.")
            else FirebaseAuth.getInstance().signInWithEmailAndPassword(email.trim(), password)
                .addOnFailureListener { toast(ctx, it.localizedMessage ?: "Error") }
        }) { Text("Entrar") }
    }
}

@Composable
private fun ApprovalGate(uid: String) {
    // Remembered per uid so a new account never sees the previous courier's document or online
    // flag.
    val courier = remember(uid) { mutableStateOf<DocumentSnapshot?>(null) }
    val online = remember(uid) { mutableStateOf(false) }
    DisposableEffect(uid) {
        // One listener feeds both states; a null snapshot or a missing "online" field counts as
        // offline.
        ApprovalGateDisposeEffect(courierDoc(uid).addSnapshotListener { s, _ ->
            courier.value = s
            online.value = s?.getBoolean("online") == true
        })
    }
    val doc = courier.value
    // Only approved == true opens the app; a missing document, missing field or false keeps the
    // waiting screen. The non-null doc and the shared online state go down to MainScaffold.
    if (doc?.getBoolean("approved") == true) MainScaffold(uid, doc, online)
    else Column(
        Modifier.fillMaxSize().padding(24.dp), Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        Alignment.CenterHorizontally,
    ) {
        Text("Esperando la aprobación de la tienda.")
        // The waiting screen offers sign-out as its one action.
        Button(AccountSignOut) { Text("Cerrar sesión") }
    }
}

/**
 * Returns a list that mirrors a one-field equality query on orders, narrowed on the device by
 * keep. Each snapshot clears and refills it, so additions, removals and order always follow the
 * latest snapshot, and a null snapshot leaves it empty. The list and the subscription are keyed by
 * value alone: a changed value re-subscribes, while field and keep are taken from the first
 * composition for that value.
 */
@Composable
private fun liveOrders(field: String, value: String, keep: (CourierOrder) -> Boolean): SnapshotStateList<CourierOrder> {
    val list = remember(value) { mutableStateListOf<CourierOrder>() }
    DisposableEffect(value) {
        RegistrationDisposable(
            FirebaseFirestore.getInstance().collection("orders").whereEqualTo(field, value).addSnapshotListener { s, _ ->
                list.clear()
                s?.documents?.map { it.toCourierOrder() }?.filterTo(list, keep)
            },
        )
    }
    return list
}

/**
 * Adds one lazy row per order, with keys from each order's document path, so rows keep their
 * identity when snapshots reorder the list; keys must be unique within one LazyColumn.
 */
private fun LazyListScope.orders(list: List<CourierOrder>, card: @Composable (CourierOrder) -> Unit) =
    items(list.size, ItemKeyLookup({ (it as CourierOrder).path }, list), ItemContentTypeLookup(NullContentType, list)) {
        card(list[it])
    }

/**
 * Holds the tab index and the open order path, which survive recomposition but not leaving
 * composition.
 */
@Composable
private fun MainScaffold(uid: String, courier: DocumentSnapshot, online: MutableState<Boolean>) {
    val db = FirebaseFirestore.getInstance()
    val ctx = LocalContext.current
    val tab = remember { mutableStateOf(0) }
    val openPath = remember { mutableStateOf<String?>(null) }
    // Offered orders are confirmed ones with no courier; mine is every order assigned to this uid,
    // filtered per tab below.
    val available = liveOrders("status", "confirmada") { it.courierId.isEmpty() }
    val mine = liveOrders("courierId", uid) { true }
    val path = openPath.value
    // Both order queries are created above this return, so they stay subscribed while the detail
    // screen is open and the lists are current on return.
    if (path != null) return OrderDetail(path) { openPath.value = null }
    // Built from openPath, whose non-null value switches the whole screen to OrderDetail; accept
    // buttons and cards share it.
    val onOpen = OpenOrderPathUpdate(openPath)
    // Calling the result with this applies the bar content to the NavigationBar's row scope; it
    // gets the tab state, the offered list and the online state.
    Scaffold(bottomBar = { NavigationBar { MainScaffoldNavBarContent(tab, available, online)(this) } }) { pad ->
        val list = Modifier.fillMaxSize().padding(pad)
        val spaced = Arrangement.spacedBy(12.dp)
        // Tab 0 is orders, 1 earnings and 2 chat; any other index shows the account.
        when (tab.value) {
            0 -> LazyColumn(list, contentPadding = PaddingValues(16.dp), verticalArrangement = spaced) {
                item {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(if (online.value) "En línea" else "Desconectado", Modifier.weight(1f), fontWeight = FontWeight.Bold)
                        // The switch shows the online field as read by ApprovalGate's listener;
                        // nothing here sets online locally, so the switch moves only after that
                        // document changes.
                        Switch(online.value, OnlineToggleHandler(db, uid))
                    }
                }
                // Offered orders appear only while online; an offline courier still sees own
                // active deliveries below.
                if (online.value) orders(available) { o ->
                    Card(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(16.dp)) {
                            Text("Orden #${o.orderNumber}", fontWeight = FontWeight.Bold)
                            Text("${o.itemCount} artículos · ${o.deliveryAddress}")
                            Button(AcceptOrderAction(db, o, uid, onOpen, ctx)) { Text("Aceptar") }
                        }
                    }
                }
                // Active means proceso or camino; delivered orders move to tab 1. No path appears
                // twice in this list as long as uid is non-empty, because offered orders have an
                // empty courierId and these have courierId equal to uid.
                orders(mine.filter { it.status == "proceso" || it.status == "camino" }) { o ->
                    Card(OpenOrderClick(onOpen, o), Modifier.fillMaxWidth()) { OrderCardContent(o) }
                }
            }
            1 -> {
                val done = mine.filter { it.status == "entregada" }
                // Example: two delivered orders give 2 × 5.0 = 10.0, shown as $10.00; the balance
                // depends only on the delivered count.
                val balance = done.size * EARNING_PER_ORDER
                LazyColumn(list, contentPadding = PaddingValues(16.dp), verticalArrangement = spaced) {
                    item {
                        Column {
                            Text("Saldo: \$%.2f".format(balance), style = MaterialTheme.typography.headlineSmall, color = GREEN)
                            Button(WithdrawalRequest(db, uid, balance)) { Text("Solicitar retiro") }
                            // The dotted name reads code inside the withdrawal map. Courier comes
                            // from ApprovalGate's listener, so a newly written code appears here
                            // without an extra read.
                            courier.getString("withdrawal.code")?.let { Text("Código de retiro: $it", fontWeight = FontWeight.Bold) }
                        }
                    }
                    orders(done) { o -> Card(OpenOrderClick(onOpen, o), Modifier.fillMaxWidth()) { EarningsOrderCardContent(o) } }
                }
            }
            2 -> Box(list) { SupportChat(uid) }
            else -> Box(list) { Account(uid) }
        }
    }
}

/**
 * Shows one order live from its document path and lets the courier record each item's cost and
 * move the status forward.
 */
@Composable
private fun OrderDetail(path: String, onBack: () -> Unit) {
    val db = FirebaseFirestore.getInstance()
    // The outer state stays null until a snapshot of an existing document arrives. After that the
    // same inner state is updated in place, so the save action holding live reads the newest order
    // when clicked, not the one from composition.
    val holder = remember(path) { mutableStateOf<MutableState<CourierOrder>?>(null) }
    val viewImage = remember { mutableStateOf<String?>(null) }
    val costItem = remember { mutableStateOf<Int?>(null) }
    val costText = remember { mutableStateOf("") }
    DisposableEffect(path) {
        RegistrationDisposable(db.document(path).addSnapshotListener { s, _ ->
            val o = s?.takeIf { it.exists() }?.toCourierOrder() ?: return@addSnapshotListener
            holder.value?.let { it.value = o } ?: run { holder.value = mutableStateOf(o) }
        })
    }
    // Registered before the loading return, so back works even before the first snapshot.
    BackHandler(onBack = onBack)
    val live = holder.value ?: return
    val o = live.value
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            Column {
                TextButton(onBack) { Text("‹ Volver") }
                Text("Orden #${o.orderNumber}", style = MaterialTheme.typography.titleLarge)
                Text("Para ${o.recipientName}")
                Text(o.deliveryAddress)
                Text("Tel. ${o.recipientPhone}")
                Text("Entrega: ${o.deliveryDate}")
                if (o.specialNote.isNotEmpty()) Text("Nota: ${o.specialNote}", color = ORANGE)
            }
        }
        items(o.items.size) { i ->
            val item = o.items[i]
            Row(
                Modifier.fillMaxWidth().clickable {
                    costText.value = item.purchasedCost?.toString() ?: ""
                    costItem.value = i
                }.padding(8.dp),
                Arrangement.spacedBy(12.dp), Alignment.CenterVertically,
            ) {
                // The image's taps go to detectViewImageTaps with the viewImage state; keying by
                // item restarts the handler when the item changes.
                AsyncImage(item.image, item.name, Modifier.size(56.dp).pointerInput(item) { detectViewImageTaps(item, viewImage) })
                Column(Modifier.weight(1f)) {
                    Text(item.name, fontWeight = FontWeight.SemiBold)
                    Text("Cantidad: ${item.quantity}")
                }
                val cost = item.purchasedCost
                // An item with no cost shows grey "Sin comprar"; a costed one shows its amount in
                // green.
                Text(cost?.let { "\$%.2f".format(it) } ?: "Sin comprar", color = if (cost != null) GREEN else Color.Gray)
            }
        }
        item {
            Column {
                Text("Gastado: \$%.2f".format(o.spentTotal), fontWeight = FontWeight.Bold)
                // Status goes from proceso to camino only once every item is priced, then from
                // camino to entregada. Each button just writes the status, and the listener
                // redraws with the next button.
                if (o.allPurchased && o.status == "proceso") Button({ db.document(o.path).update("status", "camino") }) { Text("Salir a entregar") }
                if (o.status == "camino") Button({ db.document(o.path).update("status", "entregada") }) { Text("Marcar entregada") }
            }
        }
    }
    // Full-image dialog; dismissing it or tapping the image clears viewImage, which closes it.
    viewImage.value?.let { url ->
        Dialog({ viewImage.value = null }) {
            AsyncImage(url, "Imagen completa", Modifier.fillMaxWidth().aspectRatio(1f).clickable { viewImage.value = null })
        }
    }
    // The cost dialog is open while costItem holds an index. Saving gets the text, the live order
    // and costItem; cancelling gets only costItem.
    costItem.value?.let { i ->
        AlertDialog(
            onDismissRequest = CancelCostItem(costItem),
            confirmButton = { TextButton(OrderDetailSaveCost(costText, db, live, costItem)) { Text("Guardar") } },
            dismissButton = { TextButton(CancelCostItem(costItem)) { Text("Cancelar") } },
            title = { Text(o.items[i].name) },
            text = { OutlinedTextField(costText.value, CostTextChange(costText), label = { Text("Costo") }) },
        )
    }
}

@Composable
private fun SupportChat(uid: String) {
    // Messages live under the courier's own document, so each courier has a single support thread.
    val messagesRef = remember(uid) { courierDoc(uid).collection("messages") }
    val messages = remember { mutableStateListOf<DocumentSnapshot>() }
    var text by remember { mutableStateOf("") }
    DisposableEffect(uid) {
        // Ordered by sentAt ascending, oldest on top; every snapshot replaces the whole list.
        RegistrationDisposable(messagesRef.orderBy("sentAt").addSnapshotListener { s, _ ->
            messages.clear()
            s?.documents?.let(messages::addAll)
        })
    }
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(messages.size) { i ->
                val fromCourier = messages[i].getBoolean("fromCourier") == true
                Text(
                    messages[i].getString("text") ?: "", Modifier.fillMaxWidth(),
                    if (fromCourier) ORANGE else Color.Unspecified, textAlign = if (fromCourier) TextAlign.End else TextAlign.Start,
                )
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(text, { text = it }, Modifier.weight(1f), placeholder = { Text("Escribe a soporte") })
            Button({
                // Blank input sends nothing. Text is trimmed, sentAt is left to the server, and
                // the field clears without waiting for the write.
                if (text.isNotBlank()) {
                    messagesRef.add(mapOf("text" to text.trim(), "fromCourier" to true, "sentAt" to FieldValue.serverTimestamp()))
                    text = ""
                }
            }) { Text("Enviar") }
        }
    }
}

@Composable
private fun Account(uid: String) {
    // Listens to the same courier document as ApprovalGate through its own subscription; missing
    // fields show as empty text.
    var doc by remember { mutableStateOf<DocumentSnapshot?>(null) }
    DisposableEffect(uid) { AccountScreenDisposeEffect(courierDoc(uid).addSnapshotListener { s, _ -> doc = s }) }
    Column(Modifier.fillMaxSize().padding(24.dp), Arrangement.spacedBy(8.dp)) {
        Text(doc?.getString("name") ?: "", style = MaterialTheme.typography.headlineSmall)
        Text(doc?.getString("email") ?: "")
        Text(doc?.getString("phone") ?: "")
        Button(AccountSignOut) { Text("Cerrar sesión") }
    }
}
