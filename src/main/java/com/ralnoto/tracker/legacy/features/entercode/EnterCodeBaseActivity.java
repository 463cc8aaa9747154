/*
 * Provides a shared screen for typing or scanning a code and handing it to a subclass to verify.
 * Four paths lead into submitCode: edits that enable the button, a click on that button, the
 * keyboard's done or search action, and a successful QR scan. submitCode sets the verifying flag,
 * disables the button and calls the abstract performVerification. It passes a callback that clears
 * the flag and re-evaluates the button. The handlers read the field and button found in initViews,
 * so that method must run before any of them.
 */
package com.ralnoto.tracker.legacy.features.entercode;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.BindingActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.qrscanner.client.android.CaptureActivity;
import com.ralnoto.tracker.legacy.features.registration.RegistrationValidator;
import com.ralnoto.tracker.legacy.network.service.SubscriptionService;
import com.ralnoto.tracker.legacy.utils.PermissionManager;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public abstract class EnterCodeBaseActivity extends BindingActivity {

    protected final SubscriptionService apiClient = new SubscriptionService();
    private EditText codeField;
    private Button submitButton;
    /**
     * True from submitCode until the completion callback fires. While it is set, every submit path
     * is refused.
     */
    private boolean verifying;

    /**
     * Kept as one instance so that updateSubmitState attaches and detaches the same listener.
     */
    private View.OnClickListener submitClickListener = this::onSubmitClicked;

    /**
     * The button is live only when the trimmed code is non-empty and no verification is running.
     * When it is off, the listener is detached as well as the view disabled. Example: text of "  "
     * trims to empty, so the button goes inactive.
     */
    private void updateSubmitState() {
        if (!StringUtils.isEmptyText(getEnteredCode()) && !verifying) {
            submitButton.setActivated(true);
            submitButton.setEnabled(true);
            submitButton.setOnClickListener(submitClickListener);
        }
        else {
            submitButton.setActivated(false);
            submitButton.setEnabled(false);
            submitButton.setOnClickListener(null);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(ViewIds.TOOLBAR);
        toolbar.setTitle(StringIds.ENTER_CODE_TOOLBAR_TITLE);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(DrawableIds.HOME_AS_UP_INDICATOR);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Empty trimmed input fails and sends focus back to the field. Nothing else about the code's
     * content is checked here.
     */
    private boolean validateCodeInput() {
        if (StringUtils.isEmptyText(getEnteredCode())) {
            codeField.requestFocus();
            return false;
        }

        return true;
    }

    private void onSubmitClicked(View view) {
        if (validateCodeInput()) {
            submitCode();
        }
    }

    /**
     * Done and search hide the keyboard and consume the action by returning true, and they submit
     * only when idle and the code is non-empty. Any other action only refreshes the button and
     * returns false, so the framework's default handling still runs.
     */
    private boolean onCodeEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            ViewUtils.hideKeyboard(v);
            if (!verifying && validateCodeInput()) {
                submitButton.setActivated(true);
                submitButton.setEnabled(true);
                submitButton.setOnClickListener(submitClickListener);

                submitCode();
            }
            return true;
        }

        updateSubmitState();

        return false;
    }

    /**
     * The scan starts here only if PermissionManager returns true. Otherwise it may still start
     * later from onRequestPermissionsResult.
     */
    private void onScanClicked(View view) {
        if (PermissionManager.requestCameraAndStorage(this)) {
            startQrScan();
        }
    }

    private void onVerificationFinished() {
        verifying = false;
        updateSubmitState();
    }

    @Override
    protected void initViews() {
        setupToolbar();
        ViewUtils.blurBackground(findViewById(ViewIds.bg),
                ThemeManager.getAttrResId(this, ResourceIds.BACKGROUND_IMAGE),
                ThemeManager.getColorResId(this, ResourceIds.BACKGROUND_TINT));

        submitButton = findViewById(ViewIds.SUBMIT_BUTTON);

        codeField = findViewById(ViewIds.CODE_FIELD);
        // Every edit calls hideTextAndLayer on the field background and recomputes the button.
        // This undoes the showTextAndLayer marking that the registration screen applies to an
        // invalid code.
        codeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                RegistrationValidator.hideTextAndLayer(null, codeField.getBackground(), ViewIds.FIELD_TINT_COLOR);
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        codeField.setOnEditorActionListener(this::onCodeEditorAction);

        RegistrationValidator.hideTextAndLayer(null, codeField.getBackground(), ViewIds.FIELD_TINT_COLOR);

        findViewById(ViewIds.SCAN_BUTTON).setOnClickListener(this::onScanClicked);

        updateSubmitState();
    }

    /**
     * Trimmed on every call, so surrounding spaces never reach verification: " ab12 " becomes
     * "ab12".
     */
    public String getEnteredCode() {
        return codeField.getText().toString().trim();
    }

    protected TextView getCodeView() {
        return codeField;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 11001 is the request code used by startQrScan. The scanned text replaces the field
        // content and is submitted at once unless it is blank or a verification is running.
        if (resultCode == Activity.RESULT_OK && requestCode == 11001) {
            if (data != null && data.hasExtra("QR_CONTENT_EXTRA_KEY")) {
                codeField.setText(data.getStringExtra("QR_CONTENT_EXTRA_KEY"));

                if (!verifying && validateCodeInput()) {
                    submitCode();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The grant results are not read. The requesting flag is cleared and PermissionManager is
     * asked again, and the scan starts only if it now returns true.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        TrackerApplication.getInstance().getSettings().setRequestingPermissions(Boolean.FALSE);
        if (PermissionManager.requestCameraAndStorage(this)) {
            startQrScan();
        }
    }

    /**
     * Subclasses verify getEnteredCode here and run onCompleteTask when done. Until it runs,
     * verifying stays true and the button stays disabled.
     */
    protected abstract void performVerification(Runnable onCompleteTask);

    private void startQrScan() {
        startActivityForResult(new Intent(this, CaptureActivity.class), 11001);
    }

    /**
     * The flag is set before the subclass is called. A second tap, editor action or scan result
     * arriving mid-verification is therefore ignored.
     */
    private void submitCode() {
        verifying = true;
        updateSubmitState();

        performVerification(this::onVerificationFinished);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.ACTIVITY_ENTER_CODE;
    }
}
