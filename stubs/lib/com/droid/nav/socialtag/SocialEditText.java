// Stand-in for com.droid.nav.socialtag.SocialEditText, an outside text field (no registry here
// serves it) that shows #hashtags and @mentions in the accent colour as they are typed. The app
// uses it as a plain EditText for a clip's description; this keeps the highlighting.
package com.droid.nav.socialtag;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SocialEditText extends AppCompatEditText {
    private static final Pattern TAGS = Pattern.compile("[#@]\\w+");

    public SocialEditText(Context context) {
        this(context, null);
    }

    public SocialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class)) {
                    s.removeSpan(span);
                }
                Matcher m = TAGS.matcher(s);
                while (m.find()) {
                    s.setSpan(new ForegroundColorSpan(Color.rgb(0x1E, 0x88, 0xE5)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        });
    }
}
