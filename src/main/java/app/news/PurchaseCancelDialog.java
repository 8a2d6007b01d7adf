/*
 * Shows a dialog that asks why a purchase was abandoned, lists five fixed reasons as radio buttons
 * in a RecyclerView, and on Continue reports the chosen reason with the product details, then
 * closes. The adapter's click listeners write the selected index and radio button into the
 * enclosing fragment's fields, and the Continue handler reads them. Picking the last reason
 * reveals a text field whose content becomes the reason. The dialog is shown through a transaction
 * that tolerates state loss.
 */
package app.news;

import android.app.Dialog;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.MagazineDatabase;
import com.evrorex.edzter.R;
import com.evrorex.edzter.task.PurchaseFailureReporter;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.GoldProductIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PurchaseCancelDialog extends DialogFragment {

    private RecyclerView reasonsList;
    private View rootView;
    private EditText reasonEditText;
    private TextView reasonText;
    private Button continueButton;
    private String productId,purchaseType,currency ;
    /**
     * -1 means no reason chosen yet; selectedRadio is the button of the current choice, kept so it
     * can be unchecked when another row is tapped.
     */
    private int selectedIndex=-1;
    private RadioButton selectedRadio;
    public PurchaseCancelDialog(String productId,String purchaseType, String currency){
        this.productId = productId;
        this.purchaseType = purchaseType;
        this.currency= currency;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.purchase_cancel_lay,container);
        reasonsList = (RecyclerView)rootView.findViewById(R.id.recyclerview_reasons);
        reasonEditText   =   (EditText) rootView.findViewById(R.id.edit_text_reason);
        reasonText       =   (TextView) rootView.findViewById(R.id.txt_reason);
        continueButton   =   (Button) rootView.findViewById(R.id.btn_continue);
        reasonsList.setHasFixedSize(true);
        reasonsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Outside taps are blocked here and again in onStart, so leaving the dialog takes Continue
        // or the reason text.
        getDialog().setCanceledOnTouchOutside(false);
        // "Other" must stay last: both the Continue handler and the adapter treat the final
        // position as the free-text reason.
        final List<String> reasons = new ArrayList<>();
        reasons.add("Payment Mode - Unavailable for this Purchase");
        reasons.add("Technical issues");
        reasons.add("Cost too high");
        reasons.add("I dont't want to pay");
        reasons.add("Other");
        ReasonAdapter adapter = new ReasonAdapter(reasons);
        reasonsList.setAdapter(adapter);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // the last reason ("Other") takes its text from the edit field
                if(selectedIndex==reasons.size()-1){
                    if(reasonEditText.getText().toString().isEmpty()){
                        Toast.makeText(getActivity(), getResources().getString(R.string.enter_feedback), Toast.LENGTH_SHORT).show();
                    }else{
                        reportFailure(reasonEditText.getText().toString());
                    }
                }else if(selectedIndex!=-1){
                    reportFailure(reasons.get(selectedIndex));
                }else{
                    Toast.makeText(getActivity(), getResources().getString(R.string.select_reason), Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Tapping this text closes the dialog without reporting anything.
        reasonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               getDialog().dismiss();
            }
        });
        return rootView;
    }

    /**
     * Sends the reason to analytics and to PurchaseFailureReporter, then confirms with a toast and
     * dismisses; a null productId returns first, leaving the dialog open with no message.
     */
    private void reportFailure(String reason) {

        if(productId==null) {
            return;
        }

        // yearly products are reported with a one-year frequency, all others as monthly
        String frequency =null;
        // Six product ids count as yearly; any other id, including unknown ones, falls to "1
        // month".
        if(productId.equals(GoldProductIds.goldYearSku) || productId.equals(GoldProductIds.goldYearOfferSku) || productId.equals(GoldProductIds.dciOneYearFamilyShareSku) || productId.equals(GoldProductIds.dciGoldYearSku)|| productId.equals(GoldProductIds.dciGoldYearOfferSku)|| productId.equals(GoldProductIds.dciOneYearFamilyShareAltSku)){
            frequency ="1 year";
        }
        else{
            frequency="1 month";
        }
        HashMap<String, String> productParam=new HashMap<>();
        productParam.put("OS", "Android");
        productParam.put("Purchase Type",purchaseType);
        productParam.put("Currency",currency);
        productParam.put("Identifier", productId);
        productParam.put("Frequency", frequency);
        productParam.put("Action","Failure");
        productParam.put("Reason",reason);
        AppUtils.trackPurchase(getContext(),productParam);
        // The database is opened only when closed because the user details passed to the reporter
        // are read from it.
        MagazineDatabase db=new MagazineDatabase(getActivity());
        if(!db.getDatabase().isOpen())
            db.open();
        String android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The reporter is created with the reason, the device's ANDROID_ID and the user details,
        // and the instance is not kept.
        new PurchaseFailureReporter(reason,android_id,db.getUserDetails());
        Toast.makeText(getActivity(), getResources().getString(R.string.feedback_submitted), Toast.LENGTH_SHORT).show();
        dismiss();

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Width fills the screen and height wraps content; this runs in onStart because the
            // dialog's window is available by then.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the host saved its state; if the
     * transaction still throws IllegalStateException, the trace is printed and the dialog is not
     * shown.
     */
    @Override
    public void show(FragmentManager fragmentManager, final String tag) {

        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();

        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
    }
    /**
     * onBindViewHolder casts every holder to ReasonViewHolder, which holds because
     * onCreateViewHolder creates only that type.
     */
    public class ReasonAdapter extends RecyclerView.Adapter{
        private List items;
        public ReasonAdapter(List items){
            this.items = items;
        }
        @Override
        public ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchase_cancel_item, parent, false);
            return new ReasonViewHolder(v);
        }

        public void bindReason(final ReasonViewHolder holder, final int pos){
            holder.radioButton.setText((CharSequence)items.get(pos));
            // Example: with row 1 selected, tapping row 3 unchecks row 1's button and makes 3 the
            // selection; tapping row 1 again re-checks it.
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When nothing was selected there is no earlier button to uncheck, so only a
                    // repeat tap on the same row touches selectedRadio.
                    if(selectedIndex==-1 || selectedIndex==pos){
                        if(selectedIndex==pos) {
                            selectedRadio.setChecked(true);
                        }
                    }else if(selectedIndex!=-1 && selectedIndex!=pos){
                        selectedRadio.setChecked(false);
                    }
                    // The field is cleared on every tap so text typed for "Other" does not survive
                    // switching away and back.
                    if(pos==items.size()-1){
                        reasonEditText.setVisibility(View.VISIBLE);
                        reasonEditText.setText("");
                    }else if(pos!=items.size()-1){
                        reasonEditText.setVisibility(View.GONE);
                        reasonEditText.setText("");
                    }
                    selectedIndex = pos;
                    selectedRadio = holder.radioButton;
                    // Recoloring Continue marks that a reason has been chosen; the button was
                    // already clickable before.
                    continueButton.setBackgroundColor(getResources().getColor(R.color.issue_read));
                    continueButton.setTextColor(getResources().getColor(R.color.white));
                }
            });
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindReason((ReasonViewHolder) holder, position);
        }

        public class ReasonViewHolder extends RecyclerView.ViewHolder{
            private RadioButton radioButton;
            public ReasonViewHolder(View itemView) {
                super(itemView);
                // Each row holds a single RadioButton; rows are not grouped, so exclusivity comes
                // only from the click listener above.
                radioButton = (RadioButton)itemView.findViewById(R.id.checked_text_single_choice);
            }
        }
    }
}
