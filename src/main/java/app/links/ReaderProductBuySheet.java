/*
 * Shows the shoppable product attached to a magazine reader page in a bottom sheet and opens its
 * buy URL in a browser when the button is tapped. create stores the page and its product in static
 * fields before constructing the sheet, and bindViews reads them when onCreateView inflates the
 * layout. Only the buy tap is tracked, and onViewCreated opens the sheet fully once laid out.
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
import com.evrorex.edzter.common.models.readershopmod.ShopProduct;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.pdfium.PdfiumTags;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;

public class ReaderProductBuySheet extends BottomSheetDialogFragment {


    /**
     * Static, so every instance shares the page and product from the latest create call; nothing
     * goes into arguments, and a sheet the framework re-creates shows whatever these hold at that
     * moment.
     */
    private static ShopProduct product;
    private static PdfiumTags.PdfPageInfo readerPage;
    private View rootView;
    private ImageView productImage;
    private TextView titleView;
    private TextView descriptionView;
    private Button buyButton;

    public ReaderProductBuySheet() {
    }

    /**
     * Sets the statics before constructing, so they are ready when onCreateView runs; calling it
     * again replaces the data seen by any sheet still open.
     */
    public static ReaderProductBuySheet create(PdfiumTags.PdfPageInfo readerPage){
        ReaderProductBuySheet.readerPage = readerPage;
        ReaderProductBuySheet.product = readerPage.getProduct();
        return new ReaderProductBuySheet();
    }


    public void bindViews(){
        productImage = rootView.findViewById(R.id.img_product);
        titleView = rootView.findViewById(R.id.txt_product_title);
        descriptionView = rootView.findViewById(R.id.txt_product_description);
        buyButton = rootView.findViewById(R.id.btn_product_buy);


        // With a null product the image, title and description keep their layout defaults, but the
        // buy listener below is still attached.
        if(product!=null) {

            Glide.with(getActivity())
                    .load(product.getImageUrl())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                            .placeholder(R.color.place_holder_grey)
                            .override(Integer.MIN_VALUE, Integer.MIN_VALUE))
                    .into(productImage);

            titleView.setText(product.getTitle());
            if (product.getContent() != null && !product.getContent().equals("")) {
                descriptionView.setText(product.getContent());
            } else {
                descriptionView.setVisibility(View.GONE);
            }
        }

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the product is null, readerPage.getProduct().getTitle() throws, the catch
                // swallows it, and neither the event nor the browser happens; otherwise the event
                // is sent first, so a failed browser launch still leaves it recorded.
                try {
                    HashMap<String, String> ecommerceBuy = new HashMap<>();
                    ecommerceBuy.put("OS", "Android");
                    ecommerceBuy.put("Name", "MRP - Tag Buy");
                    // Page number, issue id and unique id all come from the page: its label, title
                    // and URI.
                    ecommerceBuy.put("Page No", readerPage.getPageLabel());
                    ecommerceBuy.put("IssueId", readerPage.getTitle());
                    ecommerceBuy.put("UniqId", readerPage.getUri());
                    ecommerceBuy.put("Title", readerPage.getProduct().getTitle());
                    ecommerceBuy.put("Url", product.getBuyUrl());
                    ecommerceBuy.put("Page", "Magazine Reader Page");
                    AppUtils.trackEcommerce(getActivity(), ecommerceBuy);

                    Intent defaultBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(product.getBuyUrl()));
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
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme_transparent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ecommerce_purchase, container, false);
        bindViews();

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
                // Runs once: removed on the first layout so later layouts do not reset the sheet.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                View bottomSheetInternal = ((BottomSheetDialog)getDialog())
                        .findViewById(R.id.design_bottom_sheet);

                final BottomSheetBehavior behavior = BottomSheetBehavior.from((FrameLayout) bottomSheetInternal);
                // Expanded with no peek height and no collapsed state, so dragging down hides the
                // sheet directly.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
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
            // Committing with state loss lets the sheet be added after the host saved state; an
            // IllegalStateException from the transaction leaves it unshown.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
            // the sheet is simply not shown when the transaction can't be committed
        }
    }
}
