/*
 * Shows a dialog that lists a magazine's subscription plans and passes the chosen plan to the host
 * activity. The view is built in onCreateView, which starts a background task: it fetches the
 * magazine's price record, reads stored issues from the local database and turns them into a list
 * of SubscriptionPrice rows. buildPlanList, createPlan, computeSavings and formatLocalPrice do
 * that conversion, using store SKU prices from the host's billing helper when it has them and the
 * forex rate from the arguments otherwise. PriceAdapter shows each row as either a free-trial card
 * or a plain price card. A tap sends the plan to one of two host callbacks, chosen by the user's
 * stored country code, and then dismisses the dialog.
 */
package app.news;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.googleinappbilling.util.IabHelper;
import com.googleinappbilling.util.SkuDetails;
import com.evrorex.edzter.IssueActivityNew;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.ForexPrice;
import com.evrorex.edzter.common.models.Issues;
import com.evrorex.edzter.common.models.SubscriptionPrice;
import com.evrorex.edzter.pdf.PDFActivity;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ItemActionListener;

import app.database.MagazineDatabase;
import api.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;


/**
 * A simple {@link DialogFragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link SubscriptionPlanFragment.SubscriptionPlanListener} interface
 * to handle interaction events.
 * Use the {@link SubscriptionPlanFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SubscriptionPlanFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Callback from the non-"IN" purchase path; from is always passed as 1 here, and the price
     * strings come straight from the chosen SubscriptionPrice row.
     */
    public interface SubscriptionPlanListener {
        void onPlanSelected(String price, String priceInNative, String duration, String priceIdentifier, boolean paymentThroughGoogle, int from);
    }
    /**
     * Shown until the price task finishes, then hidden whether it succeeded or failed.
     */
    private ProgressBar progressBar;
    /**
     * Made visible only when the price task returns null, in place of the list.
     */
    private RelativeLayout failureLayout;
    private RecyclerView priceList;
    /**
     * Read from the fragment arguments in onCreate; magId and cdnVersion are the two parameters of
     * the price request.
     */
    private String magId, cdnVersion, magName;
    /**
     * Supplies the conversion rate and currency symbol used whenever no store SKU price is
     * available.
     */
    private ForexPrice forexPrice;
    /**
     * Set in onAttach and cleared in onDetach, so click handlers check it for null before calling
     * it.
     */
    private SubscriptionPlanListener listener;

    public SubscriptionPlanFragment() {
    }

    /**
     * The keys written here must match the ones read in onCreate, including the lower-case
     * "cdnversion". forexPrice must be Parcelable to travel in the Bundle, so it survives the
     * fragment being recreated.
     */
    public static SubscriptionPlanFragment newInstance(String magName, String magId, String cdnVersion, ForexPrice forexPrice) {
        SubscriptionPlanFragment fragment = new SubscriptionPlanFragment();
        Bundle args = new Bundle();
        args.putString("magId", magId);
        args.putString("cdnversion", cdnVersion);
        args.putString("magName", magName);
        args.putParcelable("forexPrice", forexPrice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement SubscriptionPlanListener fail here at attach time rather
        // than later on a tap.
        if (context instanceof SubscriptionPlanListener) {
            listener = (SubscriptionPlanListener) context;
        }else{
            throw new RuntimeException(context.toString()
                    + " must implement ISubscriptionPlanTapped");
        }
    }

    @Override
    public void onClick(View v) {
        int clickedId = v.getId();
        // The close row is the only view that registers this fragment as its click listener.
        if(clickedId == R.id.subscribe_view_close){
            getDialog().dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            magId = getArguments().getString("magId");
            cdnVersion = getArguments().getString("cdnversion");
            magName = getArguments().getString("magName");
            forexPrice = getArguments().getParcelable("forexPrice");
        }
        // setStyle has to run before the dialog is created, so it belongs in onCreate. Together
        // with STYLE_NO_FRAME, the translucent theme lets the layout and onStart decide the look
        // and size.
        setStyle(STYLE_NO_FRAME,android.R.style.Theme_Translucent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscription_plan, container,false);
        AppCompatTextView magNameView = (AppCompatTextView) view.findViewById(R.id.subscribe_view_mag_name);
        magNameView.setText(magName);
        LinearLayout closeButton = (LinearLayout) view.findViewById(R.id.subscribe_view_close);
        closeButton.setOnClickListener(this);
        priceList = (RecyclerView) view.findViewById(R.id.subscribe_price_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        priceList.setLayoutManager(linearLayoutManager);
        // Passes the screen_type string, but the decoration sets its spacing from fixed dp values
        // only.
        priceList.addItemDecoration(new PriceItemDecoration(getActivity(), getActivity().getResources().getString(R.string.screen_type)));
        progressBar = view.findViewById(R.id.subscribe_price_list_progress);
        failureLayout = view.findViewById(R.id.subscribe_failure_layout);
        // Network and database work run off the main thread. doInBackground returns null for every
        // failure, and onPostExecute treats that as the single signal to show the failure layout.
        AsyncTask<String, Void, ArrayList<SubscriptionPrice>> asyncTask = new AsyncTask<String, Void, ArrayList<SubscriptionPrice>>() {

            @Override
            protected ArrayList<SubscriptionPrice> doInBackground(String... params) {
                try {
                    // The call runs synchronously with execute(), which is allowed here because
                    // this is the background thread. params[0] is magId and params[1] is
                    // cdnVersion, in the order given to executeOnExecutor.
                    SubscriptionPrice priceRequest = ApiClient.servicesRoot().getSubscriptionPrice(params[0],params[1]).execute().body();
                    if(priceRequest != null) {
                        MagazineDatabase magazineDatabase = new MagazineDatabase(getActivity());
                        if (!magazineDatabase.getDatabase().isOpen()) {
                            magazineDatabase.open();
                        }
                        // The issues list feeds buildPlanList. That method returns null when the
                        // list is null or empty, so a magazine with no stored issues ends in the
                        // failure layout even when the prices loaded.
                        ArrayList<Issues> issues = magazineDatabase.queryIssues(params[0],"0","");
                        return buildPlanList(priceRequest,issues);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<SubscriptionPrice> subscriptionPrices) {
                super.onPostExecute(subscriptionPrices);
                // The result may arrive after the dialog has closed. isAdded stops it from
                // touching views and resources that no longer belong to a live fragment.
                if(isAdded()) {
                    if (subscriptionPrices != null) {
                        PriceAdapter priceAdapter = new PriceAdapter(subscriptionPrices);
                        priceList.setAdapter(priceAdapter);
                    } else {
                        priceList.setVisibility(View.GONE);
                        failureLayout.setVisibility(View.VISIBLE);
                    }
                    progressBar.setVisibility(View.GONE);
                }
            }
        };
        // THREAD_POOL_EXECUTOR lets this task run in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, magId, cdnVersion);
        HashMap<String, String> pageVisitInfo = new HashMap<>();
        pageVisitInfo.put("Page", "Mag Subscription popup - Mag");
        pageVisitInfo.put("OS", "Android");
        AppUtils.trackPageVisitData(getContext(), pageVisitInfo);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps a detached fragment from calling back into an activity that
        // may be destroyed.
        listener = null;
    }

    /**
     * The dialog window exists by onStart, so its size and dim are set here each time the dialog
     * becomes visible. screen_type "1" keeps the theme's default size, and values other than "2"
     * and "3" also leave it unchanged.
     */
    @Override
    public void onStart() {
        super.onStart();
        String screenType = getActivity().getResources().getString(R.string.screen_type);
        if(!screenType.equalsIgnoreCase("1")) {

            int orientation = getActivity().getResources().getConfiguration().orientation;

            /**getting the dimensions of the device**/
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int deviceWidth = metrics.widthPixels;
            int deviceHeight = metrics.heightPixels;
            int width,height;

            // Sizes are fractions of the display. For a 1080×1920 portrait screen of type "2" the
            // dialog is 810×1440; in landscape on 1920×1080 it is 960×864.
            if(screenType.equalsIgnoreCase("2")){
                if(orientation == Configuration.ORIENTATION_PORTRAIT){
                    width = (int) (deviceWidth * 0.75);
                    height = (int) (deviceHeight*0.75);
                }else{
                    width = (int) (deviceWidth * 0.5);
                    height = (int) (deviceHeight*0.80);
                }

                getDialog().getWindow().setLayout(
                        width,
                        height);

                Window window = getDialog().getWindow();
                WindowManager.LayoutParams param = window.getAttributes();
                param.dimAmount = 0.75f;
                // Assigning instead of OR-ing leaves FLAG_DIM_BEHIND as the only window flag.
                // dimAmount 0.75 darkens the activity behind the dialog.
                param.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(param);
            }else if(screenType.equalsIgnoreCase("3")){
                if(orientation == Configuration.ORIENTATION_PORTRAIT){
                    width = (int) (deviceWidth * 0.7);
                    height = (int) (deviceHeight*0.45);
                }else{
                    width = (int) (deviceWidth * 0.5);
                    height = (int) (deviceHeight*0.80);
                }

                getDialog().getWindow().setLayout(
                        width,
                        height);

                Window window = getDialog().getWindow();
                WindowManager.LayoutParams param = window.getAttributes();
                param.dimAmount = 0.75f;
                param.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(param);
            }

        }
    }

    /**
     * Adds 14dp above and 7dp below each row, so two neighbouring rows are 21dp apart.
     */
    private class PriceItemDecoration extends RecyclerView.ItemDecoration{

        private int topOffset, bottomOffset;

        public PriceItemDecoration(Context context, String string) {
            topOffset = (int) AppUtils.dpToPixels(14, context);
            bottomOffset = (int) AppUtils.dpToPixels(7,context);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = topOffset;
            outRect.bottom = bottomOffset;
        }
    }

    /**
     * One holder serves both card styles. onBindViewHolder shows freeTrialLayout or detailLayout,
     * never both, and reads only the views of the card it shows.
     */
    private class PriceViewHolder extends RecyclerView.ViewHolder{

        TextView monthsText,issuesText,costPerIssueText,savePercentText;
        Button priceButton;
        LinearLayout freeTrialLayout,detailLayout;
        TextView buyButton,noIssueText,afterTrialText;

        public PriceViewHolder(View itemView) {
            super(itemView);
            monthsText = (TextView) itemView.findViewById(R.id.subscribe_item_months);
            issuesText = (TextView) itemView.findViewById(R.id.subscribe_item_issues);
            costPerIssueText = (TextView) itemView.findViewById(R.id.subscribe_item_cost_per_issue);
            savePercentText = (TextView) itemView.findViewById(R.id.subscribe_save_percent);
            priceButton = (Button) itemView.findViewById(R.id.subscribe_item_price_button);
            freeTrialLayout = itemView.findViewById(R.id.free_trial_layout);
            detailLayout = itemView.findViewById(R.id.subscription_detail_layou);
            buyButton = itemView.findViewById(R.id.subscribe_offer_buy_button);
            noIssueText = itemView.findViewById(R.id.subscribe_offer_no_issue);
            afterTrialText = itemView.findViewById(R.id.subscribe_offer_after_trial);
        }
    }

    /**
     * Raw RecyclerView.Adapter, so holders are cast to PriceViewHolder when bound. The list is
     * copied at construction and not changed afterwards.
     */
    private class PriceAdapter extends RecyclerView.Adapter{

        private ArrayList<SubscriptionPrice> localResource = new ArrayList<>();

        PriceAdapter(ArrayList<SubscriptionPrice> localResource){
            this.localResource.addAll(localResource);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribe_item,parent,false);
            return new PriceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PriceViewHolder priceViewHolder = (PriceViewHolder) holder;
            // The trial string comes from the store SKU in createPlan. Rows priced without a SKU
            // have none and take the plain-card branch.
            String freeTrial = localResource.get(position).isFreeTrialAvailable();
            if(freeTrial != null && !freeTrial.equals("")) {
                // These are ISO 8601 durations: P7D and P1W both mean a 7-day trial, and P4W2D and
                // P1M in the next branch a roughly 30-day one. Any other period falls back to the
                // plain card.
                if(freeTrial.equals("P7D") || freeTrial.equals("P1W")){
                    priceViewHolder.detailLayout.setVisibility(View.GONE);
                    priceViewHolder.freeTrialLayout.setVisibility(View.VISIBLE);
                    String percentage = "";
                    if (!localResource.get(position).getSavePercentage().equals("")) {
                        percentage = " (" + localResource.get(position).getSavePercentage() + ")";
                    }
                    SpannableStringBuilder builder = new SpannableStringBuilder(localResource.get(position).getSubscriptionDuration()+ ", ");
                    String issues = localResource.get(position).getSubscriptionNoOfIssue() + percentage;
                    builder.append(issues);
                    // Shrinks only the appended issue part to 60%. For "1 Year, " followed by "12
                    // Issues (Save 16%)", the span covers the last 20 characters.
                    builder.setSpan(new RelativeSizeSpan(0.6f),builder.length() - issues.length(),builder.length(),0);
                    priceViewHolder.noIssueText.setText(builder);
                    priceViewHolder.buyButton.setText(getResources().getString(R.string.try_frer_for_7_days_now));
                    // Html.fromHtml bolds the price. Removing the digits and lowercasing turns a
                    // duration like "1 Year" into " year", so the text ends with "/  year".
                    priceViewHolder.afterTrialText.setText(Html.fromHtml("After the free trial, your subscription will be renewed at <b>" + localResource.get(position).getSubscriptionPrice() + "</b> / " + localResource.get(position).getSubscriptionDuration().replaceAll("[0-9]", "").toLowerCase()));
                    // The click handlers read the row position back from the tag. Trial cards tag
                    // buyButton and plain cards tag priceButton, which matches the button each
                    // card shows.
                    priceViewHolder.buyButton.setTag(position);
                }else if(freeTrial.equals("P4W2D") || freeTrial.equals("P1M")){
                    priceViewHolder.detailLayout.setVisibility(View.GONE);
                    priceViewHolder.freeTrialLayout.setVisibility(View.VISIBLE);
                    String percentage = "";
                    if (!localResource.get(position).getSavePercentage().equals("")) {
                        percentage = " (" + localResource.get(position).getSavePercentage() + ")";
                    }
                    // Same text as the 7-day branch but without the smaller-size span on the issue
                    // part.
                    priceViewHolder.noIssueText.setText(localResource.get(position).getSubscriptionDuration() + ", " + localResource.get(position).getSubscriptionNoOfIssue() + percentage);
                    priceViewHolder.buyButton.setText(getResources().getString(R.string.try_free_30_days_now));
                    priceViewHolder.afterTrialText.setText(Html.fromHtml("After the free trial, your subscription will be renewed at <b>" + localResource.get(position).getSubscriptionPrice() +  "</b> / " + localResource.get(position).getSubscriptionDuration().replaceAll("[0-9]", "").toLowerCase()));
                    priceViewHolder.buyButton.setTag(position);
                }else{
                    priceViewHolder.freeTrialLayout.setVisibility(View.GONE);
                    priceViewHolder.detailLayout.setVisibility(View.VISIBLE);
                    priceViewHolder.monthsText.setText(localResource.get(position).getSubscriptionDuration()+",");
                    priceViewHolder.issuesText.setText(localResource.get(position).getSubscriptionNoOfIssue());
                    priceViewHolder.costPerIssueText.setText(localResource.get(position).getPricePerIssue());
                    priceViewHolder.savePercentText.setText(localResource.get(position).getSavePercentage());
                    priceViewHolder.priceButton.setText(localResource.get(position).getSubscriptionPrice());
                    priceViewHolder.priceButton.setTag(position);
                }
            }else{
                priceViewHolder.detailLayout.setVisibility(View.VISIBLE);
                priceViewHolder.freeTrialLayout.setVisibility(View.GONE);
                priceViewHolder.monthsText.setText(localResource.get(position).getSubscriptionDuration()+",");
                priceViewHolder.issuesText.setText(localResource.get(position).getSubscriptionNoOfIssue());
                priceViewHolder.costPerIssueText.setText(localResource.get(position).getPricePerIssue());
                priceViewHolder.savePercentText.setText(localResource.get(position).getSavePercentage());
                priceViewHolder.priceButton.setText(localResource.get(position).getSubscriptionPrice());
                priceViewHolder.priceButton.setTag(position);
            }

            // A new listener is attached at every bind. It gets the position from the view's tag,
            // not the bind position, so a recycled holder acts on the row it currently shows.
            priceViewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MagazineDatabase magazineDatabase = new MagazineDatabase(getContext());
                    if (!magazineDatabase.getDatabase().isOpen()) {
                        magazineDatabase.open();
                    }
                    // The country comes from the stored user details. null or empty falls back to
                    // "US", which sends the tap to the listener path below.
                    String gatewayCountry = magazineDatabase.getUserDetails().getCountry_Code();

                    if(gatewayCountry == null || gatewayCountry.equalsIgnoreCase("")){
                        gatewayCountry = "US";
                    }

                    // "IN" users go through the hosting activity's
                    // ItemActionListener.onItemChanged instead of SubscriptionPlanListener. The
                    // cast assumes the context implements that interface.
                    if(gatewayCountry.equals("IN")) {
                        int position = (int) v.getTag();
                        SubscriptionPrice selectedPrice = localResource.get(position);

                        if(getContext() != null){
                            HashMap<String, String> pageVisitInfo = new HashMap<>();
                            pageVisitInfo.put("Payment type ", "Google pay");
                            pageVisitInfo.put("OS", "Android");
                            AppUtils.trackPageVisitData(getContext(), pageVisitInfo);
                            ((ItemActionListener)getContext()).onItemChanged(1,selectedPrice.getUsdSubPrice(),selectedPrice.getLocalPrice(),selectedPrice.getSubscriptionDuration(),selectedPrice.getPriceRident(),selectedPrice.isPaymentThroughGoogle());
                        }
                        // The dialog is dismissed even when getContext() was null and no callback
                        // ran.
                        getDialog().dismiss();
                        HashMap<String, String> pageVisitInfo = new HashMap<>();
                        pageVisitInfo.put("OS", "Android");
                        pageVisitInfo.put("Type", "Payment Page");
                        pageVisitInfo.put("Action", "MSP - " + selectedPrice.getSubscriptionDuration());
                        pageVisitInfo.put("Page", "Magazine Subscription Page ");
                        // Tracking failures are caught and logged so the purchase flow already
                        // started is not interrupted.
                        try {
                            AppUtils.trackAppClickEvent(getActivity(), pageVisitInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        // Same selection as the "IN" branch, but it goes to onPlanSelected. The
                        // call is skipped after onDetach, when listener is null.
                        int position = (int) v.getTag();
                        SubscriptionPrice selectedPrice = localResource.get(position);

                        if (listener != null)
                            listener.onPlanSelected(selectedPrice.getUsdSubPrice(), selectedPrice.getLocalPrice(), selectedPrice.getSubscriptionDuration(), selectedPrice.getPriceRident(), selectedPrice.isPaymentThroughGoogle(), 1);

                        getDialog().dismiss();

                        HashMap<String, String> pageVisitInfo = new HashMap<>();
                        pageVisitInfo.put("OS", "Android");
                        pageVisitInfo.put("Type", "Payment Page");
                        pageVisitInfo.put("Action", "MSP - " + selectedPrice.getSubscriptionDuration());
                        pageVisitInfo.put("Page", "Magazine Subscription Page ");
                        try {
                            AppUtils.trackAppClickEvent(getActivity(), pageVisitInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Same flow as the buyButton handler above, for the plain-card price button.
            priceViewHolder.priceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MagazineDatabase magazineDatabase = new MagazineDatabase(getContext());
                    if (!magazineDatabase.getDatabase().isOpen()) {
                        magazineDatabase.open();
                    }
                    String gatewayCountry = magazineDatabase.getUserDetails().getCountry_Code();

                    if(gatewayCountry == null || gatewayCountry.equalsIgnoreCase("")){
                        gatewayCountry = "US";
                    }
                    if(gatewayCountry.equals("IN")) {
                        int position = (int) v.getTag();
                        SubscriptionPrice selectedPrice = localResource.get(position);

                        if(getContext() != null){
                            HashMap<String, String> pageVisitInfo = new HashMap<>();
                            pageVisitInfo.put("Payment type ", "Google pay");
                            pageVisitInfo.put("OS", "Android");
                            AppUtils.trackPageVisitData(getContext(), pageVisitInfo);
                            ((ItemActionListener)getContext()).onItemChanged(1,selectedPrice.getUsdSubPrice(),selectedPrice.getLocalPrice(),selectedPrice.getSubscriptionDuration(),selectedPrice.getPriceRident(),selectedPrice.isPaymentThroughGoogle());
                        }
                        getDialog().dismiss();
                        HashMap<String, String> pageVisitInfo = new HashMap<>();
                        pageVisitInfo.put("OS", "Android");
                        pageVisitInfo.put("Type", "Payment Page");
                        pageVisitInfo.put("Action", "MSP - " + selectedPrice.getSubscriptionDuration());
                        pageVisitInfo.put("Page", "Magazine Subscription Page ");
                        try {
                            AppUtils.trackAppClickEvent(getActivity(), pageVisitInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        int position = (int) v.getTag();
                        SubscriptionPrice selectedPrice = localResource.get(position);
                        if (listener != null)
                            listener.onPlanSelected(selectedPrice.getUsdSubPrice(), selectedPrice.getLocalPrice(), selectedPrice.getSubscriptionDuration(), selectedPrice.getPriceRident(), selectedPrice.isPaymentThroughGoogle(), 1);
                        getDialog().dismiss();
                        HashMap<String, String> pageVisitInfo = new HashMap<>();
                        pageVisitInfo.put("OS", "Android");
                        pageVisitInfo.put("Type", "Payment Page");
                        pageVisitInfo.put("Action", "MSP - " + selectedPrice.getSubscriptionDuration());
                        pageVisitInfo.put("Page", "Magazine Subscription Page ");
                        try {
                            AppUtils.trackAppClickEvent(getActivity(), pageVisitInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return localResource.size();
        }
    }

    /**
     * Builds one display row for one plan duration. The USD price and identifier are always
     * stored. The shown price, savings and trial come from the store SKU when the billing helper
     * knows the identifier; otherwise the forex-converted local price is shown and
     * paymentThroughGoogle is false.
     */
    private SubscriptionPrice createPlan(IabHelper billingHelper, String planDuration, String planPrice, String issueCount, String planIdentifier, String planType, String expectedPrice){
        SubscriptionPrice price = new SubscriptionPrice();
        price.setSubscriptionDuration(planDuration);
        price.setUsdSubPrice(planPrice);
        // Only the exact string "1" uses the singular resource; "01" or "0" take the plural.
        if(issueCount.equals("1"))
            price.setSubscriptionNoOfIssue(issueCount+" "+getResources().getString(R.string.no_of_issue));
        else
            price.setSubscriptionNoOfIssue(issueCount+" "+getResources().getString(R.string.no_of_issues));
        price.setPriceRident(planIdentifier);
        String localPrice = formatLocalPrice(planPrice);
        // formatLocalPrice returns "symbol amount", so index 1 after splitting on whitespace is
        // the bare number.
        price.setLocalPrice(localPrice.split("\\s")[1]);
        if(billingHelper != null){
            // The second argument is true for every planType except "managedUser", compared
            // without regard to case.
            SkuDetails planDetails = billingHelper.getSKUDetails(planIdentifier,!planType.equalsIgnoreCase("managedUser"));
            if(planDetails != null){
                price.setSubscriptionPrice(planDetails.getPrice());
                price.setPaymentThroughGoogle(true);
                // Micros are cut to whole currency units by integer division, so 149990000 becomes
                // "149". The fraction is dropped before the savings are computed.
                ArrayList<String> finalPriceList = computeSavings(String.valueOf(Long.parseLong(planDetails.getmPriceMicro())/1000000),expectedPrice,issueCount,planDetails.getCurrency());
                price.setSavePercentage(finalPriceList.get(0));
                price.setPricePerIssue(finalPriceList.get(1));
                price.setFreeTrialAvailable(planDetails.getFreeTrialPeriod());
            }
            else {
                price.setSubscriptionPrice(localPrice);
                price.setPaymentThroughGoogle(false);
                // An empty currency key makes computeSavings fall back to the forex currency
                // symbol.
                ArrayList<String> finalPriceList = computeSavings(localPrice.split("\\s")[1],expectedPrice,issueCount,"");
                price.setSavePercentage(finalPriceList.get(0));
                price.setPricePerIssue(finalPriceList.get(1));
            }
        }else {
            price.setSubscriptionPrice(localPrice);
            price.setPaymentThroughGoogle(false);
            ArrayList<String> finalPriceList = computeSavings(localPrice.split("\\s")[1],expectedPrice,issueCount,null);
            price.setSavePercentage(finalPriceList.get(0));
            price.setPricePerIssue(finalPriceList.get(1));
        }
        return price;
    }

    /**
     * Returns two strings: index 0 is the "Save N%" label and index 1 the per-issue price label.
     * Both are empty for single-issue plans, for no positive saving and for unparsable numbers.
     * Example: 12 issues at 2 each against a plan price of 20 gives totalPrice 24, (24-20)/24*100
     * = 16.67, cut to 16, and a per-issue price of 20/12, shown as 1.67.
     */
    private ArrayList<String> computeSavings(String planPrice, String actualIssuePrice, String issueCount, String currencyKey){
        ArrayList<String> finalPriceList = new ArrayList<>();
        try {
            int intIssueCount = Integer.parseInt(issueCount);
            if (intIssueCount > 1) {
                float issuePrice = Float.parseFloat(actualIssuePrice);
                float subPrice = Float.parseFloat(planPrice);
                // The expected total is cut to an int before the percentage, so 12 × 2.49 = 29.88
                // becomes 29.
                int totalPrice = (int) (intIssueCount * issuePrice);
                int savePercentage = (int) ((totalPrice - subPrice) / (totalPrice) * 100);
                float pricePerIssue = (subPrice / intIssueCount) * 100 / 100;
                // A plan that costs the same as or more than buying the issues one by one shows no
                // savings labels at all.
                if (savePercentage > 0) {
                    finalPriceList.add("Save " + savePercentage + "%");
                    if (getContext() != null && (currencyKey != null && !currencyKey.equals(""))) {
                        String[] currencies = getContext().getResources().getStringArray(R.array.currencycode);
                        String[] currencySigns = getContext().getResources().getStringArray(R.array.currencysign);
                        String currencySign = "";
                        // Element 0 of each resource array is a comma-separated list, and the two
                        // lists are matched by index. If no code matches, the currency code itself
                        // is used as the sign.
                        for (int i = 0; i < (currencies[0].split(",")).length; i++) {
                            if ((currencies[0].split(","))[i].equals(currencyKey)) {
                                currencySign = (currencySigns[0].split(","))[i];
                            }
                        }
                        if (!currencySign.equals("")) {
                            finalPriceList.add("(" + currencySign + " " + String.format("%.2f", pricePerIssue) + " per issue)");
                        }else {
                            finalPriceList.add("(" + currencyKey + " " + String.format("%.2f", pricePerIssue) + " per issue)");
                        }

                    } else {
                        finalPriceList.add("(" + forexPrice.getCurrencySymbol() + " " + String.format("%.2f", pricePerIssue) + " per issue)");
                    }
                } else {
                    finalPriceList.add("");
                    finalPriceList.add("");
                }
            } else {
                finalPriceList.add("");
                finalPriceList.add("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            finalPriceList.add("");
            finalPriceList.add("");
        }
        return finalPriceList;
    }

    /**
     * Converts a USD string with the forex rate and rounds half up to two decimals. Example:
     * "4.99" at rate 83 gives about 414.17, returned as "symbol 414.17". Because
     * String.valueOf(double) is used, a whole amount shows as "415.0", not "415.00".
     */
    private String formatLocalPrice(String priceInUSD){
        float currencyConversion = Float.parseFloat(forexPrice.getForexPrice());
        float priceInOwnCurrency = Float.parseFloat(priceInUSD) * currencyConversion;

        double roundOffLocalPrice = Math.round(priceInOwnCurrency * 100.0) / 100.0d;
        String localAmountString = String.valueOf(roundOffLocalPrice);
        return forexPrice.getCurrencySymbol()+" "+localAmountString;
    }

    /**
     * Returns the plan rows in a fixed order of one year, six months, three months and one month,
     * skipping any plan whose identifier is null, empty or the text "null". The billing helper is
     * taken only from the two host activity types shown, and stays null for any other host.
     */
    private ArrayList<SubscriptionPrice> buildPlanList(SubscriptionPrice subscriptionPrice, ArrayList<Issues> issues){
        IabHelper billingHelper = null;
        if(getActivity() instanceof PDFActivity)
            billingHelper = ((PDFActivity)getActivity()).getBillingHelper();
        else if(getActivity() instanceof IssueActivityNew)
            billingHelper = ((IssueActivityNew)getActivity()).getIabHelper();
        Issues referenceIssue = null;
        String expectedPrice = "";
        //for getting expected price of selected currency
        if(issues != null && issues.size()>0) {
            // The first issue with a price identifier is the reference. Its single-issue price is
            // what each plan's savings are measured against.
            for (Issues iss : issues) {
                if (iss.getEditionPriceIdentifier() != null && !iss.getEditionPriceIdentifier().isEmpty()) {
                    referenceIssue = iss;
                    break;
                }
            }
            // If no issue has an identifier, expectedPrice stays "". computeSavings then fails
            // to parse it and no savings are shown.
            if (referenceIssue != null) {
                if (billingHelper != null) {
                    SkuDetails planDetails = billingHelper.getSKUDetails(referenceIssue.getEditionPriceIdentifier(), false);
                    // Whole currency units, as in createPlan. Example: 2990000 micros gives "2".
                    expectedPrice = String.valueOf(Long.parseLong(planDetails.getmPriceMicro()) / 1000000);
                } else {
                    // Without a billing helper, the issue's edition price goes through the same
                    // forex conversion as the plan prices, so both sides of the savings comparison
                    // use one currency.
                    String otherPrice = formatLocalPrice(referenceIssue.getEditionPrice());
                    expectedPrice = otherPrice.split("\\s")[1];
                }
            }
            ArrayList<SubscriptionPrice> arrayList = new ArrayList<>();
            if (subscriptionPrice.getOneyearident() != null && !subscriptionPrice.getOneyearident().isEmpty() && !subscriptionPrice.getOneyearident().equals("null")) {
                // Every issue count comes from the first NumOfIss entry, so each plan field there
                // must line up with the plan identifier checked above.
                String issueCount = subscriptionPrice.getNumOfIss().get(0).getOne_year();
                SubscriptionPrice price = createPlan(billingHelper, getResources().getString(R.string.one_year), subscriptionPrice.getOneyearsub(), issueCount, subscriptionPrice.getOneyearident(), subscriptionPrice.getOneyeartype(), expectedPrice);
                arrayList.add(price);
            }
            if (subscriptionPrice.getSixmonthident() != null && !subscriptionPrice.getSixmonthident().isEmpty() && !subscriptionPrice.getSixmonthident().equals("null")) {
                String issueCount = subscriptionPrice.getNumOfIss().get(0).getSix_month();
                SubscriptionPrice price = createPlan(billingHelper, getResources().getString(R.string.six_months), subscriptionPrice.getSixmonthsub(), issueCount, subscriptionPrice.getSixmonthident(), subscriptionPrice.getSixmonthtype(), expectedPrice);
                arrayList.add(price);
            }
            if (subscriptionPrice.getThreemonthident() != null && !subscriptionPrice.getThreemonthident().isEmpty() && !subscriptionPrice.getThreemonthident().equals("null")) {
                String issueCount = subscriptionPrice.getNumOfIss().get(0).getThree_month();
                SubscriptionPrice price = createPlan(billingHelper, getResources().getString(R.string.three_months), subscriptionPrice.getThreemonthsub(), issueCount, subscriptionPrice.getThreemonthident(), subscriptionPrice.getThreemonthtype(), expectedPrice);
                arrayList.add(price);
            }
            if (subscriptionPrice.getOnemonthident() != null && !subscriptionPrice.getOnemonthident().isEmpty() && !subscriptionPrice.getOnemonthident().equals("null")) {
                String issueCount = subscriptionPrice.getNumOfIss().get(0).getOne_month();
                SubscriptionPrice price = createPlan(billingHelper, getResources().getString(R.string.one_month), subscriptionPrice.getOnemonthsub(), issueCount, subscriptionPrice.getOnemonthident(), subscriptionPrice.getOnemonthtype(), expectedPrice);
                arrayList.add(price);
            }
            return arrayList;
        }else{
            // A null result makes onPostExecute hide the list and show the failure layout.
            return null;
        }
    }
}
