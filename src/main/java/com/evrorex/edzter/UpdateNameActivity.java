/*
 * Shows either the name-update or the password-management fragment, chosen by the "from" extra.
 * The activity closes through onBackPressed whenever the fragment reports back through
 * RefreshListener or DialogCallback; only onRefresh marks the result as RESULT_OK first.
 */
package com.evrorex.edzter;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.auth.ui.DialogCallback;
import app.auth.ui.ManagePasswordFragment;
import app.auth.ui.RefreshListener;
import app.auth.ui.UpdateNameFragment;

public class UpdateNameActivity extends AppCompatActivity implements RefreshListener, DialogCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_name);

        // Only "from" equal to 1 picks the name screen; any other value, or no extra at all, shows
        // the password screen.
        if (getIntent().hasExtra("from") && getIntent().getIntExtra("from",0) == 1)
        {
            UpdateNameFragment f = new UpdateNameFragment();
            showFragment(f);
        }
        else {
            ManagePasswordFragment f = new ManagePasswordFragment();
            showFragment(f);
        }
    }

    private void showFragment(Fragment f)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A freshly constructed fragment has no tag yet, so getTag() here is null and the fragment
        // is added untagged.
        transaction.replace(R.id.content_layout, f, f.getTag());
        transaction.commit();
    }

    @Override
    public void onRefresh() {
        // RESULT_OK is set before closing so the caller can tell a completed update apart from the
        // cancel, retry and back paths, which leave the default result.
        setResult(RESULT_OK);
        onBackPressed();
    }

    @Override
    public void onCancel() {
        onBackPressed();
    }

    @Override
    public void onRetry() {
        onBackPressed();
    }

    @Override
    public void goBack() {
        onBackPressed();
    }
}
