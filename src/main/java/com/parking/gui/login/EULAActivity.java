/*
 * Shows the terms text from a bundled HTML asset in a WebView. It uses the Slovak file when the
 * app language is "sk" and the Czech file for every other language.
 */
package com.parking.gui.login;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.parking.BaseActivity;
import com.parking.R;
import com.parking.manager.ApplicationManager;

public class EULAActivity extends BaseActivity
{
    private static final String TAG = "EULAActivity";
    public static final String SAMPLE_FILE = "test.pdf";

    String pdfFileName;
    Integer pageNumber = 0;

    @BindView(R.id.eulaWebView)
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);
        ButterKnife.bind(this);

        // Slovak terms for "sk", Czech terms for every other language
        String fileName = "VOP_CZ_final.htm";
        if (ApplicationManager.getInstance().getApplicationLanguage().equals("sk"))
            fileName = "VOP_SK_final.htm";

        // UTF-8 is set as the default so non-ASCII characters in the asset decode correctly when
        // the file declares no charset of its own.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.loadUrl("file:///android_asset/" + fileName);
    }
}
