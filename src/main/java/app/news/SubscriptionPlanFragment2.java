/*
 * Shows a magazine's subscription plans and a single-issue purchase option, pricing each either
 * from Google Play SKU details or by converting a USD price with a locally stored exchange rate.
 * onCreate reads the magazine, the user's country and the requested issue from the local database
 * and builds the forex rate. onCreateView takes the billing helper from the hosting activity and,
 * only for the magazine's latest issue, fetches plan prices from the API on a background thread.
 * buildPriceItems turns that response into SubscriptionPrice rows through createSubscriptionPrice,
 * which gets its savings text from computeSavings, and the rows feed PriceListAdapter.
 * bindSingleIssue then fills the single-issue section, and taps go back to the host through
 * SubscriptionPlanListener, or through ItemActionListener when the country code is IN.
 */
package app.news;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.googleinappbilling.util.IabHelper;
import com.googleinappbilling.util.SkuDetails;
import com.evrorex.edzter.IssueActivityNew;
import com.evrorex.edzter.R;
import com.evrorex.edzter.SubscriptionPaymentActivity;
import com.evrorex.edzter.common.models.Forex;
import com.evrorex.edzter.common.models.ForexPrice;
import com.evrorex.edzter.common.models.GetMagazineData;
import com.evrorex.edzter.common.models.Issues;
import com.evrorex.edzter.common.models.SubscriptionPrice;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.pdf.PDFActivity;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ItemActionListener;

import api.ApiClient;
import app.database.MagazineDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The host must implement SubscriptionPlanListener, which onAttach checks. The fragment should be
 * built with newInstance so that magId and issueId are in its arguments.
 */
public class SubscriptionPlanFragment2 extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach.
     */
    private SubscriptionPlanListener listener;
    private TextView titleText, issueNameText;
    private Button buyButton;
    private ProgressBar progressBar;
    private RecyclerView priceList;
    private RelativeLayout failureLayout, detailLayout;
    private MagazineDatabase database;
    private UserDetails userDetails;
    private Issues issue;
    /**
     * magName feeds the title, magCdnVersion is the second argument of the price request, and
     * singlePriceText is the single-issue button label that is also passed back on tap.
     */
    private String magId, magName, magCdnVersion, singlePriceText;
    /**
     * Holds the currency sign, code, rate and dcr for the user's country, built by loadForexInfo
     * in onCreate. formatLocalPrice reads it, so it must exist before any price is formatted.
     */
    private ForexPrice  forexPrice;
    /**
     * Stays null unless the host is one of the three activity types checked in onCreateView; every
     * pricing path tests it and falls back to the forex conversion when it is null.
     */
    IabHelper billingHelper;
    /**
     * skuAvailable becomes true once Play has the single issue's SKU. isGoldMagazine keeps its
     * default true when no magazine rows exist. needsPriceLoad turns false in onCreate for any
     * issue other than the latest one, which skips the plan request.
     */
    private boolean skuAvailable = false, isGoldMagazine = true, needsPriceLoad = true;
    /**
     * Made visible only for non-gold magazines, in bindSingleIssue.
     */
    private LinearLayout orLayout;


    /**
     * Builds one plan row. priceSingle is the single-issue price from buildPriceItems, and it is
     * compared with this plan's price to get the saving. The shown price comes from Play when the
     * helper has details for priceId, otherwise from the forex conversion of usdPrice, and
     * paymentThroughGoogle records which of the two was used.
     */
    private SubscriptionPrice createSubscriptionPrice(String duration, String usdPrice, String noOfIssues, String priceId, String priceDirection, String priceSingle) {
        SubscriptionPrice item = new SubscriptionPrice();

        item.setSubscriptionDuration(duration);
        item.setUsdSubPrice(usdPrice);

        // The match is exact, so only "1" gets the singular label; "01", "0" and every other value
        // get the plural one.
        if (noOfIssues.equals("1")) {
            item.setSubscriptionNoOfIssue(noOfIssues + " " + getResources().getString(R.string.no_of_issue));
        } else {
            item.setSubscriptionNoOfIssue(noOfIssues + " " + getResources().getString(R.string.no_of_issues));
        }

        item.setPriceRident(priceId);


        String localPriceWithCurrency = formatLocalPrice(usdPrice);
        // formatLocalPrice returns "sign amount", so index 1 keeps just the amount: "$ 3.0" stores
        // "3.0".
        item.setLocalPrice(localPriceWithCurrency.split("\\s")[1]);

        if (billingHelper != null) {

            // A "managedUser" price type, in any case, is looked up as a one-time product; every
            // other type is looked up as a subscription.
            boolean isSubscription = !priceDirection.equalsIgnoreCase("managedUser");
            SkuDetails details = billingHelper.getSKUDetails(priceId, isSubscription);

            if (details != null) {
                item.setSubscriptionPrice(details.getPrice());
                item.setPaymentThroughGoogle(true);


                String currency = details.getCurrency();
                // Long division of the micros by one million drops the fraction: 4990000 micros
                // gives "4", so Play-priced savings are worked out on whole units.
                String singlePriceValue = String.valueOf(Long.parseLong(details.getmPriceMicro()) / 1000000);


                // Argument order matters here: the plan's own price goes first and the
                // single-issue price second, and computeSavings multiplies the second by the issue
                // count.
                ArrayList savings = computeSavings(singlePriceValue,priceSingle, noOfIssues,currency);

                item.setSavePercentage((String) savings.get(0));
                item.setPricePerIssue((String) savings.get(1));

                // Stores Play's free trial period string, which PriceListAdapter uses to choose
                // the free-trial layout.
                item.setFreeTrialAvailable(details.getFreeTrialPeriod());
            } else {
                // forcing fallback to local price
                item.setSubscriptionPrice(localPriceWithCurrency);
                item.setPaymentThroughGoogle(false);

                // The savings use the converted amount here, and the empty currency code makes
                // computeSavings use the forex sign.
                String singlePriceValue = localPriceWithCurrency.split("\\s")[1];

                ArrayList savings = computeSavings(singlePriceValue, priceSingle, noOfIssues,"");
                item.setSavePercentage((String) savings.get(0));
                item.setPricePerIssue((String) savings.get(1));
            }
        } else {
            // With no billing helper nothing is bought through Play. The null currency code
            // likewise makes computeSavings use the forex sign.
            item.setSubscriptionPrice(localPriceWithCurrency);
            item.setPaymentThroughGoogle(false);

            String singlePriceValue = localPriceWithCurrency.split("\\s")[1];

            ArrayList savings = computeSavings(singlePriceValue, priceSingle, noOfIssues,null);
            item.setSavePercentage((String) savings.get(0));
            item.setPricePerIssue((String) savings.get(1));
        }

        return item;
    }

    /**
     * Chooses the currency code, sign, rate and dcr for the user's country. Each entry of the code
     * and sign arrays is a comma-separated list, and both arrays are flattened into parallel
     * lists, so a code's index in codes is also its sign's index in signs.
     */
    private void loadForexInfo() {
        String[] currencyCodeList = getResources().getStringArray(R.array.currencycode);
        String[] currencySignList = getResources().getStringArray(R.array.currencysign);

        ArrayList<String> codes = new ArrayList<>();
        ArrayList<String> signs = new ArrayList<>();

        for (String code : currencyCodeList) {
            Collections.addAll(codes,code.split(","));
        }

        for (String sign : currencySignList) {
            Collections.addAll(signs,sign.split(","));
        }

        String price, currencyCode = "USD", currencySign, dcr = "1";
        // Only the first rate row returned for the country is used.
        ArrayList forexArrayList = database.getForexRates(userDetails.getCountry_Code());

        if (forexArrayList != null && forexArrayList.size() != 0) {
            try {
                if (forexArrayList.size() > 0) {
                    currencyCode = ((Forex) forexArrayList.get(0)).getCurrencyCode();
                    price = ((Forex) forexArrayList.get(0)).getRate();
                    if(currencyCode.equalsIgnoreCase("VND"))
                    {
                        // VND takes this fixed dcr instead of the stored one.
                        dcr = "0.000044";
                    }
                    else
                    {
                        dcr = ((Forex) forexArrayList.get(0)).getDcr();
                    }
                } else {
                    price = "";
                    currencyCode = "";
                    dcr = "";
                }
            } catch (Exception e) {
                // If reading the row throws, the values fall back to plain USD at rate 1.
                currencyCode = "USD";
                price = "1";
                dcr = "1";
                e.printStackTrace();
            }
        } else {
            currencyCode = "USD";
            price = "1";
            dcr = "1";
        }


        // A code with no sign in the arrays also resets everything to USD at rate 1. This lookup
        // relies on USD being present in the code array; otherwise indexOf gives -1.
        if (!(codes.indexOf(currencyCode) < 0)) {
            currencySign = signs.get(codes.indexOf(currencyCode));
        } else {
            currencyCode = "USD";
            currencySign = signs.get(codes.indexOf(currencyCode));
            price = "1";
            dcr = "1";
        }

        forexPrice = new ForexPrice();
        forexPrice.setCurrencySymbol(currencySign);
        forexPrice.setCurrencyCodes(currencyCode);
        forexPrice.setForexDcr(dcr);
        forexPrice.setForexPrice(price);
    }


    /**
     * Always returns exactly two strings: index 0 is the "Save N%" text and index 1 is the
     * per-issue text. Both are empty when there is no positive saving, when the issue count is 1
     * or less, or when any number fails to parse, for example an empty single-issue price.
     * singleIssuePrice receives the plan's total price and multipleprice the price of one issue.
     */
    private ArrayList computeSavings(String singleIssuePrice, String multipleprice, String number,String currencycode) {
        ArrayList saveAndPriceList = new ArrayList<>();

        try {
            int numberOfIssues = Integer.parseInt(number);

            if (numberOfIssues > 1) {
                // This is the cost of buying the same number of single issues, cut to a whole
                // number: 12 issues at "2" give 24.
                float fullPrice =(int)(Float.parseFloat(multipleprice) * numberOfIssues);

                float discountedPrice = Float.parseFloat(singleIssuePrice);

                // Worked case: a full price of 24 and a plan price of 18 give (24-18)/24*100 = 25,
                // so the text is "Save 25%". The int cast truncates, so 24.9 would show as 24. A
                // full price of 0 with a plan price of 0 or more gives NaN or negative infinity,
                // which the cast turns into a non-positive int, so the empty branch is taken.
                int discount = (int) ((fullPrice - discountedPrice) / fullPrice * 100);

                // Multiplying and then dividing by 100 leaves plan price over issue count
                // unchanged. Rounding to cents happens in the %.2f format, so 18/12 prints as
                // 1.50.
                float centPerIssue = (discountedPrice/(float)numberOfIssues) * 100 / 100f;


                // Only a positive discount produces any text. A plan that costs the same as or
                // more than its single issues shows nothing.
                if (discount > 0) {
                    //Save Percentage
                    saveAndPriceList.add("Save " + discount + "%");

                    //Cost Per Issue
                    if (getContext() != null && (currencycode != null && !currencycode.equals(""))) {
                        // only the first entry of each currency array is searched
                        String[] codes = getContext().getResources().getStringArray(R.array.currencycode)[0].split(",");
                        String[] signs = getContext().getResources().getStringArray(R.array.currencysign)[0].split(",");

                        // The sign stays empty when the code is not in the first array entry, and
                        // the text then shows the raw currency code in place of a sign.
                        String currencySign = "";

                        // There is no break, so if a code appeared twice the last matching sign
                        // would win.
                        for (int i = 0; i < codes.length; i++) {
                            if (codes[i].equals(currencycode)) {
                                currencySign = signs[i];
                            }
                        }

                        if (!currencySign.equals("")) {
                            saveAndPriceList.add("(" + currencySign + " " + String.format("%.2f", centPerIssue) + " per issue)");
                        } else {
                            saveAndPriceList.add("(" + currencycode + " " + String.format("%.2f", centPerIssue) + " per issue)");
                        }
                    } else {
                        // This branch runs for an empty or null code, or a null context. The sign
                        // then comes from forexPrice rather than from the passed code.
                        saveAndPriceList.add("(" + forexPrice.getCurrencySymbol() + " " + String.format("%.2f", centPerIssue) + " per issue)");
                    }

                } else {
                    //Save Percentage
                    saveAndPriceList.add("");

                    //Cost Per Issue
                    saveAndPriceList.add("");
                }
            } else {
                //Save Percentage
                saveAndPriceList.add("");

                //Cost Per Issue
                saveAndPriceList.add("");
            }
        } catch (Exception e) {
            //Save Percentage
            saveAndPriceList.add("");

            //Cost Per Issue
            saveAndPriceList.add("");

            // The exception is only logged, so the caller still gets its two entries.
            e.printStackTrace();
        }

        return saveAndPriceList;
    }

    /**
     * Converts a USD amount with the forex rate and rounds it to two decimals by applying
     * Math.round to hundredths. String.valueOf on the double drops trailing zeros, so USD "2" at
     * rate "1.5" with sign "$" gives "$ 3.0". Non-numeric input, such as a "FREE" price, throws
     * NumberFormatException.
     */
    private String formatLocalPrice(String usdPrice) {
        float rate = Float.parseFloat(forexPrice.getForexPrice());
        String finalPrice = String.valueOf(Math.round((Float.parseFloat(usdPrice) * rate) * 100.0) / 100.0);
        return forexPrice.getCurrencySymbol() + " " + finalPrice;
    }

    /**
     * Runs on the background thread. Returns null for a null or empty issue list, which makes
     * onPostExecute hide the list. Otherwise it returns rows in the order one year, six months,
     * three months, one month, and skips any plan whose identifier is null, empty or the text
     * "null".
     */
    private ArrayList buildPriceItems(SubscriptionPrice subscriptionPrice, ArrayList<Issues> issues) {
        if (issues != null && issues.size() > 0) {

            Issues sampleIssue = null;
            // finding single issue price which has a sku
            for (Issues issue : issues) {
                // The first issue with a non-empty price identifier sets the single-issue price
                // for every plan. If no issue has one, priceSingle stays empty and computeSavings
                // returns empty savings text.
                if (issue.getEditionPriceIdentifier() != null && !issue.getEditionPriceIdentifier().isEmpty()) {
                    sampleIssue = issue;
                    break;
                }
            }

            String priceSingle = "";

            if (sampleIssue != null) {
                if (billingHelper != null) {
                    SkuDetails details = billingHelper.getSKUDetails(sampleIssue.getEditionPriceIdentifier(), false);
                    // Looked up as a one-time product and cut to whole units, the same truncation
                    // used for Play plan prices.
                    priceSingle = String.valueOf(Long.parseLong(details.getmPriceMicro()) / 1000000);
                } else {
                    // Without billing, the single price is the converted amount with its decimals
                    // kept.
                    priceSingle = formatLocalPrice(sampleIssue.getEditionPrice()).split("\\s")[1];
                }
            }

            ArrayList<SubscriptionPrice> subscriptionPriceArrayList = new ArrayList<>();

            if (subscriptionPrice.getOneyearident() != null && !subscriptionPrice.getOneyearident().isEmpty() && !subscriptionPrice.getOneyearident().equals("null")) {
                // Issue counts come only from the first element of getNumOfIss().
                String noOfIssues = subscriptionPrice.getNumOfIss().get(0).getOne_year();
                subscriptionPriceArrayList.add(createSubscriptionPrice(getResources().getString(R.string.one_year), subscriptionPrice.getOneyearsub(), noOfIssues, subscriptionPrice.getOneyearident(), subscriptionPrice.getOneyeartype(),priceSingle));
            }
            if (subscriptionPrice.getSixmonthident() != null && !subscriptionPrice.getSixmonthident().isEmpty() && !subscriptionPrice.getSixmonthident().equals("null")) {
                String noOfIssues = subscriptionPrice.getNumOfIss().get(0).getSix_month();
                subscriptionPriceArrayList.add(createSubscriptionPrice(getResources().getString(R.string.six_months), subscriptionPrice.getSixmonthsub(), noOfIssues, subscriptionPrice.getSixmonthident(), subscriptionPrice.getSixmonthtype(),priceSingle));
            }
            if (subscriptionPrice.getThreemonthident() != null && !subscriptionPrice.getThreemonthident().isEmpty() && !subscriptionPrice.getThreemonthident().equals("null")) {
                String noOfIssues = subscriptionPrice.getNumOfIss().get(0).getThree_month();
                subscriptionPriceArrayList.add(createSubscriptionPrice(getResources().getString(R.string.three_months), subscriptionPrice.getThreemonthsub(), noOfIssues, subscriptionPrice.getThreemonthident(), subscriptionPrice.getThreemonthtype(),priceSingle));
            }
            if (subscriptionPrice.getOnemonthident() != null && !subscriptionPrice.getOnemonthident().isEmpty() && !subscriptionPrice.getOnemonthident().equals("null")) {
                String noOfIssues = subscriptionPrice.getNumOfIss().get(0).getOne_month();
                subscriptionPriceArrayList.add(createSubscriptionPrice(getResources().getString(R.string.one_month), subscriptionPrice.getOnemonthsub(), noOfIssues, subscriptionPrice.getOnemonthident(), subscriptionPrice.getOnemonthtype(),priceSingle));
            }
            return subscriptionPriceArrayList;
        } else {
            return null;
        }
    }

    /**
     * Both ids go into the arguments bundle that onCreate reads. Without arguments, onCreate skips
     * all of its database setup.
     */
    public static SubscriptionPlanFragment2 newInstance(String magId, String issueId) {
        SubscriptionPlanFragment2 fragment = new SubscriptionPlanFragment2();
        Bundle args = new Bundle();
        args.putString("magId", magId);
        args.putString("issueId", issueId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs the views from onCreateView and the issue and forex data from onCreate. The section
     * stays hidden when there is no issue, when the issue is already purchased for this magazine,
     * or when its price text contains "FREE", "Free" or "free". Excluding those price texts also
     * keeps them away from formatLocalPrice, which cannot parse them.
     */
    private void bindSingleIssue() {
        detailLayout.setVisibility(View.GONE);
        if (issue != null && !database.getPurchasedIssueIds(magId).contains(issue.getEditionId()) && !issue.getEditionPrice().contains("FREE") && !issue.getEditionPrice().contains("Free") && !issue.getEditionPrice().contains("free")) {
            detailLayout.setVisibility(View.VISIBLE);


            titleText.setText("One Issue");
            issueNameText.setText(issue.getEditionName());
            if(!isGoldMagazine)
            {
                orLayout.setVisibility(View.VISIBLE);
            }
            // The handler reads skuAvailable and singlePriceText at tap time, so it sees the
            // values set just below.
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String,String> eventMap = new HashMap<>();
                    eventMap.put("OS","Android");
                    eventMap.put("Type","Payment Page");
                    eventMap.put("Action","SPP - " + "Single issue");
                    eventMap.put("Page","Subscription Payment Page");

                    AppUtils.trackAppClickEvent(getActivity(),eventMap);
                    listener.startSingleIssuePayment(issue,skuAvailable,singlePriceText);
                }
            });

            // skuAvailable becomes true only when Play has details for the issue's price
            // identifier, and nothing in this class sets it back to false.
            if (billingHelper != null) {
                SkuDetails details = billingHelper.getSKUDetails(issue.getEditionPriceIdentifier(), false);

                if (details != null) {
                    skuAvailable = true;
                    singlePriceText = details.getPrice();
                }
                else
                {
                    singlePriceText = formatLocalPrice(issue.getEditionPrice());
                }
            }
            else {
                singlePriceText = formatLocalPrice(issue.getEditionPrice());
            }

            buyButton.setText(singlePriceText);
        }
    }

    /**
     * Throws a RuntimeException if the host does not implement SubscriptionPlanListener, so
     * listener is non-null from attach until onDetach clears it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SubscriptionPlanListener) {
            listener = (SubscriptionPlanListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ISubscriptionPlanTapped");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            magId = getArguments().getString("magId");

            database = new MagazineDatabase(getActivity());
            if (!database.getDatabase().isOpen()) {
                database.open();
            }

            userDetails = database.getUserDetails();
            ArrayList<GetMagazineData> magazineData = database.getMagazineWithEditions(magId);
            if (magazineData.size() > 0) {
                // A magazine counts as gold only when mag_gold is exactly "1". Without magazine
                // rows, none of these fields are set and no forex data is built.
                isGoldMagazine = magazineData.get(0).getMag_gold().equals("1");
                magCdnVersion = magazineData.get(0).getMag_cdn_ver();
                magName = magazineData.get(0).getMag_Name();
                // loadForexInfo needs the userDetails read just above for the country code.
                loadForexInfo();
            }

            String issueId = getArguments().getString("issueId");

           ArrayList<Issues> issues = database.queryIssues(magId,"",issueId);
           if(issues.size() > 0)
           {
               issue = issues.get(0);
           }

           // Plan prices are fetched only when the requested issue is the magazine's latest; for
           // an older issue only the single-issue section is shown.
           if (!issueId.equals(magazineData.get(0).getLatest_issue_id())) {
                needsPriceLoad = false;
           }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_subscription_plan_new, container, false);

        // Gold magazines show "Get" followed by the name. Others show a grey "Enjoy Reading"
        // prefix, rendered from HTML, before the name.
        if (isGoldMagazine) {
            AppCompatTextView titleText = rootView.findViewById(R.id.subscribe_view_mag_name);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText("Get " + magName);
        } else {
            String titleStr = "<font color=#B8B8B8>Enjoy Reading</font> " + magName;
            AppCompatTextView titleText = rootView.findViewById(R.id.subscribe_view_nonGold_name);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(Html.fromHtml(titleStr));
        }

        orLayout = rootView.findViewById(R.id.or_layout);

        progressBar = rootView.findViewById(R.id.subscribe_price_list_progress);
        failureLayout = rootView.findViewById(R.id.subscribe_failure_layout);
        priceList = rootView.findViewById(R.id.subscribe_price_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        priceList.setLayoutManager(layoutManager);

        titleText = rootView.findViewById(R.id.subscribe_item_months);
        issueNameText = rootView.findViewById(R.id.subscribe_item_issues);
        buyButton = rootView.findViewById(R.id.subscribe_item_price_button);
        detailLayout = rootView.findViewById(R.id.subscription_detail_layou);
        // Kept hidden until bindSingleIssue decides the issue can be sold.
        detailLayout.setVisibility(View.GONE);

        // Reset each time the view is created and then taken from the host for the three activity
        // types below. Any other host leaves it null, so every price falls back to the forex
        // conversion.
        billingHelper = null;

        if (getActivity() instanceof PDFActivity) {
            billingHelper = ((PDFActivity) getActivity()).getIabHelper();
        } else if (getActivity() instanceof IssueActivityNew) {
            billingHelper = ((IssueActivityNew) getActivity()).getIabHelper();
        } else if (getActivity() instanceof SubscriptionPaymentActivity) {
            billingHelper = ((SubscriptionPaymentActivity) getActivity()).getIabHelper();
        }

        // bindSingleIssue runs in both branches after the progress bar is hidden. In the async
        // branch it runs only after the plan result arrives, so both sections appear together.
        if (needsPriceLoad) {

            // The params are magId and magCdnVersion, in that order, and doInBackground reads them
            // by index.
            new AsyncTask<String, Void, ArrayList>() {
                @Override
                protected ArrayList doInBackground(String... params) {
                    try {
                        // A blocking execute() call on the worker thread. A null body, any
                        // exception or an empty issue list all end as a null result.
                        SubscriptionPrice subscriptionPrice = ApiClient.devServices().getSubscriptionPrice(params[0], params[1]).execute().body();

                        if (subscriptionPrice != null) {
                            // A separate MagazineDatabase instance is opened for this thread.
                            MagazineDatabase database = new MagazineDatabase(getActivity());
                            if (!database.getDatabase().isOpen()) {
                                database.open();
                            }
                            // Queried with "0" and an empty id rather than one specific issue. The
                            // result only feeds the search for a single-issue price in
                            // buildPriceItems.
                            ArrayList<Issues> issues = database.queryIssues(params[0],"0","");

                            return buildPriceItems(subscriptionPrice, issues);
                        } else {
                            return null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(ArrayList priceItems) {
                    super.onPostExecute(priceItems);
                    // Skips all view work if the fragment was detached while the request ran,
                    // because its views and resources would no longer be usable.
                    if (isAdded()) {
                        if (priceItems != null) {

                            PriceListAdapter adapter = new PriceListAdapter(priceItems);
                            priceList.setAdapter(adapter);

                        } else {
                            // A null result hides the list, but the single-issue section is still
                            // bound below.
                            priceList.setVisibility(View.GONE);
                        }
                        progressBar.setVisibility(View.GONE);

                        bindSingleIssue();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, magId, magCdnVersion);
        } else {

            // No plan list is loaded for older issues, so the spinner is hidden straight away.
            progressBar.setVisibility(View.GONE);

            bindSingleIssue();
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The plan buttons check listener for null before calling it.
        listener = null;
    }

    /**
     * Shows one row per plan: view type 1 for a normal row and type 0 for a row with a recognised
     * free trial.
     */
    private class PriceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList items = new ArrayList<SubscriptionPrice>();

        PriceListAdapter(ArrayList items) {
            // Copies the elements into the adapter's own list, so later adds or removals on the
            // passed list do not change what is shown.
            this.items.addAll(items);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView;
            // Type 1 gets the standard price row and any other type gets the free-trial layout.
            if(viewType == 1){
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribe_item_new, parent, false);
                return new PriceViewHolder(itemView);

            }else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribe_item_freetrial, parent, false);
                return new FreeTrialViewHolder(itemView);

            }


        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            if(holder.getItemViewType() == 1) {

                PriceViewHolder priceViewHolder = (PriceViewHolder) holder;


                // The duration gets a trailing comma and the issue count text is lower-cased, so
                // "12 Issues" becomes "12 issues".
                priceViewHolder.monthsText.setText(((SubscriptionPrice) items.get(position)).getSubscriptionDuration() + ",");
                priceViewHolder.issuesText.setText(((SubscriptionPrice) items.get(position)).getSubscriptionNoOfIssue().toLowerCase());
                priceViewHolder.costPerIssueText.setText(((SubscriptionPrice) items.get(position)).getPricePerIssue().toLowerCase());

                priceViewHolder.savePercentText.setText(((SubscriptionPrice) items.get(position)).getSavePercentage());

                priceViewHolder.priceButton.setText(((SubscriptionPrice) items.get(position)).getSubscriptionPrice());

                // Storing the position in the tag lets the click handler find the tapped item.
                priceViewHolder.priceButton.setTag(position);
                priceViewHolder.priceButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MagazineDatabase database = new MagazineDatabase(getContext());
                        if (!database.getDatabase().isOpen()) {
                            database.open();
                        }
                        // The country code is read from the database on every tap, and a null or
                        // empty value counts as "US".
                        String countryCode = database.getUserDetails().getCountry_Code();

                        if (countryCode == null || countryCode.equalsIgnoreCase("")) {
                            countryCode = "US";
                        }
                        // Users in India are sent to the host as an ItemActionListener with view
                        // type 1, so the host must implement that interface or the cast throws.
                        // Everyone else goes through listener.startPayment.
                        if(countryCode.equals("IN")) {
                            int index = (int) v.getTag();
                            SubscriptionPrice item = (SubscriptionPrice) items.get(index);
                            if (getContext() != null) {
                                ((ItemActionListener) getContext()).onItemChanged(1, item.getUsdSubPrice(), item.getLocalPrice(), item.getSubscriptionDuration(), item.getPriceRident(), item.isPaymentThroughGoogle());
                            }

                            HashMap<String, String> eventMap = new HashMap<>();
                            eventMap.put("OS", "Android");
                            eventMap.put("Type", "Payment Page");
                            eventMap.put("Action", "SPP - " + item.getSubscriptionDuration());
                            eventMap.put("Page", "Subscription Payment Page");

                            AppUtils.trackAppClickEvent(getActivity(), eventMap);
                        }
                        else {
                            int index = (int) v.getTag();
                            SubscriptionPrice item = (SubscriptionPrice) items.get(index);
                            if (listener != null) {
                                listener.startPayment(item.getUsdSubPrice(), item.getLocalPrice(), item.getSubscriptionDuration(), item.getPriceRident(), item.isPaymentThroughGoogle(), 1);
                            }

                            HashMap<String, String> eventMap = new HashMap<>();
                            eventMap.put("OS", "Android");
                            eventMap.put("Type", "Payment Page");
                            eventMap.put("Action", "SPP - " + item.getSubscriptionDuration());
                            eventMap.put("Page", "Subscription Payment Page");

                            AppUtils.trackAppClickEvent(getActivity(), eventMap);
                        }
                    }
                });
            }else {

                FreeTrialViewHolder freeTrialViewHolder =(FreeTrialViewHolder) holder;
                // This value is non-null here: getItemViewType returns 0 only for a non-null
                // period with one of four values. So exactly one branch below runs, and the tag is
                // always set.
                String freeTrialAvailable = ((SubscriptionPrice) items.get(position)).isFreeTrialAvailable();

                // These are ISO 8601 periods from Play: P7D and P1W are labelled as seven days,
                // and P4W2D and P1M as thirty days.
                if (freeTrialAvailable.equals("P7D") || freeTrialAvailable.equals("P1W")) {
                    String subscriptionTitle;

                    String freeTrialPriceDuration = "7 days FREE trial";

                    String freeTrialThenPrice = "Then " + ((SubscriptionPrice) items.get(position)).getSubscriptionPrice();
                    // Digits are stripped and the rest is lower-cased, so "1 Year" gives "per
                    // year". With price "$9.99" and "12 Issues" the button reads "7 days FREE
                    // trial", then a new line, then "Then $9.99 per year (12 issues)".
                    String freeTrialNormalPriceDuration = "per" + ((SubscriptionPrice) items.get(position)).getSubscriptionDuration().replaceAll("[0-9]", "").toLowerCase();

                    freeTrialNormalPriceDuration += " (" + ((SubscriptionPrice) items.get(position)).getSubscriptionNoOfIssue().toLowerCase() + ")";

                    subscriptionTitle = freeTrialPriceDuration + "\n" + freeTrialThenPrice + " " + freeTrialNormalPriceDuration;

                    freeTrialViewHolder.freeTrialBuyButton.setText(subscriptionTitle);
                    freeTrialViewHolder.freeTrialBuyButton.setTag(position);
                } else if (freeTrialAvailable.equals("P4W2D") || freeTrialAvailable.equals("P1M")) {
                    String subscriptionTitle;

                    // Builds the same text as the seven-day branch, but with a thirty-day label.
                    String freeTrialPriceDuration = "30 days FREE trial";
                    String freeTrialThenPrice = "Then " + ((SubscriptionPrice) items.get(position)).getSubscriptionPrice();
                    String freeTrialNormalPriceDuration = "per" + ((SubscriptionPrice) items.get(position)).getSubscriptionDuration().replaceAll("[0-9]", "").toLowerCase();

                    freeTrialNormalPriceDuration += " (" + ((SubscriptionPrice) items.get(position)).getSubscriptionNoOfIssue().toLowerCase() + ")";

                    subscriptionTitle = freeTrialPriceDuration + "\n" + freeTrialThenPrice + " " + freeTrialNormalPriceDuration;
                    freeTrialViewHolder.freeTrialBuyButton.setText(subscriptionTitle);
                    freeTrialViewHolder.freeTrialBuyButton.setTag(position);
                }


                // Handles a tap the same way as a standard row: country IN goes to
                // ItemActionListener and everyone else to startPayment, each with view type 1 and
                // a tracking event.
                freeTrialViewHolder.freeTrialBuyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        MagazineDatabase database = new MagazineDatabase(getContext());
                        if (!database.getDatabase().isOpen()) {
                            database.open();
                        }
                        String countryCode = database.getUserDetails().getCountry_Code();

                        if (countryCode == null || countryCode.equalsIgnoreCase("")) {
                            countryCode = "US";
                        }
                        if(countryCode.equals("IN")) {
                            int index = (int) v.getTag();
                            SubscriptionPrice item = (SubscriptionPrice) items.get(index);
                            if (getContext() != null) {
                                ((ItemActionListener) getContext()).onItemChanged(1, item.getUsdSubPrice(), item.getLocalPrice(), item.getSubscriptionDuration(), item.getPriceRident(), item.isPaymentThroughGoogle());
                            }

                            HashMap<String, String> eventMap = new HashMap<>();
                            eventMap.put("OS", "Android");
                            eventMap.put("Type", "Payment Page");
                            eventMap.put("Action", "SPP - " + item.getSubscriptionDuration());
                            eventMap.put("Page", "Subscription Payment Page");

                            AppUtils.trackAppClickEvent(getActivity(), eventMap);
                        }
                        else {
                            int index = (int) v.getTag();
                            SubscriptionPrice item = (SubscriptionPrice) items.get(index);
                            if (listener != null) {
                                listener.startPayment(item.getUsdSubPrice(), item.getLocalPrice(), item.getSubscriptionDuration(), item.getPriceRident(), item.isPaymentThroughGoogle(), 1);
                            }

                            HashMap<String, String> eventMap = new HashMap<>();
                            eventMap.put("OS", "Android");
                            eventMap.put("Type", "Payment Page");
                            eventMap.put("Action", "SPP - " + item.getSubscriptionDuration());
                            eventMap.put("Page", "Subscription Payment Page");

                            AppUtils.trackAppClickEvent(getActivity(), eventMap);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Rows built without Play details never get a trial period, so they always use type 1.
            if(((SubscriptionPrice)items.get(position)).isFreeTrialAvailable() != null) {
                String freeTrialPeriod = ((SubscriptionPrice) items.get(position)).isFreeTrialAvailable();
                if (freeTrialPeriod != null && (freeTrialPeriod.equals("P7D") || freeTrialPeriod.equals("P1W") || freeTrialPeriod.equals("P4W2D") || freeTrialPeriod.equals("P1M"))) {
                    return 0;
                }
            }
            return 1;
        }
    }

    /**
     * Looks up the views of one subscribe_item_new row. Its ids are the same as those the fragment
     * uses for its single-issue section.
     */
    private class PriceViewHolder extends RecyclerView.ViewHolder {
        TextView monthsText, issuesText, costPerIssueText, savePercentText;
        Button priceButton;
        RelativeLayout priceDetailLayout;

        public PriceViewHolder(@NonNull View itemView) {
            super(itemView);
            monthsText = itemView.findViewById(R.id.subscribe_item_months);
            issuesText = itemView.findViewById(R.id.subscribe_item_issues);
            costPerIssueText = itemView.findViewById(R.id.subscribe_item_cost_per_issue);
            savePercentText = itemView.findViewById(R.id.subscribe_save_percent);
            priceButton = itemView.findViewById(R.id.subscribe_item_price_button);
            priceDetailLayout = itemView.findViewById(R.id.subscription_detail_layou);
        }
    }

    //FREE TRIAL viewHolder
    private class FreeTrialViewHolder extends RecyclerView.ViewHolder {

        /**
         * A TextView used as the tappable free-trial button, whose text holds the whole offer.
         */
        TextView freeTrialBuyButton;
        RelativeLayout freeTrialLayout;

        public FreeTrialViewHolder(@NonNull View itemView) {
            super(itemView);
            freeTrialLayout = itemView.findViewById(R.id.free_trial_layout);
            freeTrialBuyButton = itemView.findViewById(R.id.subscribe_offer_buy_button);

        }
    }

    /**
     * Implemented by the host activity. startPayment gets the USD amount, the local amount without
     * its sign, the duration label, the price identifier, whether payment goes through Play, and a
     * view type that this fragment always passes as 1. startSingleIssuePayment gets the issue,
     * whether Play has a SKU for it, and the price shown on the button.
     */
    public interface SubscriptionPlanListener {
        void startPayment(String usdPrice, String localPrice, String duration, String subId, boolean isSku,int viewType);

        void startSingleIssuePayment(Issues selectedIssue, boolean isSubscriptionSku, String skuPrice);
    }
}
