/*
 * Wraps a RequestHolder in a final field so it can be passed around.
 */
package cj.mobile.lysdk.core;

/** 持有一次请求记录的引用。 */
public final class ViewHolderRef {
    public final RequestHolder controller;
    public ViewHolderRef(RequestHolder controller){ this.controller = controller; }
}
