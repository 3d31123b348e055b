/*
 * Binds ActivationActivity's annotated fields to views in its layout and routes the two button
 * clicks to the activity's handler methods. The clicked views are kept so unbind can detach their
 * listeners. The one-argument constructor searches the window's decor view, so it works only after
 * setContentView. unbind nulls the target's fields and listeners and is allowed only once.
 */
package com.parking.gui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.parking.R;

public class ActivationActivity_ViewBinding implements Unbinder
{
    /**
     * Non-null while bound. unbind clears it and uses a null value to reject a second call.
     */
    private ActivationActivity target;

    private View goToBankPageView;
    private View finishActivationView;

    @UiThread
    public ActivationActivity_ViewBinding(ActivationActivity target) {
        // The decor view is the root of the whole window, so every id in the activity's content
        // layout can be found from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActivationActivity_ViewBinding(final ActivationActivity target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, naming the field in the message, if
        // the id is absent or the view has a different type.
        target.registrationHints = Utils.findRequiredViewAsType(source, R.id.registrationHints, "field 'registrationHints'", RelativeLayout.class);

        // The bank page button is both a field and a click source, so it is looked up once and
        // cast.
        View view = Utils.findRequiredView(source, R.id.buttonGoToBankPage, "field 'buttonGoToBankPage' and method 'goToBankPage'");
        target.buttonGoToBankPage = Utils.castView(view, R.id.buttonGoToBankPage, "field 'buttonGoToBankPage'", Button.class);
        goToBankPageView = view;
        // DebouncingOnClickListener drops a click that follows another too quickly, so a double
        // tap does not start two browser intents.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.goToBankPage();
            }
        });

        target.registrationFinished = Utils.findRequiredViewAsType(source, R.id.registrationFinished, "field 'registrationFinished'", RelativeLayout.class);
        target.textViewRegistrationFinished = Utils.findRequiredViewAsType(source, R.id.textViewRegistrationFinished, "field 'textViewRegistrationFinished'", TextView.class);

        // The finish button has a click handler but no field, so only the listener's view is kept.
        view = Utils.findRequiredView(source, R.id.buttonFinishActivation, "method 'closeActivation'");
        finishActivationView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.closeActivation();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        ActivationActivity target = this.target;
        // Reading and nulling target first makes any later unbind fail here instead of clearing
        // views twice.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.registrationHints = null;
        target.buttonGoToBankPage = null;
        target.registrationFinished = null;
        target.textViewRegistrationFinished = null;

        // Removing the listeners breaks the link from the views to the activity held by the
        // anonymous listener classes.
        goToBankPageView.setOnClickListener(null);
        goToBankPageView = null;
        finishActivationView.setOnClickListener(null);
        finishActivationView = null;
    }
}
