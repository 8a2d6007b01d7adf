/*
 * Declares, without default bodies, everything a host must implement for the issue pages: the
 * billing helper, progress and error display, magazine details, login prompts, opening issues and
 * readers, section navigation and purchase flows. Several actions appear under two names, or as
 * overloads with different argument lists, and an implementer must supply each one.
 */
package app.callbacks;

import com.evrorex.edzter.common.models.ForexPrice;
import com.evrorex.edzter.common.models.GetMagazineData;
import com.evrorex.edzter.common.models.Issues;
import com.evrorex.edzter.common.models.UserDetails;
import com.googleinappbilling.util.IabHelper;

import java.util.ArrayList;

/**
 * What the issue page fragments (IssueFragment, IssueFragment2, IssueListFragment,
 * IssueListFragment2) ask of their host activity.
 */
public interface IssueListCallbacks {

    /**
     * The only member that returns a value; all the others are void, so results reach the
     * fragments only through this helper.
     */
    IabHelper getIabHelper();

    // progress and failure
    void displayProgress();

    void hideProgress();

    void onProgressDone();

    void onFailureText();

    /**
     * The overload carrying the text to show; the no-argument form above takes none.
     */
    void onFailureText(String description);

    void showLoadError();

    void showError(String error);

    // title and details
    void onDetailsLoaded(UserDetails userDetails, ForexPrice forexPrice, GetMagazineData magazineData, String imageUrl);

    void setIssueDetails(UserDetails userDetails, ForexPrice forexPrice, GetMagazineData magazineData, String imageUrl);

    void setMagazineName(String magazineName);

    void setMagazineTitle(String magazineName);

    void onDescriptionRequested(String title, String description, String editionName, String editionDescription);

    void showDescriptionDialog(String title, String description, String editionName, String editionDescription);

    // login
    void openLogin();

    void showLogin();

    void onLoginRequired();

    void handleNewUser();

    // reading and downloading
    void onIssueSelected(Issues issue, String accessType, String userId, boolean readNow, boolean checkAccess);

    /**
     * An overload identified by magazine, edition and bookmark strings instead of an Issues object
     * with access flags.
     */
    void onIssueSelected(String magazineName, String magazineId, String editionId, String isBookmark);

    void openIssue(Issues issue, String accessType, String userId, boolean readNow, boolean checkAccess);

    void onDownloadRequested(Issues issue, String accessType, String userId, boolean readNow, boolean checkAccess);

    void openReader(String magazineName, String magazineId, String editionId, String fileData);

    void onSpecialIssueSelected(String issueId, Issues issue, boolean isSpecial);

    // sections
    void openIssueList();

    void showAllIssues();

    void openSpecialIssue();

    void showAllSpecialIssues();

    void openArticleList();

    void showAllArticles();

    /**
     * Takes a raw ArrayList, so the element type of the articles is not checked at compile time.
     */
    void openArticle(int position, ArrayList articles);

    void onArticlesRequested(int position, ArrayList articles);

    void openClip(String clipId);

    // purchases
    void onSinglePurchase(String price, Issues issue, boolean isSpecialIssue);

    void purchaseIssue(String price, Issues issue, boolean paymentThroughGoogle);

    /**
     * Unlike purchaseIssue, it receives product and amount strings rather than an Issues object.
     */
    void showPurchaseDialog(String productId, String amount, String issueId, String editionId);

    void openPurchaseFlow(String magazineName, String magazineId, String issueId, String requestType);

    void onPurchaseRequested(UserDetails userDetails);

    void openSubscription(String magazineId, String goldStatus);

    void openSubscriptionPayment(String editionId, String goldStatus);

    void openGoldSubscription();

    void addGoldLite(UserDetails userDetails);

    void onActionClicked();

    void onNoopAction();
}
