// Stand-in for Fabric (not served by any registry): a kit that Fabric.with starts.
package io.fabric.sdk.android;

/**
 * Empty here, unlike Fabric's Kit, which declares abstract methods.
 */
public abstract class Kit {
}
