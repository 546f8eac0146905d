// Stand-in for Crashlytics (a crash-report service, not served here): does nothing.
package com.crashlytics.android

class Crashlytics
