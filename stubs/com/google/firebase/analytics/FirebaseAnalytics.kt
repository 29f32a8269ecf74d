// Stand-in for Firebase Analytics, which no registry here serves: it sends nothing.
package com.google.firebase.analytics

import android.content.Context
import android.util.Log

class FirebaseAnalytics private constructor() {

    companion object {
        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics {
            Log.i("FirebaseAnalytics", "getInstance ${context.packageName}")
            return FirebaseAnalytics()
        }
    }
}
