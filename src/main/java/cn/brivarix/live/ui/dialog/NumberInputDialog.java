/*
 * Asks for a whole number from 1 to maxValue (9999) in an EditText. A TextWatcher pulls typed
 * values back into that range while keeping the cursor where it was. The OK button reports the
 * parsed number to OnInputListener: -1 means out of range and 0 means the text did not parse.
 * Every dismiss, including the one from the back key, first hides the soft keyboard.
 */
package cn.brivarix.live.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.brivarix.live.R;
import cn.brivarix.live.ui.dialog.base.WindowSizedDialog;

public class NumberInputDialog extends WindowSizedDialog implements View.OnClickListener {

    private EditText inputView;
    private Button okButton;

    private OnInputListener listener;

    private int maxValue = 9999;

    public NumberInputDialog(Context context) {
        super(context, R.style.brivarix_DialogStyleInput);
        // The content is set in the constructor instead of onCreate, so inputView already exists
        // when show asks it for focus.
        setContentView(R.layout.brivarix_input_dialog);
        initView();
    }

    private void initView() {
        inputView = (EditText) findViewById(R.id.et_input);
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        inputView.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Clamps the value after each edit, so typing 12345 becomes 9999 and 0 becomes 1. The
            // setText call fires this callback again, but the new value is in range, so it stops
            // there. Empty or non-numeric text fails to parse and is left unchanged.
            @Override public void afterTextChanged(Editable s) {
                int startPosition = NumberInputDialog.this.inputView.getSelectionStart();
                String textStr = inputView.getText().toString();
                try {
                    int value = Integer.valueOf(textStr);
                    if (value > maxValue) {
                        inputView.setText(String.valueOf(maxValue));
                    }else if (value < 1) {
                        inputView.setText("1");
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                // setText can move the cursor, so it is put back at its old position, or at the
                // end when the text is now shorter than that position.
                if (startPosition >= inputView.getText().toString().length()) {
                    inputView.setSelection(inputView.getText().toString().length());
                }else {
                    inputView.setSelection(startPosition);
                }
            }
        });

        // hint shows the maximum value
        inputView.setHint(String.format(getContext().getResources().getString(R.string.brivarix_text_input_hit), maxValue));
    }

    @Override
    public int windowWidth() {
        // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, so the window takes the full
        // available width.
        return -1;
    }

    @Override
    public void show() {
        super.show();
        // Focus is requested after super.show, once the field belongs to a visible window.
        inputView.requestFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            String number = inputView.getText().toString();
            // The value stays 0 when parsing fails, as with empty text. It becomes -1 for values
            // such as 0 or 10000, so the listener gets two different values for rejected input.
            int value = 0;
            try {
                value = Integer.valueOf(number);
                if (value <= 0 || value > maxValue) {
                    value = -1;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            if (listener != null) {
                listener.onInput(value);
            }
            dismiss();
        }
    }

    public void setInputListener(OnInputListener listener) {
        this.listener = listener;
    }

    public interface OnInputListener {
        void onInput(int val);
    }

    public void hideSoftInput() {
        try {
            // peekDecorView returns null when the window has no decor yet, and then there is no
            // keyboard to hide.
            View v = getWindow().peekDecorView();
            if (null != v && null != v.getWindowToken()) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        hideSoftInput();
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }
}
