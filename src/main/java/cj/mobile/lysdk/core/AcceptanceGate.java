/*
 * Interface whose one method, accepts(), returns a yes-or-no answer.
 */
package cj.mobile.lysdk.core;

public interface AcceptanceGate {
    boolean accepts();
}
