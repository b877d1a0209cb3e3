/*
 * Declares an empty abstract base class with no members or behavior.
 */
package cj.mobile.lysdk.core;

public abstract class AbstractStub {}
