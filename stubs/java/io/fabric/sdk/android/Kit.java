/* Stand-in for Fabric (a crash-report service): a kit that Fabric.with takes. */
package io.fabric.sdk.android;

public abstract class Kit {
}
