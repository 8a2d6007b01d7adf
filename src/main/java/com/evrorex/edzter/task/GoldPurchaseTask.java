/*
 * Records a subscription purchase on the server together with the store price and the advertising
 * id, then reports a status to a subclass. The constructor launches an anonymous background task
 * right away, passing its ten string arguments positionally as params. That task reads the price
 * and currency for the plan SKU from the billing helper, fetches the advertising id, and posts the
 * purchase, retrying once on an exception. The priceAmount and currencyCode fields are written on
 * the background thread and read in onPostExecute, which calls onPurchaseComplete.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.googleinappbilling.util.IabHelper;
import com.googleinappbilling.util.SkuDetails;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.Flag;
import com.evrorex.edzter.utils.StoreConfig;

import java.io.IOException;

import org.json.JSONObject;

import api.ApiClient;

public abstract class GoldPurchaseTask {

    private IabHelper billingHelper;
    private String priceAmount = "";
    private String currencyCode = "";

    /**
     * Package-private, so only subclasses in this package can implement it. The status is the
     * server flag, or "-2" when no reply was obtained.
     */
    abstract void onPurchaseComplete(String status, String priceAmount, String currencyCode);

    public GoldPurchaseTask(Context context, String userId, String planId, String razorPayId, String razorPaySignature,
                            String receiptId, String deviceId, String deviceString, String countryCode,
                            String bundleSubscriptionIds, String channelId,
                            IabHelper billingHelper) {
        this.billingHelper = billingHelper;
        new AsyncTask<String,String,Flag>(){
            @Override
            protected final Flag doInBackground(String[] params) {
                // The params indexes follow the executeOnExecutor argument order: 0 userId, 1
                // planId, 2 razorPayId, 3 razorPaySignature, 4 receiptId, 5 deviceId, 6
                // deviceString, 7 countryCode, 8 bundleSubscriptionIds, 9 channelId.
                ApiServices apiServices = ApiClient.servicesRoot();
                String mode = "live";
                if (StoreConfig.testMode) {
                    mode = "test";
                }

                try
                {
                    // planId doubles as the store SKU. When it is empty, price and currency stay
                    // "" and are still sent.
                    if(params[1]!=null && !params[1].isEmpty())
                    {
                        SkuDetails details=billingHelper.getSKUDetails(params[1],true);
                        if(details!=null)
                        {
                            // Converts micros to whole units with integer division. For example,
                            // 1990000 micros gives "1", and 500000 micros gives "0".
                            priceAmount=String.valueOf(Long.parseLong(details.getmPriceMicro())/1000000);
                            String amount=details.toString();
                            JSONObject jsonObject = new JSONObject(amount);
                            // Reads the currency from the JSON text of the SKU details. A parse
                            // failure leaves currencyCode empty, while the price may already be
                            // set.
                            currencyCode=String.valueOf(jsonObject.get("price_currency_code"));
                        }
                    }
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }

                AdvertisingIdClient.Info adInfo=null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException e) {
                   e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                String advertisingId="";
                try
                {
                    // If the lookup above failed, adInfo is null and this throws, which is caught,
                    // leaving the id as "".
                    advertisingId=adInfo.getId();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

                Flag flag=null;
                try {
                    // The test flag selects both the testing endpoint and mode "test". Both calls
                    // take identical arguments.
                    if(StoreConfig.testMode)
                        flag = apiServices.insertGoldPurchaseTesting(params[0],params[1],params[2],params[3],params[4],params[5],params[6],mode,params[7],advertisingId,params[8],params[9],priceAmount,currencyCode).execute().body();
                    else
                        flag = apiServices.insertGoldPurchase(params[0],params[1],params[2],params[3],params[4],params[5],params[6],mode,params[7],advertisingId,params[8],params[9],priceAmount,currencyCode).execute().body();
                } catch (Exception e) {
                    e.printStackTrace();
                    // One retry with the same arguments. If it also fails, flag stays null.
                    try
                    {
                        if(StoreConfig.testMode)
                            flag = apiServices.insertGoldPurchaseTesting(params[0],params[1],params[2],params[3],params[4],params[5],params[6],mode,params[7],advertisingId,params[8],params[9],priceAmount,currencyCode).execute().body();
                        else
                            flag = apiServices.insertGoldPurchase(params[0],params[1],params[2],params[3],params[4],params[5],params[6],mode,params[7],advertisingId,params[8],params[9],priceAmount,currencyCode).execute().body();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                return flag;
            }

            @Override
            protected void onPostExecute(Flag flag) {
                super.onPostExecute(flag);
                if (flag != null) {
                    onPurchaseComplete(flag.getFlag(),priceAmount,currencyCode);
                } else {
                    // Without a server flag, the price and currency are reported as empty even if
                    // they were read.
                    onPurchaseComplete("-2","","");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId, planId, razorPayId, razorPaySignature, receiptId,
                deviceId, deviceString, countryCode,
                bundleSubscriptionIds, channelId);
    }

}
