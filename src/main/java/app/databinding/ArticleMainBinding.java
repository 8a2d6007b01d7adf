/*
 * Holds typed references to the views of the activity_article_main layout so callers reach them
 * without repeated lookups. inflate builds the layout from a LayoutInflater and hands its root to
 * bind, and bind can also be called directly on a view already inflated from that layout. bind
 * looks up seventeen children by resource id in a fixed order and wraps the content_article child
 * in its own ReaderThumbnailBinding. Only when every lookup succeeds does it build the binding
 * around the root cast to CoordinatorLayout. The first missing id stops the search and is named in
 * a NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindSemiBold;

public final class ArticleMainBinding {
    public final EvrorexTextViewHindSemiBold ageRatingTextView;
    public final AppBarLayout appBarLayout;
    public final ImageView articleImage;
    public final ImageView btnCloseMain;
    public final ConstraintLayout clCurrentMag;
    public final ComposeView composeView;
    /**
     * A nested binding rather than a plain view: bind passes the content_article child to
     * ReaderThumbnailBinding.bind, so code reaches that child through this object.
     */
    public final ReaderThumbnailBinding contentArticle;
    /**
     * The layout root itself, kept private and exposed by getRoot; it is the same view passed to
     * bind, cast to CoordinatorLayout.
     */
    private final CoordinatorLayout rootView;
    /**
     * A ConstraintLayout child found by R.id.coordinateLayout; the CoordinatorLayout root is
     * rootView, not this field.
     */
    public final ConstraintLayout coordinateLayout;
    public final RadioButton iv;
    public final ImageView ivCurrentImage;
    public final TextView magName;
    public final ImageView swipeImg;
    public final RelativeLayout swipeParent;
    public final RadioGroup toggle;
    public final Toolbar toolbar;
    public final RadioButton tv;
    public final TextView tvCurrentMagName;

    /**
     * Private, so instances only come from bind, which has already checked every argument for null
     * before calling it.
     */
    private ArticleMainBinding(CoordinatorLayout rootView, EvrorexTextViewHindSemiBold ageRatingTextView, AppBarLayout appBarLayout, ImageView articleImage, ImageView btnCloseMain, ConstraintLayout clCurrentMag, ComposeView composeView, ReaderThumbnailBinding contentArticle, ConstraintLayout coordinateLayout, RadioButton iv, ImageView ivCurrentImage, TextView magName, ImageView swipeImg, RelativeLayout swipeParent, RadioGroup toggle, Toolbar toolbar, RadioButton tv, TextView tvCurrentMagName) {
        this.rootView = rootView;
        this.ageRatingTextView = ageRatingTextView;
        this.appBarLayout = appBarLayout;
        this.articleImage = articleImage;
        this.btnCloseMain = btnCloseMain;
        this.clCurrentMag = clCurrentMag;
        this.composeView = composeView;
        this.contentArticle = contentArticle;
        this.coordinateLayout = coordinateLayout;
        this.iv = iv;
        this.ivCurrentImage = ivCurrentImage;
        this.magName = magName;
        this.swipeImg = swipeImg;
        this.swipeParent = swipeParent;
        this.toggle = toggle;
        this.toolbar = toolbar;
        this.tv = tv;
        this.tvCurrentMagName = tvCurrentMagName;
    }

    /**
     * Returns the root that bind received, typed as CoordinatorLayout.
     */
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    /**
     * Each lookup runs only if the previous one found its view, so id always holds the resource id
     * of the first missing view when control reaches the throw. For example, if articleImage is
     * absent, id stays R.id.articleImage and no later id is read. root must be the layout root,
     * because only views below it are searched, and it must be a CoordinatorLayout, or the final
     * cast throws ClassCastException after every lookup has succeeded.
     */
    public static ArticleMainBinding bind(View root) {
        String missingId;
        // Prefix for the failure message; the resource name of the missing id is appended to it.
        missingId = "Missing required view with ID: ";

            int id = R.id.age_rating_text_view;
            EvrorexTextViewHindSemiBold ageRatingTextView = (EvrorexTextViewHindSemiBold) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
            if (ageRatingTextView != null) {
                id = R.id.appBarLayout;
                AppBarLayout appBarLayout = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                if (appBarLayout != null) {
                    id = R.id.articleImage;
                    ImageView articleImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                    if (articleImage != null) {
                        id = R.id.btn_close_main;
                        ImageView btnCloseMain = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                        if (btnCloseMain != null) {
                            id = R.id.cl_current_mag;
                            ConstraintLayout clCurrentMag = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                            if (clCurrentMag != null) {
                                id = R.id.composeView;
                                ComposeView composeView = (ComposeView) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                if (composeView != null) {
                                    id = R.id.content_article;
                                    // Looked up as a plain View because this child is wrapped by
                                    // its own binding class rather than stored directly.
                                    View contentArticleView = androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                    if (contentArticleView != null) {
                                        // The nested binding is created before the remaining
                                        // lookups, so it is built even when a later view turns out
                                        // to be missing and bind throws.
                                        ReaderThumbnailBinding contentArticle = ReaderThumbnailBinding.bind(contentArticleView);
                                        id = R.id.coordinateLayout;
                                        ConstraintLayout coordinateLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                        if (coordinateLayout != null) {
                                            id = R.id.iv;
                                            RadioButton iv = (RadioButton) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                            if (iv != null) {
                                                id = R.id.iv_current_image;
                                                ImageView ivCurrentImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                                if (ivCurrentImage != null) {
                                                    id = R.id.magName;
                                                    TextView magName = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                                    if (magName != null) {
                                                        id = R.id.swipeImg;
                                                        ImageView swipeImg = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                                        if (swipeImg != null) {
                                                            id = R.id.swipeParent;
                                                            RelativeLayout swipeParent = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                                            if (swipeParent != null) {
                                                                id = R.id.toggle;
                                                                RadioGroup toggle = (RadioGroup) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                                                if (toggle != null) {
                                                                    id = R.id.toolbar;
                                                                    Toolbar toolbar = (Toolbar) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                                                    if (toolbar != null) {
                                                                        id = R.id.tv;
                                                                        RadioButton tv = (RadioButton) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                                                        if (tv != null) {
                                                                            id = R.id.tv_current_mag_name;
                                                                            TextView tvCurrentMagName = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                                                            if (tvCurrentMagName != null) {
                                                                                // Reached only when all seventeen lookups returned
                                                                                // non-null views; the root is cast here and not
                                                                                // earlier.
                                                                                return new ArticleMainBinding((CoordinatorLayout) root, ageRatingTextView, appBarLayout, articleImage, btnCloseMain, clCurrentMag, composeView, contentArticle, coordinateLayout, iv, ivCurrentImage, magName, swipeImg, swipeParent, toggle, toolbar, tv, tvCurrentMagName);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Thrown for whichever lookup failed first. getResourceName turns the int id into its
            // full name, such as package:id/articleImage, so the message names the view rather
            // than a number.
            throw new NullPointerException(missingId.concat(root.getResources().getResourceName(id)));

    }

    /**
     * Convenience form with no parent: the view gets no layout params from a parent and is not
     * attached anywhere.
     */
    public static ArticleMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ArticleMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so that inflate returns the new layout root rather
        // than parent, which is what bind needs; parent is still passed so that it can supply the
        // root's layout params.
        View view = inflater.inflate(R.layout.activity_article_main, parent, false);
        // Attaching by hand takes the place of inflate's own attach, so parent must be non-null
        // whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(view);
        }

        // If a child is missing, bind throws, and a view already added to parent above stays
        // attached even though no binding is returned.
        return bind(view);
    }
}
