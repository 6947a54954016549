/*
 * Collects the PIN for a card number passed in the arguments, sends both to EbtServices.login on a
 * background LoginTask and, on success, stores the returned tokens and swaps in a WebViewFragment.
 * Each text change enables or disables the Continue button according to whether the PIN field has
 * text, and the button is also disabled while a login is running. When fingerprint hardware
 * exists, a switch is shown; its state is saved to PrefsStore before submitting and decides
 * whether a refresh token is kept. Three labels open external pages in a browser, and a running
 * login is cancelled in onStop.
 */
package com.zenrador.ebtedge.ui.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import c.k;

import com.zenrador.ebtedge.FisEbtApp;
import com.zenrador.ebtedge.R;
import com.zenrador.ebtedge.api.EbtServices;
import com.zenrador.ebtedge.util.FingerprintUtils;
import com.zenrador.ebtedge.util.NetworkUtils;
import com.zenrador.ebtedge.util.PrefsStore;
import com.selbetia.toolkit.logging.Logger;

import org.json.JSONObject;

public class LoginPinFragment extends Fragment implements View.OnClickListener {

  private static String TAG = "c";

  private View rootView;
  private EditText pinField;
  private Button continueButton;
  private SwitchCompat touchIdSwitch;
  /**
   * Read from the card_number argument in onCreate; null if no arguments were passed.
   */
  private String cardNumber;
  /**
   * Created in onAttach, so it exists before any click or login result uses it.
   */
  private PrefsStore session;
  private ProgressBar progressBar;

  private LoginTask loginTask;

  /*
   *   Creates view references and sets click listeners
   */
  private void bindViews(View view) {
    continueButton = view.findViewById(R.id.btn_continue);
    continueButton.setOnClickListener(this);

    pinField = view.findViewById(R.id.field_ebt_pin);
    pinField.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // don't do anything.
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // don't do anything.
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Any non-empty text enables the button; no length check is made here.
        boolean isFilled = !TextUtils.isEmpty(pinField.getText().toString());
        continueButton.setEnabled(isFilled);
      }
    });

    // Only on devices that NetworkUtils reports as Samsung does the field hide the keyboard when
    // it loses focus.
    if(NetworkUtils.isSamsungDevice())
      pinField.setOnFocusChangeListener(new PinFocusListener());

    // Initialize switch for Touch ID support.
    if (isTouchIdAvailable()) {
      // Without detected hardware the row keeps its layout visibility and touchIdSwitch stays
      // null, which onClick checks for.
      RelativeLayout layout = view.findViewById(R.id.layout_touch_id);
      layout.setVisibility(View.VISIBLE);
      touchIdSwitch = view.findViewById(R.id.switch_sign_in_with_touch_id);
      touchIdSwitch.setOnClickListener(this);
    }

    progressBar = view.findViewById(R.id.progress_bar);

    TextView termsLabel = view.findViewById(R.id.label_conditions_of_use);
    termsLabel.setOnClickListener(this);

    TextView policyLabel = view.findViewById(R.id.label_privacy_policy);
    policyLabel.setOnClickListener(this);

    TextView accessibilityLabel = view.findViewById(R.id.label_accessibility);
    accessibilityLabel.setOnClickListener(this);
  }

  /**
   * Opens a URL using a web browser application
   * installed on this <code>Context</code>.
   *
   * @param url The hypertext URL to open.
   */
  private void openUrl(String url) {
    if (getActivity() == null)
      return;
    // ACTION_VIEW with the parsed URI lets the system choose an app to open it.
    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    startActivity(myIntent);
  }

  /**
   * Checks if Touch ID / Fingerprint authentication is available on this device.
   *
   * @return true, if available.
   */
  private boolean isTouchIdAvailable() {
    // Checks for hardware only.
    if (getActivity() != null)
      return FingerprintManagerCompat.from(getActivity()).isHardwareDetected();
    else
      return false;
  }

  private void handleLoginResponse(k<Object> response) {
    if (response.b()) {
      // The refresh token is stored only when fingerprint sign-in was chosen before submitting.
      if(session.isFingerprintAuth()) {
        String refreshToken = response.a().a("refresh_token");
        if (!TextUtils.isEmpty(refreshToken))
          session.setRefreshToken(refreshToken);
      }

      // An empty or missing access token is skipped, but navigation to home happens anyway.
      String accessToken = response.a().a("access_token");
      if (!TextUtils.isEmpty(accessToken)) {
        session.setAccessToken(accessToken);
        Logger.info(TAG, "Access token received.");
      }
      navigateToHome();
    } else {
      Toast toast;
      if (!response.b() && response.d() != null) {
        String message;
        try {
          // The error body is parsed as JSON and its message field is shown; any parse failure
          // falls back to a generic string.
          JSONObject json = new JSONObject(response.d().e());
          message = json.getString("message");
        } catch(Exception e) {
          message = getString(R.string.error_unexpected_server_response);
          Logger.error("Error de-serializing response error body");
        }
        toast = Toast.makeText(FisEbtApp.getInstance(), message, Toast.LENGTH_SHORT);
      } else {
        toast = Toast.makeText(FisEbtApp.getInstance(), getString(R.string.error_server_response), Toast.LENGTH_SHORT);
      }
      toast.show();
    }
  }

  private void navigateToHome() {
    // Load CHP in-app WebView:
    if (getActivity() != null) {
      // Replaces whatever is in the shared container, tagged with WebViewFragment.TAG.
      getActivity().getFragmentManager().beginTransaction().setReorderingAllowed(false)
        .replace(R.id.container_all_fragments, WebViewFragment
          .newInstance("https://cardholder.benefits.example/chp/index.html"), WebViewFragment.TAG)
        .commit();
    }
  }


  private void submitLogin() {
    // Showing progress and disabling the button blocks a second submit while the task runs; the
    // callback restores both before handling the result.
    progressBar.setVisibility(View.VISIBLE);
    continueButton.setEnabled(false);
    loginTask = new LoginTask(cardNumber, pinField.getText().toString(), new LoginCallback() {
      @Override
      public void onResult(k<Object> result) {
        progressBar.setVisibility(View.GONE);
        continueButton.setEnabled(true);
        handleLoginResponse(result);
      }
    });
    loginTask.execute();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_login_pin, container, false);
    bindViews(rootView);
    return rootView;
  }

  @Override public void onAttach(Context context) {
    // The session is built from the attaching context before super runs.
    session = new PrefsStore(context);
    super.onAttach(context);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null)
      cardNumber = getArguments().getString("card_number");
  }

  @Override public void onStop() {
    super.onStop();
    // A cancelled task skips onPostExecute, so the callback and its view updates do not run after
    // the fragment stops.
    if(loginTask != null && loginTask.getStatus() == AsyncTask.Status.RUNNING)
      loginTask.cancel(true);
  }

  @Override
  public void onClick(View v) {
    String url = null;

    switch (v.getId()) {
      case R.id.btn_continue:
        // The switch state is saved before submitting so that handleLoginResponse can decide
        // whether to keep the refresh token.
        if (getActivity() != null && touchIdSwitch != null) {
          if (FingerprintUtils.isFingerprintAvailable(getActivity())) {
            session.setFingerprintAuth(touchIdSwitch.isChecked());
          }
        }
        submitLogin();
        break;
      case R.id.switch_sign_in_with_touch_id:
        touchIdSwitch.setChecked(touchIdSwitch.isChecked());
        break;
      case R.id.label_conditions_of_use:
        url = "https://www.company.example/Terms-of-Use";
        break;
      case R.id.label_privacy_policy:
        url = "https://www.company.example/Privacy";
        break;
      case R.id.label_accessibility:
        url = "https://www.w3.org/WAI/WCAG20/quickref/?showtechniques=" +
          "111&currentsidebar=%23col_overview";
        break;
    }

    // Only the three label cases set a URL.
    if (url != null) {
      openUrl(url);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  public interface LoginCallback {
    void onResult(k<Object> result);
  }

  /**
   * Static, so it holds no implicit fragment reference; the fragment is reached only through the
   * callback. The card number goes in as username and the PIN as password.
   */
  private static class LoginTask extends AsyncTask<Void, Void, k<Object>> {

    private String username;
    private String password;
    private LoginCallback callback;

    LoginTask(String username, String password, LoginCallback callback) {
      this.username = username;
      this.password = password;
      this.callback = callback;
    }

    protected k<Object> login(Void... nothing) {
      return EbtServices.getInstance().login(username, password);
    }

    protected void notifyCallback(k<Object> response) {
      callback.onResult(response);
      super.onPostExecute(response);
    }

    /**
     * Runs off the main thread.
     */
    @Override protected k<Object> doInBackground(Void... voids) {
        return login(voids);
    }

    /**
     * Runs on the main thread, where the callback updates views.
     */
    @Override protected void onPostExecute(k<Object> response) {
      notifyCallback(response);
    }
  }

  private class PinFocusListener implements View.OnFocusChangeListener {
    @Override
    @SuppressWarnings("ConstantConditions")
    public void onFocusChange(View v, boolean hasFocus) {
      // Acts only when the PIN field itself loses focus while the fragment is attached.
      if(v == rootView.findViewById(R.id.field_ebt_pin) && !hasFocus && getActivity() != null) {
        // Hide the soft keyboard when the PIN field loses focus.
        InputMethodManager keyboardManager =
          (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(keyboardManager != null)
          keyboardManager.hideSoftInputFromWindow(v.getWindowToken(), 0); // 0 for no optional flags.
      }
    }
  }
}
