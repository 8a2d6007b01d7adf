/*
 * Background task that loads one magazine's metadata and issue list, then hands them to a listener
 * on the UI thread. The metadata is taken from the local database unless it is stale or the
 * magazine is requested by name, in which case it is fetched, stored and converted to the same
 * list shape the database returns. Issues come from the server or the database depending on a
 * filter parameter, are optionally cut to a count, and are enriched with prices, purchase and
 * subscription state and a currency picked from stored forex rates. loadDetails runs off the UI
 * thread and records magId, issueFilter, limitedIssues and errorMessage, which deliverResult reads
 * afterwards to save and re-query the issues or to report the error.
 */
package com.evrorex.edzter.task;

import android.app.Activity;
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
import com.evrorex.edzter.common.models.MagazineMetaDataNew;
import com.evrorex.edzter.common.models.SubscriptionDetail;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;

import api.ApiClient;

import app.database.MagazineDatabase;

import com.evrorex.edzter.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * Task parameters are strings in order: magazine id, issue limit, issue filter and an optional
 * magazine name. The id is required; a missing limit or filter ends in the no-internet error
 * through the catch in loadDetails.
 */
public class IssueDetailsTask2 extends AsyncTask {

    private MagazineDatabase dbHelper;
    private Context context;
    private String magId;
    private String magName = "";
    /**
     * "0" means issues come from the server; any other value means they are read from the local
     * database. deliverResult reads this field again, so it must hold the value loadDetails used.
     */
    private String issueFilter = "0";
    /**
     * Set once a non-empty limit is supplied, even if that limit cannot be parsed, and used by
     * deliverResult to choose how the issues are re-queried.
     */
    private boolean limitedIssues = false;
    private IssueDetailsListener listener;
    /**
     * Filled by loadDetails on every failure path and passed to showError when the result is null.
     */
    private String errorMessage;
    private ApiServices apiServices;

    public interface IssueDetailsListener {
        void showDetails(IssueDetailsHolder details);
        void showIssues(ArrayList<Issues> issues);
        void showError(String error);
    }

    /**
     * The activity must implement IssueDetailsListener, otherwise the cast throws here.
     */
    public IssueDetailsTask2(Activity c) {
        listener = (IssueDetailsListener) c;
        dbHelper = new MagazineDatabase(c);
        this.context = c;
        apiServices = ApiClient.magServicesMirror();
    }

    /**
     * The fragment itself must implement the listener, while the database and context come from
     * its activity, so it has to be attached when the task is created.
     */
    public IssueDetailsTask2(Fragment f) {
        listener = (IssueDetailsListener) f;
        dbHelper = new MagazineDatabase(f.getActivity());
        this.context = f.getActivity();
        apiServices = ApiClient.magServicesMirror();
    }

    /**
     * Returns the free-trial days of the first detail whose duration equals dur and whose trial is
     * non-null and non-zero. If none matches, it retries with the next code in the fixed chain 6,
     * 5, 4, 2, and returns 0 once the chain is exhausted or for any other starting code. Example:
     * with no entry for 6, a 0 trial for 5 and 7 for 4, a call with 6 returns 7.
     */
    private int getFreeTrialDays(List<SubscriptionDetail> subscriptionDetails, int dur) {
        for (SubscriptionDetail sd : subscriptionDetails)
            if (sd.getDur() == dur)
                if (sd.getAndroidMagFreeTrial() != null && sd.getAndroidMagFreeTrial() != 0)
                    return sd.getAndroidMagFreeTrial();

        if (dur == 6)
            return getFreeTrialDays(subscriptionDetails, 5);
        else if (dur == 5)
            return getFreeTrialDays(subscriptionDetails, 4);
        else if (dur == 4)
            return getFreeTrialDays(subscriptionDetails, 2);

        return 0;
    }

    /**
     * Performs a blocking Retrofit call, so it may only run on the background thread. Each server
     * entry is copied into an Issues object, with the numeric published value and page count
     * turned into strings. A missing body or any network failure is caught and yields null, which
     * loadDetails reports as the no-internet error.
     */
    private ArrayList fetchIssues(String magId, String val) {
        try {
            HashMap<String, String> urlParams = new HashMap<>();
            urlParams.put("mid", magId);
            Call<IssueVersionNew> issuesCall = apiServices.getMagIssues(urlParams);
            IssueVersionNew issueVersion = issuesCall.execute().body();

            ArrayList<Issues> listOfIssues = new ArrayList<>();

            // Map the IssuesNew entries to Issues
            for (IssuesNew issue : issueVersion.getEdtDetails()) {
                Issues newIssue = new Issues();
                newIssue.setEditionName(issue.getEditionName());
                newIssue.setEditionImage(issue.getNew_imgPath());
                newIssue.setEditionId(issue.getEditionId());
                newIssue.setEditionDescription(issue.getEditionDescription());
                newIssue.setEditionPrice(issue.getEditionPrice());
                newIssue.setEditionPriceIdentifier(issue.getEditionPriceIdentifier());
                newIssue.setEditionPriceIdentifierNewsstand(issue.getEditionPriceIdentifierNewsstand());
                newIssue.setEditionPublished(String.valueOf(issue.getEditionPublished()));
                newIssue.setFormat_type(issue.getFormatType());
                newIssue.setNumber_pages(String.valueOf(issue.getNumberPages()));

                listOfIssues.add(newIssue);
            }

            return listOfIssues;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps a single server metadata object in a one-element list so that callers can treat it
     * like the result of the database lookup. A null argument gives an empty list, which
     * loadDetails reports as no magazine found.
     */
    private ArrayList toMetaDataList(MagazineMetaDataNew cardArray) {
        ArrayList<GetMagazineData> getMagazineDataList = new ArrayList<>();
        if (cardArray != null) {
            GetMagazineData getMagazineData = new GetMagazineData("", "", "", "", "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", "", "", "", "", "", "");
            getMagazineData.setMag_Name(cardArray.getMagazineName());
            getMagazineData.setAge_rate(cardArray.getAgeRate());
            getMagazineData.setMag_gold(String.valueOf(cardArray.getIsGold()));
            getMagazineData.setMag_description(cardArray.getMagazineDescription());
            getMagazineData.setMag_Notes(cardArray.getNotes());
            getMagazineData.setIsCouponAvailable(cardArray.getIsCouponAvailable());
            getMagazineData.setIsSpecialIssueAvailable(cardArray.getIsSpecialEditionAvailable());
            getMagazineData.setPublisherName(cardArray.getPublisherName());
            getMagazineData.setMagLanguage(cardArray.getMagazineLanguage());
            getMagazineData.setMagCountry(cardArray.getCountry());
            // When the server leaves this value null or empty it is stored as "1.0".
            if(cardArray.getIsClipAvailable() != null && !cardArray.getIsClipAvailable().equals("")){
                getMagazineData.setIsClipAvailable(cardArray.getIsClipAvailable());
            } else {
                getMagazineData.setIsClipAvailable("1.0");
            }
            getMagazineData.setIsSubAvailable(cardArray.getIsSubscriptionAvailable());
            getMagazineData.setNewsFeedId(cardArray.getNewsfeedID().trim());
            getMagazineData.setGeoBlock(cardArray.getGeoblock());
            getMagazineData.setKeywords(cardArray.getKeywords());
            getMagazineData.setPcat(cardArray.getPcat());
            getMagazineData.setScat(cardArray.getScat());
            getMagazineData.setIsAdsupported(cardArray.getIsAdsupported());
            getMagazineData.setRelatedMagazines(cardArray.getRelatedMagazines());
            getMagazineData.setLangCode(cardArray.getLangCode());
            getMagazineData.setOriginCode(cardArray.getOriginCode());
            getMagazineData.setPubId(cardArray.getPubId());
            getMagazineData.setBlockedPages(cardArray.getBlockedPages());
            getMagazineData.setPageFrequency(cardArray.getPageFrequency());
            getMagazineData.setIsArticleAvailable(cardArray.getIsArticleAvailable());
            getMagazineData.setAnd_lst_mag_img(cardArray.getImage());
            getMagazineData.setFreeTrialAvailable(cardArray.getFreeTrialAvailable());
            getMagazineData.setOtherEditions(cardArray.getOtherEditions());
            getMagazineDataList.add(getMagazineData);
        }
        return getMagazineDataList;
    }

    protected IssueDetailsHolder loadDetails(String... params) {
        IssueDetailsHolder result = null;
        // The database is opened before any query in this method and in deliverResult.
        dbHelper.open();

        magId = params[0];
        if (params.length >= 4) {
            magName = params[3];
        }

        //get user details
        UserDetails userDetails = dbHelper.getUserDetails();

        try {
            //check if the metadata is stale
            ArrayList magazineList;
            boolean getMagazineData = false;
            // An id of "0" together with a non-empty name always forces a server lookup by name,
            // because no local record can be matched by that id; otherwise the server is asked
            // only when the stored metadata is stale.
            if (magId.equals("0") && magName != null && !magName.isEmpty()) {
                getMagazineData = true;
            } else {
                getMagazineData = dbHelper.isMagazineMetadataStale(magId);
            }
            if (getMagazineData) {
                HashMap<String, String> urlParams = new HashMap<>();
                Call<MagazineMetaDataNew> magMetaDataCall;
                if (magId.equals("0") && magName != null && !magName.isEmpty()) {
                    urlParams.put("magName", StringUtils.formatParam(magName));
                    magMetaDataCall = apiServices.getMagMetaDataByMagName(urlParams);
                } else {
                    urlParams.put("mid", magId);
                    magMetaDataCall = apiServices.getMagMetaData(urlParams);
                }

                MagazineMetaDataNew card = magMetaDataCall.execute().body();
                // The trial length is looked up through the duration fallback chain and overrides
                // the server's free-trial value only when it is non-zero.
                int freeTrialIn6 = getFreeTrialDays(card.getSubscriptionDetails(), 6);
                if (freeTrialIn6 != 0)
                    card.setFreeTrialAvailable(String.valueOf(freeTrialIn6));
                // The old metadata row is deleted before saving, so the magazine keeps one stored
                // record.
                dbHelper.deleteMagazineMetadata(card.getMagId());
                dbHelper.saveMagazineMetaData(card.getMagId(), card);
                // The id is replaced with the one the server returned, so a lookup by name
                // continues with the real id for the issue fetch and for the save in
                // deliverResult.
                magId = card.getMagId();

                //to be same as from local db get method.
                magazineList = toMetaDataList(card);
            } else {
                magazineList = dbHelper.getMagazineWithEditions(magId);
            }

            if (magazineList != null && magazineList.size() > 0) {
                GetMagazineData magazineData = (GetMagazineData) magazineList.get(0);

                //check for geo block
                if (magazineData.getGeoBlock() != null && !magazineData.getGeoBlock().equals("") && magazineData.getGeoBlock().contains(AppPreferences.getInstance(context).getString("defaultStore"))) {
                    errorMessage = context.getResources().getString(R.string.geo_block_text);
                } else if (magazineData.getStatus() != null && !magazineData.getStatus().equalsIgnoreCase("") && (magazineData.getStatus().equalsIgnoreCase("2") || magazineData.getStatus().equalsIgnoreCase("0")))
                    errorMessage = context.getResources().getString(R.string.magazine_not_available);
                else {
                    IssueDetailsHolder holder = new IssueDetailsHolder();
                    holder.setMagazineId(magId);
                    holder.setUserDetails(userDetails);
                    if (magazineList.size() > 0)
                        holder.setMetaData((GetMagazineData) magazineList.get(0));

                    //issues from the server or from the local db
                    ArrayList<Issues> list;
                    issueFilter = params[2];
                    // The filter decides the issue source: "0" fetches from the server and
                    // anything else reads the local database.
                    if (issueFilter.equals("0")) {
                        list = fetchIssues(magId, "");
                    } else {
                        list = dbHelper.queryIssues(magId, "0", "");
                    }

                    //if no issues found
                    if (list == null || list.size() == 0) {
                        errorMessage = context.getResources().getString(R.string.no_internet);
                        return null;
                    }

                    //to limit issues, to restrict loading all issues
                    ArrayList<Issues> filteredList = new ArrayList<>();
                    if (list != null && list.size() > 0) {
                        // An empty limit keeps every issue; otherwise the list is cut to the first
                        // n. Example: a limit of 5 with 12 issues keeps 5, and a limit of 20 keeps
                        // all 12. A limit that fails to parse, or a negative one that makes
                        // subList throw, keeps every issue.
                        if (params[1] == null || params[1].isEmpty()) {
                            filteredList.addAll(list);
                        } else {
                            limitedIssues = true;
                            try {
                                int noOfIssues = Integer.parseInt(params[1]);
                                filteredList.addAll(list.subList(0, noOfIssues > list.size() ? list.size() : noOfIssues));
                            } catch (Exception e) {
                                e.printStackTrace();
                                filteredList.addAll(list);
                            }
                        }

                        holder.setIssueList(filteredList);
                        //Build Single Issue Prices
                        holder.setIssuePriceList(new SingleIssuePriceBuilder().buildSingleIssuePrices(filteredList));
                    }

                    // Only fetch local DB data if user is logged in
                    if (userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equals("0")) {
                        holder.setIsFavourite(dbHelper.isFavorite(magId));

                        //store single issue purchased ids
                        ArrayList<String> purchasedIssueIds = dbHelper.getPurchasedIssueIds(magId);
                        holder.setSingleIssuePurchasedList(purchasedIssueIds);

                        SubscribedIssuesFilter subFilter = new SubscribedIssuesFilter();
                        // The subscribed-issue list is computed first because getLatestEndDate
                        // reports the end date found during that filtering.
                        holder.setSubscribedIssueListArray(subFilter.filterIssuesBySubscription(dbHelper, filteredList, magId));
                        holder.setExpiryDate(subFilter.getLatestEndDate());

                        holder.setGoldStatus(new MagazineAccessResolver().resolveMagazineAccess(dbHelper, magId, userDetails.getUuID()));
                    } else {
                        // Logged-out users have access resolved with an empty uuid.
                        holder.setGoldStatus(new MagazineAccessResolver().resolveMagazineAccess(dbHelper, magId, ""));
                    }


                    // Prepare forex rates
                    String[] resCurArray = context.getResources().getStringArray(R.array.currencycode);
                    String[] resSymArray = context.getResources().getStringArray(R.array.currencysign);
                    ArrayList<String> currencyArray = new ArrayList<>();
                    ArrayList<String> currencyArraySign = new ArrayList<>();
                    // Each resource item may hold several comma-separated entries, which are
                    // flattened so that a currency code and its sign share the same index in the
                    // two lists.
                    for (String item : resCurArray) {
                        String[] split = item.split(",");
                        Collections.addAll(currencyArray, split);
                    }
                    for (String item : resSymArray) {
                        String[] split = item.split(",");
                        Collections.addAll(currencyArraySign, split);
                    }
                    // Without stored user details no rates are looked up, so the USD defaults
                    // apply.
                    ArrayList<Forex> forexRates = userDetails != null ? dbHelper.getForexRates(userDetails.getCountry_Code()) : null;
                    String currencyCode = "USD", forexDcr = "1", forexPrice = "1";
                    try {
                        // Only the first stored rate for the user's country is used; if there is
                        // none, the USD defaults with rate and dcr "1" stay in place.
                        if (forexRates != null && forexRates.size() != 0 && forexRates.size() > 0) {
                            currencyCode = forexRates.get(0).getCurrencyCode();
                            forexDcr = forexRates.get(0).getDcr();
                            forexPrice = forexRates.get(0).getRate();
                            //fixed dcr for VND
                            if (currencyCode.equalsIgnoreCase("VND")) forexDcr = "0.000044";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A currency code that is not in the resource list falls back to USD with
                    // neutral rates. The sign lookup below therefore needs USD to be listed and
                    // both arrays to line up entry for entry; otherwise the index error is caught
                    // and reported as no internet.
                    if (currencyArray.indexOf(currencyCode) < 0) {
                        currencyCode = "USD";//Default Currency
                        forexPrice = "1";
                        forexDcr = "1";
                    }
                    String forexSymbol = currencyArraySign.get(currencyArray.indexOf(currencyCode));

                    ForexPrice forex = new ForexPrice();
                    forex.setCurrencySymbol(forexSymbol);
                    forex.setCurrencyCodes(currencyCode);
                    forex.setForexDcr(forexDcr);
                    forex.setForexPrice(forexPrice);
                    holder.setForexPrice(forex);

                    return holder;
                }
            } else {
                // No metadata at all is reported as a network problem when offline, and as a
                // missing magazine otherwise.
                if (!AppUtils.isNetworkAvailable(context)) {
                    errorMessage = context.getResources().getString(R.string.no_internet);
                } else {
                    errorMessage = context.getResources().getString(R.string.no_magazine_found);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any unexpected failure, including a missing response body, is reported with the
            // no-internet message and a null result.
            errorMessage = context.getResources().getString(R.string.no_internet);
        }

        return result;
    }

    /**
     * Runs on the UI thread. Details are shown before the issues are written to the local database
     * and read back through the database query methods.
     */
    protected void deliverResult(IssueDetailsHolder result) {
        super.onPostExecute(result);
        if (listener != null) {
            if (result != null) {
                listener.showDetails(result); //show the details first, till all issues are loaded
                dbHelper.saveIssues(magId, "0", result.getIssueList());

                //if filter applied without a limit, get all issues from local db
                if (!issueFilter.equals("0") && !limitedIssues) {
                    listener.showIssues(dbHelper.queryIssues(magId, "0", ""));
                } else if (result.getIssueList().size() > 0) {
                    listener.showIssues(dbHelper.queryIssuesByIds(magId, "0", result.getIssueList()));
                }
            } else {
                listener.showError(errorMessage);
            }
        }
    }

    /**
     * Arrays.copyOf with String[].class throws ArrayStoreException if any parameter is not a
     * String.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return loadDetails(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((IssueDetailsHolder) result);
    }

}
