/*
 * Binds LoginActivity's two text fields and their input layouts, and routes clicks on the login
 * button and the register and forgot-password links to the activity's handlers. The clicked views
 * are kept so unbind can detach their listeners. The single-argument constructor searches the
 * window's decor view, so it needs the content view to be set first. unbind nulls every field and
 * listener and may run only once.
 */
package com.parking.gui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.parking.R;

public class LoginActivity_ViewBinding implements Unbinder
{
    /**
     * Holds the bound activity until unbind, which sets it to null and treats a null value as a
     * repeated call.
     */
    private LoginActivity target;

    private View loginButtonView;
    private View registerLinkView;
    private View forgotPasswordView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // Searches from the decor view, which contains every id in the activity's content layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source)
    {
        this.target = target;

        // Each lookup throws IllegalStateException, naming the field, if the id is missing or the
        // view is not of the requested type.
        target.editTextEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'editTextEmail'", EditText.class);
        target.editTextPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'editTextPassword'", EditText.class);

        target.inputLayoutEmail = Utils.findRequiredViewAsType(source, R.id.input_layout_email, "field 'inputLayoutEmail'", TextInputLayout.class);
        target.inputLayoutPassword = Utils.findRequiredViewAsType(source, R.id.input_layout_password, "field 'inputLayoutPassword'", TextInputLayout.class);

        // Only the listener needs this view, since the button has no field of its own.
        View view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLogin'");
        loginButtonView = view;
        // The debouncing listener ignores a second tap arriving too soon, so one press sends a
        // single login request.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                // The clicked view is passed through because onLogin takes a View parameter.
                // onRegister does the same below, while forgotPassword takes none.
                target.onLogin(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.link_signup, "method 'onRegister'");
        registerLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onRegister(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.link_forget_password, "method 'forgotPassword'");
        forgotPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.forgotPassword();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        LoginActivity target = this.target;
        // A second call fails here, before touching fields that are already null.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editTextEmail = null;
        target.editTextPassword = null;
        target.inputLayoutEmail = null;
        target.inputLayoutPassword = null;

        // Clearing the listeners drops their references to the activity.
        loginButtonView.setOnClickListener(null);
        loginButtonView = null;
        registerLinkView.setOnClickListener(null);
        registerLinkView = null;
        forgotPasswordView.setOnClickListener(null);
        forgotPasswordView = null;
    }
}
