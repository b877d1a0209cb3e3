// Stand-in for the carrier login SDK's privacy-page listener.
package authcallback;

public interface PrivacyListener {
    void onPrivacy(int privacyType, int privacyState, String message);
}
