/*
 * Base class for dialog fragments that removes the window title so each dialog's own layout
 * supplies its header.
 */
package com.zenrador.ebtedge.ui.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Window;

public abstract class BaseDialogFragment extends DialogFragment {

    /*****************************************************
     *
     * Builds the dialog without a title bar.
     *****************************************************/
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature has to be called before the dialog's content is set, which
        // DialogFragment does after onCreateDialog returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


}
