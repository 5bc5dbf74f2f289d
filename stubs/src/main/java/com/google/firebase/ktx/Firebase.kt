// Stand-in for the Firebase Kotlin entry point object (the receiver of Firebase.analytics).
package com.google.firebase.ktx

object Firebase
