package dk.garnonor.expense.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import expense.ui.RepeatClickListener;
import keyboard.InputListener;

/**
 * On-screen keypad for amount fields: digits, the decimal separator, backspace and done. Every key
 * edits the attached field and tells the listener, with the field's text, the field and the mode:
 * "input" after an edit, "done" for the done key, "dismiss" when hidden, "changingField" when
 * detached for another field.
 */
public class NumericKeyboard extends LinearLayout {
    /**
     * "." is the separator key, whose label attach replaces; "←" is backspace.
     */
    private static final String[][] ROWS = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {".", "0", "←"}};

    public EditText inputField;
    public String decimalSeparator = ".";
    public int mode;
    public InputListener listener;
    // The first digit after attaching replaces the field's text instead of extending it.
    public boolean replaceText;
    public Button separatorKey;

    public NumericKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View.OnClickListener typeKey = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Types the button's label, so the separator key types whatever separator attach
                // set.
                type(((Button) view).getText().toString());
            }
        };
        View.OnClickListener deleteKey = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteLast();
            }
        };
        for (String[] labels : ROWS) {
            LinearLayout row = new LinearLayout(context);
            for (String label : labels) {
                Button key = addKey(row, label);
                if (label.equals("←")) {
                    key.setOnClickListener(deleteKey);
                    // Held down, backspace repeats.
                    key.setOnTouchListener(new RepeatClickListener(deleteKey));
                } else {
                    key.setOnClickListener(typeKey);
                }
                if (label.equals(".")) {
                    // Kept so attach can relabel it with the field's separator.
                    this.separatorKey = key;
                }
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        LinearLayout row = new LinearLayout(context);
        addKey(row, "OK").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send("done");
            }
        });
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private Button addKey(LinearLayout row, String label) {
        Button key = new Button(getContext());
        key.setText(label);
        row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return key;
    }

    /** Binds the keyboard to the field; the caller makes it visible. */
    public void attach(EditText field, String decimalSeparator, int mode, InputListener listener) {
        // Stops a running hide animation before the keyboard is shown again.
        clearAnimation();
        this.inputField = field;
        this.decimalSeparator = decimalSeparator;
        this.mode = mode;
        this.listener = listener;
        this.replaceText = true;
        this.separatorKey.setText(decimalSeparator);
    }

    /** Lets go of the field, telling the listener it is left for another one. */
    public void detach() {
        // Sent before the references are cleared, since send needs both.
        send("changingField");
        this.inputField = null;
        this.listener = null;
    }

    public EditText getInputField() {
        return this.inputField;
    }

    /** Slides the keyboard out; the listener gets "dismiss" for the field. */
    public void hide() {
        // Sent first, while the field is still attached; hiding does not detach it.
        send("dismiss");
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        slide.setDuration(200);
        startAnimation(slide);
        setVisibility(View.GONE);
    }

    private void type(String key) {
        // Example: with replaceText set and the field showing 12.5, typing 3 gives 3, not 12.53.
        String text = this.replaceText ? "" : this.inputField.getText().toString();
        this.replaceText = false;
        if (key.equals(this.decimalSeparator)) {
            // One separator at most; typed first it becomes "0,".
            if (text.contains(key)) {
                // A second separator is ignored and no event is sent.
                return;
            }
            if (text.isEmpty()) {
                text = "0";
            }
        }
        this.inputField.setText(text + key);
        send("input");
    }

    private void deleteLast() {
        // Backspace also keeps the field's text, so the next digit appends to it.
        this.replaceText = false;
        String text = this.inputField.getText().toString();
        // On an empty field backspace does nothing and sends nothing.
        if (!text.isEmpty()) {
            this.inputField.setText(text.substring(0, text.length() - 1));
            send("input");
        }
    }

    private void send(String event) {
        // Events go out only while both a field and a listener are attached.
        if (this.inputField != null && this.listener != null) {
            this.listener.onEvent(event, this.inputField.getText().toString(), this.inputField, this.mode);
        }
    }
}
