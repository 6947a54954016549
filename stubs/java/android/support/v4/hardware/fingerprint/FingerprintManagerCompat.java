// Stand-in for the support library's FingerprintManagerCompat
// (android.support.v4.hardware.fingerprint.FingerprintManagerCompat); hands on to
// android.hardware.fingerprint.FingerprintManager.
package android.support.v4.hardware.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.support.v4.os.CancellationSignal;

@SuppressWarnings("deprecation")
public class FingerprintManagerCompat {
    private final FingerprintManager manager;

    private FingerprintManagerCompat(Context context) {
        manager = context.getSystemService(FingerprintManager.class);
    }

    public static FingerprintManagerCompat from(Context context) {
        return new FingerprintManagerCompat(context);
    }

    /** False when the device has no fingerprint manager. */
    public boolean isHardwareDetected() {
        return manager != null && manager.isHardwareDetected();
    }

    /** The crypto object is passed as null. */
    public void authenticate(Object crypto, int flags, CancellationSignal cancel, final AuthenticationCallback callback,
            Handler handler) {
        if (manager == null) {
            return;
        }
        manager.authenticate(null, cancel == null ? null : cancel.getCancellationSignalObject(), flags,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        callback.onAuthenticationError(errorCode, errString);
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        callback.onAuthenticationHelp(helpCode, helpString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        // The result passed on is always an empty object, unlike the support
                        // library's, which carries the crypto object from the framework result.
                        callback.onAuthenticationSucceeded(new AuthenticationResult());
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        callback.onAuthenticationFailed();
                    }
                }, handler);
    }

    public abstract static class AuthenticationCallback {
        public void onAuthenticationFailed() {
        }

        public void onAuthenticationError(int errMsgId, CharSequence errString) {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }

        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }
    }

    /** Stands for the framework's; the code reads nothing from it. */
    public static final class AuthenticationResult {
    }
}
