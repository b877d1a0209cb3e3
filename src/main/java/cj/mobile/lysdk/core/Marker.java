/*
 * Declares an interface without methods; implementing it adds no behaviour.
 */
package cj.mobile.lysdk.core;

public interface Marker {
}
