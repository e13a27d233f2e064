// Stand-in for Cloud Firestore (not served here): an in-memory database of documents by path.
// Writes apply at once and fire every snapshot listener; "a.b" field paths reach nested maps.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.firebase.Timestamp
import java.util.UUID

private typealias Data = Map<String, Any?>

object FieldValue {
    fun serverTimestamp(): Any = this
}

object SetOptions {
    fun merge() = this
}

fun interface ListenerRegistration {
    fun remove()
}

@Suppress("UNCHECKED_CAST")
private fun leaves(data: Data, prefix: String = ""): Data = data.entries.fold(emptyMap()) { all, (k, v) ->
    all + if (v is Map<*, *>) leaves(v as Data, "$prefix$k.") else mapOf("$prefix$k" to v)
}

@Suppress("UNCHECKED_CAST")
private fun Data.with(keys: List<String>, v: Any?): Data = this + (keys[0] to when {
    keys.size > 1 -> ((this[keys[0]] as? Data) ?: emptyMap()).with(keys.drop(1), v)
    // A server timestamp becomes the device's current time on write; in Firestore the server sets
    // it, and pending local snapshots read null by default.
    v === FieldValue -> Timestamp.now()
    else -> v
})

class FirebaseFirestore private constructor() {
    internal val docs = LinkedHashMap<String, Data>()
    private val listeners = mutableListOf<() -> Unit>()

    fun collection(path: String) = CollectionReference(this, path)
    fun document(path: String) = DocumentReference(this, path)

    // Runs the function once and then applies its updates; Firestore may rerun it when documents
    // change under it.
    fun <T> runTransaction(function: (Transaction) -> T): Task<T> = Task.of {
        val tr = Transaction()
        function(tr).also { tr.writes.forEach { it() } }
    }

    internal fun listen(fire: () -> Unit): ListenerRegistration {
        listeners += fire
        // The first snapshot is delivered synchronously inside addSnapshotListener; Firestore
        // delivers it asynchronously.
        fire()
        return ListenerRegistration { listeners -= fire }
    }

    internal fun write(path: String, fields: Data, replace: Boolean = false, mustExist: Boolean = false) {
        val old = docs[path]
        if (mustExist && old == null) error("NOT_FOUND: No document to update: $path")
        docs[path] = fields.entries.fold(if (replace) emptyMap() else old.orEmpty()) { d, (k, v) -> d.with(k.split('.'), v) }
        listeners.toList().forEach { it() }
    }

    companion object {
        private val instance = FirebaseFirestore()
        @JvmStatic fun getInstance() = instance
    }
}

class Transaction internal constructor() {
    internal val writes = mutableListOf<() -> Unit>()

    fun get(ref: DocumentReference) = ref.snapshot()
    fun update(ref: DocumentReference, data: Data) = apply { writes += { ref.db.write(ref.path, data, mustExist = true) } }
}

class DocumentReference internal constructor(internal val db: FirebaseFirestore, val path: String) {
    val id get() = path.substringAfterLast('/')

    fun collection(name: String) = CollectionReference(db, "$path/$name")
    fun set(data: Data, options: SetOptions? = null) = Task.of { db.write(path, leaves(data), replace = options == null) }
    fun update(field: String, value: Any?) = Task.of { db.write(path, mapOf(field to value), mustExist = true) }
    fun addSnapshotListener(listener: (DocumentSnapshot?, Exception?) -> Unit) = db.listen { listener(snapshot(), null) }
    internal fun snapshot() = DocumentSnapshot(this, db.docs[path])
}

open class Query internal constructor(
    internal val db: FirebaseFirestore,
    internal val path: String,
    private val filter: (Data) -> Boolean = { true },
    private val order: String? = null,
) {
    fun whereEqualTo(field: String, value: Any?) = Query(db, path, { filter(it) && it[field] == value }, order)
    fun orderBy(field: String) = Query(db, path, filter, field)
    fun addSnapshotListener(listener: (QuerySnapshot?, Exception?) -> Unit) = db.listen {
        val found = db.docs.filter { (p, d) -> p.substringBeforeLast('/') == path && filter(d) }
            .map { (p, d) -> DocumentSnapshot(DocumentReference(db, p), d) }
        // Documents without the order field sort first here; Firestore leaves them out of an
        // orderBy query.
        listener(QuerySnapshot(order?.let { f -> found.sortedWith(compareBy { it.get(f) as Comparable<*>? }) } ?: found), null)
    }
}

class CollectionReference internal constructor(db: FirebaseFirestore, path: String) : Query(db, path) {
    fun document(id: String) = DocumentReference(db, "$path/$id")
    fun add(data: Data) = Task.of { document(UUID.randomUUID().toString()).also { db.write(it.path, leaves(data), replace = true) } }
}

class DocumentSnapshot internal constructor(val reference: DocumentReference, private val data: Data?) {
    val id get() = reference.id

    fun exists() = data != null
    fun get(field: String): Any? = field.split('.').fold<String, Any?>(data) { m, k -> (m as? Map<*, *>)?.get(k) }
    fun getString(field: String) = get(field) as String?
    fun getBoolean(field: String) = get(field) as Boolean?
    fun getTimestamp(field: String) = get(field) as Timestamp?
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)
