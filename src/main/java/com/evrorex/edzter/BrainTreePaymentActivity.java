/*
 * Shows a hosted payment checkout page in a WebView and turns the page's redirect URLs into an
 * activity result for the caller. onCreate reads the purchase details from the launching intent,
 * builds a checkout URL from them according to itemId, and loads it. The WebViewClient then checks
 * each page start for "success", "failure" or "cancel" in the URL, shows a toast and sets a result
 * code. A WebChromeClient drives the progress bar while pages load, and the title header or the
 * home item closes the activity.
 */
package com.evrorex.edzter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class BrainTreePaymentActivity extends AppCompatActivity {
    WebView webView;
    String paymentUrl;
    private ProgressBar progressBar;
    String magId;
    String issueId;
    /**
     * Purchase kind read from the intent and used after a successful payment: "0" and "2" return
     * the issue id with the result, while "1" returns only this value.
     */
    String subscription;
    private ImageView backArrow, menuButton;
    private LinearLayout titleHeader;
    String itemId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.braintree_payment);

        progressBar = (ProgressBar) findViewById(R.id.payment_progressed);
        backArrow = (ImageView) findViewById(R.id.backArrow);
        menuButton = (ImageView) findViewById(R.id.menuButton);
        backArrow.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.GONE);
        titleHeader= (LinearLayout) findViewById(R.id.titleHeader);
        webView=(WebView)findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setUserAgentString("1");
        webView.getSettings().setBuiltInZoomControls(true);

        String userId=getIntent().getStringExtra("userId");
        magId=getIntent().getStringExtra("magId");
        issueId=getIntent().getStringExtra("issueId");
        String subscDuration=getIntent().getStringExtra("subscDuration");
        String editionPrice=getIntent().getStringExtra("editionPrice");
        // The extra must be present and hold a currency and an amount separated by a space. For
        // example, "USD 1,299.00" becomes "USD 1299.00" and then ["USD", "1299.00"], giving
        // price[0] as the currency and price[1] as the amount for the itemId "1" URL.
        editionPrice=editionPrice.replace(",","");
        String price[]=editionPrice.split(" ");  //split price
        subscription = getIntent().getStringExtra("subscription");
        itemId= getIntent().getStringExtra("itemId");
        String isNewstand=getIntent().getStringExtra("isNewstand");
        String priceIdentifier=getIntent().getStringExtra("priceIdentifier");
        String countryCode =  getIntent().getStringExtra("cc_code");
        String localCurrency = getIntent().getStringExtra("local_cur");
        String localPrice = getIntent().getStringExtra("local_price");

        //title click to goback to previous page

        titleHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //after pament completed redirect to previous page
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The strings are fetched on every page start, even when the URL matches none of
                // the three outcomes.
                String purchase_complete = getString(R.string.purchase_completed_successfully);
                String purchase_fail = getString(R.string.purchase_failed);
                String purchase_cacelled = getString(R.string.purchase_cancelled);


                super.onPageStarted(view, url, favicon);
                // Substrings are tested in the order success, failure, cancel, so a URL containing
                // more than one of these words is handled by the first match.
                if(url.contains("success")){
                    Toast.makeText(BrainTreePaymentActivity.this, purchase_complete, Toast.LENGTH_LONG).show();
                    // subscription must be non-null here. Any value other than "0", "1" or "2"
                    // sets no result intent, but the activity still finishes.
                    if(subscription.equals("0")){
                        Intent intenttoIssue =new Intent(BrainTreePaymentActivity.this,  IssueActivityNew.class);
                        intenttoIssue.putExtra("subscription",""+subscription);
                        intenttoIssue.putExtra("issueId",""+issueId);
                        // Result code 101 means a completed purchase; the caller reads
                        // "subscription" and, where present, "issueId" from the returned intent.
                        setResult(101,intenttoIssue);
                    }else if(subscription.equals("1")){
                        Intent intenttoMagazine =new Intent(BrainTreePaymentActivity.this, IssueActivityNew.class);
                        intenttoMagazine.putExtra("subscription",""+subscription);
                        setResult(101,intenttoMagazine);
                    }else if(subscription.equals("2")){
                        Intent intenttoWallet =new Intent(BrainTreePaymentActivity.this,  IssueActivityNew.class);
                        intenttoWallet.putExtra("subscription",""+subscription);
                        intenttoWallet.putExtra("issueId",""+issueId);
                        setResult(101,intenttoWallet);
                    }

                    finish();

                }else if(url.contains("failure")){
                    Toast.makeText(BrainTreePaymentActivity.this, purchase_fail, Toast.LENGTH_LONG).show();
                    // A failure does not finish the activity, so the user stays on the payment
                    // page; -101 remains the result if they leave without a later outcome
                    // overriding it.
                    setResult(-101);
                }else if(url.contains("cancel")){
                    Toast.makeText(BrainTreePaymentActivity.this, purchase_cacelled, Toast.LENGTH_LONG).show();
                    // Code 102 reports a cancellation, and the activity closes straight away.
                    setResult(102);
                    finish();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);

            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar is shown while loading is below 100 and hidden once it reaches 100, so
                // it reappears for each new page load.
                if(newProgress < 100){
                    progressBar.setVisibility(View.VISIBLE);
                }
                if(newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        //load web by passing value as url parameter
        if(itemId.equals("1")) {
            paymentUrl="https://www.newsstand.example/android/android_new_checkout.php?user_id="+userId+"&mag_id="+magId+"&issue_id="+issueId+"&duration="+subscDuration+"&price="+price[1]+"&is_newstand="+isNewstand+"&currency="+price[0]+"&cc_code="+countryCode+"&local_cur="+localCurrency+"&local_price="+localPrice;
        }
        else if(itemId.equals("3")) {
            paymentUrl="https://services.newsstand.example/services/mobile/v4/nl/braintree/payment_form.php?user_id="+userId+"&country="+countryCode+"&type="+priceIdentifier+"&trail=1";
        }
        webView.loadUrl(paymentUrl);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            // The toolbar home item closes the activity like the title header does, leaving
            // whatever result has been set so far.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
