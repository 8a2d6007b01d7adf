/*
 * Colors every '#'-started word of a TextView and can cut the text to three lines (two in handle)
 * ending in a tappable " ...More". linkify or handle binds one TextView, installs a watcher and
 * forces the text into a Spannable buffer. From then on every non-empty text change strips all
 * character-style spans and re-adds the hashtag spans through rehighlight and highlightAll. With a
 * listener the spans are LinkSpans that call back into onSpanClick, which forwards to the
 * listener; without one they are plain color spans.
 */
package com.evrorex.edzter.trendingclips;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import app.ui.LinkSpan;

public class DescriptionLinkifier implements LinkSpan.OnSpanClickListener {

  /**
   * Bound once by linkify or handle and never cleared; while it is non-null, a second bind call
   * throws.
   */
  private TextView textView;

  /**
   * When null, every span is a plain color span and the link movement method is not installed.
   */
  private HashTagListener listener;

  private int color;

  private final TextWatcher textWatcher = new TextWatcher() {
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      // Empty text is skipped, since it can hold no spans to refresh.
      if (s.length() > 0) {

        handleTextChange(s);
      }
    }

    @Override public void afterTextChanged(Editable s) {

    }
  };

  private void handleTextChange(CharSequence s) {

    rehighlight(s);
  }

  /**
   * Reads the view's own buffer, not s, and removes every CharacterStyle span in it before
   * re-adding hashtag spans. That includes a " ...More" span and styling set by other code. The
   * cast needs Spannable text, which linkify and handle set up first.
   */
  private void rehighlight(CharSequence s) {

    Spannable spans = (Spannable) textView.getText();
    CharacterStyle[] allSpans = spans.getSpans(0, s.length(), CharacterStyle.class);

    for (CharacterStyle span : allSpans) {
      spans.removeSpan(span);
    }

    highlightAll(s);
  }

  /**
   * Returns the index of the first ' ' after start, or the text length when none follows, so the
   * tag never includes the space. For "#fun day" with start 0 it returns 4. Only the space
   * character ends a word, so a newline or tab does not.
   */
  private int findWordEnd(CharSequence s, int start) {
    int index;

    for (index = start + 1; index < s.length() && isNotSpace(String.valueOf(s.charAt(index)));
        index++) {
    }

    if (index == s.length()) {
      index = -1;
    }

    return index == -1 ? s.length() : index;
  }

  private boolean isNotSpace(String s) {
    return !s.equals(" ");
  }

  private void applyHashTagSpan(int start, int end) {
    boolean isClickable = listener != null;
    Spannable text = (Spannable) textView.getText();

    // LinkSpan gets this object as its click target; its last argument is false here and true for
    // the " ...More" span.
    CharacterStyle linkSpan = isClickable
        ?
        new LinkSpan(color, this, false)
        :
        new ForegroundColorSpan(color);

    text.setSpan(linkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  private void applyMoreSpan(int start, int end) {
    boolean isClickable = listener != null;
    Spannable text = (Spannable) textView.getText();

    CharacterStyle linkSpan = isClickable
            ?
            new LinkSpan(color, this, true)
            :
            new ForegroundColorSpan(color);

    text.setSpan(linkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  /**
   * A span runs from the '#' itself to the word end, and scanning resumes at that end, so a '#'
   * inside a tag, as in "#a#b", stays part of the first tag. The bound stops one short of the end,
   * so a '#' as the last character is never spanned. For "x #ab c" one span covers 2 to 5.
   */
  private void highlightAll(CharSequence s) {

    for (int i = 0; i < s.length() - 1; ) {
      char openingTag = s.charAt(i);
      int startHashTag = i + 1;

      if (openingTag == '#') {
        int endHashTag = findWordEnd(s, i);

        applyHashTagSpan(i, endHashTag);

        i = endHashTag;
      } else {
        i = startHashTag;
      }
    }
  }

  public void linkify(TextView targetView, boolean isTruncated) {
    if (this.textView != null) {
      throw new RuntimeException(
              "TextView is not null. You need to create a unique HashTagHelper for every TextView");
    }

    this.textView = targetView;

    // Attached before the setText below, so that call already runs a highlight pass through the
    // watcher.
    textView.addTextChangedListener(textWatcher);

    // Rewrites the text as a Spannable buffer, which the casts need, and the view keeps that
    // buffer type for later setText calls such as the truncation below.
    textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);

    if (listener != null) {
      // LinkMovementMethod routes taps to clickable spans, and the transparent highlight hides the
      // tap background.
      textView.setMovementMethod(LinkMovementMethod.getInstance());
      textView.setHighlightColor(Color.TRANSPARENT);
    }

    if (isTruncated) {
      // getLineCount is 0 until the view has a layout, so an unmeasured view is never truncated.
      if (textView.getLineCount() > 3) {
        // Cuts 8 chars before the end of the third line so that " ...More", also 8 chars, takes
        // their place. For example, endIdx 120 keeps chars 0 to 111 plus the suffix. If endIdx is
        // below 8, only the suffix is kept.
        int endIdx = textView.getLayout().getLineVisibleEnd(2);
        textView.setMaxLines(3);
        String ss =
                textView.getText().toString().substring(0, Math.max(0, endIdx - 8)) + " ...More";
        int index = ss.indexOf(" ...More");
        // This setText triggers a watcher pass that clears and redraws the hashtags, so the More
        // span is added afterwards, over the 8 characters starting at index.
        textView.setText(ss);
        applyMoreSpan(index, index + 8);
      }
    }

    highlightAll(textView.getText());
  }

  /**
   * Two-line version of linkify. It has no final highlightAll and relies on the watcher
   * passes fired by its setText calls.
   */
  public void handle(TextView targetView, boolean isTruncated) {
    if (this.textView != null) {
      throw new RuntimeException(
              "TextView is not null. You need to create a unique HashTagHelper for every TextView");
    }

    this.textView = targetView;

    textView.addTextChangedListener(textWatcher);

    textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);

    if (listener != null) {
      textView.setMovementMethod(LinkMovementMethod.getInstance());
      textView.setHighlightColor(Color.TRANSPARENT);
    }

    if (isTruncated) {
      if (textView.getLineCount() > 2) {
        int endIdx = textView.getLayout().getLineVisibleEnd(1);
        textView.setMaxLines(2);
        String ss =
                textView.getText().toString().substring(0, Math.max(0, endIdx - 8)) + " ...More";
        int index = ss.indexOf(" ...More");
        textView.setText(ss);
        applyMoreSpan(index, index + 8);
      }
    }


  }

  /**
   * LinkSpans aimed at this object are created only while listener is non-null.
   */
  @Override public void onSpanClick(String text, boolean isMore) {
    listener.onHashTagClicked(text, isMore);
  }

  public interface HashTagListener {
    void onHashTagClicked(String word, boolean isMore);
  }

  /**
   * The only way to build an instance, since the constructor is private; each TextView needs its
   * own instance.
   */
  public static abstract class HashTagLinkifierFactory {
    public static DescriptionLinkifier create(int color, HashTagListener hashtagListener) {
      return new DescriptionLinkifier(color, hashtagListener);
    }
  }

  private DescriptionLinkifier(int color, HashTagListener listener) {

    this.color = color;
    this.listener = listener;
  }
}
