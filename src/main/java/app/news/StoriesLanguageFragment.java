/*
 * Lets the user choose the languages stories are shown in, as a row of toggleable tags.
 * onCreateView shows a spinner and starts StoriesLoadTask when the network is up; onStoriesLoaded
 * fills the tags and preselects those whose codes appear in the saved "stories_lang" preference.
 * Each tap toggles a tag, logs a click event, rewrites the comma-separated preference, sets an
 * activity result and pushes the language profile. Taps index the languages list by tag position,
 * so it must be filled by onStoriesLoaded first.
 */
package app.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.NewsLanguageModel;
import com.evrorex.edzter.task.StoriesLoadTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.views.SpinnerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class StoriesLanguageFragment extends Fragment implements
        StoriesLoadTask.StoriesListener {

    /**
     * Holds the loaded languages in the same order as the tags, so a tag position is also an index
     * here.
     */
    private ArrayList<NewsLanguageModel> languages = new ArrayList<>();
    private Context context;
    private TagContainerLayout tagLayout;
    private TextView noInternetText;
    private SpinnerDialog progressDialog;
    private RelativeLayout storiesCard;

    public StoriesLanguageFragment() {
        // Empty constructor
    }

    public static StoriesLanguageFragment newInstance() {
        return new StoriesLanguageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the XML root are not applied against
        // the container.
        View view = inflater.inflate(R.layout.stories_lang_fragment, null);

        progressDialog = new SpinnerDialog(getContext(), true);
        progressDialog.show();

        tagLayout = (TagContainerLayout) view.findViewById(R.id.stories_tag_tag_layout);
        noInternetText = (TextView) view.findViewById(R.id.txt_no_internet);
        storiesCard = (RelativeLayout) view.findViewById(R.id.card_view_stories_lang);

        // Without a network the task is never started, so onStoriesLoaded does not run and no tags
        // appear.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            noInternetText.setVisibility(View.GONE);
            new StoriesLoadTask(getActivity(), this, false);
        } else {
            noInternetText.setVisibility(View.VISIBLE);
            progressDialog.hide();
        }

        tagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }

            @Override
            public void onTagClick(int position, String text) {
                boolean isChecked = tagLayout.toggleSelectTagView(position);
                // Result code 115 is set on every tap, for both add and remove.
                getActivity().setResult(115, new Intent());

                String languages = AppPreferences.getInstance(getActivity()).getString("stories_lang", "");
                if (isChecked) {
                    // Track the added language
                    HashMap<String, String> localyticsValues = new HashMap<String, String>();
                    localyticsValues.put("OS", "Android");
                    localyticsValues.put("Action", "SE - Language Add - " + StoriesLanguageFragment.this.languages.get(position).getLang_code());
                    localyticsValues.put("Page", "Stories Edit Page");
                    AppUtils.trackAppClickEvent(getActivity(), localyticsValues);

                    // An empty preference gets just the code; otherwise the code is appended after
                    // a comma, e.g. "en" plus "hi" gives "en,hi".
                    if (languages.equals("")) {
                        AppPreferences.getInstance(getActivity()).putString("stories_lang", StoriesLanguageFragment.this.languages.get(position).getLang_code());
                    } else {
                        AppPreferences.getInstance(getActivity()).putString("stories_lang", languages + "," + StoriesLanguageFragment.this.languages.get(position).getLang_code());
                    }
                } else {
                    HashMap<String, String> localyticsValues = new HashMap<String, String>();
                    localyticsValues.put("OS", "Android");
                    localyticsValues.put("Action", "SE - Language Remove - " + StoriesLanguageFragment.this.languages.get(position).getLang_code());
                    localyticsValues.put("Page", "Stories Edit Page");
                    AppUtils.trackAppClickEvent(getActivity(), localyticsValues);

                    // Removal splits on commas, drops the code and joins again, e.g. "en,hi" minus
                    // "hi" gives "en".
                    List<String> tempLang = new ArrayList<>(Arrays.asList(languages.split(",")));
                    if (tempLang.contains(StoriesLanguageFragment.this.languages.get(position).getLang_code())) {
                        tempLang.remove(StoriesLanguageFragment.this.languages.get(position).getLang_code());
                    }
                    String finalCategories = TextUtils.join(",", tempLang);
                    AppPreferences.getInstance(getActivity()).putString("stories_lang", finalCategories);
                }
                // The profile is pushed after every change, not once when leaving the screen.
                AppUtils.pushLanguagesProfile(context);
            }
        });
        return view;
    }

    @Override
    public void onStoriesLoaded(ArrayList<NewsLanguageModel> storiesLanguages) {
        if (storiesLanguages != null && storiesLanguages.size() > 0) {
            storiesCard.setVisibility(View.VISIBLE);
            languages.addAll(storiesLanguages);
            progressDialog.hide();
            String language = AppPreferences.getInstance(context).getString("stories_lang", "");
            tagLayout.removeAllTags();
            for (NewsLanguageModel storiesLanguage : storiesLanguages) {
                // A tag is preselected when its code occurs anywhere in the saved comma-separated
                // string.
                if (language.contains(storiesLanguage.getLang_code())) {
                    tagLayout.addTag(storiesLanguage.getDisplay_name());
                    // The tag just added is the last child, so that index selects it.
                    tagLayout.selectTagView(tagLayout.getChildCount() - 1);
                } else {
                    tagLayout.addTag(storiesLanguage.getDisplay_name());
                }
            }
            noInternetText.setVisibility(View.GONE);
        } else {
            // A null or empty result shows this message in place of the tag card.
            noInternetText.setText("No languages found.");
            noInternetText.setVisibility(View.VISIBLE);
            storiesCard.setVisibility(View.GONE);
            progressDialog.hide();
        }
    }
}
