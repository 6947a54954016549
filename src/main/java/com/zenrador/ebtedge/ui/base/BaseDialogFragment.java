package com.zenrador.ebtedge.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.h;
import android.view.Window;

public abstract class BaseDialogFragment extends h {

    /*****************************************************
     *
     * Builds the dialog without a title bar.
     *****************************************************/
    @Override
    public Dialog c(Bundle savedInstanceState) {
        Dialog dialog = super.c(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


}
