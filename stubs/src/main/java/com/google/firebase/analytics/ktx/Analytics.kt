// Stand-in for the Firebase Analytics Kotlin extension Firebase.analytics.
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

/** The process's analytics instance, which needs no context. */
val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance(null)
