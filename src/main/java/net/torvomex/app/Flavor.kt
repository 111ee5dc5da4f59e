package net.torvomex.app

/**
 * The build flavor, read from the system property "app.flavor" on each call: "prod" (the store
 * build, the default), "huawei" (the AppGallery build) or any other name for a development build.
 */
object Flavor {

    const val PROPERTY = "app.flavor"
    const val PROD = "prod"
    const val HUAWEI = "huawei"

    private val current: String
        get() = System.getProperty(PROPERTY)?.takeIf { it.isNotBlank() } ?: PROD

    fun isProdFlavor(): Boolean = current == PROD

    fun isHuaweiFlavor(): Boolean = current == HUAWEI
}
