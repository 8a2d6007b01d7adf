package com.evrorex.edzter.common.loginnew;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The one-time code field of the OTP screens: a digits-only text field of at most six digits,
 * read through getText() and filled through setText() (typed, or by the SMS Retriever).
 */
public class OTPView extends AppCompatEditText {

    private static final int OTP_LENGTH = 6;

    public OTPView(Context context) {
        this(context, null);
    }

    public OTPView(Context context, AttributeSet attrs) {
        // Defaults to the editTextStyle attribute, so from XML it styles like a normal EditText.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public OTPView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Opens the number keypad.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the text at six characters, whether typed or set through setText; longer input is
        // cut.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(OTP_LENGTH)});
        setSingleLine(true);
    }
}
