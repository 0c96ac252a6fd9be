/* Stand-in for Crashlytics (a crash-report service): a kit that does nothing. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
