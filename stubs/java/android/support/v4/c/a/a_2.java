// Stand-in for the support library's FingerprintManagerCompat
// (android.support.v4.hardware.fingerprint.FingerprintManagerCompat) under the shrunk name the
// code uses; hands on to android.hardware.fingerprint.FingerprintManager.
package android.support.v4.c.a;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;

@SuppressWarnings("deprecation")
public class a_2 {
    private final FingerprintManager manager;

    private a_2(Context context) {
        manager = context.getSystemService(FingerprintManager.class);
    }

    /** from(context). */
    public static a_2 a(Context context) {
        return new a_2(context);
    }

    /** isHardwareDetected(); false when the device has no fingerprint manager. */
    public boolean b() {
        return manager != null && manager.isHardwareDetected();
    }

    /** authenticate(crypto, flags, cancel, callback, handler); the crypto object is passed as null. */
    public void a(Object crypto, int flags, android.support.v4.f.b_2 cancel, final a_3 callback, Handler handler) {
        if (manager == null) {
            return;
        }
        manager.authenticate(null, cancel == null ? null : cancel.getCancellationSignalObject(), flags,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        callback.a(errorCode, errString);
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        callback.b(helpCode, helpString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        callback.a(new b_2(result));
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        callback.a();
                    }
                }, handler);
    }

    /** AuthenticationCallback. */
    public abstract static class a_3 {
        /** onAuthenticationFailed. */
        public void a() {
        }

        /** onAuthenticationError. */
        public void a(int errMsgId, CharSequence errString) {
        }

        /** onAuthenticationSucceeded. */
        public void a(b_2 result) {
        }

        /** onAuthenticationHelp. */
        public void b(int helpMsgId, CharSequence helpString) {
        }
    }

    /** AuthenticationResult; wraps the framework's. */
    public static final class b_2 {
        private final FingerprintManager.AuthenticationResult result;

        public b_2(FingerprintManager.AuthenticationResult result) {
            this.result = result;
        }
    }
}
