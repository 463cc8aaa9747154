// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): the account's sign-in page. It lists the scopes the app asks for, one check each;
// "Authorize" keeps the checked ones as the account's grant to this app, "Cancel" grants nothing. The answer goes back to the caller as the result.
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HuaweiIdSignInActivity extends Activity {
    public static final String EXTRA_SCOPES = "scopes";
    public static final String EXTRA_AUTHORIZED = "authorized";

    /** Records the account's grant (null: none). */
    public static void authorize(AuthHuaweiId account) {
        HuaweiIdAuthManager.authorized = account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        final List<CheckBox> checks = new ArrayList<>();
        ArrayList<String> scopes = getIntent().getStringArrayListExtra(EXTRA_SCOPES);
        for (String scope : scopes != null ? scopes : new ArrayList<String>()) {
            CheckBox check = new CheckBox(this);
            check.setText(scope);
            checks.add(check);
            page.addView(check);
        }
        Button allow = new Button(this);
        allow.setText("Authorize");
        allow.setOnClickListener(v -> {
            Set<Scope> granted = new HashSet<>();
            for (CheckBox check : checks) if (check.isChecked()) granted.add(new Scope(check.getText().toString()));
            authorize(granted.isEmpty() ? null : new AuthHuaweiId(granted));
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_AUTHORIZED, !granted.isEmpty()));
            finish();
        });
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_AUTHORIZED, false));
            finish();
        });
        page.addView(allow);
        page.addView(cancel);
        setContentView(page);
    }
}
