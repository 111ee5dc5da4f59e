// Stand-in for Firebase Cloud Messaging's token API: not on this build's class path. There is no
// Firebase project or push backend here, so no token is ever issued: both calls fail.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseMessaging private constructor() {

    val token: Task<String>
        get() = Tasks.forException(IllegalStateException("No Firebase push backend here"))

    fun deleteToken(): Task<Void> =
        Tasks.forException(IllegalStateException("No Firebase push backend here"))

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
