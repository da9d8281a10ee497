/*
 * Holds references to a registration form's views: title bar, country-code text, phone and code
 * fields, send-code and register buttons, and an agreement text. A country picker layout sits
 * behind a ViewStub wrapped in ViewStubProxy, so its own binding exists only after the stub
 * inflates. executeBindings clears this binding's flags and, once the stub has been inflated, runs
 * the nested binding's pending updates so both stay in step. The click listener set through
 * setVariable or setClickListener is only stored.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;

public class RegisterBinding extends ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 10 are found by resource id; only the root at slot 0 comes from a binding tag,
     * which is why just its tag is cleared.
     */
    private static final android.util.SparseIntArray sViewsWithIds;


    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.vs_phone_country, 2);
        sViewsWithIds.put(R.id.v_divider_one, 3);
        sViewsWithIds.put(R.id.tv_code_country, 4);
        sViewsWithIds.put(R.id.et_phone, 5);
        sViewsWithIds.put(R.id.btn_get_code, 6);
        sViewsWithIds.put(R.id.et_code, 7);
        sViewsWithIds.put(R.id.iv_code_delete, 8);
        sViewsWithIds.put(R.id.btn_regist, 9);
        sViewsWithIds.put(R.id.text, 10);
    }

    private long dirtyFlags = -1L;

    @Nullable
    private android.view.View.OnClickListener clickListener;
    @NonNull
    public final Button sendCodeButton;
    @NonNull
    public final Button registButton;
    @NonNull
    public final EditText codeEdit;
    @NonNull
    public final EditText phoneEdit;
    @NonNull
    public final ImageView codeDeleteIcon;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView agreementText;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final TextView countryCodeText;
    @NonNull
    public final View dividerView;
    @NonNull
    public final ViewStubProxy phoneCountryStub;

    public RegisterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.sendCodeButton = (Button) bindings[6];
        this.registButton = (Button) bindings[9];
        this.codeEdit = (EditText) bindings[7];
        this.phoneEdit = (EditText) bindings[5];
        this.codeDeleteIcon = (ImageView) bindings[8];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.agreementText = (TextView) bindings[10];
        this.titleBar = (TitleBar) bindings[1];
        this.countryCodeText = (TextView) bindings[4];
        this.dividerView = (View) bindings[3];
        // setContainingBinding links the proxy to this binding so the layout inflated from the
        // stub later can be bound under it.
        this.phoneCountryStub = new ViewStubProxy((ViewStub) bindings[2]);
        this.phoneCountryStub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x2 is the only bit this class sets; it keeps hasPendingBindings true until the
                // next pass clears it.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 4 is the click listener; any other id returns false, and a value of the wrong type
        // fails at the cast.
        if (4 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Keeps the listener without setting a dirty bit or calling requestRebind, so assigning it
     * schedules no pass.
     */
    public void setClickListener(@Nullable android.view.View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // getBinding stays null until the stub inflates, so before that only this binding's flags
        // are cleared.
        if (phoneCountryStub.getBinding() != null) {
            executeBindingsOn(phoneCountryStub.getBinding());
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
