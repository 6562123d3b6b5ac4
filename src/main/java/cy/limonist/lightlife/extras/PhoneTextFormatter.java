package cy.limonist.lightlife.extras;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the digits of an EditText in the shape of mask, where '#' takes one digit and every other
 * character is written as it is; e.g. "0(###) ###-####" turns 5331234567 into "0(533) 123-4567".
 * Digits the mask starts with (the leading "0") are added by the formatter, so typing or pasting
 * them again is ignored. The text ends after the last digit, so deleting works.
 */
public class PhoneTextFormatter implements TextWatcher {

    private EditText editText;
    private String mask;
    private String prefix;
    private boolean busy = false;

    public PhoneTextFormatter(EditText editText, String mask) {
        this.editText = editText;
        this.mask = mask;
        int first = mask.indexOf('#');
        prefix = digitsOf(first < 0 ? mask : mask.substring(0, first));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (busy)
            return;
        busy = true;
        String formatted = format(s.toString());
        if (!formatted.contentEquals(s)) {
            s.replace(0, s.length(), formatted);
        }
        editText.setSelection(editText.length());
        busy = false;
    }

    private String format(String text) {
        String digits = digitsOf(text);
        if (prefix.length() > 0 && digits.startsWith(prefix)) {
            digits = digits.substring(prefix.length());
        }
        StringBuilder out = new StringBuilder();
        int d = 0;
        for (int i = 0; i < mask.length() && d < digits.length(); i++) {
            char m = mask.charAt(i);
            if (m == '#') {
                out.append(digits.charAt(d++));
            } else {
                out.append(m);
            }
        }
        return out.toString();
    }

    private static String digitsOf(String text) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }
}
