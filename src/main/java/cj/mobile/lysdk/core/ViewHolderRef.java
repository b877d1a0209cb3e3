package cj.mobile.lysdk.core;

/** 持有一次请求记录的引用。 */
public final class ViewHolderRef {
    public final RequestHolder request;
    public ViewHolderRef(RequestHolder request){ this.request = request; }
}
