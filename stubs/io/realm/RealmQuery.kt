// Stand-in for Realm's RealmQuery: Realm is served, but its native libraries can't run here.
package io.realm

/**
 * A query over one model class of the in-memory store. Conditions are joined by AND; or() starts
 * a new group, and an object matches when every condition of some group holds. A field name may
 * be a path through links and lists ("tags.value"): a condition on it holds when it holds for any
 * value the path reaches.
 */
class RealmQuery<E : RealmModel> internal constructor(private val clazz: Class<E>) {

    private val groups = mutableListOf(mutableListOf<(Any) -> Boolean>())
    private var sortField: String? = null
    private var sortOrder = Sort.ASCENDING

    fun equalTo(fieldName: String, value: Any?): RealmQuery<E> =
        where(fieldName) { stored -> same(stored, value, Case.SENSITIVE) }

    fun equalTo(fieldName: String, value: String?, casing: Case): RealmQuery<E> =
        where(fieldName) { stored -> same(stored, value, casing) }

    fun notEqualTo(fieldName: String, value: Any?): RealmQuery<E> =
        where(fieldName) { stored -> !same(stored, value, Case.SENSITIVE) }

    fun contains(fieldName: String, value: String, casing: Case = Case.SENSITIVE): RealmQuery<E> =
        where(fieldName) { stored -> stored is String && stored.contains(value, ignoreCase = casing == Case.INSENSITIVE) }

    fun or(): RealmQuery<E> = apply { groups.add(mutableListOf()) }

    fun sort(fieldName: String, sortOrder: Sort = Sort.ASCENDING): RealmQuery<E> = apply {
        sortField = fieldName
        this.sortOrder = sortOrder
    }

    fun findAll(): RealmResults<E> {
        val found = RealmStore.rows(clazz).filter { row -> groups.any { group -> group.all { it(row) } } }
        val sorted = sortField?.let { field ->
            val comparator = compareBy<E, Comparable<Any>?>(nullsFirst()) { row ->
                @Suppress("UNCHECKED_CAST")
                valuesAt(row, field).firstOrNull() as Comparable<Any>?
            }
            found.sortedWith(if (sortOrder == Sort.DESCENDING) comparator.reversed() else comparator)
        } ?: found
        return RealmResults(sorted)
    }

    fun findFirst(): E? = findAll().firstOrNull()

    private fun where(path: String, test: (Any?) -> Boolean): RealmQuery<E> = apply {
        // Checks the path now, as Realm does, so a misspelt field fails where the query is built.
        pathClasses(path)
        groups.last().add { row -> valuesAt(row, path).any(test) }
    }

    private fun pathClasses(path: String) {
        var current: Class<*> = clazz
        path.split('.').forEach { name ->
            val field = RealmStore.field(current, name)
            current = if (field.type == RealmList::class.java) {
                (field.genericType as? java.lang.reflect.ParameterizedType)
                    ?.actualTypeArguments?.firstOrNull()
                    ?.let { (it as? Class<*>) ?: ((it as? java.lang.reflect.WildcardType)?.upperBounds?.firstOrNull() as? Class<*>) }
                    ?: Any::class.java
            } else {
                field.type
            }
        }
    }

    private fun valuesAt(row: Any, path: String): List<Any?> =
        path.split('.').fold(listOf<Any?>(row)) { values, name ->
            values.flatMap { value ->
                if (value == null) {
                    emptyList()
                } else {
                    when (val next = RealmStore.field(value.javaClass, name).get(value)) {
                        is RealmList<*> -> next.toList()
                        else -> listOf(next)
                    }
                }
            }
        }

    private fun same(stored: Any?, value: Any?, casing: Case): Boolean = when {
        stored is Number && value is Number ->
            if (stored is Double || stored is Float || value is Double || value is Float) {
                stored.toDouble() == value.toDouble()
            } else {
                stored.toLong() == value.toLong()
            }
        stored is String && value is String -> stored.equals(value, ignoreCase = casing == Case.INSENSITIVE)
        else -> stored == value
    }
}
