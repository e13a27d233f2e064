// Stand-in for Firebase Auth (not served here, no sign-in service): any non-empty email and
// password sign in, the uid is the email and there is no display name.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task

class FirebaseUser internal constructor(val uid: String) {
    val displayName: String? = null
}

class FirebaseAuth private constructor() {
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    var currentUser: FirebaseUser? = null
        private set
    private val listeners = mutableListOf<AuthStateListener>()

    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        listener.onAuthStateChanged(this)
    }

    fun removeAuthStateListener(listener: AuthStateListener) { listeners -= listener }

    fun signInWithEmailAndPassword(email: String, password: String): Task<FirebaseUser> = Task.of {
        // Empty input becomes a failed task here; Firebase Auth throws IllegalArgumentException at
        // the call and returns Task<AuthResult>.
        require(email.isNotEmpty() && password.isNotEmpty()) { "Given String is empty or null" }
        FirebaseUser(email).also(::changeUser)
    }

    fun signOut() = changeUser(null)

    private fun changeUser(user: FirebaseUser?) {
        currentUser = user
        listeners.toList().forEach { it.onAuthStateChanged(this) }
    }

    companion object {
        private val instance = FirebaseAuth()
        @JvmStatic fun getInstance() = instance
    }
}
