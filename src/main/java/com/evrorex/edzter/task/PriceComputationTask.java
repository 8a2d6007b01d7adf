/*
 * Turns a page of issues into display prices for one request. It uses Google Play product prices
 * where the billing helper knows them, and otherwise converts the stored price with the forex
 * rate. The constructor starts the task at once with a single GetPriceFromIdentifier.
 * computePrices builds one SingleIssuePrice per issue in order, and deliverResult hands the
 * result, which may be null, to the listener on the main thread.
 */
package com.evrorex.edzter.task;

import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.googleinappbilling.util.IabHelper;
import com.googleinappbilling.util.SkuDetails;
import com.evrorex.edzter.common.models.ForexPrice;
import com.evrorex.edzter.common.models.GetPriceFromIdentifier;
import com.evrorex.edzter.common.models.GetPriceResult;
import com.evrorex.edzter.common.models.Issues;
import com.evrorex.edzter.common.models.SingleIssuePrice;

import java.util.ArrayList;

public class PriceComputationTask extends AsyncTask {

    private PriceComputationListener listener;
    private IabHelper billingHelper;
    private ForexPrice forexPrice;

    public interface PriceComputationListener {
        void onPricesLoaded(GetPriceResult result);
    }

    /**
     * The fragment must implement PriceComputationListener, or the cast throws ClassCastException.
     */
    public PriceComputationTask(Fragment fragment, IabHelper billingHelper, ForexPrice forexPrice, GetPriceFromIdentifier params) {
        this.listener = (PriceComputationListener)fragment;
        this.billingHelper = billingHelper;
        this.forexPrice = forexPrice;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new GetPriceFromIdentifier[]{params});
    }

    protected GetPriceResult computePrices(GetPriceFromIdentifier... params) {
        // Null is returned when the request is null, has no issues or has no forex rate set; the
        // listener still receives it.
        if (params[0] != null) {
            ArrayList<Issues> issuesArrayList = new ArrayList<Issues>(params[0].getIssuesArrayList());
            if (issuesArrayList.size() > 0) {
                ArrayList<SingleIssuePrice> singleIssuePriceArrayList = new ArrayList<SingleIssuePrice>();
                if (this.forexPrice != null && this.forexPrice.getForexPrice() != null) {
                    float forexPriceFloat = Float.parseFloat(this.forexPrice.getForexPrice());
                    for (Issues issue : issuesArrayList) {
                        SingleIssuePrice singleIssuePriceObj = new SingleIssuePrice();
                        // A price containing FREE, Free or free shows an empty label and no Google
                        // payment.
                        if (issue.getEditionPrice().contains("FREE") || issue.getEditionPrice().contains("Free") || issue.getEditionPrice().contains("free")) {
                            singleIssuePriceObj.setPrice("");
                            singleIssuePriceObj.setPaymentThroughGoogle(false);
                        } else if (billingHelper != null) {
                            String productIdentifier = issue.getEditionPriceIdentifier();
                            // The product identifier is looked up in the helper's SKU details, and
                            // a product that is found supplies the store's own formatted price.
                            SkuDetails product = billingHelper.getSKUDetails(productIdentifier, false);
                            if (product != null) {
                                singleIssuePriceObj.setPrice(product.getPrice());
                                singleIssuePriceObj.setPaymentThroughGoogle(true);
                            } else {
                                // The stored price is multiplied by the rate and rounded to two
                                // decimals. For example, "4.5" at rate "2" gives 9.0, shown as the
                                // symbol, a space and "9.0", because String.valueOf does not pad
                                // to two places. A non-numeric price that is not marked free
                                // throws NumberFormatException here, outside any catch.
                                String pricefinal = String.valueOf(Math.round((Float.parseFloat(issue.getEditionPrice()) * forexPriceFloat) * 100.0) / 100.0);
                                singleIssuePriceObj.setPrice(this.forexPrice.getCurrencySymbol() + " " + pricefinal);
                                singleIssuePriceObj.setPaymentThroughGoogle(false);
                            }
                        } else {
                            // Without a billing helper, every non-free issue uses the same local
                            // conversion.
                            String pricefinal = String.valueOf(Math.round((Float.parseFloat(issue.getEditionPrice()) * forexPriceFloat) * 100.0) / 100.0);
                            singleIssuePriceObj.setPrice(this.forexPrice.getCurrencySymbol() + " " + pricefinal);
                            singleIssuePriceObj.setPaymentThroughGoogle(false);
                        }
                        singleIssuePriceArrayList.add(singleIssuePriceObj);
                    }
                    GetPriceResult result = new GetPriceResult();
                    // The request's start and end positions and its special flag are copied into
                    // the result next to the prices, which hold one entry per issue in the same
                    // order.
                    result.setStartPosition(params[0].getStartPosition());
                    result.setEndPosition(params[0].getEndPosition());
                    result.setSpecialIssue(params[0].isSpecialIssue());
                    result.setPriceArrayList(singleIssuePriceArrayList);
                    return result;
                }
            }
        }
        return null;
    }

    protected void deliverResult(GetPriceResult result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPricesLoaded(result);
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return computePrices((GetPriceFromIdentifier[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((GetPriceResult) o);
    }
}
