/*
 * Binds the fragment_feeds layout: inflate builds it and passes the root to bind, which finds
 * twelve children by id and returns an object holding them together with the root. Each failed
 * lookup has its own throw at the matching nesting depth, and all of them report the current id,
 * so the message names the first view that was missing. The root is stored twice, as the private
 * rootView returned by getRoot and as the public relativeLayout field, both being root cast to
 * RelativeLayout. Only a three-argument inflate is provided, so callers must supply a parent and
 * an attach flag.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindMedium;
import com.evrorex.edzter.views.EvrorexTextViewHindRegular;

public final class FeedsFragmentBinding {
    public final Button btnScrollToTop;
    public final EvrorexTextViewHindRegular clipUndelete;
    private final RelativeLayout rootView;
    /**
     * Same object as rootView; bind passes one cast root to both constructor slots.
     */
    public final RelativeLayout relativeLayout;
    public final EvrorexTextViewHindMedium createProfileButton;
    public final EvrorexTextViewHindMedium emptyTxt;
    public final RelativeLayout feedsListLayout;
    public final ProgressBar feedsListProgress;
    public final LinearLayout noFollowClipsFound;
    public final RelativeLayout postButton;
    public final ImageView profileImageEmpty;
    public final NestedScrollView profileNotCreated;
    public final RecyclerView recyclerviewFeeds;
    public final EvrorexTextViewHindRegular txtStatus;

    /**
     * Private; only bind calls it, after every child has been found, so no field is ever null.
     */
    private FeedsFragmentBinding(RelativeLayout rootView, Button btnScrollToTop, EvrorexTextViewHindRegular clipUndelete, RelativeLayout relativeLayout, EvrorexTextViewHindMedium createProfileButton, EvrorexTextViewHindMedium emptyTxt, RelativeLayout feedsListLayout, ProgressBar feedsListProgress, LinearLayout noFollowClipsFound, RelativeLayout postButton, ImageView profileImageEmpty, NestedScrollView profileNotCreated, RecyclerView recyclerviewFeeds, EvrorexTextViewHindRegular txtStatus) {
        this.rootView = rootView;
        this.btnScrollToTop = btnScrollToTop;
        this.clipUndelete = clipUndelete;
        this.relativeLayout = relativeLayout;
        this.createProfileButton = createProfileButton;
        this.emptyTxt = emptyTxt;
        this.feedsListLayout = feedsListLayout;
        this.feedsListProgress = feedsListProgress;
        this.noFollowClipsFound = noFollowClipsFound;
        this.postButton = postButton;
        this.profileImageEmpty = profileImageEmpty;
        this.profileNotCreated = profileNotCreated;
        this.recyclerviewFeeds = recyclerviewFeeds;
        this.txtStatus = txtStatus;
    }

    /**
     * Returns the root as received by bind, typed as RelativeLayout; relativeLayout holds the same
     * reference.
     */
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Lookups run in a fixed order and stop at the first null. For example, with btnScrollToTop
     * present and clipUndelete missing, id is R.id.clipUndelete when the throw after that check
     * runs, and no later id is read.
     */
    public static FeedsFragmentBinding bind(View root) {
        String missingId;
        missingId = "Missing required view with ID: ";

            // First of twelve lookups; root must be the layout root, since only views below it are
            // searched.
            int id = R.id.btnScrollToTop;
            Button btnScrollToTop = (Button) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
            if (btnScrollToTop != null) {
                id = R.id.clipUndelete;
                EvrorexTextViewHindRegular clipUndelete = (EvrorexTextViewHindRegular) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                if (clipUndelete != null) {
                    // The root cast sits between setting this id and its lookup. A root that is
                    // not a RelativeLayout therefore throws ClassCastException here, after the
                    // first two lookups have succeeded and before any NullPointerException for a
                    // later view.
                    id = R.id.create_profile_button;
                    RelativeLayout relativeLayout = (RelativeLayout) root;
                    EvrorexTextViewHindMedium createProfileButton = (EvrorexTextViewHindMedium) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                    if (createProfileButton != null) {
                        id = R.id.empty_txt;
                        EvrorexTextViewHindMedium emptyTxt = (EvrorexTextViewHindMedium) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                        if (emptyTxt != null) {
                            id = R.id.feedsListLayout;
                            RelativeLayout feedsListLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                            if (feedsListLayout != null) {
                                id = R.id.feedsListProgress;
                                ProgressBar feedsListProgress = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                if (feedsListProgress != null) {
                                    id = R.id.noFollowClipsFound;
                                    LinearLayout noFollowClipsFound = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                    if (noFollowClipsFound != null) {
                                        id = R.id.post_button;
                                        RelativeLayout postButton = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                        if (postButton != null) {
                                            id = R.id.profile_image_empty;
                                            ImageView profileImageEmpty = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                            if (profileImageEmpty != null) {
                                                id = R.id.profile_not_created;
                                                NestedScrollView profileNotCreated = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                                if (profileNotCreated != null) {
                                                    id = R.id.recyclerviewFeeds;
                                                    RecyclerView recyclerviewFeeds = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                                    if (recyclerviewFeeds != null) {
                                                        id = R.id.txtStatus;
                                                        EvrorexTextViewHindRegular txtStatus = (EvrorexTextViewHindRegular) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                                        if (txtStatus != null) {
                                                            // rootView and relativeLayout both receive the cast
                                                            // root held in relativeLayout.
                                                            return new FeedsFragmentBinding(relativeLayout, btnScrollToTop, clipUndelete, relativeLayout, createProfileButton, emptyTxt, feedsListLayout, feedsListProgress, noFollowClipsFound, postButton, profileImageEmpty, profileNotCreated, recyclerviewFeeds, txtStatus);
                                                        }
                                                    }

                                                    // Reached when either recyclerviewFeeds or txtStatus
                                                    // is missing; id holds whichever was looked up last,
                                                    // so the message is right in both cases.
                                                    throw new NullPointerException(missingId.concat(root.getResources().getResourceName(id)));
                                                }

                                                throw new NullPointerException(missingId.concat(root.getResources().getResourceName(id)));
                                            }

                                            throw new NullPointerException(missingId.concat(root.getResources().getResourceName(id)));
                                        }

                                        throw new NullPointerException(missingId.concat(root.getResources().getResourceName(id)));
                                    }

                                    throw new NullPointerException(missingId.concat(root.getResources().getResourceName(id)));
                                }

                                throw new NullPointerException(missingId.concat(root.getResources().getResourceName(id)));
                            }

                            throw new NullPointerException(missingId.concat(root.getResources().getResourceName(id)));
                        }

                        throw new NullPointerException(missingId.concat(root.getResources().getResourceName(id)));
                    }

                    throw new NullPointerException(missingId.concat(root.getResources().getResourceName(id)));
                }

                throw new NullPointerException(missingId.concat(root.getResources().getResourceName(id)));
            } else {
                // This else branch covers a missing btnScrollToTop, the first lookup, and id still
                // holds its resource id.
                throw new NullPointerException(missingId.concat(root.getResources().getResourceName(id)));
            }

    }

    /**
     * Inflates without attaching so that inflate returns the layout root itself, while parent only
     * supplies layout params. When attachToParent is true, the root is then added by hand, which
     * needs a non-null parent.
     */
    public static FeedsFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_feeds, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        // If bind throws, a view already added to parent stays there and no binding is returned.
        return bind(view);
    }
}
