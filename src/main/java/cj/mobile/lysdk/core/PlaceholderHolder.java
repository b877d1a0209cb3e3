/*
 * Declares an empty final class with no fields or methods.
 */
package cj.mobile.lysdk.core;

public final class PlaceholderHolder {}
