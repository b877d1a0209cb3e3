// Stand-in for the carrier login SDK's token callback: result is a JSON object with a "token".
package authcallback;

public interface TokenCallback {
    void onResult(int type, String result);
}
