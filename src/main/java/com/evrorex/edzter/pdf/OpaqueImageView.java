/*
 * An ImageView that shows a page and lets the user select its words. It draws a highlight over the
 * selected word rectangles and two draggable handles, and offers a floating action dialog with
 * select all, copy, share and search. Touch events go both to a GestureDetector (long press, tap)
 * and to a drag handler. These update selectionMode, selectedWords and the handle rectangles,
 * which onDraw then renders. Word rectangles live in word coordinates, are shifted by
 * offsetX/offsetY for display, and are scaled in place by zoom. A long press before any lines are
 * set is stored and replayed by the redraw variants of setLinesRect.
 */
package com.evrorex.edzter.pdf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrorex.edzter.R;
import com.evrorex.edzter.pdf.newimageview.TextWord;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.CrashReporter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class OpaqueImageView extends ImageView {

    /**
     * Last long-press point; static, so it is shared by every instance and replayed by the
     * setLinesRect overloads that take a redraw flag.
     */
    private static float lastLongPressX, lastLongPressY;
    SelectionGestureListener selectionGestures;
    /**
     * One TextWord array per text line, in reading order; null until a setLinesRect variant runs,
     * and every walk over it relies on that order.
     */
    ArrayList lines = null;
    GestureDetector gestureDetector;
    /**
     * Set in onSizeChanged and read only when placing the action dialog.
     */
    int viewWidth, viewHeight;
    private Context hostContext;
    private Paint highlightPaint;
    private Bitmap leftCursor;
    private Bitmap rightCursor;
    // Offset between word coordinates and view coordinates
    private float offsetX;
    /**
     * A view point (x, y) matches word point (x + offsetX, y + offsetY), as selectWordAt tests;
     * drawing and handle placement subtract the same values.
     */
    private float offsetY;
    /**
     * Most recent action dialog; each showSelectionDialog call replaces it with a new instance.
     */
    private Dialog textDialog;
    /**
     * Handle rectangles in view coordinates: hit-tested on ACTION_DOWN, moved by drags and drawn
     * in onDraw.
     */
    private RectF leftHandleRect = new RectF();
    private RectF rightHandleRect = new RectF();
    /**
     * 0 means no selection, 1 a selection whose handles snap to its words, 2 and 3 a drag of the
     * left or right handle.
     */
    private int selectionMode = 0, stateSelecting = 1, stateLeftHandle = 2, stateRightHandle = 3;
    /**
     * Selected TextWord objects in reading order; the first and last elements anchor the two
     * handles.
     */
    private ArrayList selectedWords = new ArrayList();
    private int handleSize;
    private Boolean textSelectEnabled = null;
    /**
     * Gates highlight and handle drawing and whether the action dialog opens; the selection itself
     * is still built when false.
     */
    public boolean selectionEnabled = false;
    /**
     * Product of every setZoom modifier so far; -1 means setZoom has not run yet.
     */
    public float zoomScale = -1f;
    /**
     * Outcome of the last extendSelection pass; the selection is replaced only when both are true.
     */
    boolean hasStart = false, hasEnd = false;
    /**
     * Static, so the gap from the last dialog shown is shared across instances; recomputed before
     * each placement.
     */
    private static int distanceToAnchor = 25;


    /**
     * Reporting opaque lets the framework skip drawing whatever lies behind this view.
     */
    @Override
    public boolean isOpaque() {
        return true;
    }

    public OpaqueImageView(Context context, boolean textSelect) {
        super(context);

        textSelectEnabled = textSelect;

        // The action dialog is built on this stored context.
        hostContext = context;
        initView(getContext());
    }

    /**
     * The query is URL-encoded so spaces and symbols survive in the URL fragment, then opened by
     * whatever app handles a VIEW intent for it; UTF-8 is always supported, so the catch is not
     * expected to run.
     */
    private void searchWeb(String query) {
        try {
            Uri uri = Uri.parse("http://www.google.com/#q=" + URLEncoder.encode(query, "UTF-8"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns to mode 0 and resets the reader-wide flag that selectWordAt sets; handle rectangles
     * keep their old positions but are not drawn in mode 0.
     */
    private void clearSelection() {
        selectionMode = 0;
        selectedWords.clear();
        invalidate();
        ReaderView.textSelectionActive = false;
    }

    /**
     * Adds every word of every line in order, so in selecting mode the next draw moves the handles
     * to the page's first and last word; callers check lines for null first.
     */
    private void selectAllWords() {
        selectedWords.clear();
        for (int i = 0; i < lines.size(); i++) {
            TextWord[] line = (TextWord[]) lines.get(i);
            for (int j = 0; j < line.length; j++) {
                TextWord word = line[j];
                selectedWords.add(word);
            }
        }
        invalidate();
    }

    /**
     * Example: with handleSize 60 and anchor (100, 200) the rect spans 41..101 by 199..259, so the
     * left handle hangs below and to the left of the anchor.
     */
    private void positionLeftHandle(float x, float y) {
        leftHandleRect.left = x - handleSize + 1;
        leftHandleRect.top = y - 1;
        leftHandleRect.right = x + 1;
        leftHandleRect.bottom = y + handleSize - 1;
    }

    /**
     * Mirror of positionLeftHandle: the same example gives 99..159 by 199..259, hanging below and
     * to the right.
     */
    private void positionRightHandle(float x, float y) {
        rightHandleRect.left = x - 1;
        rightHandleRect.top = y - 1;
        rightHandleRect.right = x + handleSize - 1;
        rightHandleRect.bottom = y + handleSize - 1;
    }

    private void copyToClipboard(Context context, String text) {

        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip; "Copied Text" is only the clip's label.
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboardManager.setPrimaryClip(clip);
    }

    private void shareText() {
        String text = getSelectedTextString().toString();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        // A chooser makes the user pick the target app each time instead of using a default.
        getContext().startActivity(Intent.createChooser(share, getResources().getString(R.string.share_using)));
    }

    /**
     * status true (long-press path) shows all four actions; false (after a handle drag) hides
     * Search and gives Share the right-rounded shape so the row ends on it. Any exception while
     * building or showing is reported and swallowed, so no dialog appears.
     */
    private void showSelectionDialog(boolean status) {

        try {
            textDialog = new Dialog(hostContext);
            textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_layout, null);

            // Transparent window background, so only the inflated layout's own shapes are visible.
            textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            textDialog.setContentView(v);

            View search;
            View selectAll = textDialog.findViewById(R.id.select_all);
            View copy = textDialog.findViewById(R.id.copy);
            View shareText = textDialog.findViewById(R.id.share);
            search = textDialog.findViewById(R.id.search);

            if (!status) {
                search.setVisibility(View.GONE);
                shareText.setBackground(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.rounded_view_shape_right));
            }

            // Copy logs the click, copies the joined word texts, confirms with a toast and closes
            // the dialog; the highlighted selection stays.
            copy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> categoryMap = new HashMap<String, String>();
                    categoryMap.put("OS", "Android");
                    categoryMap.put("Action", "Text Copy");
                    categoryMap.put("Page", "Magazine Reader Page");
                    AppUtils.trackAppClickEvent(getContext(), categoryMap);
                    String text = getSelectedText(OpaqueImageView.this).toString();
                    copyTextOf(OpaqueImageView.this, getContext(), text);
                    Toast.makeText(getContext(), "Text Copied", Toast.LENGTH_SHORT).show();
                    getTextDialog(OpaqueImageView.this).dismiss();
                }
            });

            // Select all leaves the dialog open; the guard matters because selectAllWords iterates
            // lines.
            selectAll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> categoryMap = new HashMap<String, String>();
                    categoryMap.put("OS", "Android");
                    categoryMap.put("Action", "Text Select All");
                    categoryMap.put("Page", "Magazine Reader Page");
                    AppUtils.trackAppClickEvent(getContext(), categoryMap);

                    if (lines != null) {
                        selectAllOf(OpaqueImageView.this);
                    }
                }
            });

            shareText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> categoryMap = new HashMap<String, String>();
                    categoryMap.put("OS", "Android");
                    categoryMap.put("Action", "Text Share");
                    categoryMap.put("Page", "Magazine Reader Page");
                    AppUtils.trackAppClickEvent(getContext(), categoryMap);
                    shareSelectedText(OpaqueImageView.this);
                }
            });

            // "define " is prefixed so the web search asks for a definition of the selected text.
            search.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> categoryMap = new HashMap<String, String>();
                    categoryMap.put("OS", "Android");
                    categoryMap.put("Action", "Text Search");
                    categoryMap.put("Page", "Magazine Reader Page");
                    AppUtils.trackAppClickEvent(getContext(), categoryMap);
                    String text = getSelectedText(OpaqueImageView.this).toString();
                    launchSearch(OpaqueImageView.this, "define " + text);
                }
            });

            Window window = textDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            window.setGravity(Gravity.TOP | Gravity.LEFT);
            // FLAG_NOT_TOUCH_MODAL passes touches outside the dialog to the windows behind it, so
            // the handles on this view stay draggable while it shows; clearing FLAG_DIM_BEHIND,
            // with dimAmount 0 below, keeps the page undimmed.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            int left = 0, top = 0;
            int height = viewHeight;

            // The gap grows with height and, in portrait, with zoom. Example: a portrait view 1920
            // px high at ReaderView.currentScale 1.5 gives 1920 / 100 = 19 (integer division)
            // times 4 = 76; a landscape height of 1080 gives 10 * 6 = 60.
            if (viewWidth < viewHeight) {
                if (ReaderView.currentScale > 1) {
                    distanceToAnchor = (height / 100) * 4;
                } else {
                    distanceToAnchor = (height / 100) * 2;
                }
            } else {
                distanceToAnchor = (height / 100) * 6;
            }

            // Horizontal position ignores the handles: a 1080 px wide view gives x = 390, measured
            // from the left because of LEFT gravity.
            left = viewWidth/2 - 150;

            Log.e("@@@ disToAnc TextDialog", distanceToAnchor + "");

            int dialogHeight = (distanceToAnchor);

            Log.e("@@@ position", "Height " + dpToPx(dialogHeight) + " A1 Top " + leftHandleRect.top + " A2 Bottom " + rightHandleRect.bottom);
            // Place the dialog above the selection, below it, or in the middle of the view
            if (leftHandleRect.top > dpToPx(dialogHeight)) {
                // Example at density 2 with a gap of 76 dp (152 px): left handle top 400 and right
                // handle top 600 give top = 400 - 152 = 248.
                top = (int) (Math.min(leftHandleRect.top, rightHandleRect.top) - (dpToPx(dialogHeight)));
                Log.e("@@@@ dialog", "above");
            } else if (rightHandleRect.bottom + dpToPx(dialogHeight) < viewHeight) {

                // The below case uses a fixed 50 px from the right handle's bottom rather than the
                // computed gap.
                top = (int) (rightHandleRect.bottom + 50);
                Log.e("@@@@ dialog", "below");
            } else {
                // Reached when there is room neither above the left handle nor below the right
                // one.
                top = viewHeight / 2 - 150;
                Log.e("@@@@ dialog", "mid");
            }

            wlp.x = left;
            wlp.y = top;
            wlp.dimAmount = 0.0f;
            window.setAttributes(wlp);

            // Back drops the selection and dismisses the dialog; returning true for every key
            // means the dialog consumes all key events while shown.
            textDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        hideSelection();
                    }

                    return true;
                }
            });
            textDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.recordException2(e);

        }
    }

    /**
     * Word texts are appended with no separator, so spacing depends entirely on what each
     * TextWord.text holds.
     */
    private StringBuilder getSelectedTextString() {
        StringBuilder selectedTxt = new StringBuilder("");

        for (int i = 0; i < selectedWords.size(); i++) {
            TextWord word = (TextWord) selectedWords.get(i);

            selectedTxt.append(word.text);
        }

        return selectedTxt;
    }

    private void extendSelection(float x1, float y1, float x2, float y2) {

        ArrayList newSelection = new ArrayList();
        boolean selecting = false;
        hasStart = false;

        for (int i = 0; i < lines.size(); i++) {
            TextWord[] line = (TextWord[]) lines.get(i);
            for (int j = 0; j < line.length; j++) {
                // This assignment compiles because TextWord is a RectF subtype, so each word is
                // its own rectangle.
                RectF word = line[j];
                if (word.left - offsetX < word.right - offsetX &&
                        word.top - offsetY < word.bottom - offsetY &&
                        x1 >= word.left - offsetX && x1 < word.right - offsetX &&
                        y1 >= word.top - offsetY && y1 < word.bottom - offsetY) {
                    if (!selecting) {
                        selecting = true;
                        hasStart = true;
                        hasEnd = false;
                    }
                }

                if (word.left - offsetX < word.right - offsetX &&
                        word.top - offsetY < word.bottom - offsetY &&
                        x2 >= word.left - offsetX && x2 < word.right - offsetX &&
                        y2 >= word.top - offsetY && y2 < word.bottom - offsetY) {
                    selecting = false;
                    newSelection.add(word);
                    hasEnd = true;
                    // Break leaves only the current line; later lines are still scanned but add
                    // nothing unless another start point is hit.
                    break;
                }

                if (selecting) {

                    newSelection.add(word);
                }
            }
        }

        // If either probe point misses every word, the old selection stays, though the handles are
        // still re-snapped to it below.
        if (hasStart && hasEnd) {
            selectedWords.clear();
            selectedWords = newSelection;
        }
        // Re-snapping pulls a dragged handle back to the selection's edge word; the next
        // ACTION_MOVE centres it on the finger again.
        updateHandles();
    }

    /**
     * Also called for the Back key and configuration changes; it drops the selection and closes
     * any dialog.
     */
    public void hideSelection() {
        clearSelection();
        if (textDialog != null) {
            textDialog.dismiss();
        }
    }

    /**
     * Handles handle dragging from raw events, while the GestureDetector callbacks below supply
     * long press and tap.
     */
    class SelectionGestureListener extends gesture.GestureListenerBase {

        public boolean handleTouch(MotionEvent event) {
            final int action = event.getAction();

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:

                    // Both tests run, so if the rectangles overlap at the touch point, the right
                    // handle wins because it is checked last.
                    if (getLeftHandleRect(OpaqueImageView.this).contains(event.getX(), event.getY())) {
                        setSelectionMode(OpaqueImageView.this, getLeftState(OpaqueImageView.this));
                    }
                    if (getRightHandleRect(OpaqueImageView.this).contains(event.getX(), event.getY())) {
                        setSelectionMode(OpaqueImageView.this, getRightState(OpaqueImageView.this));
                    }

                    // onTouchEvent ignores these return values and always returns true itself.
                    return true;

                case MotionEvent.ACTION_MOVE:

                    if (getSelectionMode(OpaqueImageView.this) == getLeftState(OpaqueImageView.this)) {
                        // The dragged handle is centred on the finger: with handleSize 60 and a
                        // touch at (300, 500), the rect becomes 270..330 by 470..530.
                        getLeftHandleRect(OpaqueImageView.this).left = event.getX() - (getHandleSize(OpaqueImageView.this) / 2.0f);
                        getLeftHandleRect(OpaqueImageView.this).top = event.getY() - (getHandleSize(OpaqueImageView.this) / 2.0f);
                        getLeftHandleRect(OpaqueImageView.this).right = event.getX() + (getHandleSize(OpaqueImageView.this) / 2.0f);
                        getLeftHandleRect(OpaqueImageView.this).bottom = event.getY() + (getHandleSize(OpaqueImageView.this) / 2.0f);

                        if (getTextDialog(OpaqueImageView.this) != null) {
                            getTextDialog(OpaqueImageView.this).dismiss();
                        }
                        // The selection is probed at the left handle's top-right corner and the
                        // right handle's top-left corner.
                        updateSelection(OpaqueImageView.this, getLeftHandleRect(OpaqueImageView.this).right, getLeftHandleRect(OpaqueImageView.this).top,
                                getRightHandleRect(OpaqueImageView.this).left, getRightHandleRect(OpaqueImageView.this).top);
                        invalidate();
                        return true;
                    }

                    if (getSelectionMode(OpaqueImageView.this) == getRightState(OpaqueImageView.this)) {
                        getRightHandleRect(OpaqueImageView.this).left = event.getX() - (getHandleSize(OpaqueImageView.this) / 2.0f);
                        getRightHandleRect(OpaqueImageView.this).top = event.getY() - (getHandleSize(OpaqueImageView.this) / 2.0f);
                        getRightHandleRect(OpaqueImageView.this).right = event.getX() + (getHandleSize(OpaqueImageView.this) / 2.0f);
                        getRightHandleRect(OpaqueImageView.this).bottom = event.getY() + (getHandleSize(OpaqueImageView.this) / 2.0f);

                        if (getTextDialog(OpaqueImageView.this) != null) {
                            getTextDialog(OpaqueImageView.this).dismiss();
                        }
                        updateSelection(OpaqueImageView.this, getLeftHandleRect(OpaqueImageView.this).right, getLeftHandleRect(OpaqueImageView.this).top,
                                getRightHandleRect(OpaqueImageView.this).left, getRightHandleRect(OpaqueImageView.this).top);
                        invalidate();
                        return true;
                    }

                    break;

                case MotionEvent.ACTION_UP:

                    // Only the end of a handle drag reopens the dialog, and then without the
                    // Search action.
                    if (getSelectionMode(OpaqueImageView.this) == getLeftState(OpaqueImageView.this) ||
                            getSelectionMode(OpaqueImageView.this) == getRightState(OpaqueImageView.this)) {
                        if (selectionEnabled) {
                            openSelectionDialog(OpaqueImageView.this, false);
                        }
                        // Back in the selecting state, onDraw snaps both handles to the
                        // selection's first and last words.
                        setSelectionMode(OpaqueImageView.this, stateSelecting);
                    }

                    return true;
            }

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Either starts a selection at the press point or, with no lines yet, stores the point
            // for later.
            OpaqueImageView.this.handleLongPress(e.getX(), e.getY());
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // Any single tap closes the dialog and drops the selection; returning false leaves the
            // tap unconsumed.
            if (getTextDialog(OpaqueImageView.this) != null) {
                getTextDialog(OpaqueImageView.this).dismiss();
            }
            clearSelectionState(OpaqueImageView.this);
            return false;
        }

    }

    private void initView(Context context) {
        // Handles are 30 dp in pixels; the cursor bitmaps are decoded once and stretched into the
        // handle rectangles when drawn.
        handleSize = dpToPx(30);
        selectionGestures = new SelectionGestureListener();
        gestureDetector = new GestureDetector(context, selectionGestures);

        leftCursor = BitmapFactory.decodeResource(context.getResources(), R.drawable.cursor_left);
        rightCursor = BitmapFactory.decodeResource(context.getResources(), R.drawable.cursor_right);

        highlightPaint = new Paint();
        highlightPaint.setColor(Color.BLUE);
        // Alpha 60 of 255 keeps the blue highlight translucent, so the text under it stays
        // readable.
        highlightPaint.setAlpha(60);
        highlightPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Example: density 2.0 turns 30 dp into 60 px; density 2.75 gives 82.5, rounded to 83.
     */
    public int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Logs the long press, enters the selecting state and starts from an empty selection; if no
     * word lies under the point, the mode stays 1 with nothing selected.
     */
    private void startSelectionAt(float x, float y) {
        HashMap<String, String> categoryMap = new HashMap<String, String>();
        categoryMap.put("OS", "Android");
        categoryMap.put("Action", "Text Long Click");
        categoryMap.put("Page", "Magazine Reader Page");
        AppUtils.trackAppClickEvent(getContext(), categoryMap);
        selectionMode = stateSelecting;
        selectedWords.clear();
        selectWordAt(x, y);
    }

    /**
     * Stores the given list itself, so later scaling changes the caller's TextWord rectangles too.
     */
    public void setLinesRect(ArrayList<TextWord[]> linesRect) {
        this.lines = linesRect;
    }

    /**
     * The two floats become offsetX and offsetY, the amounts subtracted from word coordinates to
     * get view coordinates; invalidate redraws any highlight at the new offsets.
     */
    public void setWidthAndHeightRatioForLines(ArrayList<TextWord[]> linesRect, float widthRatio, float heightRatio) {
        this.lines = linesRect;
        this.offsetX = widthRatio;
        this.offsetY = heightRatio;
        invalidate();
    }

    /**
     * Scales every word rectangle in place about the word-coordinate origin, leaving the offsets
     * unscaled. Calls compound: modifiers 2 then 1.5 leave each coordinate at 3 times its first
     * value.
     */
    private void scaleWords(float modifier) {

        for (int i = 0; i < lines.size(); i++) {
            TextWord[] line = (TextWord[]) lines.get(i);
            for (int j = 0; j < line.length; j++) {
                RectF word = line[j];

                word.left *= modifier;
                word.top *= modifier;
                word.right *= modifier;
                word.bottom *= modifier;
            }
        }
    }

    /**
     * Picks the first word in reading order whose rectangle holds the point once the offsets are
     * added, so at most one word is selected.
     */
    private void selectWordAt(float x, float y) {
        boolean found = false;

        for (int i = 0; i < lines.size(); i++) {
            TextWord[] line = (TextWord[]) lines.get(i);
            for (int j = 0; j < line.length; j++) {
                TextWord word = line[j];

                if (word.contains(offsetX + x, offsetY + y)) {
                    selectedWords.add(word);
                    found = true;
                    break;
                }
            }

            if (found) {
                break;
            }
        }

        if (found) {

            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(100);

            // clearSelection resets this flag.
            ReaderView.textSelectionActive = true;

            invalidate();
            if (selectionEnabled) {

                // After 200 ms, any earlier dialog is dismissed and a new one opens with all four
                // actions; the Handler posts to the looper of the calling thread, here the one
                // delivering the long press.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getTextDialog(OpaqueImageView.this) != null) {
                            getTextDialog(OpaqueImageView.this).dismiss();
                        }
                        openSelectionDialog(OpaqueImageView.this, true);
                    }
                }, 200);
            }
        }
    }

    /**
     * Does nothing on an empty selection, leaving the handle rectangles where they were.
     */
    private void updateHandles() {
        if (selectedWords.size() > 0) {
            TextWord start = (TextWord) selectedWords.get(0);
            TextWord end = (TextWord) selectedWords.get(selectedWords.size() - 1);

            // The left handle anchors at the first word's bottom-left and the right handle at the
            // last word's bottom-right, both converted to view coordinates.
            positionLeftHandle(start.left - offsetX, start.bottom - offsetY);
            positionRightHandle(end.right - offsetX, end.bottom - offsetY);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any configuration change drops the selection and its dialog.
        hideSelection();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // In mode 1 the handles are re-snapped every frame; in modes 2 and 3 they are drawn
            // where the drag left them; in mode 0 no handles are drawn.
            if (selectionEnabled) {
                if (selectionMode == stateSelecting) {
                    updateHandles();
                    canvas.drawBitmap(leftCursor, null, leftHandleRect, null);
                    canvas.drawBitmap(rightCursor, null, rightHandleRect, null);
                } else if (selectionMode == stateLeftHandle || selectionMode == stateRightHandle) {
                    canvas.drawBitmap(leftCursor, null, leftHandleRect, null);
                    canvas.drawBitmap(rightCursor, null, rightHandleRect, null);
                }

                for (int i = 0; i < selectedWords.size(); i++) {
                    RectF word = (RectF) selectedWords.get(i);

                    // Each selected word is drawn as its own rectangle, shifted into view
                    // coordinates.
                    float left = word.left - offsetX;
                    float top = word.top - offsetY;
                    float right = word.right - offsetX;
                    float bottom = word.bottom - offsetY;
                    canvas.drawRect(left, top, right, bottom, highlightPaint);
                }
            }
        } catch (Exception e) {
            // super.onDraw already ran, so a drawing error only loses the selection overlay for
            // that frame.
            e.printStackTrace();
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass empties the selection and resets the mode, leaving the dialog and
        // ReaderView.textSelectionActive as they were.
        selectedWords.clear();
        selectionMode	= 0;
    }

    /**
     * These static helpers take the instance explicitly and forward to its private members; the
     * gesture listener and the posted runnable reach the view's state through them.
     */
    static int getLeftState(OpaqueImageView imageView) {
        return imageView.stateLeftHandle;
    }

    static int getRightState(OpaqueImageView imageView) {
        return imageView.stateRightHandle;
    }

    static void updateSelection(OpaqueImageView imageView,float x1, float y1, float x2, float y2) {
        imageView.extendSelection(x1, y1, x2, y2);
    }

    static int getSelectionMode(OpaqueImageView imageView) {
        return imageView.selectionMode;
    }

    static void setSelectionMode(OpaqueImageView imageView, int mode) {
        imageView.selectionMode = mode;
    }

    static RectF getLeftHandleRect(OpaqueImageView imageView) {
        return imageView.leftHandleRect;
    }

    static RectF getRightHandleRect(OpaqueImageView imageView) {
        return imageView.rightHandleRect;
    }

    static int getHandleSize(OpaqueImageView imageView) {
        return imageView.handleSize;
    }

    static Dialog getTextDialog(OpaqueImageView imageView) {
        return imageView.textDialog;
    }

    static StringBuilder getSelectedText(OpaqueImageView imageView) {
        return imageView.getSelectedTextString();
    }

    static void copyTextOf(OpaqueImageView imageView,Context context, String text) {
        imageView.copyToClipboard(context,text);
    }

    static void selectAllOf(OpaqueImageView imageView) {
        imageView.selectAllWords();
    }

    static void shareSelectedText(OpaqueImageView imageView) {
        imageView.shareText();
    }

    static void openSelectionDialog(OpaqueImageView imageView, boolean status) {
        imageView. showSelectionDialog(status);
    }

    static void launchSearch(OpaqueImageView imageView, String text) {
        imageView.searchWeb(text);
    }

    static void clearSelectionState(OpaqueImageView imageView) {
        imageView.clearSelection();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        // Cached for dialog placement.
        viewHeight = h;

    }

    /**
     * Public so the gesture listener and the redraw variants of setLinesRect can share it. The
     * else branch requires the view's context to be a PDFActivity; otherwise the cast throws.
     */
    public void handleLongPress(float x, float y) {

        if (lines != null) {
            startSelectionAt(x, y);
        } else {
            // Remember the press so the selection can start once the lines are set
            lastLongPressX = x;
            lastLongPressY = y;
            ((PDFActivity) getContext()).shareCurrentPage();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to both the detector (long press, tap) and the drag handler; returning
        // true keeps the rest of the gesture coming to this view.
        gestureDetector.onTouchEvent(event);
        selectionGestures.handleTouch(event);
        return true;
    }

    /**
     * Closes the dialog because word positions are about to change. Example: setZoom(2) then
     * setZoom(1.5) take zoomScale from -1 to 2 to 3, scaling the words by 2 and then by 1.5; with
     * no lines, only zoomScale changes and is applied later by setLinesRect(list, true).
     */
    public void setZoom(float modifier) {

        if (textDialog != null)
            textDialog.dismiss();

        if (zoomScale == -1f) {
            zoomScale = modifier;
        } else {
            zoomScale = zoomScale * modifier;
        }

        if (lines != null) {
            scaleWords(modifier);
        }
    }

    /**
     * With redraw, the new list is scaled by the accumulated zoomScale unless no zoom has
     * happened, then the stored long press is replayed; lines is now non-null, so the replay
     * always tries to start a selection.
     */
    public void setLinesRect(ArrayList<TextWord[]> linesRect, boolean redraw) {
        setLinesRect(linesRect);

        if (redraw) {
            if (zoomScale == -1f) {
                handleLongPress(lastLongPressX, lastLongPressY);
            } else {
                scaleWords(zoomScale);
                handleLongPress(lastLongPressX, lastLongPressY);
            }
        }

    }

    /**
     * Like the overload above, but the caller supplies the scale (-1 meaning unscaled) and
     * zoomScale is left unchanged.
     */
    public void setLinesRect(ArrayList<TextWord[]> linesRect, boolean redraw, float scale) {
        setLinesRect(linesRect);

        if (redraw) {
            if (scale == -1f) {
                handleLongPress(lastLongPressX, lastLongPressY);
            } else {
                scaleWords(scale);
                handleLongPress(lastLongPressX, lastLongPressY);
            }
        }
    }
}
