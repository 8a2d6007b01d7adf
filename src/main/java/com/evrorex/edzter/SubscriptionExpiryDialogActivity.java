/*
 * Shows a subscription-expiry screen that cannot be cancelled. Its title and image come from the
 * launching intent. It offers three ways out: mailing support, redeeming an access code through
 * the login screen, or signing out. Signing out runs LogoutTask off the main thread, and this
 * activity, as its listener, is called back in onLogoutComplete to restart the login flow in a
 * fresh task. Each button logs an analytics click before it acts.
 */
package com.evrorex.edzter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evrorex.edzter.loginauth.LoginAuthActivity;
import com.evrorex.edzter.task.LogoutTask;
import com.evrorex.edzter.utils.AppUtils;

public class SubscriptionExpiryDialogActivity extends AppCompatActivity implements LogoutTask.LogoutListener {
    int imagePath;
    String message;
    String titleText;
    private Button couponButton;
    private TextView contactUsText;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_expiry_dialog);
        // Together with the empty onBackPressed, this keeps the dialog-styled screen open until
        // one of its buttons is used.
        this.setFinishOnTouchOutside(false);
        context = SubscriptionExpiryDialogActivity.this;

        AppUtils.trackPageVisit(SubscriptionExpiryDialogActivity.this, "Subscription Expiry Page");

        message = getIntent().getStringExtra("message");
        titleText = getIntent().getStringExtra("titleTxt");
        // Falls back to the default expiry drawable when the caller passes no image resource.
        imagePath = getIntent().getIntExtra("imagePath", R.drawable.subsriptionexpiry);

        Button ok_btn = (Button) findViewById(R.id.ok_button);
        TextView txt_message = (TextView) findViewById(R.id.message);
        TextView txt_title = (TextView) findViewById(R.id.title);
        contactUsText = (TextView) findViewById(R.id.txt_contact_us);
        couponButton = (Button) findViewById(R.id.txt_coupon_code);
        ImageView sub_img = (ImageView) findViewById(R.id.sub_img);
        LinearLayout contactUsLayout= (LinearLayout) findViewById(R.id.layout_contact_us);

        txt_title.setText(titleText);
        sub_img.setImageResource(imagePath);

        contactUsText.setText(Html.fromHtml("<font color='#1253B5'>Click here</font> for any other queries"));

        contactUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtils.trackAppClick(context, "SubscriptionExpiry - Contact Us", "Subscription Expiry Page", "Contact Us Page");

                // SENDTO with a bare mailto URI limits the targets to mail apps. The chooser is
                // started only if some app resolves the intent, since starting an unresolvable
                // intent throws, so a toast is shown instead.
                Intent i = new Intent(Intent.ACTION_SENDTO);
                i.setData(Uri.parse("mailto:"));
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@mail.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Android User Feedback");
                Intent chooser = Intent.createChooser(i, "Mail to ..");
                if (i.resolveActivity(context.getPackageManager()) != null) {
                    startActivity(chooser);
                } else {
                    Toast.makeText(context, "No mail client found!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackAppClick(context, "SubscriptionExpiry - Try Other", "Subscription Expiry Page", "");
                // Runs on the thread pool rather than the default serial executor, so it is not
                // queued behind other AsyncTasks; completion arrives in onLogoutComplete.
                new LogoutTask(context, SubscriptionExpiryDialogActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        couponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackAppClick(context, "SubscriptionExpiry - AccessCode", "Subscription Expiry Page", "Redeem Page");
                // The "from" extra tells the login screen it was opened for code redemption;
                // finishing drops this dialog from the back stack.
                Intent i = new Intent(SubscriptionExpiryDialogActivity.this, LoginAuthActivity.class);
                i.putExtra("from", "coupon");
                startActivity(i);
                finish();
                finish();
            }
        });

    }

    /**
     * Left empty so Back cannot dismiss the expiry screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLogoutComplete() {
        // Clearing the task removes every activity below, so the login screen becomes the only one
        // and Back cannot return to earlier screens.
        Intent i = new Intent(this, LoginAuthActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }
}
