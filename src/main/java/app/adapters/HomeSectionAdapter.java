/*
 * Feeds one home-screen section into a RecyclerView, where every row shares the section's type
 * number. getItemViewType returns that number, and onCreateViewHolder uses it to build a resource
 * card (12), an article card (13), or an issue cover for any other value. The constructor measures
 * the screen first, so the cover params and the grid cell size exist before any holder is built,
 * then opens the database and reads the user details. onBindViewHolder branches on each element's
 * runtime class rather than on the view type, so a section's type and its data must agree or the
 * holder cast throws. Click listeners start the reader, issue, article or resource screens through
 * the hosting activity.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrorex.edzter.ArticleActivity;
import com.evrorex.edzter.EdzterMainActivity;
import com.evrorex.edzter.IssueActivityNew;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Articles;
import com.evrorex.edzter.common.models.HomeSection;
import com.evrorex.edzter.common.models.MagData;
import com.evrorex.edzter.common.models.UserContentModel;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.pdf.PDFActivity;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.utils.ImageUrlHelper;
import com.evrorex.edzter.utils.EvrorexApp;

import app.database.MagazineDatabase;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeSectionAdapter extends RecyclerView.Adapter {
    /**
     * sectionData holds whatever list the section returns; getItemCount, onBindViewHolder and the
     * article click listener all read it.
     */
    ArrayList<?> sectionData, itemsFilter = new ArrayList<>();
    /**
     * Grid cell size in pixels, computed by initGridSize; each ResourceHolder gives its thumbnail
     * these dimensions.
     */
    private int itemWidth, itemHeight;
    HomeSection section;
    ImageLoader imageLoader;
    private Context context;

    private UserDetails userDetails;
    private MagazineDatabase magazineDatabase;
    /**
     * Copied from the section once, so every position reports this same view type.
     */
    private int sectionType;
    /**
     * Cover size from initCoverSize; one instance is shared by every IssueHolder's cover image.
     */
    private FrameLayout.LayoutParams coverParams;
    private String filteredmag;
    private ImageUrlHelper coverUrls;

    /**
     * The context is stored before the size helpers run because initGridSize reads the field. Both
     * helpers cast the context to Activity, so the adapter must be built with an Activity context.
     */
    public HomeSectionAdapter(HomeSection section, Context mContext) {
        this.context = mContext;
        initCoverSize(mContext);
        initGridSize();
        this.section = section;
        sectionData = section.getSectionDataArrayList();
        sectionType = section.getType();
        imageLoader = new ImageLoader(mContext);
        coverUrls = new ImageUrlHelper(mContext);
        magazineDatabase = new MagazineDatabase(mContext);
        magazineDatabase.open();
        userDetails = magazineDatabase.getUserDetails();
        // filteredmag stays null when the preference has no value for this key.
        if (AppPreferences.getInstance(mContext).getString("filteredMagazines") != null)
            filteredmag = AppPreferences.getInstance(mContext).getString("filteredMagazines");
    }

    /**
     * Splits the screen width into equal columns with a gap before, between and after them, then
     * derives a taller height from the column width. For example, with a 1080 px wide screen, two
     * columns and a spacing that converts to 11 px, the width is (1080 - 3 * 11) / 2 = 523 px and
     * the height is 523 / 0.76666 = 682 px.
     */
    private void initGridSize() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        String screenType = context.getResources().getString(R.string.screen_type);
        int columnCount, spacing = 0;
        // Screen types other than "1", "2" or "3" get two columns and no gaps, because spacing
        // keeps its initial 0.
        if (screenType.equalsIgnoreCase("1")) {
            columnCount = 2;
            spacing = MagazineListAdapter.spacingSmall;
        } else if (screenType.equalsIgnoreCase("2")) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                columnCount = 3;
            else
                columnCount = 4;
            spacing = MagazineListAdapter.spacingMedium;
        } else if (screenType.equalsIgnoreCase("3")) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                columnCount = 4;
            else
                columnCount = 6;
            spacing = MagazineListAdapter.spacingLarge;
        } else
            columnCount = 2;

        //spacing between columns
        spacing = toPx(spacing);

        int screenWidth = displaymetrics.widthPixels;
        // columnCount + 1 gaps are removed so that the outer edges also get a gap, not only the
        // spaces between columns.
        screenWidth = screenWidth - ((columnCount + 1) * spacing);
        screenWidth = screenWidth / columnCount;

        itemWidth = screenWidth;
        // The integer division above already truncated the width, and this cast truncates the
        // height again.
        screenWidth = (int) (screenWidth / 0.76666);
        itemHeight = screenWidth;
    }

    @Override
    public int getItemCount() {
        return sectionData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the section's type, so all rows in one adapter use the same
        // holder class.
        return sectionType;
    }

    /**
     * Rounds dp times density to the nearest pixel; for example, 8 dp at density 2.75 gives 22 px.
     */
    public int toPx(int dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * (metrics.density));
    }

    /**
     * The base length comes from the screen height in portrait and from the width in landscape. It
     * is divided by 5 twice, or by 4 then 5 for portrait screen types other than "2" and "3", and
     * the cover is 4.5 by 5.5 times that length. Example: a portrait phone 2340 px tall gives 2340
     * / 4 = 585, then 585 / 5 = 117, so the cover is 526 by 643 px.
     */
    public void initCoverSize(Context context) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        String screenType = context.getResources().getString(R.string.screen_type);

        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        int columnWidth;

        if (AppUtils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            if (screenType.equals("2") || screenType.equals("3")) {
                columnWidth = height / 5;
                columnWidth = columnWidth / 5;
                coverParams = new FrameLayout.LayoutParams((int) (columnWidth * 4.5), (int) (columnWidth * 5.5));
            } else {
                columnWidth = height / 4;
                columnWidth = columnWidth / 5;
                coverParams = new FrameLayout.LayoutParams((int) (columnWidth * 4.5), (int) (columnWidth * 5.5));
            }

        } else {
            columnWidth = width / 5;
            columnWidth = columnWidth / 5;
            coverParams = new FrameLayout.LayoutParams((int) (columnWidth * 4.5), (int) (columnWidth * 5.5));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The branch is chosen by the element's class, and the holder cast inside assumes
        // onCreateViewHolder built the matching holder for this section's type.
        Object object = sectionData.get(position);
        if (object instanceof MagData) {
            MagData magData = new MagData();
            IssueHolder issueHolder = (IssueHolder) holder;
            final MagData data = MagData.class.cast(object);
            final String objectId = data.getObjectID();
            final String magName = data.getMagName();
            final String issueId = data.getIssueId();
            // A recycled holder can still show a badge from an earlier row, so the badge is hidden
            // first; only the type 6 branch can make it visible again.
            issueHolder.newBadge.setVisibility(View.GONE);
            if (holder.getItemViewType() == 5) {
                // For type 5, an image path starting with "resize" goes through the thumbnail URL
                // builder; any other path is appended to a fixed base URL.
                if (data.getNew_imgPath().startsWith("resize"))
                    imageLoader.loadPlaceholderImage(coverUrls.getThumbImageUrl(data.getNew_imgPath()), issueHolder.coverImage);
                else
                    imageLoader.loadPlaceholderImage("https://cdn.newsstand.example/" + data.getNew_imgPath(), issueHolder.coverImage);
            } else if (holder.getItemViewType() == 7) {
                imageLoader.loadImageWithStrategy(coverUrls.getCoverThumbUrl(data.getNew_imgPath()), issueHolder.coverImage);
            } else if (holder.getItemViewType() == 6) {
                // New-issue ids are stored as a JSON string array. When the stored value is empty
                // the check is skipped and the badge stays hidden.
                String newIssuesJson = AppPreferences.getInstance(context).getString("newIssues", "");
                if (!newIssuesJson.equals("")) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<String>>() {
                    }.getType();
                    List<String> newIssueIds = gson.fromJson(newIssuesJson, listType);
                    // A row is badged only when its object id appears in the parsed list. The JSON
                    // is parsed again on every bind of a type 6 row.
                    if (data != null && data.getObjectID() != null && newIssueIds != null && newIssueIds.contains(data.getObjectID()))
                        issueHolder.newBadge.setVisibility(View.VISIBLE);
                    else
                        issueHolder.newBadge.setVisibility(View.GONE);
                }
                // Unlike types 5 and 7, type 6 builds its cover URL from the object id rather than
                // from the image path.
                imageLoader.loadImageWithStrategy(coverUrls.getCoverThumbUrl(data.getObjectID()), issueHolder.coverImage);
            } else {
                String url = coverUrls.getThumbImageUrl(data.getNew_imgPath());
                imageLoader.loadPlaceholderImage(url, issueHolder.coverImage);
            }
            // The listener reads the view type when the cover is clicked, and every row reports
            // the section type. The other row values were captured as finals when the row was
            // bound.
            issueHolder.coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 5 opens the PDF reader directly for this issue. CLEAR_TOP closes any
                    // activities above an existing reader instance in the task.
                    if (holder.getItemViewType() == 5) {
                        AppUtils.trackAppClick(HomeSectionAdapter.this.context,"HP - " + "Continue Reading" + " - Magazine Click","Home Page","Magazine Reader Page");
                        Intent connectToPdfActivity = new Intent(HomeSectionAdapter.this.context, PDFActivity.class);
                        connectToPdfActivity.putExtra("magazineName", magName);
                        connectToPdfActivity.putExtra("magazineId", objectId);
                        // Concatenating with an empty string turns a null issue id into the text
                        // "null" instead of a null extra.
                        connectToPdfActivity.putExtra("editionId", "" + issueId);
                        connectToPdfActivity.putExtra("comingFrom", "onmydevice");
                        connectToPdfActivity.setAction(Intent.ACTION_VIEW);
                        connectToPdfActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ((EdzterMainActivity) HomeSectionAdapter.this.context).startActivityForResult(connectToPdfActivity, 145);
                    } else {
                        // All other types log the click under the section title and open the issue
                        // screen for this magazine.
                        AppUtils.trackAppClick(HomeSectionAdapter.this.context,"HP - " + HomeSectionAdapter.this.section.getTitle() + " - Magazine Click","Home Page","Magazine Page");
                        Intent i = new Intent(HomeSectionAdapter.this.context, IssueActivityNew.class);
                        i.putExtra("magazine_id", objectId);

                        // When the host is the main activity, its onRefreshFinished is called, and
                        // the cover is shared under the transition name "sectionimage" for an
                        // animated launch.
                        if (HomeSectionAdapter.this.context instanceof EdzterMainActivity) {
                            ((EdzterMainActivity) HomeSectionAdapter.this.context).onRefreshFinished();
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((EdzterMainActivity) HomeSectionAdapter.this.context, issueHolder.coverImage, "sectionimage");
                            ((EdzterMainActivity) HomeSectionAdapter.this.context).startActivityForResult(i, 104, options.toBundle());
                        } else {
                            ((EdzterMainActivity) HomeSectionAdapter.this.context).startActivityForResult(i, 104);
                        }
                    }

                }
            });
        } else if (object instanceof Articles) {
            ArticleHolder articleHolder = (ArticleHolder) holder;
            final Articles articles = Articles.class.cast(object);
            articleHolder.getTitleView().setText(articles.getTitle());
            articleHolder.getContentView().setText(articles.getMagname());
            // AppUtils turns the article's read time into display text.
            articleHolder.getDurationView().setText(AppUtils.formatReadingTime(context,articles.getTime_read()));
            // Uses the thumbnail loader with a fallback image.
            imageLoader.loadThumbnailWithFallback(articles.getThumb(), articleHolder.getImageView());
            articleHolder.getImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //get articles id
                    if ((articles.getArtid() != null && !articles.getArtid().equals(""))) {
                        String artId = articles.getArtid();
                        if (artId != null && sectionData.size() > 0) {
                            // A stored "isNewUser" value of "1" sends the user to the
                            // issue-or-login flow instead of the article reader.
                            if (AppPreferences.getInstance(context).getString("isNewUser").equals("1")) {
                                AppUtils.navigateToIssueOrLogin(context);
                            } else {
                                // The analytics event depends on whether the section title matches
                                // the recommended-read string, compared without regard to case.
                                if (HomeSectionAdapter.this.section.getTitle().equalsIgnoreCase(HomeSectionAdapter.this.context.getResources().getString(R.string.home_recommended_read))) {
                                    Map<String, String> map = new HashMap();
                                    map.put("OS", "Android");
                                    map.put("Action", "HP - Topics You Follow");
                                    map.put("Page", "Home Page");
                                    AppUtils.trackAppClickEvent(context,map);
                                } else {
                                    Map<String, String> map = new HashMap();
                                    map.put("OS", "Android");
                                    map.put("Type", "Article Reader Page");
                                    map.put("Action", "HP - Stories For You - Stories Click");
                                    map.put("Page", "Home Page");
                                    AppUtils.trackAppClickEvent(context,map);
                                }
                                Intent intent = new Intent(context, ArticleActivity.class);
                                // The whole section list goes with the tapped position. That
                                // position was captured when the row was bound, not when it was
                                // clicked.
                                intent.putExtra("articlemodel", sectionData);
                                intent.putExtra("position", position);
                                intent.putExtra("from", "articles");
                                ((EdzterMainActivity) context).startActivityForResult(intent, 145);
                                ((EdzterMainActivity) context).overridePendingTransition(R.anim.enter, R.anim.exit);
                            }
                        }
                    }
                }
            });
        } else if (object instanceof UserContentModel.Resources) {
            ResourceHolder resourceHolder = (ResourceHolder) holder;
            final UserContentModel.Resources resources = UserContentModel.Resources.class.cast(object);
            imageLoader.loadPlaceholderImage(resources.getThumbnail(), resourceHolder.coverImage);
            resourceHolder.titleText.setText(resources.getTitle());
            resourceHolder.categoryText.setText(resources.getCategoryname());
            resourceHolder.typeText.setText(resources.getFiletype());
            // Only PDF resources show the download icon at first; the progress block below can
            // hide it again.
            if (resources.getFiletype().equalsIgnoreCase("pdf"))
                resourceHolder.downloadIcon.setVisibility(View.VISIBLE);
            else
                resourceHolder.downloadIcon.setVisibility(View.GONE);

            // A file on disk takes precedence over the stored progress value, showing a full bar
            // at 100% and the completed icon.
            if (hasDownloadedIssue(resources.getResid())) {
                resourceHolder.progressBar.setVisibility(View.VISIBLE);
                resourceHolder.downloadIcon.setVisibility(View.INVISIBLE);
                resourceHolder.progressText.setText("100%");
                resourceHolder.progressText.setVisibility(View.VISIBLE);
                resourceHolder.progressBar.setProgress(100);
                resourceHolder.completedIcon.setVisibility(View.VISIBLE);
            } else {
                // Otherwise the progress value chooses the state: -1 shows the queued text, -2
                // shows the waiting-for-network text, and above 0 shows a percentage. A value of
                // 0, or any other negative value, shows the download icon with the bar and text
                // hidden.
                if (resources.getProgress() == -1) {
                    resourceHolder.progressBar.setVisibility(View.VISIBLE);
                    resourceHolder.downloadIcon.setVisibility(View.INVISIBLE);
                    resourceHolder.progressText.setVisibility(View.VISIBLE);
                    resourceHolder.progressText.setText("Waiting for download...");
                } else if (resources.getProgress() == -2) {
                    resourceHolder.progressBar.setVisibility(View.VISIBLE);
                    resourceHolder.downloadIcon.setVisibility(View.INVISIBLE);
                    resourceHolder.progressText.setVisibility(View.VISIBLE);
                    resourceHolder.progressText.setText("Awaiting for network connection...");
                } else if (resources.getProgress() > 0) {
                    resourceHolder.progressBar.setVisibility(View.VISIBLE);
                    resourceHolder.downloadIcon.setVisibility(View.INVISIBLE);
                    resourceHolder.progressText.setVisibility(View.VISIBLE);
                    resourceHolder.progressText.setText(resources.getProgress() + "%");
                    resourceHolder.progressBar.setProgress(resources.getProgress());
                    // A value of 100 or more shows the completed icon even when no file is found
                    // on disk yet.
                    if (resources.getProgress() >= 100)
                        resourceHolder.completedIcon.setVisibility(View.VISIBLE);
                    else
                        resourceHolder.completedIcon.setVisibility(View.INVISIBLE);
                } else {
                    resourceHolder.progressBar.setVisibility(View.INVISIBLE);
                    resourceHolder.downloadIcon.setVisibility(View.VISIBLE);
                    resourceHolder.progressText.setVisibility(View.INVISIBLE);
                }
            }

            // A PDF already on disk opens in the PDF reader as a single resource. An undownloaded
            // PDF or a link goes to the main activity's openResource, and any other file type does
            // nothing when tapped.
            resourceHolder.parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resources.getFiletype().equalsIgnoreCase("pdf")) {
                        if (hasDownloadedIssue(resources.getResid())) {
                            Intent i = new Intent(context, PDFActivity.class);
                            i.putExtra("isOnePDF", true);
                            // The empty-string prefix makes the extra a String even when the id is
                            // null.
                            i.putExtra("resourceId", "" + resources.getResid());
                            context.startActivity(i);
                        } else
                            ((EdzterMainActivity) context).openResource(resources);

                    } else if (resources.getFiletype().equalsIgnoreCase("link"))
                        ((EdzterMainActivity) context).openResource(resources);
                }
            });
        }
    }


    /**
     * The view type here is the section type; only 12 and 13 have their own layouts, and every
     * other value uses the issue cover layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View issueView;
        if (viewType == 12) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_item, viewGroup, false);
            return new ResourceHolder(view);
        } else if (viewType == 13) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.articles_for_you_new, viewGroup, false);
            return new ArticleHolder(view);
        } else {
            issueView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.homefragment_sectionadapter, viewGroup, false);
            return new IssueHolder(issueView);
        }
    }

    /**
     * Reads coverParams from the enclosing adapter, which the constructor has set by then. Every
     * issue holder shares that one params instance.
     */
    public class IssueHolder extends RecyclerView.ViewHolder {
        ImageView coverImage, newBadge;
        private ImageView goldBadge;

        public IssueHolder(View v) {
            super(v);
            coverImage = (ImageView) v.findViewById(R.id.topIssue_mobile_imageView);
            goldBadge = (ImageView) v.findViewById(R.id.mag_gold);
            newBadge = (ImageView) v.findViewById(R.id.new_view);
            if (coverParams != null) {
                coverImage.setLayoutParams(coverParams);
            }
        }
    }

    /**
     * Each resource thumbnail gets new LinearLayout params sized from the itemWidth and itemHeight
     * set by initGridSize.
     */
    public class ResourceHolder extends RecyclerView.ViewHolder {
        ImageView coverImage, downloadIcon, completedIcon;
        TextView categoryText;
        TextView titleText;
        TextView typeText;
        TextView progressText;
        ProgressBar progressBar;
        CardView parentView;

        public ResourceHolder(View v) {
            super(v);
            coverImage = (ImageView) v.findViewById(R.id.imgContent);
            categoryText = (TextView) v.findViewById(R.id.txtCategory);
            titleText = (TextView) v.findViewById(R.id.txtTitle);
            typeText = (TextView) v.findViewById(R.id.txtType);
            progressText = (TextView) v.findViewById(R.id.txtProgress);
            progressBar = (ProgressBar) v.findViewById(R.id.list_download_progress);
            downloadIcon = (ImageView) v.findViewById(R.id.imgDownload);
            completedIcon = (ImageView) v.findViewById(R.id.list_download_completed);
            parentView = (CardView) v.findViewById(R.id.parentView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            coverImage.setLayoutParams(params);
        }
    }

    /**
     * Looks for 0.pdf inside the resource's folder under the app storage directory. For example,
     * id "abc" checks UserContent/abc/0.pdf. As a side effect, the folder is created when it does
     * not exist, so a check on a resource that was never downloaded leaves an empty directory.
     */
    private Boolean hasDownloadedIssue(String objectId) {
        String path = EvrorexApp.storageDir + "/UserContent/" + objectId + "/";

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        File pdfFile = new File(file, "" + 0 + ".pdf");
        if (!pdfFile.exists()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Holds the image and three text views of an article card; the adapter reaches them only
     * through the getters.
     */
    public class ArticleHolder extends RecyclerView.ViewHolder {
        private ImageView articleImage;
        private TextView titleView, contentView, durationView;

        public ArticleHolder(View v) {
            super(v);
            articleImage = (ImageView) v.findViewById(R.id.article_image);
            titleView = (TextView) v.findViewById(R.id.article_title);
            contentView = (TextView) v.findViewById(R.id.article_content);
            durationView = (TextView) v.findViewById(R.id.article_duration);

        }

        public ImageView getImageView() {
            return articleImage;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getContentView() {
            return contentView;
        }

        public TextView getDurationView() {
            return durationView;
        }
    }
}
