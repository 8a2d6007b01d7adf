/*
 * Shows magazine covers as a grid of equal cells in a RecyclerView. The constructor measures the
 * screen once and fixes one cell width and height, using a column count chosen by the screen_type
 * string resource and the orientation. Every holder then sizes its cover and gold-icon frame to
 * that cell. Binding loads a thumbnail URL into the cover, and a tap opens IssueActivityNew for
 * that magazine, first logging a click event when a category name was given. Recycled holders have
 * their Glide load cleared.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.IssueActivityNew;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.MagData;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.utils.ImageUrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.Glide;

public class MagazineListAdapter extends RecyclerView.Adapter {
    /**
     * Gaps between cells in dp, converted by dpToPx: small for screen_type 1, medium for 2, large
     * for 3.
     */
    public static int spacingSmall = 5;
    public static int spacingMedium = 10;
    public static int spacingLarge = 15;
    /**
     * The caller's list itself; addMagazines and clearMagazines change it in place, and items must
     * be MagData.
     */
    private List magazines;
    private Context context;
    private int itemWidth, itemHeight;
    private boolean flag;
    List<String> magazineIds = new ArrayList<>();
    private DisplayMetrics displayMetrics;
    private String categoryName;
	private ImageUrlHelper imageUrlResolver;
	private ImageLoader imageLoader;
    private String libraryId = "";

    public MagazineListAdapter(Activity context, List magazines, String categoryName, String libraryId){
        this.context = context;
        this.magazines = magazines;
        this.flag = flag;
		imageLoader = new ImageLoader(context);
		imageUrlResolver = new ImageUrlHelper(context);
        this.categoryName = categoryName;
        displayMetrics = new DisplayMetrics();
        Display display = context.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);

        int itemSpacing = 0;
        int numColumns = 2;
        // screen_type 1 keeps two columns; 2 uses three in portrait and four in landscape; 3 uses
        // four or six. Any other value leaves two columns and zero spacing.
        if (context.getResources().getString(R.string.screen_type).equalsIgnoreCase("1")) {
            numColumns = 2;
            itemSpacing = spacingSmall;
        } else if (context.getResources().getString(R.string.screen_type).equalsIgnoreCase("2")) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                numColumns = 3;
            } else {
                numColumns = 4;
            }
            itemSpacing = spacingMedium;
        } else if (context.getResources().getString(R.string.screen_type).equalsIgnoreCase("3")) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                numColumns = 4;
            } else {
                numColumns = 6;
            }
            itemSpacing = spacingLarge;
        }

        // One gap per column plus one at the outer edge. Example: screen_type 1 at density 2.0 on
        // a 1080 px wide screen gives 5 dp = 10 px, a total of 10 × 3 = 30, itemWidth (1080 − 30)
        // / 2 = 525 and itemHeight (int)(525 / 0.76666) = 684.
        int totalSpacing = dpToPx(itemSpacing) * (numColumns + 1);
        itemWidth = (displayMetrics.widthPixels - totalSpacing) / numColumns;
        // height follows the cover's width-to-height ratio
        itemHeight = (int) (itemWidth / 0.76666);
        this.libraryId = libraryId;

    }

    @Override
    public int getItemCount() {
        return magazines.size();
    }

    public void addMagazines(List magazines){
        // Appends, then notifies so the whole list rebinds.
        this.magazines.addAll(magazines);
        notifyDataSetChanged();
    }

    public void clearMagazines(){
        // Does not notify; the caller must call notifyDataSetChanged or follow with addMagazines,
        // which does.
        this.magazines.clear();
    }

    /**
     * Rounds to the nearest pixel, e.g. 15 dp at density 1.5 is 22.5, giving 23.
     */
    public int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    public void bindMagazine(MagazineViewHolder holder, int i){
        MagData magData = (MagData) magazines.get(i);
        holder.magazineNameView.setText(magData.getMagName());

        // The stored image path is turned into a thumbnail URL before it is loaded with a
        // placeholder.
        String strImagePath = imageUrlResolver.getThumbImageUrl(magData.getNew_imgPath());
        imageLoader.loadPlaceholderImage(strImagePath, holder.magazineImage);

        // A new listener per bind carries this magazine's id and name.
        holder.cardView.setOnClickListener(new MagazineClickListener(magData.getObjectID(), magData.getMagName()));
    }


    @Override
    public MagazineViewHolder onCreateViewHolder(ViewGroup parent, int i){
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.magazine_content_item, parent, false);
        return new MagazineViewHolder(itemView);
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        MagazineViewHolder vh = (MagazineViewHolder)holder;
        releaseImage(vh);
    }

    public void releaseImage(MagazineViewHolder vh) {
        // Clearing the Glide target cancels any pending load, so a recycled cover does not show an
        // image from its previous binding; errors are printed and ignored.
        if (vh != null && vh.magazineImage != null)
            try {
                Glide.with(context).clear(vh.magazineImage);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        // Runs whether or not an image was cleared.
        super.onViewRecycled(vh);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMagazine((MagazineViewHolder)holder, position);

    }

    public class MagazineViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView magazineNameView;
        ImageView magazineImage;
        ImageView goldIconView;

        MagazineViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cv);
            magazineNameView = (TextView) itemView.findViewById(R.id.magazineName);
            magazineNameView.setVisibility(View.GONE);
            magazineImage = (ImageView) itemView.findViewById(R.id.magazineImg);

            FrameLayout goldIconContainer = (FrameLayout) itemView
                    .findViewById(R.id.goldIconLayout);
            goldIconView = (ImageView) itemView
                    .findViewById(R.id.imageView_Mag_Gold_Icon);

            // Cover and gold-icon frame get the same size so the icon frame lines up over the
            // cover; itemWidth and itemHeight are read from the outer adapter, which the inner
            // (non-static) holder class allows.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    itemWidth, itemHeight);

            magazineImage.setLayoutParams(layoutParams);
            goldIconContainer.setLayoutParams(layoutParams);
        }
    }

    public class MagazineClickListener implements View.OnClickListener{

        private String magazineId;
        private String magazineName;

        public MagazineClickListener(String magazineId, String magazineName) {
            this.magazineId = magazineId;
            this.magazineName = magazineName;
        }

        @Override
        public void onClick(View view) {

            // Analytics are sent only when a category name was passed; e.g. "Travel" gives the
            // action "CP - Travel - Magazine Click".
            if(getCategoryName(MagazineListAdapter.this)!=null){
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("OS", "Android");
                map.put("Action", "CP - "+ getCategoryName(MagazineListAdapter.this)+" - Magazine Click");
                map.put("Page", "Category Page");
                map.put("Type", "Magazine Page");
                AppUtils.trackAppClickEvent(MagazineListAdapter.getContext(MagazineListAdapter.this), map);
            }
            // The issue screen receives the magazine id, library id and magazine name as string
            // extras.
            Intent intent = new Intent(getContext(MagazineListAdapter.this), IssueActivityNew.class);
            intent.putExtra("magazine_id", this.magazineId);
            intent.putExtra("libraryId",getLibraryId(MagazineListAdapter.this));
            intent.putExtra("magazine_name", this.magazineName);
            getContext(MagazineListAdapter.this).startActivity(intent);
        }

    }

	/**
	 * Static accessors used by the inner click listener to read adapter fields.
	 */
	private static Context getContext(MagazineListAdapter adapter) {
		return adapter.context;
	}

	private static String getLibraryId(MagazineListAdapter adapter) {
		return adapter.libraryId;
	}

	private static String getCategoryName(MagazineListAdapter adapter) {
		return adapter.categoryName;
	}
}
