// Stand-in for the carrier login SDK's result callback (a sign-in service, not rebuilt here).
package authcallback;

public interface ResultCallback {
    void onResult(int type, String result);
}
