// Stand-in for androidx.databinding.adapters.TextViewBindingAdapter (databinding-adapters): not served by the registry; only setText, which the data-bound rows call.
package androidx.databinding.adapters;

import android.widget.TextView;

public class TextViewBindingAdapter {

    /**
     * Sets text unless the view already shows the same characters, so a rebind does not reset
     * the cursor or selection; null shows empty text.
     */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        if (text != null && oldText != null && text.toString().contentEquals(oldText)) {
            return;
        }
        view.setText(text);
    }
}
