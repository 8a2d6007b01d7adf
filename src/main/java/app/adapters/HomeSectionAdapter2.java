/*
 * Builds a vertical home-screen list from HomeSection objects, where each section's type picks its
 * row. Type 1 is a trailing progress row, 11 a dismissible tip, and 8 an empty placeholder view.
 * Every other type is a titled section holding a horizontal nested list fed by a
 * HomeSectionAdapter. Callers replace single sections by matching their title against localized
 * strings, insert new sections ahead of the progress row, and remove the progress or tip row only
 * when it is last. Binding a type 12 section stores both the section and its row adapter, which
 * lets updateProgress later refresh one item's progress in place. Clearing favourites or recent
 * items goes through a confirm dialog to the SectionActionListener.
 */
package app.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.ArticleListNewActivity;
import com.evrorex.edzter.EdzterContentListActivity;
import com.evrorex.edzter.EdzterMainActivity;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.HomeSection;
import com.evrorex.edzter.common.models.UserContentModel;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.DialogClickListener;
import com.evrorex.edzter.utils.DialogHelper;
import com.evrorex.edzter.views.EvrorexTextViewHindSemiBold;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeSectionAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Raw list of HomeSection objects, kept by reference. The update, insert and remove methods
     * change it in place, and each sends a matching notify call.
     */
    private ArrayList sections;
    private SectionActionListener listener;
    /**
     * One pool shared by every nested row list, so item views that scroll out of one section's row
     * can be reused in another section.
     */
    private RecyclerView.RecycledViewPool recycledPool;
    private ArrayList<HomeSection> filterList = new ArrayList<>();
    /**
     * Row adapter of the most recently bound type 12 section. It stays null until such a section
     * is bound, which keeps updateProgress a no-op before then. The other section types build
     * their row adapters in local variables and never set this field.
     */
    private HomeSectionAdapter rowAdapter;
    /**
     * Section whose items updateResourceProgress searches; it is set together with rowAdapter when
     * a type 12 section is bound.
     */
    private HomeSection progressSection;

    public HomeSectionAdapter2(Context context, ArrayList sections, SectionActionListener listener) {
        this.context = context;
        this.sections=sections;
        this.listener=listener;
        recycledPool= new RecyclerView.RecycledViewPool();

    }

    /**
     * Callbacks fired after the user answers the clear dialog opened from a type 5 or type 7
     * section.
     */
    public interface SectionActionListener {
        void onFavoritesCleared();
        void onRecentlyVisitedCleared();
    }
    /**
     * Rebinds every row; use it when sections changed in ways the targeted notify calls do not
     * cover.
     */
    public  void refresh(){
        notifyDataSetChanged();
    }

    /**
     * Replaces the first section whose title equals the continue-reading string with
     * homeSections.get(0), then rebinds only that row. If no title matches, nothing happens. If
     * one does, homeSections must hold at least one element or get(0) throws. Every title in
     * sections must be non-null, because equals is called on it.
     */
    public void updateContinueReading(ArrayList<HomeSection> homeSections){

        for(int i=0;i<sections.size();i++)
        {
            if (((HomeSection) sections.get(i)).getTitle().equals(context.getResources().getString(R.string.home_continue_reading))) {
                HomeSection homesection = (HomeSection) sections.get(i);
                homesection = homeSections.get(0);
                sections.set(i, homesection);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Same title-matched replacement as updateContinueReading, keyed on the favourites title
     * string.
     */
    public void updateFavorites(ArrayList<HomeSection> homeSections){

        for(int i=0;i<sections.size();i++)
        {
            if (((HomeSection) sections.get(i)).getTitle().equals(context.getResources().getString(R.string.home_favorite))) {
                HomeSection homesection = (HomeSection) sections.get(i);
                homesection = homeSections.get(0);
                sections.set(i, homesection);
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    /**
     * The section type returned here drives both onCreateViewHolder and the switch in
     * onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return ((HomeSection) sections.get(position)).getType();
    }

    /**
     * Same title-matched replacement as updateContinueReading, keyed on the recently visited title
     * string.
     */
    public void updateRecentlyVisited(ArrayList<HomeSection> homeSections){
        HomeSection homeSection;
        for(int i=0;i<sections.size();i++)
        {
            if (((HomeSection) sections.get(i)).getTitle().equals(context.getResources().getString(R.string.home_recently_visited))) {
                homeSection = (HomeSection)sections.get(i);
                homeSection = homeSections.get(0);
                sections.set(i, homeSection);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Holds the views of one titled section. For type 8 it wraps a bare View, so every field is
     * null, and no bind case reads them.
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder {
        private EvrorexTextViewHindSemiBold titleView;
        private TextView subtitleView, viewAllText;
        private RecyclerView rowList;
        private RelativeLayout parentLayout;
        private ImageView viewAllIcon,followIcon;
        private View goldLine;
        private RelativeLayout titleLayout;

        public SectionViewHolder(View itemView) {
            super(itemView);
            rowList=itemView.findViewById(R.id.adapter_row);
            parentLayout=itemView.findViewById(R.id.section_parent_layout);
            titleView=itemView.findViewById(R.id.title);
            subtitleView=itemView.findViewById(R.id.subtitle);
            viewAllText=itemView.findViewById(R.id.view_all_txt);
            viewAllIcon=itemView.findViewById(R.id.view_all_img);
            goldLine=itemView.findViewById(R.id.gold_line);
            titleLayout=itemView.findViewById(R.id.titlelayout);
            followIcon=itemView.findViewById(R.id.follow_category);
        }
    }

    /**
     * Drops the last row only when it is a progress row (type 1); an empty list or any other last
     * type leaves the list untouched. lastPosition is -1 for an empty list, but the size check
     * runs first, so that value is never used.
     */
    public void removeProgressSection() {
        int lastPosition = sections.size() - 1;
        if (sections.size() > 0 && ((HomeSection) sections.get(lastPosition)).getType() == 1) {
            sections.remove(lastPosition);
            notifyItemRemoved(lastPosition);
        }
    }

    /**
     * Drops the last row only when it is a tip row (type 11). If the tip is not the last row, for
     * example because a progress row follows it, the tip stays in place.
     */
    public void removeTipSection() {
        int lastPosition = sections.size() - 1;
        if (sections.size() > 0 && ((HomeSection) sections.get(lastPosition)).getType() == 11) {
            sections.remove(lastPosition);
            notifyItemRemoved(lastPosition);
        }
    }

    // Inserts the given sections just before the trailing progress row, if there is one.
    public void addSectionsBeforeProgress(ArrayList newSections) {
        if (sections.size() > 0) {
            if (((HomeSection) sections.get(sections.size() - 1)).getType() == 1) {
                // insertPosition is the progress row's index before the insert, which is where the
                // first new section lands; the progress row then moves to the end. With five rows,
                // progress at index 4 and three new sections, the new sections take indexes 4 to 6
                // and progress moves to 7. Without a trailing progress row, nothing is added.
                int insertPosition = getItemCount() - 1;
                sections.addAll(sections.size() - 1, newSections);
                notifyItemRangeInserted(insertPosition, newSections.size());
                Log.d("@@@", "onStoriesBasedTypeFetched4: " + insertPosition);
            }
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder  {
        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    /**
     * Forwards only once a type 12 section has been bound, since rowAdapter stays null until then.
     */
    public void updateProgress(long rid, int progress){
        if(rowAdapter!=null){
            updateResourceProgress(rid,progress);
        }
    }

    /**
     * Matches items by comparing each Resources' resid with the decimal text of rid, ignoring
     * case, so rid 42 matches "42". Items that are not Resources are skipped, and every match is
     * updated, not just the first. Each match notifies position j of rowAdapter, which is its
     * index in progressSection's data list.
     */
    public void updateResourceProgress(long rid, int progress){
        if (progressSection != null && progressSection.getSectionDataArrayList() != null && progressSection.getSectionDataArrayList().size() > 0) {
            for (int j = 0; j < progressSection.getSectionDataArrayList().size(); j++) {
                Object itemObject = progressSection.getSectionDataArrayList().get(j);
                if(itemObject instanceof UserContentModel.Resources){
                    UserContentModel.Resources res=(UserContentModel.Resources)itemObject;
                    if(res.getResid().equalsIgnoreCase(rid+"")){
                        res.setProgress(progress);
                        progressSection.getSectionDataArrayList().set(j, itemObject);
                        rowAdapter.notifyItemChanged(j);
                    }
                }
            }
        }
    }

    /**
     * Renders the tip text and acts as its own ImageGetter, so img tags inside the tip string are
     * drawn with drawables from this app.
     */
    public class TipViewHolder extends RecyclerView.ViewHolder implements Html.ImageGetter {
        private TextView tipText;
        private ImageView close_image;

        public TipViewHolder(@NonNull View itemView) {
            super(itemView);
            tipText = itemView.findViewById(R.id.favorite_tip_txt);
            close_image = itemView.findViewById(R.id.close_icon);
            close_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // QuickTipShow is stored as false before the removal is tried; the row goes
                    // only if the tip is currently the last section.
                    AppPreferences.getInstance(context).putBoolean("QuickTipShow",false);
                    removeTipSection();
                    AppUtils.trackAppClick(context,"HP - Quick Tip - Close", "Home Page","");
                }
            });
            // The tip text is set once here, so the tip row needs no bind step. Passing this
            // routes each img source to getDrawable.
            tipText.setText(Html.fromHtml(context.getResources().getString(R.string.favourite_tip), this, null));
        }

        @Override
        public Drawable getDrawable(String source) {
            // The img source is looked up as a drawable resource name in this package. An unknown
            // name gives id 0, and getDrawable then throws Resources.NotFoundException.
            Resources res = context.getResources();
            int resourceId = res.getIdentifier(source, "drawable", context.getPackageName());
            @SuppressWarnings("deprecation") Drawable d = res.getDrawable(resourceId,context.getTheme());
            // Now set image bound
            int imgWidth = (int) tipText.getTextSize() + 20;
            // Images are drawn as squares 20 pixels larger than the text size: with 40 px text,
            // each image is 60 by 60.
            int imgHeight = (int) tipText.getTextSize() + 20;
            d.setBounds(0, 0, imgWidth, imgHeight);
            return d;
        }
    }

    /**
     * Rows are inflated without a parent, so the layout_ attributes on each layout's root are not
     * applied relative to the list. Type 8 gets a SectionViewHolder around an empty View, which
     * gives an invisible row with no content.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType==1)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_progress,null);
            holder = new ProgressViewHolder(v);
            return holder;
        }else if(viewType==11)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_tips,null);
            holder = new TipViewHolder(v);
            return holder;
        }
        else if(viewType==8)
        {
            holder = new SectionViewHolder(new View(parent.getContext()));
            return holder;
        }else
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.homefragment_adapter,null);
            // Only the full section layout has a row list, so only its holders join the shared
            // pool.
            holder = new SectionViewHolder(v);

            ((SectionViewHolder)holder).rowList.setRecycledViewPool(recycledPool);
            return holder;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Types 1, 8 and 11 have no case here. Progress and placeholder rows show nothing that
        // changes, and the tip text was set when its holder was built.
        switch (holder.getItemViewType()) {
            case 2:
            case 3:
            case 4:
            case 6:
                // Each case starts by hiding the view-all icon, the view-all text and the follow
                // icon, since a recycled holder may still show them from an earlier section. The
                // branches below turn on only what this section needs.
                final HomeSection homeSection = (HomeSection) sections.get(position);
                ((SectionViewHolder) holder).viewAllIcon.setVisibility(View.GONE);
                ((SectionViewHolder) holder).viewAllText.setVisibility(View.GONE);
                ((SectionViewHolder) holder).followIcon.setVisibility(View.GONE);

                // Sections with no items hide the parent layout. It is set back to visible when
                // the section has items.
                if (homeSection.getSectionDataArrayList().size() > 0) {
                    // Each bind attaches a new horizontal LinearLayoutManager and a new
                    // HomeSectionAdapter for this section's data.
                    String title;
                    ((SectionViewHolder) holder).rowList.setHasFixedSize(true);
                    ((SectionViewHolder) holder).rowList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    ((SectionViewHolder) holder).parentLayout.setVisibility(View.VISIBLE);
                    title = homeSection.getTitle();
                    ((SectionViewHolder) holder).titleView.setText(title);

                    // getSubTitle must not return null, because isEmpty is called on it; an empty
                    // subtitle hides the subtitle view.
                    String subTitle=homeSection.getSubTitle();
                    if(!subTitle.isEmpty()){
                        ((SectionViewHolder) holder).subtitleView.setVisibility(View.VISIBLE);
                        ((SectionViewHolder) holder).subtitleView.setText(subTitle);
                    }else{
                        ((SectionViewHolder) holder).subtitleView.setVisibility(View.GONE);
                    }

                    // View all appears only for more than two items. Its click logs the section
                    // title and asks the host activity, cast from context, to select the tab for
                    // this section's type.
                    if (homeSection.getSectionDataArrayList().size() > 2) {

                        ((SectionViewHolder) holder).viewAllIcon.setVisibility(View.VISIBLE);
                        ((SectionViewHolder) holder).viewAllIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.trackAppClick(context, "HP - " + homeSection.getTitle() + " - View All", "Home Page", "");
                                ((EdzterMainActivity) context).selectTab(homeSection.getType());
                            }
                        });
                    }
                    // This local adapter shadows the rowAdapter field, so progress updates never
                    // reach sections bound here.
                    HomeSectionAdapter rowAdapter=new HomeSectionAdapter(homeSection,context);
                    ((SectionViewHolder) holder).rowList.setAdapter(rowAdapter);
                    ((SectionViewHolder) holder).rowList.setNestedScrollingEnabled(false);
                } else {
                    ((SectionViewHolder) holder).parentLayout.setVisibility(View.GONE);
                }
                break;

            case 13:
                // Stories section: beyond the shared setup, an empty title hides the whole title
                // layout and the gold line, and view all also needs isViewAll to be true.
                final HomeSection storiesForYouSection = ((HomeSection) sections.get(position));
                ((SectionViewHolder) holder).viewAllIcon.setVisibility(View.GONE);
                ((SectionViewHolder) holder).viewAllText.setVisibility(View.GONE);
                ((SectionViewHolder) holder).followIcon.setVisibility(View.GONE);

                if (storiesForYouSection.getSectionDataArrayList().size() > 0 ) {
                    String title;
                    String subTitle;
                    ((SectionViewHolder) holder).rowList.setHasFixedSize(true);
                    ((SectionViewHolder) holder).rowList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    ((SectionViewHolder) holder).parentLayout.setVisibility(View.VISIBLE);
                    title = storiesForYouSection.getTitle();
                    ((SectionViewHolder) holder).titleView.setText(title);

                    subTitle=storiesForYouSection.getSubTitle();
                    if(!subTitle.isEmpty()){
                        ((SectionViewHolder) holder).subtitleView.setVisibility(View.VISIBLE);
                        ((SectionViewHolder) holder).subtitleView.setText(subTitle);
                    }else{
                        ((SectionViewHolder) holder).subtitleView.setVisibility(View.GONE);
                    }

                    if (storiesForYouSection.getTitle().isEmpty()) {
                        ((SectionViewHolder) holder).titleLayout.setVisibility(View.GONE);
                    }

                    if (storiesForYouSection.getSectionDataArrayList().size() > 2 && storiesForYouSection.isViewAll()) {
                        ((SectionViewHolder) holder).viewAllIcon.setVisibility(View.VISIBLE);
                    }

                    if(holder.getItemViewType()==10){
                        ((SectionViewHolder) holder).viewAllIcon.setVisibility(View.GONE);
                    }

                    if(storiesForYouSection.getTitle()!=null&& !storiesForYouSection.getTitle().equalsIgnoreCase("")){
                        ((SectionViewHolder) holder).goldLine.setVisibility(View.VISIBLE);
                    }else{
                        ((SectionViewHolder) holder).goldLine.setVisibility(View.GONE);
                    }

                    ((SectionViewHolder) holder).viewAllIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The view-all click always opens the article list with storiesType 7
                            // and a fixed title, whatever this section's own title is.
                            Intent intent = new Intent(context, ArticleListNewActivity.class);
                            intent.putExtra("storiesType", 7);
                            intent.putExtra("title", "Stories For You");
                            intent.putExtra("sub_title", "");
                            context.startActivity(intent);
                        }
                    });

                    HomeSectionAdapter rowAdapter=new HomeSectionAdapter(storiesForYouSection,context);
                    ((SectionViewHolder) holder).rowList.setAdapter(rowAdapter);
                    ((SectionViewHolder) holder).rowList.setNestedScrollingEnabled(false);

                }
                break;

            // Content section: view all collects only the Resources items from the section's data
            // into a parcelable list and passes it to the content list screen.
            case 12:
                final HomeSection contentSection = (HomeSection) sections.get(position);
                ((SectionViewHolder) holder).viewAllIcon.setVisibility(View.GONE);
                ((SectionViewHolder) holder).viewAllText.setVisibility(View.GONE);
                ((SectionViewHolder) holder).followIcon.setVisibility(View.GONE);

                if (contentSection.getSectionDataArrayList().size() > 0) {
                    ((SectionViewHolder) holder).rowList.setHasFixedSize(true);
                    ((SectionViewHolder) holder).rowList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    ((SectionViewHolder) holder).parentLayout.setVisibility(View.VISIBLE);
                    ((SectionViewHolder) holder).titleView.setText(contentSection.getTitle());

                    String subTitle=contentSection.getSubTitle();
                    if(!subTitle.isEmpty()){
                        ((SectionViewHolder) holder).subtitleView.setVisibility(View.VISIBLE);
                        ((SectionViewHolder) holder).subtitleView.setText(subTitle);
                    }else{
                        ((SectionViewHolder) holder).subtitleView.setVisibility(View.GONE);
                    }

                    if (contentSection.getSectionDataArrayList().size() > 2) {
                        ((SectionViewHolder) holder).viewAllIcon.setVisibility(View.VISIBLE);
                        ((SectionViewHolder) holder).viewAllIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList contentList = new ArrayList<>();
                                for (Object item : contentSection.getSectionDataArrayList()) {
                                    if (item instanceof UserContentModel.Resources) {
                                        contentList.add((UserContentModel.Resources) item);
                                    }
                                }
                                Intent intent = new Intent(context, EdzterContentListActivity.class);
                                intent.putParcelableArrayListExtra("content_list", contentList);
                                context.startActivity(intent);
                            }
                        });
                    }
                    if (contentSection.getSectionDataArrayList() != null && contentSection.getSectionDataArrayList().size() > 0) {
                        // Storing this section and its adapter in fields lets
                        // updateResourceProgress reach it later. If several type 12 sections are
                        // bound, the last one bound wins.
                        progressSection = contentSection;
                        rowAdapter=new HomeSectionAdapter(contentSection,context);
                        ((SectionViewHolder) holder).rowList.setAdapter(rowAdapter);
                        ((SectionViewHolder) holder).rowList.setNestedScrollingEnabled(false);
                    }
                }
                break;

            // Favourites (5) and recently visited (7) sections replace the view-all icon with a
            // clear-all text that opens a confirm dialog.
            case 5:
            case 7:
                final HomeSection recentSection = ((HomeSection) sections.get(position));
                ((SectionViewHolder) holder).viewAllIcon.setVisibility(View.GONE);
                ((SectionViewHolder) holder).followIcon.setVisibility(View.GONE);

                if (recentSection.getSectionDataArrayList().size() > 0) {
                    String title;
                    ((SectionViewHolder) holder).rowList.setHasFixedSize(true);
                    ((SectionViewHolder) holder).rowList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    ((SectionViewHolder) holder).parentLayout.setVisibility(View.VISIBLE);
                    title = recentSection.getTitle();
                    ((SectionViewHolder) holder).titleView.setText(title);
                    String subTitle=recentSection.getSubTitle();
                    if(!subTitle.isEmpty()){
                        ((SectionViewHolder) holder).subtitleView.setVisibility(View.VISIBLE);
                        ((SectionViewHolder) holder).subtitleView.setText(subTitle);
                    }else{
                        ((SectionViewHolder) holder).subtitleView.setVisibility(View.GONE);
                    }

                    ((SectionViewHolder) holder).viewAllText.setVisibility(View.VISIBLE);
                    ((SectionViewHolder) holder).viewAllIcon.setVisibility(View.GONE);
                    ((SectionViewHolder) holder).viewAllText.setText(R.string.clear_all);
                    ((SectionViewHolder) holder).viewAllText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The holder's view type decides which listener call is made once the
                            // dialog is answered.
                            if(holder.getItemViewType()==5 || holder.getItemViewType()==7) {

                                HashMap<String, String> data = new HashMap<>();
                                data.put("OS", "Android");
                                data.put("Action", "HP - " + recentSection.getTitle() + " - Clear All");
                                data.put("Page", "Home Page");
                                AppUtils.trackAppClickEvent(context, data);
                                DialogHelper.showConfirmDialog(context, "",
                                        context.getResources().getString(R.string.alert_clear),
                                        context.getResources().getString(R.string.yes),
                                        context.getResources().getString(R.string.no),
                                        true,
                                        new DialogClickListener() {
                                            // This callback only logs an event; nothing is cleared
                                            // from it.
                                            @Override
                                            public void onPositiveClick(DialogInterface dialog, int which) {
                                                HashMap<String, String> data = new HashMap<>();
                                                data.put("OS", "Android");
                                                data.put("Action", "HP - " + recentSection.getTitle() + " - Clear All - No");
                                                data.put("Page", "Home Page");
                                                AppUtils.trackAppClickEvent(context, data);
                                            }

                                            // Clearing is requested only from this callback, and
                                            // only when a listener was given: type 5 calls
                                            // onFavoritesCleared and type 7 calls
                                            // onRecentlyVisitedCleared.
                                            @Override
                                            public void onNegativeClick(DialogInterface dialog, int which) {
                                                HashMap<String, String> data = new HashMap<>();
                                                data.put("OS", "Android");
                                                data.put("Action", "HP - " + recentSection.getTitle() + " - Clear All - Yes");
                                                data.put("Page", "Home Page");
                                                AppUtils.trackAppClickEvent(context, data);
                                                if (holder.getItemViewType()==5) {
                                                    if(listener!=null)
                                                        listener.onFavoritesCleared();
                                                }
                                                if (holder.getItemViewType()==7) {
                                                    if(listener!=null)
                                                        listener.onRecentlyVisitedCleared();
                                                }
                                            }
                                        });
                            }
                        }
                    });

                    // Another local row adapter, so this section is also out of updateProgress's
                    // reach.
                    HomeSectionAdapter rowAdapter=new HomeSectionAdapter(recentSection,context);
                    ((SectionViewHolder) holder).rowList.setAdapter(rowAdapter);
                    ((SectionViewHolder) holder).rowList.setNestedScrollingEnabled(false);

                }
                break;
        }
    }


}
