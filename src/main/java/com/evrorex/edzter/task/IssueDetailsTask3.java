/*
 * Gathers what an issue-details screen needs for one magazine into an IssueDetailsHolder. That
 * covers stored metadata, special issues refreshed from the server and trimmed to a requested
 * count, placeholder prices, purchased and downloaded edition ids, an access status and the user's
 * display currency. The constructor starts the work at once with params {mid, "android",
 * specialIssueCount}. doInBackground unwraps them into loadIssueDetails, and onPostExecute passes
 * the holder to deliverResult, which reports success or failure. After the network call every read
 * comes from the local database, so the refresh only changes what gets stored before those reads.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.Forex;
import com.evrorex.edzter.common.models.ForexPrice;
import com.evrorex.edzter.common.models.GetMagazineData;
import com.evrorex.edzter.common.models.IssueDetailsHolder;
import com.evrorex.edzter.common.models.IssueVersionNew;
import com.evrorex.edzter.common.models.Issues;
import com.evrorex.edzter.common.models.IssuesNew;
import com.evrorex.edzter.common.models.SingleIssuePrice;
import com.evrorex.edzter.common.models.UserDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

import api.ApiClient;
import app.database.MagazineDatabase;

public class IssueDetailsTask3 extends AsyncTask {

    public interface IssueDetailsListener {

        void onIssueDetailsLoaded(IssueDetailsHolder result);
        void onLoadFailed();
    }

    private IssueDetailsListener listener;
    private MagazineDatabase dataStore;
    private Context context;

    /**
     * The fragment must implement IssueDetailsListener. Constructing the object is what runs the
     * task, because the cast, the activity lookup and the start all happen here.
     */
    public IssueDetailsTask3(Fragment fragment, String mid, String specialIssueCount) {
        this.listener = (IssueDetailsListener) fragment;
        this.context = fragment.getActivity();
        this.dataStore = new MagazineDatabase(fragment.getActivity());
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{mid, "android", specialIssueCount});
    }

protected IssueDetailsHolder loadIssueDetails(String... params) {
        try {
            dataStore.open();
            IssueDetailsHolder holder = new IssueDetailsHolder();
            UserDetails userDetails = dataStore.getUserDetails();

            // metadata
            ArrayList<GetMagazineData> magList = dataStore.getMagazineWithEditions(params[0]);
            // Only the first row returned for the mid becomes the metadata; a null or empty list
            // leaves it unset.
            if (magList != null && magList.size() > 0) {
                holder.setMetaData(magList.get(0));
            }

            // Defaults used when no forex row exists: a divisor of "1" and empty code and rate,
            // which the lookup further down replaces with USD.
            String currencyCode = "";
            String currencyDcr = "1";
            String currencyRate = "";
            ArrayList<Issues> regularList = new ArrayList<>();
            ArrayList<Issues> specialList = new ArrayList<>();
            // special issues
                    ApiServices apiServices = ApiClient.magServicesMirror();
                    HashMap<String, String> stringMap = new HashMap<>();
                    stringMap.put("mid", params[0]);
                    stringMap.put("isSpecialIssue", "1");
                    Call<IssueVersionNew> call = apiServices.getMagIssues(stringMap);
                    try {
                    IssueVersionNew issueVersion = call.execute().body();

                        ArrayList<Issues> allIssuesList = new ArrayList<>();

                        // A null body makes getEdtDetails throw. The catch below then skips
                        // saving, and the issues stored earlier are used.
                        for(IssuesNew issuesNew : issueVersion.getEdtDetails()){
                            Issues issues = new Issues();
                            issues.setEditionName(issuesNew.getEditionName());
                            issues.setEditionImage(issuesNew.getNew_imgPath());
                            issues.setEditionId(issuesNew.getEditionId());
                            issues.setEditionDescription(issuesNew.getEditionDescription());
                            issues.setEditionPrice(issuesNew.getEditionPrice());
                            issues.setEditionPriceIdentifier(issuesNew.getEditionPriceIdentifier());
                            issues.setEditionPriceIdentifierNewsstand(issuesNew.getEditionPriceIdentifierNewsstand());
                            issues.setEditionPublished(String.valueOf(issuesNew.getEditionPublished()));
                            issues.setFormat_type(issuesNew.getFormatType());
                            issues.setNumber_pages(String.valueOf(issuesNew.getNumberPages()));
                            allIssuesList.add(issues);
                        }

                            dataStore.saveIssues(params[0], "1", allIssuesList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ArrayList<Issues> specialIssueList = dataStore.queryIssues(params[0], "1", "");

                    int specialIssueLength = 0;
                    // With a count of "4" and 10 stored issues, the first 4 are kept and the
                    // view-all flag is true. With "12", the count is clamped to 10 and the flag is
                    // false. A count of "0" yields an empty sublist, so all issues are kept. A
                    // non-numeric or negative count throws, and the catch also keeps all issues.
                    if (params[2] != null && !params[2].isEmpty()) {
                        try {

                            specialIssueLength = Integer.parseInt(params[2]);

                            if (specialIssueLength > specialIssueList.size()) {

                                specialIssueLength = specialIssueList.size();
                                holder.setHasToShowSpecialIssueViewAll(false);

                            } else {

                                holder.setHasToShowSpecialIssueViewAll(true);

                            }

                            final List<Issues> specialIssuePartial = specialIssueList.subList(0, specialIssueLength);

                            if (specialIssuePartial != null && specialIssuePartial.size() > 0)
                                specialList.addAll(specialIssuePartial);
                            else
                                specialList.addAll(specialIssueList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            specialList.addAll(specialIssueList);
                        }

                    } else {
                        specialList.addAll(specialIssueList);
                    }

            // Prices, user details and purchases are set only when at least one special issue
            // remains.
            if (specialList.size() > 0) {

                SingleIssuePriceBuilder priceBuilder = new SingleIssuePriceBuilder();
                ArrayList<SingleIssuePrice> specialIssuePriceList = priceBuilder.buildSingleIssuePrices(specialList);

                holder.setSpecialIssueList(specialList);
                holder.setSpecialIssuePriceList(specialIssuePriceList);

                holder.setUserDetails(userDetails);
                // Purchased ids are looked up only for a signed-in user, meaning a non-empty id
                // other than "0".
                if (userDetails != null
                        && userDetails.getUserID() != null
                        && !userDetails.getUserID().isEmpty()
                        && !userDetails.getUserID().equals("0")) {
                    holder.setSingleIssuePurchasedList(dataStore.getPurchasedIssueIds(params[0]));
                }
            }

            // downloads
            holder.setDownloadingArrayList(dataStore.getDownloadedEditionIds(params[0], "1"));

            String goldStatus;
            // Signed-out users are resolved with an empty UUID.
            if (userDetails != null
                    && userDetails.getUserID() != null
                    && !userDetails.getUserID().isEmpty()
                    && !userDetails.getUserID().equals("0")) {

                goldStatus = new MagazineAccessResolver()
                        .resolveMagazineAccess(dataStore, params[0], userDetails.getUuID());
            } else {

                goldStatus = new MagazineAccessResolver()
                        .resolveMagazineAccess(dataStore, params[0], "");
            }

            holder.setGoldStatus(goldStatus);

            // currency setup
            String[] currencyCodesArr = context.getResources().getStringArray(R.array.currencycode);
            String[] currencySignArr = context.getResources().getStringArray(R.array.currencysign);

            // A resource entry may hold several comma-separated values. Both arrays are flattened
            // in order, so a code and its sign must sit at the same position after splitting.
            ArrayList<String> currencyCodes = new ArrayList<>();
            ArrayList<String> currencySigns = new ArrayList<>();

            for (String code : currencyCodesArr) {
                Collections.addAll(currencyCodes, code.split(","));
            }

            for (String sign : currencySignArr) {
                Collections.addAll(currencySigns, sign.split(","));
            }

            // Without stored user details no forex row is looked up, so the USD fallback below
            // applies.
            ArrayList<Forex> forexList = userDetails != null
                    ? dataStore.getForexRates(userDetails.getCountry_Code()) : null;
            if (forexList != null) {

                if (forexList.size() != 0) {
                    try {
                        if (forexList.size() > 0) {
                            currencyCode = forexList.get(0).getCurrencyCode();
                            currencyRate = forexList.get(0).getRate();
                            // VND uses a fixed divisor instead of the stored one; every other code
                            // takes the row's dcr.
                            if (currencyCode.equalsIgnoreCase("VND")) {
                                currencyDcr = "0.000044";
                            } else {
                                currencyDcr = forexList.get(0).getDcr();
                            }
                        } else {
                            currencyDcr = "";
                            currencyRate = "";
                        }
                    } catch (Exception e) {
                        // If reading the first row throws, USD with divisor and rate "1" is used.
                        e.printStackTrace();
                        currencyCode = "USD";
                        currencyDcr = "1";
                        currencyRate = "1";
                    }

                }

            }

            // A code missing from the resource list falls back to USD, and that includes the empty
            // default left when no forex row was read. USD must appear in the list. Otherwise
            // indexOf gives -1, currencySigns.get throws, and the outer catch turns the whole
            // result into null.
            int posit = currencyCodes.indexOf(currencyCode);
            if (posit < 0) {
                currencyCode = "USD";
                currencyDcr = "1";
                currencyRate = "1";
                posit = currencyCodes.indexOf(currencyCode);
            }

            String forexSign = currencySigns.get(posit);

            ForexPrice forexPrice = new ForexPrice();
            forexPrice.setCurrencySymbol(forexSign);
            forexPrice.setCurrencyCodes(currencyCode);
            forexPrice.setForexDcr(currencyDcr);
            forexPrice.setForexPrice(currencyRate);
            holder.setForexPrice(forexPrice);
            return holder;
        } catch (Exception e) {
            // Any exception discards the partial holder and returns null, which deliverResult
            // reports through onLoadFailed.
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Calls onIssueDetailsLoaded for a non-null holder and onLoadFailed otherwise; with no
     * listener, nothing is reported.
     */
    protected void deliverResult(IssueDetailsHolder result) {
        super.onPostExecute(result);

        if (result != null && listener != null) {
            this.listener.onIssueDetailsLoaded(result);
        } else {
            if (listener != null) {
                this.listener.onLoadFailed();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The task is raw, so params arrive as Object[]. Copying them into a String[] gives
        // loadIssueDetails typed access, and throws ArrayStoreException if an element is not a
        // String.
        return loadIssueDetails(java.util.Arrays.copyOf(objects, objects.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((IssueDetailsHolder) o);
    }
}
