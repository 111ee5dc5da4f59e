// Stand-in for com.g00fy2.versioncompare.Version: the registry serves the library only as io.github.g00fy2:versioncompare (package io.github.g00fy2.versioncompare); this hands on to it.
package com.g00fy2.versioncompare

class Version(versionString: String?) {

    private val version = io.github.g00fy2.versioncompare.Version(versionString)

    val originalString: String?
        get() = version.originalString

    fun isHigherThan(otherVersion: Version): Boolean = version.isHigherThan(otherVersion.version)
}
