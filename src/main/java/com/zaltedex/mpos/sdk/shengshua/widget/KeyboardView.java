/*
 * A PIN entry view: a title, a row of DotView cells showing how many digits are entered, and a
 * keypad of ten digit keys plus delete and submit. Entered digits live in pinChars, where 'a'
 * marks an empty slot. The digit key with id 0x300+n appends shuffledDigits[n], so the value
 * entered depends on that array, not on the key's position. After each key press, refreshDots
 * repaints the dots and turns submit on or off. Submit puts shuffledDigits and the entered
 * characters into a CodeTable on pinBox and calls the InputDelegator. Construction reads pinLength
 * first because it sizes every per-digit array.
 */
package com.zaltedex.mpos.sdk.shengshua.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltedex.mpos.sdk.shengshua.exception.CodeException;
import com.zaltedex.mpos.sdk.shengshua.model.CodeTable;
import com.zaltedex.mpos.sdk.shengshua.storage.DisplayUtil;
import com.zaltedex.mpos.sdk.shengshua.storage.ResourceLocator;

import java.lang.ref.WeakReference;

public class KeyboardView extends LinearLayout implements View.OnClickListener {

	public static final String TAG = KeyboardView.class.getSimpleName();
    private Context context;
    private PasswordRowView pinBox;
    private LinearLayout container;
    /**
     * One slot per PIN digit, filled from index 0 upward; the run of slots before the first 'a' is
     * the current entry.
     */
    private char[] pinChars;
    /**
     * Starts false, so the keypad stays hidden until setShouldShow(true) or
     * setKeyboardVisibility(true).
     */
    boolean shown;
    private DotView[] dots;
    private LinearLayout keypad;
    android.os.Handler handler;
    private LinearLayout row1;
    private LinearLayout row2;
    private LinearLayout row3;
    private TextView digit1;
    private TextView digit2;
    private TextView digit3;
    private TextView digit4;
    private TextView digit5;
    private TextView digit6;
    private TextView digit7;
    private TextView digit8;
    private TextView digit9;
    private TextView digit0;
    private TextView submitBtn;
    private ImageView deleteBtn;
    private TextView titleText;

    private int tipBgColor;
    
    InputDelegator inputDelegator;

    /**
     * Index n is the value entered by the key with id 0x300+n. It starts as ten zeros, so until
     * something writes into it every digit key appends 0.
     */
    int[] shuffledDigits = new int[10];

    /**
     * Taken from the pinLength attribute, default 6.
     */
    private int pinLength;

    @SuppressLint("NewApi")
    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) throws CodeException {
        super(context, attrs, defStyleAttr);
        this.context = context;

        readAttributes(attrs);
        initViews(context);
    }

    public KeyboardView(Context context, AttributeSet attrs) throws CodeException {
        this(context, attrs, 0);
    }

    private void readAttributes(AttributeSet attrs) {
        // The styleable array and its indexes are looked up by name at runtime; the TypedArray is
        // recycled once both values are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceLocator.getStyleableArray(context,
				"KeyboardView"));
        pinLength = typedArray.getInt(ResourceLocator.getStyleableId(context,
				"KeyboardView","pinLength"), 6);
        tipBgColor = typedArray.getColor(ResourceLocator.getStyleableId(context,
				"KeyboardView","tishi_bgcolor"), Color.parseColor("#BFBFBF"));
        
        typedArray.recycle();
    }

	private void initViews(Context context) throws CodeException {
        // Handler() binds to the Looper of the constructing thread, so messages sent to it from
        // another thread run there and may touch the key views.
        this.handler = new DigitHandler(context);
        this.pinChars = new char[pinLength];
        // pinChars has to exist before this call, which marks every slot empty.
        clearInput();
        this.shown = false;

        this.container = new LinearLayout(context);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Out of a weight sum of 11, the title takes weight 1 and the keypad weight 8.
        container.setWeightSum(11);
        container.setBackgroundColor(tipBgColor);
        container.setOrientation(VERTICAL);
        container.setLayoutParams(params);
        this.addView(container);


        titleText = new TextView(this.context);
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
        params.setMargins(DisplayUtil.dpToPx(this.context, 25), 0, 0, 0);
        titleText.setText("输入密码");
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleText.setTextColor(Color.parseColor("#333333"));
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        titleText.setLayoutParams(params);
        container.addView(titleText);


        this.pinBox = new PasswordRowView(this.context, pinLength);
        this.container.addView(pinBox);
        pinBox.setOnClickListener(new KeyboardClickListener(this));

        // A zero length is rejected with CodeException(-104) before any dots are made.
        if (pinLength <= 0) {
			throw new CodeException(-104);
        }
        dots = new DotView[pinLength];
        // One DotView per PIN digit, each weight 1, so the cells share the pinBox width equally.
        for (int pos = 0; pos < pinLength; pos++) {
            DotView dot = createDot();
            pinBox.addView(dot);
            dots[pos] = dot;
        }

        buildKeypad();
        container.addView(keypad);

        // Runs last, after all the keys it may relabel exist.
        startKeyShuffle();
    }

    private void clearInput() {
        for (int i = 0; i < pinLength; i++) {
            this.pinChars[i] = 'a';
        }
    }

    /**
     * @param b Whether or not the keypad should be shown.
     */
    public void setShouldShow(boolean b) {
        this.shown = b;
        updateVisibility();
    }

    /**
     * The keypad is horizontal with three vertical columns of weight 1 each, held in row1..row3.
     * Each column holds four keys of weight 1 out of 4, giving 1 4 7 delete, 2 5 8 0, and 3 6 9
     * submit from left to right.
     */
    private void buildKeypad() {
        keypad = new LinearLayout(context);
        keypad.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 8);
        keypad.setOrientation(HORIZONTAL);
        keypad.setWeightSum(3);
        keypad.setLayoutParams(layoutParams);
        keypad.setVisibility(shown ? VISIBLE : GONE);

        row1 = createRow();
        row2 = createRow();
        row3 = createRow();

        keypad.addView(row1);
        keypad.addView(row2);
        keypad.addView(row3);

        digit0 = createDigitKey();
        digit1 = createDigitKey();
        digit2 = createDigitKey();
        digit3 = createDigitKey();
        digit4 = createDigitKey();
        digit5 = createDigitKey();
        digit6 = createDigitKey();
        digit7 = createDigitKey();
        digit8 = createDigitKey();
        digit9 = createDigitKey();
        submitBtn = createSubmitKey();
        deleteBtn = createDeleteKey();

        // onClick dispatches on these ids: 0x300 to 0x309 for digit key n, 0x30A for submit and
        // 0x30B for delete. Any change here must be matched in its switch.
        digit0.setId(0x300);
        digit1.setId(0x301);
        digit2.setId(0x302);
        digit3.setId(0x303);
        digit4.setId(0x304);
        digit5.setId(0x305);
        digit6.setId(0x306);
        digit7.setId(0x307);
        digit8.setId(0x308);
        digit9.setId(0x309);
        submitBtn.setId(0x30A);
        submitBtn.setText("提交");
        deleteBtn.setId(0x30B);

        digit0.setOnClickListener(this);
        digit1.setOnClickListener(this);
        digit2.setOnClickListener(this);
        digit3.setOnClickListener(this);
        digit4.setOnClickListener(this);
        digit5.setOnClickListener(this);
        digit6.setOnClickListener(this);
        digit7.setOnClickListener(this);
        digit8.setOnClickListener(this);
        digit9.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // first column
        row1.addView(digit1);
        row1.addView(digit4);
        row1.addView(digit7);
        row1.addView(deleteBtn);

        // second column
        row2.addView(digit2);
        row2.addView(digit5);
        row2.addView(digit8);
        row2.addView(digit0);

        // third column
        row3.addView(digit3);
        row3.addView(digit6);
        row3.addView(digit9);
        row3.addView(submitBtn);
    }

    final void updateVisibility() {
        if (shown) {
            keypad.setVisibility(View.VISIBLE);
        } else {
            keypad.setVisibility(View.GONE);
        }
    }

    private DotView createDot() {
        DotView view = new DotView(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        return view;
    }

    @SuppressLint("NewApi")
    private TextView createDigitKey() {
        TextView key = new TextView(context);

        // Keeps the key from taking typed input; it only reacts to clicks.
        key.setKeyListener(null);

        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        key.setGravity(Gravity.CENTER);
        key.setLayoutParams(layoutParams);
        key.setBackground(getKeyDrawable(513));

        key.setClickable(true);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);

        key.setBackground(createLightKeyBackground());

        return key;
    }

    @SuppressLint("NewApi")
    private TextView createSubmitKey() {
        TextView key = new TextView(context);

        key.setKeyListener(null);

        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        key.setGravity(Gravity.CENTER);
        key.setLayoutParams(layoutParams);
        key.setBackground(getKeyDrawable(513));

        key.setClickable(true);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        key.setBackground(createAccentKeyBackground());
        key.setTextColor(Color.parseColor("#ffffff"));

        return key;
    }

    @SuppressLint("NewApi")
    private ImageView createDeleteKey() {
        ImageView view = new ImageView(context);
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        layoutParams.gravity = Gravity.CENTER;
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setLayoutParams(layoutParams);
        view.setClickable(true);
        view.setBackground(createLightKeyBackground());
        view.setImageResource(ResourceLocator.getDrawableId(context,
				"sdk_btn_delete"));

        return view;
    }

    /**
     * Flat rectangle with a fixed solid fill (both gradient stops are equal) and a 1px grey
     * border; the same shape pattern is used by the three builders below.
     */
    private GradientDrawable createAccentKeyDrawable(int[] colors, int type, float radius, float[]radii) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{-16410151,-16410151});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(1, Color.parseColor("#c6c6c6"));

        return gradientDrawable;
    }

    private GradientDrawable createDarkKeyDrawable(int[] colors, int type, float radius, float[]radii) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{-15902085,-15902085});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(1, Color.parseColor("#c6c6c6"));

        return gradientDrawable;
    }

    private GradientDrawable createWhiteKeyDrawable(int[] colors, int type, float radius, float[]radii) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{-1,-1});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(1, Color.parseColor("#c6c6c6"));

        return gradientDrawable;
    }

    private GradientDrawable createGrayKeyDrawable(int[] colors, int type, float radius, float[]radii) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{-3750202,-3750202});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(1, Color.parseColor("#c6c6c6"));

        return gradientDrawable;
    }

    /**
     * Types 512, 513 and 514 all yield the white key drawable; any other type yields null.
     */
    private GradientDrawable getKeyDrawable(int keyType) {
        GradientDrawable gradientDrawable = null;

        switch (keyType) {
            case 512:
                gradientDrawable = createWhiteKeyDrawable(null, 0, 0, null);
                break;
            case 513:
                gradientDrawable = createWhiteKeyDrawable(null, 0, 0, null);
                break;
            case 514:
                gradientDrawable = createWhiteKeyDrawable(null, 0, 0, null);
                break;
        }
        return gradientDrawable;
    }

    /**
     * One keypad column: vertical, weight 1 in the keypad, with a weight sum of 4 for its four
     * keys.
     */
    private LinearLayout createRow() {
        LinearLayout view = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        view.setWeightSum(4);
        view.setOrientation(VERTICAL);
        view.setLayoutParams(params);

        return view;
    }

    /**
     * The KeyboardShuffleThread receives this view and runs on a new thread, so it must not touch
     * views directly.
     */
    private void startKeyShuffle() {
        Thread thread = new KeyboardShuffleThread(this);
        thread.start();
    }

    @Override
    public void onClick(View v) {
        // Each digit case appends the mapped value and then repaints the dots; delete removes one
        // digit and repaints.
        switch (v.getId()) {
            case 0x300:
                appendDigit(shuffledDigits[0]);
                refreshDots();
                break;
            case 0x301:
                appendDigit(shuffledDigits[1]);
                refreshDots();
                break;
            case 0x302:
                appendDigit(shuffledDigits[2]);
                refreshDots();
                break;
            case 0x303:
                appendDigit(shuffledDigits[3]);
                refreshDots();
                break;
            case 0x304:
                appendDigit(shuffledDigits[4]);
                refreshDots();
                break;
            case 0x305:
                appendDigit(shuffledDigits[5]);
                refreshDots();
                break;
            case 0x306:
                appendDigit(shuffledDigits[6]);
                refreshDots();
                break;
            case 0x307:
                appendDigit(shuffledDigits[7]);
                refreshDots();
                break;
            case 0x308:
                appendDigit(shuffledDigits[8]);
                refreshDots();
                break;
            case 0x309:
                appendDigit(shuffledDigits[9]);
                refreshDots();
                break;
            case 0x30B:
                deleteLastDigit();
                refreshDots();
                break;
            case 0x30A:
                // Submit completes only with an empty or full entry. With pinLength 6: 0 digits
                // gives a CodeTable with null pin characters, 6 digits passes pinChars, and 3
                // digits shows a short notice instead.
                if (getLastIndexOfChar() >= pinLength || getLastIndexOfChar() <= 0) {
                    CodeTable codeTable;
                    if (getLastIndexOfChar() == 0) {
                        codeTable = new CodeTable(shuffledDigits, null, null);
                    } else {
                        codeTable = new CodeTable(shuffledDigits, pinChars, null);
                    }
                    pinBox.setInputResult(codeTable);
                    // inputDelegator must be set through setInputDelegator before submit, because
                    // it is called with no null check.
                    inputDelegator.onComplete(pinBox);
                } else {
                    Toast.makeText(context, "未完整输入", Toast.LENGTH_SHORT).show();

                }
                break;
        }

    }

    /**
     * Clears the slot just before the first empty one. With "12aaaa" the index is 2, so slot 1
     * becomes 'a' again. With an empty entry it does nothing.
     */
    private void deleteLastDigit() {
        int lastIndex = getLastIndexOfChar();
        if (lastIndex <= 0)
            return;
        pinChars[--lastIndex] = 'a';
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void refreshDots() {
        // All dots are cleared first, then the first lastIndex are filled. With pinLength 6 and 3
        // digits, three dots show and submit is made unclickable with the dark background. With 0
        // or 6 digits, submit is clickable with the accent background.
        int lastIndex = getLastIndexOfChar();
        resetDots();
        for (int i = 0; i < lastIndex; i++) {
            dots[i].activate();
        }
        if (lastIndex > 0 && lastIndex < pinLength) {
            submitBtn.setClickable(false);
            submitBtn.setBackground(createDarkKeyDrawable(null, 0, 0, null));
        } else {
            submitBtn.setClickable(true);
            submitBtn.setBackground(createAccentKeyBackground());
        }
    }

    private void resetDots() {
        for (int i = 0; i < dots.length; i++) {
            dots[i].deactivate();
        }
    }

    /**
     * Once every slot is filled, further digit presses are ignored.
     */
    private void appendDigit(int digit) {
        char c = digitToChar(digit);
        int lastIndex = getLastIndexOfChar();
        if (lastIndex >= pinLength) {
            return;
        }
        pinChars[lastIndex] = c;
    }

    private char digitToChar(int digit) {
        // Adds the digit to '0', so 7 becomes '7'; only 0 to 9 give digit characters.
        return (char) ('0' + digit);
    }

    /**
     * Scans from the end and keeps the lowest index holding 'a', so it returns the first empty
     * slot, or pinLength when none is empty. Because slots fill in order, this equals the digit
     * count: "12aaaa" gives 2.
     */
    private int getLastIndexOfChar() {
        int i = pinLength;
        for (int j = pinLength - 1; j >= 0; j--) {
            if (pinChars[j] == 'a') {
                i = j;
            }
        }
        return i;
    }

    private class DigitHandler extends Handler {
        private WeakReference<Context> contextWeakReference;

        public DigitHandler(Context context) {
            contextWeakReference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be an int[] of at least ten entries; key n is labelled p[n]. A key's
            // label matches the value it enters only when this array holds the same values as
            // shuffledDigits.
            int[] p = (int[]) msg.obj;
            digit0.setText("" + p[0]);
            digit1.setText("" + p[1]);
            digit2.setText("" + p[2]);
            digit3.setText("" + p[3]);
            digit4.setText("" + p[4]);
            digit5.setText("" + p[5]);
            digit6.setText("" + p[6]);
            digit7.setText("" + p[7]);
            digit8.setText("" + p[8]);
            digit9.setText("" + p[9]);
        }
    }

    public void setInputDelegator(InputDelegator delegator) {
        this.inputDelegator = delegator;
    }

    /**
     * Same effect as setShouldShow.
     */
    public void setKeyboardVisibility(boolean b) {
        shown = b;
        updateVisibility();
    }

    /**
     * Grey while pressed, white otherwise; used by the digit and delete keys.
     */
    private Drawable createLightKeyBackground() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                createGrayKeyDrawable(null, 0, 0, null));
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed},
                createWhiteKeyDrawable(null, 0, 0, null));
        return stateListDrawable;
    }

    /**
     * Dark while pressed, accent fill otherwise; refreshDots also uses it to restore submit once
     * it is clickable again.
     */
    private Drawable createAccentKeyBackground() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                createDarkKeyDrawable(null, 0, 0, null));
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed},
                createAccentKeyDrawable(null, 0, 0, null));
        return stateListDrawable;
    }

    public interface InputDelegator {
        /**
         * Receives pinBox after its CodeTable result has been set.
         */
        void onComplete(PasswordRowView passwordRowView);

        boolean isEnabled();
    }
}
