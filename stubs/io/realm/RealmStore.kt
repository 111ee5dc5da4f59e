// Stand-in for Realm's storage engine: Realm is served, but its native libraries can't run here.
// This is the in-memory store behind the stand-in's Realm, RealmQuery, RealmObject and RealmList.
package io.realm

import io.realm.annotations.PrimaryKey
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock

/**
 * One process-wide store: a table (list of objects) per model class. Objects are copied in when
 * saved and copied out by copyFromRealm; their fields are read and written by reflection. Linked
 * objects and list elements are stored in their own tables, as Realm does. A class with a
 * @PrimaryKey field keeps one object per key: saving another with that key overwrites the stored
 * one in place, so links to it stay valid. Writes happen under one lock, held from
 * beginTransaction to commit or cancel.
 */
internal object RealmStore {

    private val tables = LinkedHashMap<Class<*>, MutableList<RealmModel>>()
    private val fieldCache = ConcurrentHashMap<Class<*>, List<Field>>()
    private val writeLock = ReentrantLock()
    private var undo: Snapshot? = null

    // ---- transactions

    fun begin() {
        writeLock.lock()
        if (writeLock.holdCount == 1) undo = snapshot()
    }

    fun commit() {
        check(writeLock.isHeldByCurrentThread) { "No write transaction is open" }
        if (writeLock.holdCount == 1) undo = null
        writeLock.unlock()
    }

    fun cancel() {
        check(writeLock.isHeldByCurrentThread) { "No write transaction is open" }
        if (writeLock.holdCount == 1) {
            undo?.restore()
            undo = null
        }
        writeLock.unlock()
    }

    fun checkInTransaction() =
        check(writeLock.isHeldByCurrentThread) { "Realm data can only be changed inside a write transaction" }

    // ---- reads

    fun <E : RealmModel> rows(clazz: Class<E>): List<E> = synchronized(this) {
        @Suppress("UNCHECKED_CAST")
        (tables[clazz]?.toList() ?: emptyList()) as List<E>
    }

    fun isManaged(obj: Any): Boolean = synchronized(this) {
        tables[obj.javaClass]?.any { it === obj } == true
    }

    // ---- writes

    /**
     * Stores obj and everything it links to; returns the stored object.
     */
    fun upsert(obj: RealmModel, done: IdentityHashMap<Any, Any> = IdentityHashMap()): RealmModel = synchronized(this) {
        done[obj]?.let { return it as RealmModel }
        val clazz = obj.javaClass
        val table = tables.getOrPut(clazz) { mutableListOf() }
        val target: RealmModel = when {
            table.any { it === obj } -> obj
            else -> {
                val key = primaryKeyField(clazz)
                val stored = key?.let { field -> table.firstOrNull { field.get(it) == field.get(obj) } }
                stored ?: newInstance(clazz).also { table.add(it) }
            }
        }
        done[obj] = target
        // As in Realm, a list field is never null once stored.
        fields(clazz).forEach { field ->
            field.set(target, storedValue(field.get(obj), done)
                ?: if (RealmList::class.java.isAssignableFrom(field.type)) RealmList<Any?>() else null)
        }
        target
    }

    private fun storedValue(value: Any?, done: IdentityHashMap<Any, Any>): Any? = when (value) {
        is RealmModel -> upsert(value, done)
        is RealmList<*> -> RealmList<Any?>().apply { value.forEach { add(storedValue(it, done)) } }
        else -> value
    }

    /**
     * Removes obj from its table, from every stored list and from every link that points to it.
     */
    fun delete(obj: RealmModel) = synchronized(this) {
        tables[obj.javaClass]?.removeAll { it === obj }
        tables.values.forEach { table ->
            table.forEach { row ->
                fields(row.javaClass).forEach { field ->
                    when (val value = field.get(row)) {
                        is RealmList<*> -> value.removeAll { it === obj }
                        else -> if (value === obj) field.set(row, null)
                    }
                }
            }
        }
    }

    fun deleteAll() = synchronized(this) { tables.clear() }

    // ---- copies

    /**
     * A deep copy of obj that shares nothing with the store.
     */
    fun <E : RealmModel> detach(obj: E, done: IdentityHashMap<Any, Any> = IdentityHashMap()): E = synchronized(this) {
        @Suppress("UNCHECKED_CAST")
        done[obj]?.let { return it as E }
        val copy = newInstance(obj.javaClass)
        done[obj] = copy
        fields(obj.javaClass).forEach { field -> field.set(copy, detachedValue(field.get(obj), done)) }
        copy
    }

    private fun detachedValue(value: Any?, done: IdentityHashMap<Any, Any>): Any? = when (value) {
        is RealmModel -> detach(value, done)
        is RealmList<*> -> RealmList<Any?>().apply { value.forEach { add(detachedValue(it, done)) } }
        else -> value
    }

    // ---- reflection

    /**
     * The instance fields a model declares itself and inherits from its own model classes.
     */
    fun fields(clazz: Class<*>): List<Field> = fieldCache.getOrPut(clazz) {
        generateSequence(clazz) { it.superclass }
            .takeWhile { it != RealmObject::class.java && it != Any::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic }
            .onEach { it.isAccessible = true }
            .toList()
    }

    fun field(clazz: Class<*>, name: String): Field =
        fields(clazz).firstOrNull { it.name == name }
            ?: throw IllegalArgumentException("Field '$name' does not exist in ${clazz.simpleName}")

    fun primaryKeyField(clazz: Class<*>): Field? =
        fields(clazz).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }

    private fun <E> newInstance(clazz: Class<E>): E =
        clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()

    // ---- undo for cancelled transactions

    private class Snapshot(
        val tables: Map<Class<*>, List<RealmModel>>,
        val values: List<Triple<RealmModel, Field, Any?>>
    ) {
        fun restore() = synchronized(RealmStore) {
            RealmStore.tables.clear()
            tables.forEach { (clazz, rows) -> RealmStore.tables[clazz] = rows.toMutableList() }
            values.forEach { (row, field, value) ->
                if (value is ListContent) {
                    value.list.clear()
                    value.list.addAll(value.items)
                    field.set(row, value.list)
                } else {
                    field.set(row, value)
                }
            }
        }
    }

    private class ListContent(val list: RealmList<Any?>, val items: List<Any?>)

    private fun snapshot(): Snapshot = synchronized(this) {
        val values = tables.values.flatten().flatMap { row ->
            fields(row.javaClass).map { field ->
                val value = field.get(row)
                @Suppress("UNCHECKED_CAST")
                val saved = if (value is RealmList<*>) ListContent(value as RealmList<Any?>, value.toList()) else value
                Triple(row, field, saved)
            }
        }
        Snapshot(tables.mapValues { it.value.toList() }, values)
    }
}
