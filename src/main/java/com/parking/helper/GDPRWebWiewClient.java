/*
 * A WebView that loads the URL stored in the gdpr_link string resource as it is built.
 */
package com.parking.helper;

import android.content.Context;
import android.webkit.WebView;

import com.parking.R;

public class GDPRWebWiewClient extends WebView {

    public GDPRWebWiewClient(Context context) {
        super(context);
        loadUrl(context.getResources().getString(R.string.gdpr_link));
    }
}
