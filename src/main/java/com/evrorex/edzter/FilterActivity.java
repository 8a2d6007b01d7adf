/*
 * Shows a filter screen with three tabs (languages, parental age level and magazine scope) and
 * saves the choices to AppPreferences and to the user-details row in MagazineDatabase. onCreate
 * picks a layout from the screen_type resource and then calls initViews, which opens the database,
 * sizes the panels, fills the language list and wires the tabs and buttons. Changes to the
 * parental level go through password dialogs. These dialogs share the password, parentalAge and
 * parentalChanged fields, and each has its own flag that stops a second copy from opening. The OK
 * button runs an AsyncTask whose progress step saves the language checks on the UI thread; its
 * post-execute step then checks them and finishes with result code 116.
 */
package com.evrorex.edzter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.flurry.android.FlurryAgent;
import com.evrorex.edzter.common.models.GetLanguages;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AnalyticsLogger;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.CrashReporter;
import com.evrorex.edzter.utils.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.database.MagazineDatabase;

public class FilterActivity extends AppCompatActivity {

    /**
     * Both buttons are looked up only when the parental tab is opened, so they stay null until
     * then. showSetPasswordDialog checks saveButton for null because resetFilters can open that
     * dialog before the tab has ever been shown.
     */
    private Button saveButton, setPasswordButton;
    /**
     * Cached copy of the "your_password" preference. An empty value means no password is set, and
     * callers then open the set-password dialog instead of the check dialog. The cache is reloaded
     * when the parental tab opens, in resetFilters, and after either password dialog saves.
     */
    private String password = "";
    private String defaultColor = "#F6F6F6";
    private MagazineDatabase database;
    /**
     * Backs LanguageAdapter. After loading, position 0 is a synthetic "All" entry and the database
     * languages follow in sorted order.
     */
    private ArrayList<GetLanguages> languages = new ArrayList<GetLanguages>();
    private ImageView filterIcon, allImage, goldImage;
    private String[] parentalOptions;
    private String[] Emptyarray = {};
    /**
     * Parental level chosen in this session; -1 means none has been chosen yet. Parental rows 0 to
     * 3 set levels 1 to 4, and the save paths store level 4 as 8, which is also the default used
     * when reading "parental_age".
     */
    private int parentalAge = -1;
    private UserDetails userDetails;
    private LinearLayout coordinateLayout;
    /**
     * Trimmed display names kept in step with languages by position. saveLanguageSelection reads
     * both lists with the same index.
     */
    private ArrayList<String> languageNames = new ArrayList<String>();
    /**
     * addPasswordAllowed, passwordAllowed and saveAllowed are cleared when their dialog opens and
     * set again on close or dismiss, so quick repeated taps open only one copy. parentalChanged is
     * set by resetFilters; it makes the next confirmed password dialog reset languages and age
     * instead of saving the chosen level.
     */
    private boolean addPasswordAllowed = true, passwordAllowed = true, parentalChanged = false, finishing = true,
            interestChanged = false, saveAllowed = true;
    /**
     * Holds the non-empty codes of the checked rows and is rebuilt on each save. Its size (1 to 3)
     * decides whether OK may close the screen.
     */
    private ArrayList<String> languageCodes = new ArrayList<String>();
    /**
     * Holds the part of each checked row's name before any "(", used to build the mag_lang query
     * string.
     */
    private ArrayList<String> magazineLanguages = new ArrayList<String>();
    private DisplayMetrics displayMetrics;
    private String screenType;
    /**
     * saveLanguageSelection appends "code," for each checked row, and the buffer is then passed to
     * the analytics logger. Nothing in this class clears it.
     */
    StringBuffer langCodeBuffer = new StringBuffer();
    /**
     * pageMode records the open tab (0 languages, 1 parental, 2 magazines) and magazineMode the
     * radio choice (0 all, 1 the second option). OK reads them only to pick an analytics event.
     */
    private int pageMode = 0, magazineMode = 0;

    /**
     * Makes the "All" row and the other rows exclude each other. The listener only unchecks rows
     * that conflict with the tapped one; it never checks the tapped row itself.
     */
    private void langListener(final ListView lst, final LanguageAdapter adapter) {

        lst.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // "All" excludes every other language and vice versa
                if (position == 0) {
                    // The bound is languages.size(), which counts the "All" row, so with five
                    // languages plus "All" this unchecks rows 1 to 5.
                    for (int i = 1; i < languages.size(); i++) {
                        lst.setItemChecked(i, false);
                    }

                }
                else {
                    lst.setItemChecked(0, false);
                }
            }
        });
    }

    /**
     * Reloads languages from the database, puts "All" at position 0 and restores the checks from
     * "lang_selected_pos". That preference is a comma-separated list of row positions written by
     * saveLanguageSelection. It also fills languageNames in the same order. When the database
     * returns no languages, nothing is added or checked.
     */
    private void loadLangList(ListView lst, LanguageAdapter adapter) {


        // The adapter reads the languages field on every call, so it sees the list that is
        // assigned below once notifyDataSetChanged runs at the end.
        lst.setAdapter(adapter);
        languages.clear();
        languages = database.getLanguages();
        if (languages.size() > 0) {
            GetLanguages lang = new GetLanguages();
            lang.setLang("All");
            // Sorting happens before "All" is inserted, so "All" stays at position 0 whatever the
            // order. This requires GetLanguages to be Comparable.
            Collections.sort(languages);
            languages.add(0, lang);
            String language = AppPreferences.getInstance(FilterActivity.this).getString("lang_selected_pos");
            // Worked values: "" splits into one empty string and checks row 0; "3" checks row 3;
            // "2,5" splits into two items and checks rows 2 and 5.
            String[] languagearray = language.split(",");
            for (int i = 0; i < languages.size(); i++) {
                languageNames.add(languages.get(i).getLang().trim());
                // The single-value case acts only on the first pass (i == 0), so the stored row is
                // checked once while the loop goes on collecting names.
                if (languagearray.length == 1) {
                    if (i == 0) {
                        if (languagearray[i].toString().equals("")) {
                            lst.setSelected(true);
                            lst.setSelection(i);
                            lst.setItemChecked(i, true);
                        } else {
                            lst.setSelected(true);
                            lst.setSelection(Integer.parseInt(languagearray[i].toString()));
                            lst.setItemChecked(Integer.parseInt(languagearray[i].toString()), true);
                        }

                    }
                } else if (languagearray.length > 1) {
                    // With several stored positions, every stored row is checked again on each
                    // pass of the outer loop. Repeating the check leaves the same state.
                    for (int j = 0; j < languagearray.length; j++) {
                        String value = languagearray[j].toString();
                        lst.setSelected(true);
                        lst.setSelection(Integer.parseInt(value));
                        lst.setItemChecked(Integer.parseInt(value), true);
                    }
                } else {
                    // Reached only when the split yields no elements, for example a stored ",".
                    // Each row is then unchecked as the loop passes it.
                    lst.setSelected(false);
                    lst.setSelection(i);
                    lst.setItemChecked(i, false);
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Shared by both adapters. LanguageAdapter fills only checkView and ParentalAdapter fills only
     * nameView.
     */
    private class ViewHolder {

        private CheckedTextView checkView;
        private CheckedTextView nameView;

    }

    /**
     * Reads the outer languages field on each call instead of keeping its own copy. After
     * loadLangList or resetFilters replace that list, the adapter shows the new rows once it is
     * notified. Item ids are simply positions.
     */
    public class LanguageAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        public LanguageAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return languages.size();
        }

        @Override
        public Object getItem(int position) {
            return languages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                // Only new row views are inflated and tinted here. Recycled rows take their holder
                // from the tag, so each row view is set up once.
                convertView = inflater.inflate(R.layout.settingsscreen_list, null);
                holder = new ViewHolder();
                holder.checkView = (CheckedTextView) convertView.findViewById(R.id.countryName);
                // Both states use magazineColor, so the check mark has the same tint whether the
                // row is checked or not.
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{-android.R.attr.state_checked}, // unchecked
                                new int[]{android.R.attr.state_checked}  // checked
                        },
                        new int[]{
                                ContextCompat.getColor(parent.getContext(),R.color.magazineColor) ,
                                ContextCompat.getColor(parent.getContext(),R.color.magazineColor)

                        }
                );

                holder.checkView.setCheckMarkTintList(colorStateList);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.checkView.setText("\u200e" + languages.get(position).getLang());
            return convertView;
        }
    }

    /**
     * The row count comes from the array passed to super, but getView reads the parentalOptions
     * field. parentalList passes that same field, so the two agree. Option strings are parsed as
     * HTML before display.
     */
    public class ParentalAdapter extends ArrayAdapter {
        public ParentalAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.settingsscreen_parentalcontrol, null);
                holder = new ViewHolder();
                holder.nameView = (CheckedTextView) convertView.findViewById(R.id.checkParentalControl);
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{-android.R.attr.state_checked}, // unchecked
                                new int[]{android.R.attr.state_checked}  // checked
                        },
                        new int[]{
                                ContextCompat.getColor(parent.getContext(),R.color.magazineColor) ,
                                ContextCompat.getColor(parent.getContext(),R.color.magazineColor)

                        }
                );

                holder.nameView.setCheckMarkTintList(colorStateList);
                // The font is loaded from assets each time a new row view is inflated.
                holder.nameView.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "Hind-Light.ttf"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(Html.fromHtml(parentalOptions[position]));
            return convertView;
        }
    }

    /**
     * Sets the parental adapter, restores the checked row from preferences or user details, and
     * registers the listeners for row clicks, the set-password button and the save button. It runs
     * each time the parental tab is opened, so each call replaces the earlier listeners.
     * parentalOptions, saveButton and setPasswordButton must be assigned first, and the tab click
     * handler does that.
     */
    private void parentalList(ListView parentalList, ListView languageList, LanguageAdapter langadapter) {

        //Parental List
        BaseAdapter adapter = new ParentalAdapter(FilterActivity.this, R.layout.settingsscreen_parentalcontrol, parentalOptions);
        parentalList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        //set check
        String parentalControl = "";
        // Once selected_parental_control is true (set after a confirmed password), "parental_age"
        // is read with a default of "8". Otherwise "temp_parental_control" is read with a default
        // of "-1".
        if (AppPreferences.getInstance(FilterActivity.this).getBoolean("selected_parental_control")) {
            parentalControl = AppPreferences.getInstance(FilterActivity.this).getString("parental_age", "8");

        } else {
            parentalControl = AppPreferences.getInstance(FilterActivity.this).getString("temp_parental_control", "-1");
        }
        // With no stored value, the user-details age rating decides. A missing, "0" or "-1" rating
        // checks row 3; otherwise the rating minus one is checked, so rating "2" checks row 1.
        if (parentalControl == null || parentalControl.equalsIgnoreCase("")) {
            if (userDetails.getAgeRating() == null || userDetails.getAgeRating().isEmpty() || userDetails.getAgeRating().equals("0") || userDetails.getAgeRating().equals("-1")) {
                parentalList.setItemChecked(3, true);
            } else {
                parentalControl = userDetails.getAgeRating();
                parentalList.setItemChecked(Integer.parseInt(parentalControl) - 1, true);
            }
        } else {
            // Worked values: "8" becomes "4" and checks row 3; "3" checks row 2; "-1" also checks
            // row 3.
            if (!parentalControl.equalsIgnoreCase("-1")) {
                // age "8" is shown as the fourth option
                if (parentalControl.equals("8")) {
                    parentalControl = "4";
                }
                parentalList.setItemChecked(Integer.parseInt(parentalControl) - 1, true);
            } else {
                parentalList.setItemChecked(3, true);
            }
        }
        // item click
        parentalList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // When the user details carry age block "1", the level cannot change. A denial
                // dialog is shown, the tapped row is unchecked and the row for the stored rating
                // is checked again (rating 3 checks row 2). This step parses the rating as an
                // integer.
                if ((getUserDetails() != null && getUserDetails().getAgeBlock() != null) && (!getUserDetails().getAgeBlock().isEmpty()) && (getUserDetails().getAgeBlock().equals("1"))) {


                    AlertDialog.Builder builder1 = new AlertDialog.Builder(new ContextThemeWrapper(FilterActivity.this, R.style.Theme_pdfPreview));
                    builder1.setCancelable(true);
                    builder1.setTitle(getResources().getString(R.string.access_denied));
                    builder1.setMessage(getResources().getString(R.string.settings_change));
                    builder1.setPositiveButton(getResources().getString(R.string.ok_small),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    // The denial dialog is shown only while the activity is not finishing. The
                    // list checks below are still corrected either way.
                    if (!isFinishing()) {
                        AlertDialog alert11 = builder1.create();
                        alert11.show();
                    }
                    parentalList.setItemChecked(position, false);
                    int actualAge = Integer.parseInt(getUserDetails().getAgeRating());
                    parentalList.setItemChecked(actualAge - 1, true);

                } else {


                    // Each case stores position + 1 as the level (row 0 gives 1, row 3 gives 4).
                    // It then opens the set-password dialog when no password exists, or the
                    // password-check dialog otherwise. The -1 test always passes right after
                    // setParentalAge. The allowed flags block a second dialog during rapid taps.
                    switch (position) {
                        case 0:
                            setParentalAge(1);
                            if (getParentalAge() != -1) {
                                if (getPassword().equals("")) {
                                    if (isAddPasswordAllowed()) {
                                        setAddPasswordAllowed(false);
                                        showSetPasswordDialog();
                                    }
                                } else {
                                    if (isPasswordAllowed()) {
                                        setPasswordAllowed(false);
                                        showPasswordCheckDialog(languageList, langadapter);
                                    }

                                }
                            }
                            break;
                        case 1:

                            setParentalAge(2);
                            if (getParentalAge() != -1) {
                                if (getPassword().equals("")) {
                                    if (isAddPasswordAllowed()) {
                                        setAddPasswordAllowed(false);
                                        showSetPasswordDialog();
                                    }
                                } else {
                                    if (isPasswordAllowed()) {
                                        setPasswordAllowed(false);
                                        showPasswordCheckDialog(languageList, langadapter);
                                    }

                                }
                            }
                            break;
                        case 2:

                            setParentalAge(3);
                            if (getParentalAge() != -1) {
                                if (getPassword().equals("")) {
                                    if (isAddPasswordAllowed()) {
                                        setAddPasswordAllowed(false);
                                        showSetPasswordDialog();
                                    }
                                } else {
                                    if (isPasswordAllowed()) {
                                        setPasswordAllowed(false);
                                        showPasswordCheckDialog(languageList, langadapter);
                                    }

                                }
                            }
                            break;
                        case 3:

                            setParentalAge(4);
                            if (getParentalAge() != -1) {
                                if (getPassword().equals("")) {
                                    if (isAddPasswordAllowed()) {
                                        setAddPasswordAllowed(false);
                                        showSetPasswordDialog();
                                    }
                                } else {
                                    if (isPasswordAllowed()) {
                                        setPasswordAllowed(false);
                                        showPasswordCheckDialog(languageList, langadapter);
                                    }

                                }
                            }

                            break;

                        default:
                            break;
                    }
                }
            }
        });

        //Set Password Button
        setPasswordButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (isSaveAllowed()) {
                    setSaveAllowed(false);
                    showChangePasswordDialog();
                }
            }
        });
        //save Button
        saveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing while no level is chosen (-1). With no password it asks for a new
                // one, which also applies the level; otherwise it opens the change-password
                // dialog.
                if (getParentalAge() != -1) {
                    if (getPassword().equals("")) {
                        if (isAddPasswordAllowed()) {
                            setAddPasswordAllowed(false);
                            showSetPasswordDialog();
                        }
                    } else {
                        if (isSaveAllowed()) {
                            setSaveAllowed(false);
                            showChangePasswordDialog();

                        }
                    }
                }

            }
        });
    }

    /**
     * Asks for the current password. On a match it either saves the chosen level or, when
     * resetFilters has set parentalChanged, resets languages, magazine scope and age and closes
     * the screen. A wrong password shows a toast and leaves the dialog open.
     */
    private void showPasswordCheckDialog(final ListView languageList, final LanguageAdapter langadapter) {
        final Dialog dialog = new Dialog(FilterActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.settingsscreen_parantel_save);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A touch outside does not close the dialog, so it ends only through the close button, the
        // back key or a successful save. The dismiss listener below restores passwordAllowed in
        // every one of these cases.
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout closeBt = (LinearLayout) dialog.findViewById(R.id.closebtn);
        final EditText password = (EditText) dialog.findViewById(R.id.password);
        final Button save = (Button) dialog.findViewById(R.id.save);

        closeBt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                setPasswordAllowed(true);
            }
        });
        dialog.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface arg0) {
                setPasswordAllowed(true);
            }
        });

        dialog.show();

        save.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String pass = password.getText().toString();
                if (!pass.equals("")) {
                    // This is an exact, case-sensitive comparison with the cached password field,
                    // not with a fresh preference read.
                    if (pass.contentEquals(getPassword())) {
                        // This path saves the level: it runs when the level is 4 or no reset is
                        // pending. Level 4 is stored as 8, and setting selected_parental_control
                        // makes later reads use "parental_age". Example: tapping row 1 gives level
                        // 2, so "2" is stored.
                        if (String.valueOf(getParentalAge()).equals("4") || isParentalChanged() == false) {
                            if (getParentalAge() == 4) {
                                setParentalAge(8);
                            }
                            setParentalChanged(false);
                            AppPreferences.getInstance(FilterActivity.this).putBoolean("selected_parental_control", true);
                            AppPreferences.getInstance(FilterActivity.this).putString("parental_age", "" + getParentalAge());
                        } else {
                            // Reset path: row 0 ("All") is checked and the other rows unchecked,
                            // then the language, magazine and age preferences go back to their
                            // first-time or default values. The database rating is updated and the
                            // screen closes with code 116.
                            setParentalChanged(false);
                            for (int i = 0; i < getLanguages().size(); i++) {
                                if (i == 0) {
                                    languageList.setSelected(true);
                                    languageList.setSelection(i);
                                    languageList.setItemChecked(i, true);
                                } else {
                                    languageList.setSelected(false);
                                    languageList.setSelection(i);
                                    languageList.setItemChecked(i, false);
                                }

                            }
                            langadapter.notifyDataSetChanged();
                            AppPreferences.getInstance(FilterActivity.this).putString("store_language", "");
                            AppPreferences.getInstance(FilterActivity.this).putString("lang_selected_pos", "");
                            // The second write leaves "0", which loadLangList turns back into a
                            // checked "All" row next time.
                            AppPreferences.getInstance(FilterActivity.this).putString("lang_selected_pos", "" + 0);
                            // store_language is copied from "store_language_first_time", the value
                            // other code here also uses as the unfiltered language setting.
                            AppPreferences.getInstance(FilterActivity.this).putString("store_language", "" + AppPreferences.getInstance(FilterActivity.this).getString("store_language_first_time"));
                            AppPreferences.getInstance(FilterActivity.this).putString("showMagazines", "1");
                            AppPreferences.getInstance(FilterActivity.this).putString("filteredMagazines", "1");
                            setParentalAge(8);
                            AppPreferences.getInstance(FilterActivity.this).putString("parental_age", "" + 8);
                            AppPreferences.getInstance(FilterActivity.this).putString("temp_parental_control", "" + 8);
                            if (AppPreferences.getInstance(FilterActivity.this).getString("temp_parental_control", "" + 8).equalsIgnoreCase("5")) {
                                AppPreferences.getInstance(FilterActivity.this).putString("parental_age", AppPreferences.getInstance(FilterActivity.this).getString("temp_parental_control", "8"));
                                AppPreferences.getInstance(FilterActivity.this).putString("temp_parental_control", AppPreferences.getInstance(FilterActivity.this).getString("temp_parental_control", "8"));
                            }
                            // The database row's age_rating takes the "temp_parental_control"
                            // value just written, which is "8" on this path.
                            ContentValues values = new ContentValues();
                            values.put("age_rating", "" + AppPreferences.getInstance(FilterActivity.this).getString("temp_parental_control"));
                            getDatabase().saveUserDetails(values);
                            // Uses the same result code 116 that the OK and immediate-reset paths
                            // return.
                            setResult(116, new Intent());
                            finish();
                        }
                        // Reached on both branches after a matching password. On the reset branch
                        // finish() has already been called, and the dialog is dismissed as well.
                        dialog.dismiss();
                    } else {
                        Toast.makeText(FilterActivity.this, R.string.do_not_match, Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(FilterActivity.this, R.string.please_fill_all_the_feilds, Toast.LENGTH_LONG).show();
                }
            }

        });
    }

    /**
     * Marks a reset as pending, rebuilds the language list, and then either resets at once or asks
     * for a password first. The immediate reset runs when an age block is present (non-empty and
     * not "0") or when "temp_parental_control" is "8", which is also its default when missing.
     * Otherwise the set-password or check dialog performs the reset through its parentalChanged
     * branch.
     */
    private void resetFilters(ListView languageList, LanguageAdapter langadapter) {

        // Setting parentalChanged makes the next successful password dialog take its reset branch
        // instead of saving a level.
        parentalChanged = true;
        // "myinterest_changed" is raised here and by OK. Nothing in this class reads it back.
        AppPreferences.getInstance(FilterActivity.this).setBoolean("myinterest_changed", true);
        // Without an age block, selected_parental_control is dropped, so later reads fall back to
        // "temp_parental_control". Cancel and onDestroy apply the same rule.
        if ((userDetails == null || (userDetails.getAgeBlock() == null || userDetails.getAgeBlock().isEmpty() || userDetails.getAgeBlock().equals("0")))) {
            AppPreferences.getInstance(FilterActivity.this).putBoolean("selected_parental_control", false);
        }


        languages.clear();
        // languages now refers to a new list, and the adapter sees it through the field. "All" is
        // inserted again so positions match the rows on screen.
        languages = database.getLanguages();
        if (languages.size() > 0) {
            GetLanguages lang = new GetLanguages();
            lang.setLang("All");
            languages = database.getLanguages();
            Collections.sort(languages);
            languages.add(0, lang);
        }

        String parentalControl = "";

        // Example: with age block "0" and temp value "5", the else branch below asks for a
        // password. With temp value "8", or a missing temp value, the reset runs immediately.
        if (((userDetails.getAgeBlock() != null && !userDetails.getAgeBlock().isEmpty()) && (!userDetails.getAgeBlock().equals("0"))) || (AppPreferences.getInstance(FilterActivity.this).getString("temp_parental_control","" + 8).equals("" + 8)))
        {
            for (int i = 0; i < languages.size(); i++) {
                if (i == 0) {
                    languageList.setSelected(true);
                    languageList.setSelection(i);
                    languageList.setItemChecked(i, true);
                } else {
                    languageList.setSelected(false);
                    languageList.setSelection(i);
                    languageList.setItemChecked(i, false);
                }
            }
            langadapter.notifyDataSetChanged();
            AppPreferences.getInstance(FilterActivity.this).putString("store_language", "");
            AppPreferences.getInstance(FilterActivity.this).putString("lang_selected_pos", "");
            AppPreferences.getInstance(FilterActivity.this).putString("lang_selected_pos", "" + 0);
            AppPreferences.getInstance(FilterActivity.this).putString("store_language", "" + AppPreferences.getInstance(FilterActivity.this).getString("store_language_first_time"));
            AppPreferences.getInstance(FilterActivity.this).putString("showMagazines", "1");
            AppPreferences.getInstance(FilterActivity.this).putString("filteredMagazines", "1");

            // The preferences were just set to "1" and to the first-time language, so the first
            // two tests are false here. Only an age rating other than "8" chooses the highlighted
            // icon.
            if (AppPreferences.getInstance(FilterActivity.this).getString("filteredMagazines").equals("2") || !AppPreferences.getInstance(FilterActivity.this).getString("store_language","mag_lang='All'").equals("" + AppPreferences.getInstance(FilterActivity.this).getString("store_language_first_time")) || !userDetails.getAgeRating().equals("8")) {
                filterIcon.setBackgroundResource(R.drawable.ic_home_filter_grey);

            } else {
                filterIcon.setBackgroundResource(R.drawable.filter_grey);
            }
            setResult(116, new Intent());
            finish();
        } else {

            // Password path: the level comes from "temp_parental_control" (an empty value is
            // treated as "8"), so parentalAge is never -1 afterwards. The password is reloaded
            // from preferences before choosing the dialog.
            parentalControl = AppPreferences.getInstance(FilterActivity.this).getString("temp_parental_control","8");
            if (parentalControl == null || parentalControl.equalsIgnoreCase("")) {
                parentalControl = "8";
            }
            setParentalAge(Integer.parseInt(parentalControl));

            String passwrd = AppPreferences.getInstance(FilterActivity.this).getString("your_password");
            this.password = passwrd;

            if (getParentalAge() != -1) {
                if (this.password.equals("")) {
                    if (isAddPasswordAllowed()) {
                        setAddPasswordAllowed(false);
                        // With no password set, the set-password dialog takes its reset branch
                        // only when "parental_age" is not "8". Otherwise it saves the level as
                        // usual.
                        showSetPasswordDialog();
                    }
                } else {
                    if (isPasswordAllowed()) {
                        setPasswordAllowed(false);
                        showPasswordCheckDialog(languageList, langadapter);
                    }

                }
            }
        }
    }

    /**
     * Opens the database if needed, works out the panel heights, finds the views, loads the
     * language list, sets the icon and radio state from preferences and registers every handler.
     * screenType must already be set, because both the sizing and the layout choice below read it.
     */
    private void initViews() {

        database = new MagazineDatabase(FilterActivity.this);
        if (!database.getDatabase().isOpen()) {
            database.open();
        }
        Point screensize = AppUtils.getScreenSize(FilterActivity.this);
        int orientation = getResources().getConfiguration().orientation;
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int layoutHeight = 20;
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT. Example with screen height 2000:
        // portrait non-mobile gives 800 (40%); landscape with screen type "3" and height 1200
        // gives 600 (50%). The starting value 20 is always overwritten.
        if (orientation == 1) {
            if (screenType.equalsIgnoreCase("1")) {
                layoutHeight = displayMetrics.heightPixels;
            } else {
                layoutHeight = (screensize.y * 40) / 100;
            }
        } else {
            if (screenType.equalsIgnoreCase("3")) {
                layoutHeight = (screensize.y * 50) / 100;
            } else {
                layoutHeight = (screensize.y * 40) / 100;
            }
        }

        final LinearLayout mFilterMagazines = (LinearLayout) findViewById(R.id.mFilterMagazines);
        final LinearLayout mFilterLanguages = (LinearLayout) findViewById(R.id.mFilterLanguages);
        final LinearLayout mFilterParentalControl = (LinearLayout) findViewById(R.id.mFilterParentalControl);
        final LinearLayout layoutLanguage = (LinearLayout) findViewById(R.id.layout_language);
        final LinearLayout layoutStore = (LinearLayout) findViewById(R.id.layout_store);
        final LinearLayout layoutParental = (LinearLayout) findViewById(R.id.layout_parental);
        final LinearLayout layoutMagazines = (LinearLayout) findViewById(R.id.layout_magazines);
        LinearLayout btnCancel = (LinearLayout) findViewById(R.id.mBtCloseFilter);
        LinearLayout allMagazine = (LinearLayout) findViewById(R.id.mBtnallMagazines);
        LinearLayout onlyEvrorexGold = (LinearLayout) findViewById(R.id.mBtnOnlyEvrorexGold);
        LinearLayout mobileFilterParental = (LinearLayout) findViewById(R.id.mLinearFilterMobileParent);
        Button btnOk = (Button) findViewById(R.id.mBtnOk);
        allImage = (ImageView) findViewById(R.id.mImageall);
        coordinateLayout = (LinearLayout) findViewById(R.id.coordinateLayout);

        goldImage = (ImageView) findViewById(R.id.mImageEvrorexGold);

        TextView btnReset = (TextView) findViewById(R.id.mBtnCancel);
        Button btnOffSet = (Button) findViewById(R.id.mBtnRestFilter);
        filterIcon = (ImageView) findViewById(R.id.mFilterimg_dialog);
        LinearLayout mobileParentalLevelLayout = (LinearLayout) findViewById(R.id.layout_ParentalDetailboard);
        LinearLayout mobileLanguageLayout = (LinearLayout) findViewById(R.id.layout_LanguageDetailboard);
        LinearLayout magazinesLayout = (LinearLayout) findViewById(R.id.linearFilterMagazines);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layoutHeight);
        // On the mobile layout the parental panel width is the display width minus 22dp (converted
        // by AppUtils), and the magazines panel height is the display width plus 200 px, so 1080
        // gives 1280. Other layouts give all three panels the computed height.
        FrameLayout.LayoutParams mobileParams = new FrameLayout.LayoutParams((int) (displayMetrics.widthPixels - (AppUtils.dpToPixels(22.0f, FilterActivity.this))), FrameLayout.LayoutParams.MATCH_PARENT);
        if (screenType.equalsIgnoreCase("1")) {
            LinearLayout.LayoutParams mobileParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, displayMetrics.widthPixels + 200);
            mobileFilterParental.setLayoutParams(mobileParams);
            magazinesLayout.setLayoutParams(mobileParams2);
        } else {
            magazinesLayout.setLayoutParams(params);
            mobileParentalLevelLayout.setLayoutParams(params);
            mobileLanguageLayout.setLayoutParams(params);
        }

        //Language ListView
        final ListView lst = (ListView) findViewById(R.id.language_list);
        final LanguageAdapter adapt = new LanguageAdapter(FilterActivity.this);
        //Parental ListView
        final ListView parentalList = (ListView) findViewById(R.id.parentalControl_option_list);

        // userDetails must be loaded before the icon test below and before the parental tab reads
        // it. loadLangList runs before langListener so the listener acts on the restored checks.
        userDetails = database.getUserDetails();
        loadLangList(lst, adapt);
        langListener(lst, adapt);

        // The plain filter icon means every filter is at its default
        if (AppPreferences.getInstance(FilterActivity.this).getString("filteredMagazines").equals("2") ||
                !AppPreferences.getInstance(FilterActivity.this).getString("store_language","mag_lang='All'").equals("mag_lang='All'") || ((userDetails.getAgeRating() != null) && !userDetails.getAgeRating().equals("8"))) {
            // Chosen when "filteredMagazines" is "2", when "store_language" differs from
            // "mag_lang='All'" (its default when missing), or when a non-null age rating is not
            // "8". A null rating counts as the default.
            filterIcon.setBackgroundResource(R.drawable.ic_home_filter_grey);

        } else {
            filterIcon.setBackgroundResource(R.drawable.filter_grey);
        }

        // One-time setup on the first visit. It clears the flag, sets "filteredMagazines" to "1",
        // and copies "parental_age" into "temp_parental_control", or sets both to "8" when
        // "parental_age" is empty.
        if (AppPreferences.getInstance(FilterActivity.this).getBoolean("first_time_filter")) {
            AppPreferences.getInstance(FilterActivity.this).putBoolean("first_time_filter", false);
            AppPreferences.getInstance(FilterActivity.this).putString("filteredMagazines", "1");
            allImage.setBackgroundResource(R.drawable.radio_active);
            if (AppPreferences.getInstance(FilterActivity.this).getString("parental_age").equals("")) {
                AppPreferences.getInstance(FilterActivity.this).putString("temp_parental_control", "8");
                AppPreferences.getInstance(FilterActivity.this).putString("parental_age", "8");
            } else {
                AppPreferences.getInstance(FilterActivity.this).putString("temp_parental_control", AppPreferences.getInstance(FilterActivity.this).getString("parental_age"));
            }
        }

        // Any stored value other than "1" selects the second radio option and sets magazineMode to
        // 1.
        if (AppPreferences.getInstance(FilterActivity.this).getString("filteredMagazines").equalsIgnoreCase("1")) {
            allImage.setBackgroundResource(R.drawable.radio_active);
        } else {
            goldImage.setBackgroundResource(R.drawable.radio_active);
            magazineMode = 1;
        }


        // The language panel is the one shown on entry, which matches the language page visit that
        // onCreate records.
        layoutLanguage.setVisibility(View.VISIBLE);
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                HashMap<String, String> trackYClick = new HashMap<String, String>();
                trackYClick.put("OS", "Android");
                trackYClick.put("Action", "HP - Filter - Close");
                trackYClick.put("Page", "Filter Page");
                AppUtils.trackAppClickEvent(FilterActivity.this, trackYClick);
                setFinishing(true);
                // finish() only schedules the close, so the preference write below still runs.
                // selected_parental_control is cleared unless an age block is present.
                finish();
                if (getUserDetails() == null || (getUserDetails().getAgeBlock() == null || getUserDetails().getAgeBlock().isEmpty() || getUserDetails().getAgeBlock().equals("0"))) {
                    AppPreferences.getInstance(FilterActivity.this).putBoolean("selected_parental_control", false);
                }



            }
        });

        // Default night mode 2 is AppCompatDelegate.MODE_NIGHT_YES. The active tab gets the dark
        // background in that mode and defaultColor otherwise.
        if (AppCompatDelegate.getDefaultNightMode() == 2) {
            mFilterLanguages.setBackgroundColor(Color.parseColor("#272727"));
        } else {
            mFilterLanguages.setBackgroundColor(Color.parseColor(defaultColor));
        }

        // Each tab handler hides the other panels, clears the other tabs' backgrounds, highlights
        // its own tab, sets pageMode, and records a click and a page visit.
        OnClickListener magazineLayoutClick = new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pageMode = 2;

                layoutStore.setVisibility(View.GONE);
                layoutParental.setVisibility(View.GONE);
                layoutLanguage.setVisibility(View.GONE);
                mFilterLanguages.setBackgroundColor(Color.TRANSPARENT);
                mFilterParentalControl.setBackgroundColor(Color.TRANSPARENT);
                layoutMagazines.setVisibility(View.VISIBLE);
                if (AppCompatDelegate.getDefaultNightMode() == 2) {
                    mFilterMagazines.setBackgroundColor(Color.parseColor("#272727"));
                } else {
                    mFilterMagazines.setBackgroundColor(Color.parseColor(defaultColor));
                }

                HashMap<String, String> magazines = new HashMap<String, String>();
                magazines.put("OS", "Android");
                magazines.put("Type", "Magazine View Settings");
                magazines.put("Action", "Filter Page - Magazines");
                magazines.put("Page", "Filter Page");
                AppUtils.trackAppClickEvent(FilterActivity.this, magazines);
                HashMap<String, String> magazineval = new HashMap<String, String>();
                magazineval.put("Page", "Magazine filter - Magazines");
                magazineval.put("OS", "Android");
                AppUtils.trackPageVisitData(FilterActivity.this, magazineval);

            }
        };

        mFilterMagazines.setOnClickListener(magazineLayoutClick);

        OnClickListener languageLayoutClick = new OnClickListener() {

            @Override
            public void onClick(View view) {
                pageMode = 0;
                layoutMagazines.setVisibility(View.GONE);
                layoutStore.setVisibility(View.GONE);
                layoutParental.setVisibility(View.GONE);
                mFilterMagazines.setBackgroundColor(Color.TRANSPARENT);
                mFilterParentalControl.setBackgroundColor(Color.TRANSPARENT);
                layoutLanguage.setVisibility(View.VISIBLE);


                if (AppCompatDelegate.getDefaultNightMode() == 2) {
                    mFilterLanguages.setBackgroundColor(Color.parseColor("#272727"));
                } else {
                    mFilterLanguages.setBackgroundColor(Color.parseColor(defaultColor));


                }

                // Registers the "All" listener again, replacing the earlier one. The behaviour is
                // unchanged.
                langListener(lst, adapt);


                HashMap<String, String> language = new HashMap<String, String>();
                language.put("OS", "Android");
                language.put("Type", "Language Page");
                language.put("Action", "Filter Page - Language");
                language.put("Page", "Filter Page");
                AppUtils.trackAppClickEvent(FilterActivity.this, language);

                HashMap<String, String> langval = new HashMap<String, String>();
                langval.put("Page", "Magazine filter - Language");
                langval.put("OS", "Android");
                AppUtils.trackPageVisitData(FilterActivity.this, langval);

            }
        };

        mFilterLanguages.setOnClickListener(languageLayoutClick);

        mFilterParentalControl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pageMode = 1;
                layoutMagazines.setVisibility(View.GONE);
                layoutLanguage.setVisibility(View.GONE);
                layoutStore.setVisibility(View.GONE);
                mFilterMagazines.setBackgroundColor(Color.TRANSPARENT);
                mFilterLanguages.setBackgroundColor(Color.TRANSPARENT);
                layoutParental.setVisibility(View.VISIBLE);

                if (AppCompatDelegate.getDefaultNightMode() == 2) {
                    mFilterParentalControl.setBackgroundColor(Color.parseColor("#272727"));
                } else {
                    mFilterParentalControl.setBackgroundColor(Color.parseColor(defaultColor));
                }

                // The password is read fresh from preferences on each opening, so changes made by
                // the dialogs are picked up.
                password = AppPreferences.getInstance(FilterActivity.this).getString("your_password");
                // parentalOptions must be loaded before parentalList runs, because ParentalAdapter
                // reads this field for every row.
                parentalOptions = getResources().getStringArray(R.array.parental_control);
                setPasswordButton = (Button) findViewById(R.id.btnSetPass);
                saveButton = (Button) findViewById(R.id.btnSave);
                DebugLog.debug("valuesCantrol", "" + parentalOptions);
                try {
                    // Once a password exists, the save button is relabelled to reset it.
                    if (password != null && !password.equals("")) {
                        saveButton.setText(getResources().getString(R.string.reset_password));
                    }

                    // A level saved with a password is read from "parental_age" (default "8").
                    // Otherwise the temp value is read and also written to the database rating.
                    // parseInt throws NumberFormatException for an empty or non-numeric stored
                    // value.
                    if (AppPreferences.getInstance(FilterActivity.this).getBoolean("selected_parental_control")) {
                        setParentalAge(Integer.parseInt(AppPreferences.getInstance(FilterActivity.this).getString("parental_age", "8")));
                    } else {
                        setParentalAge(Integer.parseInt(AppPreferences.getInstance(FilterActivity.this).getString("temp_parental_control")));
                        DebugLog.debug("parental_control", "@@@@@" + getParentalAge());
                        ContentValues values = new ContentValues();
                        values.put("age_rating", getParentalAge());
                        getDatabase().saveUserDetails(values);
                    }
                } catch (NumberFormatException e) {
                    // Fallback on a parse failure: "referrer_age_rating" from the private
                    // "referral" SharedPreferences (default "8") becomes "parental_age" and the
                    // database rating. parentalAge keeps its earlier value, which may be -1.
                    CrashReporter.recordException2(e);
                    SharedPreferences customSharedPreference = getSharedPreferences(
                            "referral", Context.MODE_PRIVATE);
                    String rageage = customSharedPreference.getString("referrer_age_rating", "8");
                    AppPreferences.getInstance(FilterActivity.this).putString("parental_age", rageage);

                    ContentValues values = new ContentValues();

                    values.put("age_rating", rageage);
                    getDatabase().saveUserDetails(values);

                    e.printStackTrace();
                }
                //List
                parentalList(parentalList, lst, adapt);

                HashMap<String, String> parental = new HashMap<String, String>();
                parental.put("OS", "Android");
                parental.put("Type", "Parental Control Page");
                parental.put("Action", "Filter Page - Parental Control");
                parental.put("Page", "Filter Page");
                AppUtils.trackAppClickEvent(FilterActivity.this, parental);

                HashMap<String, String> parentalval = new HashMap<String, String>();
                parentalval.put("Page", "Magazine filter - Parental Control");
                parentalval.put("OS", "Android");
                AppUtils.trackPageVisitData(FilterActivity.this, parentalval);

            }
        });

        allMagazine.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                magazineMode = 0;
                // A radio tap only changes "showMagazines". "filteredMagazines" takes that value
                // when OK saves, so closing without OK leaves the active filter unchanged.
                AppPreferences.getInstance(FilterActivity.this).putString("showMagazines", "1");
                allImage.setBackgroundResource(R.drawable.radio_active);
                goldImage.setBackgroundResource(R.drawable.radio);
            }
        });

        onlyEvrorexGold.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                magazineMode = 1;
                // The second option writes "2", the value that makes the filter icon highlighted
                // and that OK logs as its own filter type.
                AppPreferences.getInstance(FilterActivity.this).putString("showMagazines", "2");
                allImage.setBackgroundResource(R.drawable.radio);
                goldImage.setBackgroundResource(R.drawable.radio_active);
            }
        });

        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, String> trackYClick = new HashMap<String, String>();
                trackYClick.put("OS", "Android");
                trackYClick.put("Action", "HP - Filter - Save");
                trackYClick.put("Page", "Filter Page");
                AppUtils.trackAppClickEvent(FilterActivity.this, trackYClick);

                // pageMode and magazineMode choose only which extra analytics event is sent.
                // Saving below is the same for every tab.
                if (pageMode == 0) {
                    HashMap<String, String> language = new HashMap<String, String>();
                    language.put("OS", "Android");
                    language.put("Type", "Language Page");
                    language.put("Action", "Filter Page - Language Change");
                    language.put("Page", "Filter Page");
                    AppUtils.trackAppClickEvent(FilterActivity.this, language);
                } else if (pageMode == 1) {
                    HashMap<String, String> parental = new HashMap<String, String>();
                    parental.put("OS", "Android");
                    parental.put("Type", "Parental Control Page");
                    parental.put("Action", "Filter Page - Parental Control Change");
                    parental.put("Page", "Filter Page");
                    AppUtils.trackAppClickEvent(FilterActivity.this, parental);
                } else if (pageMode == 2) {
                    if (magazineMode == 0) {
                        HashMap<String, String> magazine = new HashMap<String, String>();
                        magazine.put("OS", "Android");
                        magazine.put("Type", "Magazine View Settings");
                        magazine.put("Action", "Filter Page - Magazines All");
                        magazine.put("Page", "Filter Page");
                        AppUtils.trackAppClickEvent(FilterActivity.this, magazine);
                    } else if (magazineMode == 1) {
                        HashMap<String, String> magazine = new HashMap<String, String>();
                        magazine.put("OS", "Android");
                        magazine.put("Type", "Magazine View Settings");
                        magazine.put("Action", "Filter Page - Magazines Only MG");
                        magazine.put("Page", "Filter Page");
                        AppUtils.trackAppClickEvent(FilterActivity.this, magazine);
                    }
                }
                // runInBackground, onPostExecuteWork and onProgressWork are plain helper methods
                // called from the three overrides at the end. So the first runs on a pool thread,
                // and the other two run on the main thread.
                AsyncTask<Void, ListView, Void> asyncTask = new AsyncTask<Void, ListView, Void>() {
                    protected Void runInBackground(Void... params) {
                        AppPreferences.getInstance(FilterActivity.this).setBoolean("myinterest_changed", true);
                        AppPreferences.getInstance(FilterActivity.this).putBoolean("selected_parental_control", false);
                        // The pending radio choice becomes the active filter, or "1" when none was
                        // made.
                        if (!AppPreferences.getInstance(FilterActivity.this).getString("showMagazines").equals("")) {
                            AppPreferences.getInstance(FilterActivity.this).putString("filteredMagazines", AppPreferences.getInstance(FilterActivity.this).getString("showMagazines"));
                        } else {
                            AppPreferences.getInstance(FilterActivity.this).putString("filteredMagazines", "1");
                        }
                        // When interestChanged is true, the magazine scope and the language checks
                        // and preferences are reset to their defaults before saving.
                        if (isInterestChanged()) {
                            setInterestChanged(false);
                            AppPreferences.getInstance(FilterActivity.this).putString("showMagazines", "1");
                            AppPreferences.getInstance(FilterActivity.this).putString("filteredMagazines", "1");
                            for (int i = 0; i < getLanguages().size(); i++) {
                                if (i == 0) {
                                    lst.setSelected(true);
                                    lst.setSelection(i);
                                    lst.setItemChecked(i, true);
                                } else {
                                    lst.setSelected(false);
                                    lst.setSelection(i);
                                    lst.setItemChecked(i, false);
                                }
                            }
                            adapt.notifyDataSetChanged();
                            AppPreferences.getInstance(FilterActivity.this).putString("store_language", "");
                            AppPreferences.getInstance(FilterActivity.this).putString("lang_selected_pos", "");
                            AppPreferences.getInstance(FilterActivity.this).putString("lang_selected_pos", "" + 0);
                            AppPreferences.getInstance(FilterActivity.this).putString("store_language", "" + AppPreferences.getInstance(FilterActivity.this).getString("store_language_first_time"));
                        }
                        ContentValues values;
                        // parentalAge is still -1 when no parental row was tapped and the parental
                        // tab was not opened. In that case a non-empty "parental_age" is copied
                        // into the temp value, and "parental_age" is then set from the temp value
                        // (default "8"). Example: "parental_age" "3" leads to temp "3",
                        // "parental_age" "3" and database rating "3".
                        if (getParentalAge() == -1) {
                            values = new ContentValues();
                            if (!AppPreferences.getInstance(FilterActivity.this).getString("parental_age").equals("")) {
                                AppPreferences.getInstance(FilterActivity.this).putString("temp_parental_control", "" + AppPreferences.getInstance(FilterActivity.this).getString("parental_age"));
                            }
                            AppPreferences.getInstance(FilterActivity.this).putString("parental_age", "" + (AppPreferences.getInstance(FilterActivity.this).getString("temp_parental_control", "" + 8)));
                            values.put("age_rating", AppPreferences.getInstance(FilterActivity.this).getString("temp_parental_control"));
                            getDatabase().saveUserDetails(values);
                        } else {
                            // With a chosen level, the temp value and the database rating follow
                            // the saved "parental_age", not parentalAge itself.
                            AppPreferences.getInstance(FilterActivity.this).putString("temp_parental_control", "" + AppPreferences.getInstance(FilterActivity.this).getString("parental_age"));
                            values = new ContentValues();
                            values.put("age_rating", AppPreferences.getInstance(FilterActivity.this).getString("temp_parental_control"));
                            getDatabase().saveUserDetails(values);
                        }
                        // Sends the list to onProgressUpdate on the main thread, where
                        // saveLanguageSelection reads the checks. The progress message is posted
                        // before the post-execute message, so the size check there sees the new
                        // languageCodes. This thread carries on without waiting.
                        publishProgress(lst);
                        // The user details are reloaded so the rating logged below reflects the
                        // database write above.
                        setUserDetails(getDatabase().getUserDetails());
                        try {
                            // The analytics session wraps the single log call. Any exception is
                            // reported through CrashReporter, and the task still returns normally.
                            FlurryAgent.onStartSession(FilterActivity.this);
                            String filterType = "";

                            // Values other than "1" or "2" leave filterType empty in the log.
                            if (AppPreferences.getInstance(FilterActivity.this).getString("filteredMagazines").equals("1")) {
                                filterType = "All";
                            } else if (AppPreferences.getInstance(FilterActivity.this).getString("filteredMagazines").equals("2")) {
                                filterType = "Only Premium Plus";
                            }
                            new AnalyticsLogger(FilterActivity.this).logMagazineFilter(AppPreferences.getInstance(FilterActivity.this).getString("androidid"), langCodeBuffer,
                                    "" + userDetails.getAgeRating(), "" + filterType, "" + userDetails.getUserID(),
                                    "" + userDetails.getCountry_Code());
                            FlurryAgent.onEndSession(FilterActivity.this);
                        }
                        catch (Exception e) {
                            CrashReporter.recordException2(e);
                        }

                        return null;
                    }

                    protected void onPostExecuteWork(Void result) {
                        super.onPostExecute(result);
                        // Same icon rule as in resetFilters. Here "store_language" is compared
                        // with the first-time value instead of the literal "mag_lang='All'".
                        if (AppPreferences.getInstance(FilterActivity.this).getString("filteredMagazines").equals("2") ||
                                !AppPreferences.getInstance(FilterActivity.this).getString("store_language","mag_lang='All'").equals("" + AppPreferences.getInstance(FilterActivity.this).getString("store_language_first_time")) || !getUserDetails().getAgeRating().equals("8")) {

                            filterIcon.setBackgroundResource(R.drawable.ic_home_filter_grey);

                        } else {
                            filterIcon.setBackgroundResource(R.drawable.filter_grey);
                        }

                        // between one and three languages must be selected
                        if (getLanguageCodes().size() > 0 && getLanguageCodes().size() <= 3) {
                            // Example: two checked rows with codes give size 2 and the screen
                            // closes; four give the toast, and the screen stays open with the
                            // preferences already written.
                            setResult(116, new Intent());
                            finish();
                        } else {
                            Toast.makeText(FilterActivity.this, R.string.language_validate, Toast.LENGTH_SHORT).show();
                        }

                    }

                    protected void onProgressWork(ListView... values) {
                        super.onProgressUpdate(values);
                        saveLanguageSelection(values[0]);
                    }


                    // These overrides only forward to the helper methods above, keeping the thread
                    // each AsyncTask callback runs on.
                    @Override
                    protected Void doInBackground(Void[] params) {
                        return runInBackground(params);
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        onPostExecuteWork(result);
                    }

                    @Override
                    protected void onProgressUpdate(ListView[] values) {
                        onProgressWork(values);
                    }
                };
                // THREAD_POOL_EXECUTOR runs this task alongside other AsyncTasks instead of
                // queueing it on the default serial executor.
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


            }  //onClick
        });  //btnOk.setOnClickListener

        btnReset.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Closes without saving and always clears selected_parental_control. The close
                // button, by contrast, keeps it when an age block is present.
                setFinishing(true);
                AppPreferences.getInstance(FilterActivity.this).putBoolean("selected_parental_control", false);
                finish();
            }
        });

        btnOffSet.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                HashMap<String, String> trackYClick = new HashMap<String, String>();
                trackYClick.put("OS", "Android");
                trackYClick.put("Action", " HP - Filter - Reset");
                trackYClick.put("Page", "Filter Page");
                AppUtils.trackAppClickEvent(FilterActivity.this, trackYClick);

                // The reset either finishes the screen at once or defers to a password dialog,
                // depending on the age block and temp level.
                resetFilters(lst, adapt);
            }
        });

    }

    /**
     * Rebuilds languageCodes, magazineLanguages and the stored language preferences from the
     * list's checked rows. The positions index languages and languageNames directly, so both must
     * hold the same rows as the adapter. The two cleared preferences are written again below.
     */
    private void saveLanguageSelection(ListView lst) {
        AppPreferences.getInstance(FilterActivity.this).putString("store_language", "");
        AppPreferences.getInstance(FilterActivity.this).putString("lang_selected_pos", "");
        int count = lst.getCount();

        SparseBooleanArray checked = lst.getCheckedItemPositions();
        languageCodes.clear();
        magazineLanguages.clear();
        String StoreLanguage = "";
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < count; i++) {
            if (checked.get(i)) {
                // b collects the checked positions as "i,". Checking rows 2 and 5 gives "2,5,",
                // which is trimmed further down.
                b.append(i);
                b.append(",");
                langCodeBuffer.append(languages.get(i).getLang_code()).append(",");
                DebugLog.debug("b", "" + b);
                // Keeps the text before the first "(", so "Name (Region)" becomes "Name ". A name
                // without "(" is kept whole.
                String[] mutliple = languageNames.get(i).split("\\(");
                DebugLog.debug("item", "langggg" + mutliple[0]);
                magazineLanguages.add(mutliple[0]);

                StoreLanguage = languages.get(i).getLang_code();
                // Rows whose code is null or empty, such as the synthetic "All" entry with no code
                // set, add a query name but no code.
                if (StoreLanguage != null && !StoreLanguage.equalsIgnoreCase("")) {
                    languageCodes.add(StoreLanguage);
                }

            }

        }
        // nothing usable selected: fall back to the first entry
        if (languageCodes.size() <= 0) {
            lst.setSelected(true);
            lst.setSelection(0);
            lst.setItemChecked(0, true);
            b.append(0);
            b.append(",");
            if (languageNames != null && languageNames.size() > 0) {
                // The fallback adds a display name, not a code: the first entry of languageNames,
                // which is "All" after loadLangList. It guarantees at least one entry, so the OK
                // check sees a size of 1.
                StoreLanguage = languageNames.get(0);
            }
            languageCodes.add(StoreLanguage);
        }
        // b is never empty here, because either a row was checked or the fallback appended "0,".
        // So removing the last character turns "2,5," into "2,5".
        String languagePre = b.substring(0, b.length() - 1);
        DebugLog.debug("pref", "" + languagePre);
        AppPreferences.getInstance(FilterActivity.this).putString("lang_selected_pos", "" + languagePre);


        DebugLog.debug("languageSaveArrayList", "" + languageCodes);

        StringBuffer magLang = new StringBuffer(200);
        String where = "mag_lang=", and = " OR ";
        // Example: names "A" and "B" build "mag_lang='A' OR mag_lang='B' OR ", and the trailing "
        // OR " is removed below.
        for (String lan : magazineLanguages) {
            // A single quote inside a name is replaced by a backslash and a double quote before
            // the name is wrapped in single quotes.
            magLang.append(where + "'" + lan.replace("'", "\\\"") + "'" + and);
        }
        if (magLang.length() > 0) {
            // The 4 characters removed are the length of " OR ".
            magLang = new StringBuffer(magLang.substring(0, magLang.length() - 4));
        } else {
            magLang = new StringBuffer("mag_lang='All'");
        }
        // Only a lone "All" row produces "mag_lang='All'". In that case "fav_language" takes the
        // first-time store language instead of the query string.
        if (magLang.toString().equals("mag_lang='All'")) {

            AppPreferences.getInstance(FilterActivity.this).putString("fav_language", "" + AppPreferences.getInstance(FilterActivity.this).getString("store_language_first_time"));
        } else {
            AppPreferences.getInstance(FilterActivity.this).putString("fav_language", "" + magLang);
        }
        StringBuffer sb1 = new StringBuffer();
        if (languageCodes != null && languageCodes.size() > 0) {
            for (String str : languageCodes) {
                sb1 = sb1.append(str + ",");
            }
            // deleteCharAt changes sb1 in place, so the trailing comma is gone before toString
            // below. ["en","fr"] becomes "en,fr".
            sb1.deleteCharAt(sb1.length() - 1).toString();
            StoreLanguage = sb1.toString();
            AppPreferences.getInstance(FilterActivity.this).putString("store_language", "" + StoreLanguage);

        }
    }


    /**
     * Asks for a new password twice and stores the first entry. It then either saves the chosen
     * level or, when a reset is pending and the stored level is not "8", resets magazine scope and
     * age. Close and dismiss both restore addPasswordAllowed. Callers are parental row clicks, the
     * save button and resetFilters.
     */
    public void showSetPasswordDialog() {
        final Dialog dialog = new Dialog(FilterActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.settingsscreen_addparental);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout closeBt = (LinearLayout) dialog.findViewById(R.id.closebtn);
        final EditText newPassword = (EditText) dialog.findViewById(R.id.new_password);
        final EditText reTypePassword = (EditText) dialog.findViewById(R.id.reType_password);
        Button savePassword = (Button) dialog.findViewById(R.id.save_password);
        RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.relative_SetPAssword);
        closeBt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setAddPasswordAllowed(true);
                dialog.dismiss();
            }
        });


        dialog.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface arg0) {
                setAddPasswordAllowed(true);
            }
        });
        dialog.show();

        savePassword.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String pass1 = newPassword.getText().toString();
                String pass2 = reTypePassword.getText().toString();

                if (!pass1.equals("") && !pass2.equals("")) {
                    // The two entries are compared ignoring case, so "Abc" and "abc" count as
                    // matching, and the first entry is stored as typed.
                    if (pass1.equalsIgnoreCase(pass2)) {
                        AppPreferences.getInstance(FilterActivity.this).putString("your_password", pass1);
                        if (saveButton != null) {
                            saveButton.setText(getResources().getString(R.string.reset_password));
                        }
                        // Saves the level when "parental_age" is "8" or no reset is pending; level
                        // 4 is stored as 8. The else branch resets magazine scope and age to 8 and
                        // updates the database, but unlike the check dialog it neither resets the
                        // language list nor finishes.
                        if (AppPreferences.getInstance(FilterActivity.this).getString("parental_age").equals("8") || isParentalChanged() == false) {
                            if (getParentalAge() == 4) {
                                setParentalAge(8);
                            }
                            setParentalChanged(false);
                            AppPreferences.getInstance(FilterActivity.this).putBoolean("selected_parental_control", true);
                            AppPreferences.getInstance(FilterActivity.this).putString("parental_age", "" + getParentalAge());
                        } else {
                            AppPreferences.getInstance(FilterActivity.this).putString("showMagazines", "1");
                            AppPreferences.getInstance(FilterActivity.this).putString("filteredMagazines", "1");
                            setParentalChanged(false);
                            setParentalAge(8);
                            AppPreferences.getInstance(FilterActivity.this).putString("parental_age", "" + 8);
                            if (AppPreferences.getInstance(FilterActivity.this).getString("temp_parental_control", "" + 8).equalsIgnoreCase("5")) {
                                AppPreferences.getInstance(FilterActivity.this).putString("parental_age", AppPreferences.getInstance(FilterActivity.this).getString("temp_parental_control", "8"));
                                AppPreferences.getInstance(FilterActivity.this).putString("temp_parental_control", AppPreferences.getInstance(FilterActivity.this).getString("temp_parental_control", "8"));
                            }
                            ContentValues values = new ContentValues();
                            values.put("age_rating", "" + AppPreferences.getInstance(FilterActivity.this).getString("parental_age", "8"));
                            getDatabase().saveUserDetails(values);
                        }
                        // The cached password is reloaded from the preference just written, so
                        // later checks compare against it without reopening the tab.
                        setPassword(AppPreferences.getInstance(FilterActivity.this).getString("your_password", "0"));
                        dialog.dismiss();
                    } else {
                        Toast.makeText(FilterActivity.this, R.string.missmatch, Toast.LENGTH_LONG).show();
                    }
                } else if (pass1.equals("") || pass2.equals("")) {
                    Toast.makeText(FilterActivity.this, R.string.please_fill_all_the_feilds, Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Changes an existing password. The current entry must match the cached password exactly, and
     * the new entry must match its repeat exactly; unlike the set-password dialog, case matters
     * here. A touch outside closes this dialog, and any dismissal restores saveAllowed.
     */
    public void showChangePasswordDialog() {
        final AppCompatDialog dialog = new AppCompatDialog(FilterActivity.this);
        dialog.setContentView(R.layout.settingsscreen_setpswd);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        TextView closeBt = (TextView) dialog.findViewById(R.id.closebtn);
        final EditText currentPassword = (EditText) dialog.findViewById(R.id.current_password);
        final EditText newPassword = (EditText) dialog.findViewById(R.id.newSet_password);
        final EditText reEnterPassword = (EditText) dialog.findViewById(R.id.reEnter_password);
        Button savePassword = (Button) dialog.findViewById(R.id.save_password);

        currentPassword.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Typed text turns black on focus, for each of the three fields.
                if (hasFocus) {
                    currentPassword.setTextColor(Color.BLACK);
                }
            }
        });

        newPassword.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    newPassword.setTextColor(Color.BLACK);
                }
            }
        });

        reEnterPassword.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    reEnterPassword.setTextColor(Color.BLACK);
                }
            }
        });

        closeBt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setSaveAllowed(true);
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface arg0) {
                setSaveAllowed(true);
            }
        });
        dialog.show();
        savePassword.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String currentPass = currentPassword.getText().toString();
                String newPass = newPassword.getText().toString();
                String renterPass = reEnterPassword.getText().toString();
                // Checks run in this order: all three fields non-empty, current password correct,
                // new pair equal. Each failure shows its own toast and keeps the dialog open.
                if (!currentPass.isEmpty() && !newPass.isEmpty() && !renterPass.isEmpty()) {
                    if (currentPass.contentEquals(getPassword())) {

                        if (newPass.contentEquals(renterPass)) {
                            AppPreferences.getInstance(FilterActivity.this).putString("your_password", newPass);
                            setPassword(AppPreferences.getInstance(FilterActivity.this).getString("your_password", "0"));
                            dialog.dismiss();
                            Toast.makeText(FilterActivity.this, R.string.password_changed_successfully, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(FilterActivity.this, R.string.missmatch, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(FilterActivity.this, R.string.do_not_match_old_pass, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(FilterActivity.this, R.string.please_fill_all_the_feilds, Toast.LENGTH_LONG).show();
                }
            }

        });


    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // screenType is read first because the layout choice and initViews both depend on it. The
        // value "1" selects the mobile layout.
        screenType = getResources().getString(R.string.screen_type);
        if (!screenType.equalsIgnoreCase("1")) {
            setContentView(R.layout.filter_magazines);
        } else {
            setContentView(R.layout.filter_magazines_mobile);
        }
        initViews();

        // Records the language page visit and click, since the language panel is the one shown on
        // entry.
        HashMap<String, String> language = new HashMap<String, String>();
        language.put("Page", "Magazine filter - Language");
        language.put("OS", "Android");
        AppUtils.trackPageVisitData(FilterActivity.this, language);

        HashMap<String, String> langClick = new HashMap<String, String>();
        langClick.put("OS", "Android");
        langClick.put("Type", "Language Page");
        langClick.put("Action", "Filter Page - Language");
        langClick.put("Page", "Filter Page");
        AppUtils.trackAppClickEvent(FilterActivity.this, langClick);

    }


    @Override
    protected void onDestroy() {
        setFinishing(true);
        interestChanged = false;
        // OK, Cancel, reset and this method all clear selected_parental_control (the latter three
        // only without an age block). So the flag set by a password dialog steers parental reads
        // only while this screen is open.
        if ((userDetails == null || ((userDetails.getAgeBlock() == null) || userDetails.getAgeBlock().isEmpty() || userDetails.getAgeBlock().equals("0")))) {
            AppPreferences.getInstance(FilterActivity.this).putBoolean("selected_parental_control", false);
        }

        super.onDestroy();
    }


    private UserDetails getUserDetails() {
        return userDetails;
    }

    private MagazineDatabase getDatabase() {
        return database;
    }

    private ArrayList<GetLanguages> getLanguages() {
        return languages;
    }

    private int getParentalAge() {
        return parentalAge;
    }

    private boolean isAddPasswordAllowed() {
        return addPasswordAllowed;
    }

    private boolean isPasswordAllowed() {
        return passwordAllowed;
    }

    private boolean isParentalChanged() {
        return parentalChanged;
    }

    private boolean isSaveAllowed() {
        return saveAllowed;
    }

    private ArrayList<String> getLanguageCodes() {
        return languageCodes;
    }

    private boolean isInterestChanged() {
        return interestChanged;
    }

    /**
     * Returns the cached field, not the preference. It is only as fresh as the last reload by the
     * parental tab, resetFilters or a password dialog.
     */
    private String getPassword() {
        return password;
    }

    private void setAddPasswordAllowed(boolean addPasswordAllowed) {
        this.addPasswordAllowed = addPasswordAllowed;
    }

    private void setFinishing(boolean finishing) {
        this.finishing = finishing;
    }

    private void setPasswordAllowed(boolean passwordAllowed) {
        this.passwordAllowed = passwordAllowed;
    }

    private void setParentalChanged(boolean parentalChanged) {
        this.parentalChanged = parentalChanged;
    }

    private void setInterestChanged(boolean interestChanged) {
        this.interestChanged = interestChanged;
    }

    private void setSaveAllowed(boolean saveAllowed) {
        this.saveAllowed = saveAllowed;
    }

    private void setParentalAge(int parentalAge) {
        this.parentalAge = parentalAge;
    }

    private void setUserDetails(UserDetails userDetails) {
        this.userDetails = userDetails;
    }

    private void setPassword(String password) {
        this.password = password;
    }

}
