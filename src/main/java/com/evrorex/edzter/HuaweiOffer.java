/*
 * Shows the offer layout and opens the login screen when its button is tapped.
 */
package com.evrorex.edzter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evrorex.edzter.login.LoginNewActivity;

public class HuaweiOffer extends Activity {

    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huawei_offer);

        button =(Button) findViewById(R.id.btn_hauwei);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This activity is not finished, so back from login returns here.
                Intent it = new Intent(getApplicationContext(), LoginNewActivity.class);
                startActivity(it);

            }
        });

    }
}
