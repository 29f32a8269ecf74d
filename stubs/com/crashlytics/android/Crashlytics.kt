// Stand-in for Fabric's Crashlytics kit, which no registry here serves: it reports no crashes.
package com.crashlytics.android

import io.fabric.sdk.android.Kit

class Crashlytics : Kit()
