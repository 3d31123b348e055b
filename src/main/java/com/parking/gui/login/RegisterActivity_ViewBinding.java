/*
 * Binds RegisterActivity's three text fields, their input layouts and the terms checkbox, and
 * routes clicks on the register button and the terms text to the activity. Only those two clicked
 * views are kept, because unbind must remove their listeners. The single-argument constructor
 * searches the window's decor view, so binding needs the content view to be set. unbind nulls all
 * seven fields and both listeners, and a second call throws IllegalStateException.
 */
package com.parking.gui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.parking.R;

public class RegisterActivity_ViewBinding implements Unbinder
{
    /**
     * Non-null from construction until unbind. Its nulling is what makes unbind one-shot.
     */
    private RegisterActivity target;

    private View registerButtonView;
    private View eulaTextView;

    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity target) {
        // The decor view is the root of the whole window, so every id in the registration layout
        // is reachable from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterActivity_ViewBinding(final RegisterActivity target, View source)
    {
        this.target = target;

        // Each required lookup throws IllegalStateException, naming the field, if the id is
        // missing or the view has a different type, so a layout change breaks here at bind time.
        target.editTextEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'editTextEmail'", EditText.class);
        target.inputLayoutEmail = Utils.findRequiredViewAsType(source, R.id.input_layout_email, "field 'inputLayoutEmail'", TextInputLayout.class);

        target.editTextPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'editTextPassword'", EditText.class);
        target.inputLayoutPassword = Utils.findRequiredViewAsType(source, R.id.input_layout_password, "field 'inputLayoutPassword'", TextInputLayout.class);

        target.editTextRepeatPassword = Utils.findRequiredViewAsType(source, R.id.input_repeat_password, "field 'editTextRepeatPassword'", EditText.class);
        target.inputLayoutRepeatPassword = Utils.findRequiredViewAsType(source, R.id.input_layout_repeat_password, "field 'inputLayoutRepeatPassword'", TextInputLayout.class);

        // The checkbox is cast to AppCompatCheckBox, so the layout must use that class or a
        // subclass of it.
        target.checkboxEULA = Utils.findRequiredViewAsType(source, R.id.checkboxEULA, "field 'checkboxEULA'", AppCompatCheckBox.class);

        // The register button has no field. Only its listener view is kept, for unbind.
        View view = Utils.findRequiredView(source, R.id.btn_register, "method 'onRegister'");
        registerButtonView = view;
        // Debouncing drops a too-fast second tap, so one press sends a single registration
        // request.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onRegister(v);
            }
        });

        // The terms text acts as a link. Without debouncing, a double tap would start EULAActivity
        // twice.
        view = Utils.findRequiredView(source, R.id.textViewEULA, "method 'showEULA'");
        eulaTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.showEULA();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        RegisterActivity target = this.target;
        // A second unbind stops here, because target was already cleared by the first.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editTextEmail = null;
        target.inputLayoutEmail = null;

        target.editTextPassword = null;
        target.inputLayoutPassword = null;

        target.editTextRepeatPassword = null;
        target.inputLayoutRepeatPassword = null;

        target.checkboxEULA = null;

        // Removing both listeners drops the last references from these views to the activity.
        registerButtonView.setOnClickListener(null);
        registerButtonView = null;
        eulaTextView.setOnClickListener(null);
        eulaTextView = null;
    }
}
