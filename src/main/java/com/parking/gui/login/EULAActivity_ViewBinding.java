/*
 * Binds EULAActivity's WebView field by id, searching from the window's decor view, and nulls it
 * on unbind. Binding throws if the view is missing or has another type, and a second unbind throws
 * IllegalStateException.
 */
package com.parking.gui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.parking.R;

public class EULAActivity_ViewBinding implements Unbinder
{
    private EULAActivity target;

    @UiThread
    public EULAActivity_ViewBinding(EULAActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EULAActivity_ViewBinding(EULAActivity target, View source)
    {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.eulaWebView, "field 'webView'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        EULAActivity target = this.target;
        // A null target means unbind already ran. Nulling it on the next line keeps later calls
        // failing here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
    }
}
