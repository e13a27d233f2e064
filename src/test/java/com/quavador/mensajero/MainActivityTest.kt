/*
 * Robolectric UI tests that launch MainActivity and drive the courier screens end to end against
 * the in-process FirebaseAuth and FirebaseFirestore. Those complete writes and fire listeners
 * synchronously, so each assertion can follow its action directly. Data is seeded with signIn and
 * order, actions go through Compose semantics nodes, and results are read back with field.
 */
package com.quavador.mensajero

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val db = FirebaseFirestore.getInstance()
    /**
     * Serves both as the sign-in email and as the expected uid, since the signed-in user's uid
     * equals the email given.
     */
    private val uid = "ana@mail.com"

    /**
     * FirebaseAuth and FirebaseFirestore are process-wide singletons, so signing out and emptying
     * docs keep tests from seeing each other's state.
     */
    @Before fun signedOut() {
        FirebaseAuth.getInstance().signOut()
        db.docs.clear()
    }

    private fun text(s: String) = rule.onNodeWithText(s)
    /**
     * Clicks the i-th selectable node, counted as the tab index: 0 orders, 1 earnings, 2 chat, 3
     * account.
     */
    private fun tab(i: Int) = rule.onAllNodes(isSelectable())[i].performClick()

    /**
     * Writes an approved courier before signing in; later pairs override, so signIn("approved" to
     * false) leaves the courier waiting.
     */
    private fun signIn(vararg courier: Pair<String, Any?>) {
        db.document("couriers/$uid").set(mapOf("approved" to true, *courier))
        FirebaseAuth.getInstance().signInWithEmailAndPassword(uid, "secreto")
    }

    /**
     * Defaults describe an in-progress order of this courier with two items; extra fields replace
     * defaults, and the second item relies on the mapper's quantity 1 and empty image.
     */
    private fun order(id: String, vararg fields: Pair<String, Any?>) = db.document("orders/$id").set(
        mapOf(
            "orderNumber" to id, "status" to "proceso", "courierId" to uid, "recipientName" to "Luis",
            "items" to listOf(mapOf("name" to "Pan", "quantity" to 2L, "image" to "pan.png"), mapOf("name" to "Leche")),
        ) + fields,
    )

    /**
     * Reads one field by registering a listener, which fires at once with the current document,
     * and removing it right after; dotted names reach nested maps.
     */
    private fun field(path: String, name: String): Any? {
        var v: Any? = null
        db.document(path).addSnapshotListener { s, _ -> v = s?.get(name) }.remove()
        return v
    }

    @Test fun startShowsSignIn() {
        assertTrue(rule.activity.application is MTApp)
        text("Entrar").assertIsDisplayed()
    }

    /**
     * The first tap has both fields empty and must only toast; with no courier document yet,
     * signing in lands on the waiting screen.
     */
    @Test fun signInNeedsBothFieldsThenOpensGate() {
        text("Entrar").performClick()
        assertEquals("Escribe tu correo y tu contraseña.", ShadowToast.getTextOfLatestToast())
        text("Correo").performTextInput(uid)
        text("Contraseña").performTextInput("secreto")
        text("Entrar").performClick()
        text("Esperando la aprobación de la tienda.").assertIsDisplayed()
    }

    /**
     * Approval is flipped after sign-in; the gate's listener must swap in the scaffold, offline
     * because online is unset.
     */
    @Test fun approvalShowsScaffold() {
        signIn("approved" to false)
        text("Esperando la aprobación de la tienda.").assertIsDisplayed()
        db.document("couriers/$uid").update("approved", true)
        text("Desconectado").assertIsDisplayed()
    }

    /**
     * With one unclaimed confirmed order, going online must write online=true, show the order and
     * show a "1" node.
     */
    @Test fun onlineSwitchAndBadge() {
        signIn()
        order("7", "status" to "confirmada", "courierId" to "")
        rule.onNode(isToggleable()).performClick()
        assertEquals(true, field("couriers/$uid", "online"))
        rule.onNodeWithText("1", useUnmergedTree = true).assertExists()
        text("Orden #7").assertIsDisplayed()
    }

    /**
     * Accepting must claim the order (status proceso, this uid) and open its detail.
     */
    @Test fun acceptClaimsAndOpens() {
        signIn("online" to true)
        order("7", "status" to "confirmada", "courierId" to "")
        text("Aceptar").performClick()
        text("‹ Volver").assertIsDisplayed()
        assertEquals("proceso", field("orders/7", "status"))
        assertEquals(uid, field("orders/7", "courierId"))
    }

    /**
     * Calls the accept action directly on an order already held by another courier; the open
     * callback fails the test if reached, and the order must keep its courier.
     */
    @Test fun takenOrderShowsToast() {
        order("8", "courierId" to "otro")
        db.document("orders/8").addSnapshotListener { s, _ ->
            AcceptOrderAction(db, s!!.toCourierOrder(), uid, { fail() }, rule.activity)()
        }.remove()
        assertEquals("Otro mensajero tomó esta orden.", ShadowToast.getTextOfLatestToast())
        assertEquals("otro", field("orders/8", "courierId"))
    }

    /**
     * Only item index 1 has a cost, so the card is expected to read 1 of 2 bought.
     */
    @Test fun activeOrderCardOpensDetail() {
        signIn()
        order("9", "acceptedAt" to Timestamp.now(), "purchases" to mapOf("1" to 3.0))
        text("1/2 comprados · Comprando").performClick()
        text("Para Luis").assertIsDisplayed()
    }

    /**
     * A comma decimal ("12,5") must save as 12.5 under purchases.0, while non-numeric text
     * ("doce") must save nothing.
     */
    @Test fun detailSavesCostsAndShowsImage() {
        signIn()
        order("9")
        text("Para Luis").performClick()
        text("Pan").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("12,5")
        text("Guardar").performClick()
        assertEquals(12.5, field("orders/9", "purchases.0"))
        text("Gastado: \$12.50").assertExists()
        text("Leche").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("doce")
        text("Guardar").performClick()
        assertNull(field("orders/9", "purchases.1"))
        rule.onNodeWithContentDescription("Pan", useUnmergedTree = true).performClick()
        rule.onNodeWithContentDescription("Imagen completa").performClick().assertDoesNotExist()
        text("‹ Volver").performClick()
        text("Desconectado").assertIsDisplayed()
    }

    /**
     * Both items are priced, so the carry-out button shows; once delivered, the order must leave
     * the active list.
     */
    @Test fun carryOutDelivers() {
        signIn()
        order("9", "purchases" to mapOf("0" to 1.0, "1" to 2.0))
        text("Para Luis").performClick()
        text("Salir a entregar").performScrollTo().performClick()
        assertEquals("camino", field("orders/9", "status"))
        text("Marcar entregada").performScrollTo().performClick()
        assertEquals("entregada", field("orders/9", "status"))
        text("‹ Volver").performClick()
        text("Para Luis").assertDoesNotExist()
    }

    /**
     * Two delivered orders at 5.0 each give a $10.00 balance; the withdrawal must store a
     * six-digit code and the amount 10.0.
     */
    @Test fun earningsAndWithdrawal() {
        signIn()
        order("1", "status" to "entregada")
        order("2", "status" to "entregada")
        tab(1)
        text("Saldo: \$10.00").assertIsDisplayed()
        assertEquals(2, rule.onAllNodesWithText("+\$5.00").fetchSemanticsNodes().size)
        text("Solicitar retiro").performClick()
        val code = field("couriers/$uid", "withdrawal.code") as String
        assertTrue(code.matches(Regex("\\d{6}")))
        assertEquals(10.0, field("couriers/$uid", "withdrawal.amount"))
        text("Código de retiro: $code").assertIsDisplayed()
        text("Orden #1").performClick()
        text("Para Luis").assertIsDisplayed()
    }

    /**
     * Message a is written second but has the earlier sentAt, so it must come first. The blank
     * send adds nothing, and "Hola", stamped now, lands last, leaving three documents.
     */
    @Test fun chatListsOldestFirstAndSendsNoBlank() {
        signIn()
        val messages = db.document("couriers/$uid").collection("messages")
        messages.document("b").set(mapOf("text" to "Dos", "sentAt" to Timestamp(Date(2))))
        messages.document("a").set(mapOf("text" to "Uno", "fromCourier" to true, "sentAt" to Timestamp(Date(1))))
        tab(2)
        val top = { s: String -> text(s).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(top("Uno") < top("Dos"))
        rule.onNode(hasSetTextAction()).performTextInput(" ")
        text("Enviar").performClick()
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.onNode(hasSetTextAction()).performTextInput("Hola")
        text("Enviar").performClick()
        assertTrue(top("Dos") < top("Hola"))
        assertEquals(3, db.docs.keys.count { it.startsWith("couriers/$uid/messages/") })
    }

    /**
     * The account tab shows the courier document's name and phone, and signing out returns to the
     * sign-in screen.
     */
    @Test fun accountShowsCourierAndSignsOut() {
        signIn("name" to "Ana Ruiz", "phone" to "555-0101")
        tab(3)
        text("Ana Ruiz").assertIsDisplayed()
        text("555-0101").assertIsDisplayed()
        text("Cerrar sesión").performClick()
        text("Entrar").assertIsDisplayed()
    }
}
