package com.parking.helper;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The blocking progress dialog GsonRequest shows while a request runs. The caller passes a themed
 * context and sets the message itself.
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
    }
}
