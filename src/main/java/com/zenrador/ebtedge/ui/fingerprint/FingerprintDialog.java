/*
 * Runs a fingerprint prompt inside a dialog fragment and reports the outcome to a
 * FingerprintCallback. newInstance stores the texts, button choices and the compat fingerprint
 * manager. onCreateView binds the views, onResume fills in the texts and starts a cancellable
 * authentication, and onPause or dismissal cancels it and drops the callback. System events arrive
 * through an inner callback that updates the icon and status text before forwarding to the caller.
 * Success and failure are forwarded after a 2000 ms delay so the message can be read.
 */
package com.zenrador.ebtedge.ui.fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrador.ebtedge.R;
import com.zenrador.ebtedge.ui.base.BaseDialogFragment;
import com.zenrador.ebtedge.util.FingerprintUtils;

public class FingerprintDialog extends BaseDialogFragment {

    public static final String TAG = "a";

    private TextView titleView;
    private TextView subtitleView;
    private ImageView iconView;
    private TextView statusView;
    private CharSequence title;
    private CharSequence subtitle;
    /**
     * Optional overrides read by position: index 0 for success, 1 for failure and 2 for errors
     * other than cancel. A null or shorter array falls back to the built-in string or the system
     * error text.
     */
    private String[] messages;
    /**
     * Non-null only while authentication is running. cancelListening cancels and clears it, so a
     * second call does nothing.
     */
    private CancellationSignal cancellationSignal;
    /**
     * Cleared in onPause and onDismiss. The delayed runnables check it again so nothing is
     * delivered once it has been cleared.
     */
    private FingerprintCallback callback;
    private boolean usePasswordButtonEnabled = true;
    private boolean cancelButtonEnabled = true;
    private FingerprintManagerCompat fingerprintManager;

    public static FingerprintDialog newInstance(Context context, CharSequence title, CharSequence subtitle,
                                              String[] messages, boolean usePasswordButtonEnabled, boolean cancelButtonEnabled,
                                              FingerprintCallback callback) {
        FingerprintDialog dialog = new FingerprintDialog();
        dialog.title = title;
        dialog.subtitle = subtitle;
        dialog.messages = messages;
        dialog.usePasswordButtonEnabled = usePasswordButtonEnabled;
        dialog.cancelButtonEnabled = cancelButtonEnabled;
        dialog.callback = callback;
        // Uses the application context, so the manager does not reference the caller's activity.
        dialog.fingerprintManager = FingerprintManagerCompat.from(context.getApplicationContext());
        return dialog;
    }

    /**
     * TargetApi covers Context.getColor, which needs API 23. Each UI update here and below is
     * skipped once the fragment is detached from its activity.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showHelp(int helpMsgId, CharSequence helpString) {

        if (getActivity() != null) {
            statusView.setTextColor(getActivity().getColor(R.color.bg_dark_orange));
            statusView.setText(helpString);
            if (callback != null) {
                callback.onHelp(helpMsgId, helpString);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showSuccess(final FingerprintManagerCompat.AuthenticationResult result) {
        if (getActivity() != null) {
            iconView.setImageResource(R.drawable.ic_fingerprint_auth_success);

            if (messages != null && messages.length > 0) {
                statusView.setText(messages[0]);
            } else {
                statusView.setText(R.string.fingerprint_dialog_auth_success);
            }
            statusView.setTextColor(getActivity().getColor(R.color.bg_teal));
            if (callback != null) {

                // After 2000 ms the caller gets the result and the dialog closes. If a pause or
                // dismiss clears the callback within those two seconds, neither of these happens.
                new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onAuthenticationSucceeded(result);
                            dismiss();
                        }
                    }
                }, 2000);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showFailure() {

        if (getActivity() != null) {
            iconView.setImageResource(R.drawable.ic_fingerprint_failure);
            if (messages != null && messages.length > 1) {
                statusView.setText(messages[1]);
            } else {
                statusView.setText(R.string.fingerprint_dialog_auth_failed);
            }
            statusView.setTextColor(getActivity().getColor(R.color.bg_dark_orange));

            if (callback != null) {
                // Failure reports after the same 2000 ms but leaves the dialog open. A failed
                // match does not end the authentication, so the user can try again.
                new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onAuthenticationFailed();
                        }
                    }
                }, 2000);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void startListening() {
        if (getActivity() != null) {
            // When FingerprintUtils.isFingerprintAvailable returns false, no authentication starts
            // and the dialog keeps its laid-out state.
            if(!FingerprintUtils.isFingerprintAvailable(getActivity()))
                return;
            // A new signal is made on every start because a cancelled signal stays cancelled. A
            // null crypto object and 0 flags ask for a plain fingerprint check.
            cancellationSignal = new CancellationSignal();
            this.fingerprintManager.authenticate(null, 0, cancellationSignal,
                    new FingerprintAuthCallback(), null);
        }
    }

    private void cancelListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showError(int errMsgId, CharSequence errString) {
        if (getActivity() != null) {
            iconView.setImageResource(R.drawable.ic_fingerprint_failure);
            // A cancel error counts as the user backing out: the caller gets onCancel, the dialog
            // closes and onError is skipped. Any other code keeps the dialog open, shows the
            // override or system text, and passes the code and text to onError.
            switch (errMsgId) {
                case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                    if (this.callback != null) {
                        this.callback.onCancel();
                    }
                    dismiss();
                    return;
                default:
                    if (messages != null && messages.length > 2) {
                        statusView.setText(messages[2]);
                    } else {
                        statusView.setText(errString);
                    }
            }

            if (callback != null) {
                callback.onError(errMsgId, errString);
            }
        }
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.label_dialog_title);
        subtitleView = view.findViewById(R.id.label_dialog_subtitle);
        iconView = view.findViewById(R.id.img_dialog_icon);
        statusView = view.findViewById(R.id.label_dialog_status);
        Button btnUsePassword = view.findViewById(R.id.btn_use_password);
        // Hidden when disabled. When shown, a click hands control to the caller and closes the
        // dialog.
        if (usePasswordButtonEnabled) {
            btnUsePassword.setVisibility(View.VISIBLE);
            btnUsePassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onUsePassword();
                    dismiss();
                }
            });
        } else {
            btnUsePassword.setVisibility(View.GONE);
        }

        Button btnCancel = view.findViewById(R.id.btn_cancel);
        if (cancelButtonEnabled) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel does nothing once the callback has been cleared. Otherwise it
                    // notifies the caller, stops the scan and closes the dialog.
                    if (callback != null) {
                        callback.onCancel();
                        cancelListening();
                        dismiss();
                    }
                }
            });
        } else {
            btnCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fingerprint_authentication_dialog, container, false);
        bindViews(v);
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for a dismissal from any path, so the scan stops and no later event reaches the
        // caller.
        cancelListening();
        callback = null;
        super.onDismiss(dialog);
    }

    // Fills in the texts and starts listening for a fingerprint.
    @Override
    public void onResume() {
        super.onResume();

        // An empty title or subtitle keeps the layout's default text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setText(subtitle);
        }

        startListening();
    }

    // Stops listening and closes the dialog.
    @Override
    public void onPause() {
        // The prompt does not survive leaving the screen: it is dismissed rather than resumed
        // later, and the caller receives nothing more.
        super.onPause();
        cancelListening();
        callback = null;
        dismiss();
    }

    /**
     * Routes each compat manager event to the matching show method above.
     */
    private class FingerprintAuthCallback extends FingerprintManagerCompat.AuthenticationCallback {

        @Override
        public void onAuthenticationFailed() {
            showFailure();
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            showError(errMsgId, errString);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            showSuccess(result);
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            showHelp(helpMsgId, helpString);
        }
    }


    /**
     * Events for the caller. Success arrives after the 2-second delay, and failure can arrive
     * several times while the dialog stays open. Cancel comes from either the system cancel error
     * or the cancel button.
     */
    public interface FingerprintCallback {

        void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result);

        void onAuthenticationFailed();

        void onHelp(int helpMsgId, CharSequence helpString);

        void onError(int errMsgId, CharSequence errString);

        void onCancel();

        void onUsePassword();
    }
}
