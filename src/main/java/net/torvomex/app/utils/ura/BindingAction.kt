package net.torvomex.app.utils.ura

/**
 * A handler that UniversalRecyclerViewAdapter binds to each row of T under its own variable id
 * (addAction), so the row's layout can call it (e.g. a menu button's onMenuClick).
 */
interface BindingAction<T>
