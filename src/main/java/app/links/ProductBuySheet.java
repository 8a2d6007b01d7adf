/*
 * Shows one shoppable product in a bottom sheet with its image, title, optional description and a
 * buy button, and sends two tracking events: a tag click each time the view is created and a tag
 * buy when the button is tapped. onCreate restores the product and issue id from the arguments,
 * onCreateView inflates the layout and calls bindViews to fill it, and onViewCreated forces the
 * sheet fully open once it has been laid out. The buy tap logs first and then opens the product's
 * buy URL in a browser.
 */
package app.links;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Prefimgshoppable;
import com.evrorex.edzter.utils.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;

/**
 * Bottom sheet for one shoppable product; the product and issue id come in through the constructor,
 * are kept in the arguments so a re-created sheet has them, and feed both tracked events.
 */
public class ProductBuySheet extends BottomSheetDialogFragment {


    private View rootView;
    private ImageView productImage;
    private TextView titleView;
    private TextView descriptionView;
    private Button buyButton;
    /**
     * Read back from the arguments in onCreate, so both are set before any view code uses them.
     */
    private Prefimgshoppable product;
    private String issueId;


    /**
     * Used when the framework re-creates the sheet; onCreate reads getArguments() with no null
     * check, so arguments must first have been set by the two-argument constructor.
     */
    public ProductBuySheet() {
    }

    public ProductBuySheet(Prefimgshoppable product, String issueId) {
        this.product = product;
        this.issueId = issueId;
        Bundle args = new Bundle();
        args.putSerializable("product", product);
        args.putString("issueId", issueId);
        setArguments(args);
    }


    /**
     * Needs rootView already inflated, so it is only called from onCreateView after the inflate.
     */
    public void bindViews(){
        productImage = rootView.findViewById(R.id.img_product);
        titleView = rootView.findViewById(R.id.txt_product_title);
        descriptionView = rootView.findViewById(R.id.txt_product_description);
        buyButton = rootView.findViewById(R.id.btn_product_buy);

        // Integer.MIN_VALUE for both sizes is Glide's original-size value, so the image is not
        // scaled down to the view; the grey placeholder shows until loading ends, and ALL caches
        // both source and transformed data on disk.
        Glide.with(getActivity())
                .load(product.getImage_url())
                .apply(new RequestOptions()
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .placeholder(R.color.place_holder_grey)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE))
                .into(productImage);

        titleView.setText(product.getTitle());
        // A null or empty description hides the view rather than leaving a blank gap; content ""
        // takes the GONE branch.
        if(product.getContent() != null && !product.getContent().equals("")) {
            descriptionView.setText(product.getContent());
        }else{
            descriptionView.setVisibility(View.GONE);
        }

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The event is sent before the browser is opened, so if parsing the URL or
                // launching fails, for example when no app handles it, the exception is caught
                // after the event was already recorded and the tap has no visible effect.
                try {
                    HashMap<String, String> ecommerceBuy = new HashMap<>();
                    ecommerceBuy.put("OS", "Android");
                    ecommerceBuy.put("Name", "SRP - Tag Buy");
                    // Page number is fixed at "0" here, while the reader sheet uses the page
                    // label.
                    ecommerceBuy.put("Page No", "0");
                    ecommerceBuy.put("IssueId", issueId);
                    ecommerceBuy.put("UniqId", product.getMg_id());
                    ecommerceBuy.put("Title", product.getTitle());
                    ecommerceBuy.put("Url", product.getBuy_url());
                    ecommerceBuy.put("Page", "Stories Reader Page");
                    AppUtils.trackEcommerce(getActivity(), ecommerceBuy);

                    String url = product.getBuy_url();
                    Intent defaultBrowserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    startActivity(defaultBrowserIntent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored here rather than relied on from the constructor, because a re-created sheet
        // only has what the arguments hold.
        product = (Prefimgshoppable) getArguments().getSerializable("product");
        issueId = getArguments().getString("issueId");
        // Set in onCreate, before the dialog is built, so the transparent theme applies to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme_transparent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ecommerce_purchase, container, false);
        bindViews();

        // Logged on every onCreateView, so a view re-created for the same sheet records another
        // tag click.
        HashMap<String, String> ecommerceShow = new HashMap<>();
        ecommerceShow.put("OS", "Android");
        ecommerceShow.put("Name", "SRP - Tag Click");
        ecommerceShow.put("Page No", "0");
        ecommerceShow.put("IssueId", issueId);
        ecommerceShow.put("UniqId", product.getMg_id());
        ecommerceShow.put("Title", product.getTitle());
        ecommerceShow.put("Url", product.getBuy_url());
        ecommerceShow.put("Page", "Stories Reader Page");
        AppUtils.trackEcommerce(getActivity(), ecommerceShow);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback so the sheet state is set once and later layouts
                // do not reset it.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // design_bottom_sheet is the Material sheet container inside the dialog; the cast
                // assumes getDialog() is the BottomSheetDialog this fragment builds.
                View bottomSheetInternal = ((BottomSheetDialog)getDialog())
                        .findViewById(R.id.design_bottom_sheet);

                final BottomSheetBehavior behavior = BottomSheetBehavior.from((FrameLayout) bottomSheetInternal);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // Zero peek height with skipCollapsed means a downward drag goes from expanded
                // straight to hidden, with no collapsed stop.
                behavior.setPeekHeight(0);
                behavior.setSkipCollapsed(true);
            }
        });
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, tag);
            // Allowing state loss lets the sheet be added even after the host has saved its state,
            // at the cost that the add may not survive re-creation.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
            // the sheet is simply not shown when the transaction can't be committed
        }
    }
}
