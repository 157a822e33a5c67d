/*
 * Builds an on-screen PIN pad whose ten digit keys are labelled from a random permutation that a
 * background thread makes and delivers through a Handler. Each key press appends a mask character
 * to the linked EditText and stores the real digit in the first empty slot of pinChars. Delete
 * reverses both steps. Submit hands the InputDelegator a CodeTable holding the key order and, for
 * a complete entry, the digits. The click and touch paths read editText and inputDelegator without
 * null checks, so setEditText and setInputDelegator must be called before the pad is used.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltedex.mpos.sdk.shengshua.exception.CodeException;
import com.zaltedex.mpos.sdk.shengshua.model.CodeTable;
import com.zaltedex.mpos.sdk.shengshua.storage.DisplayUtil;
import com.zaltedex.mpos.sdk.shengshua.storage.ResourceLocator;

import java.lang.ref.WeakReference;

public class KeyboardViewNew extends LinearLayout implements View.OnClickListener {

    public static final String TAG = KeyboardViewNew.class.getSimpleName();

    /**
     * Number of PIN slots, read from the pinLength attribute with a default of 6. It sizes
     * pinChars, caps the mask text and decides when submit is allowed; a value that is not
     * positive makes the constructor throw.
     */
    private int pinLength;

    /**
     * The edittext which our keyboard view will link to.
     */
    private EditText editText;

    /**
     * Whether the keyboard should show or not.
     */
    boolean shouldShow;

    /**
     * The background color behind the key matrix.
     */
    private int tipBackgroundColor;

	/**
	 * Entered digits; 'a' marks an empty position.
	 */
	private char[] pinChars;

    /**
     * The key matrix will reside in this layout.
     */
	private LinearLayout keyboardContainer;

    /**
     * The key matrix, laid out as three columns.
     */
	private LinearLayout keyboardRow;

	/**
	 * Each column stacks four keys of equal weight. Left holds keys 1, 4, 7 and delete, middle
	 * holds 2, 5, 8 and 0, right holds 3, 6, 9 and submit; these numbers are key positions, not
	 * the digits shown.
	 */
	private LinearLayout leftColumn;
	private LinearLayout middleColumn;
	private LinearLayout rightColumn;

	private ImageView deleteButton;

    /**
     * The digit keys.
     */
    private TextView digitKey0;
    private TextView digitKey1;
    private TextView digitKey2;
    private TextView digitKey3;
    private TextView digitKey4;
    private TextView digitKey5;
    private TextView digitKey6;
    private TextView digitKey7;
    private TextView digitKey8;
    private TextView digitKey9;
    
    private TextView submitButton;

	/**
	 * digitOrder[i] is the digit that key i (view id 768 + i) displays and enters. The shuffle
	 * thread fills it with a permutation of 0 to 9 and sends this same array to handler, and every
	 * submit passes it as is into the CodeTable.
	 */
	int []digitOrder = new int[10];

	/**
     * Context from constructor.
     */
    private Context context;

	/**
	 * Receives the shuffled digit order and updates the key labels.
	 */
    Handler handler;

    /**
     * Attributes are read before the views are built because initViews needs pinLength and
     * tipBackgroundColor. Throws CodeException when pinLength is not positive.
     */
    @SuppressLint("NewApi")
    public  KeyboardViewNew(Context context, AttributeSet attrs, int defStyle) throws CodeException
    {
        super(context, attrs, defStyle);

        this.context = context;

        readAttributes(attrs);
        initViews(context);
    }

    public KeyboardViewNew(Context context, AttributeSet attrs) throws CodeException {
		this(context, attrs, 0);
	}
	
    /**
     * Installs EditTextTouchListener, which calls inputDelegator.shouldShowKeyboard() and
     * refreshes visibility on each touch of the field, so the delegator must be set before the
     * field is touched.
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
        this.editText.setOnTouchListener(new com.zaltedex.mpos.sdk.shengshua.widget.EditTextTouchListener(this));
	}

    /**
     * The styleable array and each attribute index are looked up by name through ResourceLocator,
     * so the host must define a KeyboardView styleable with these attributes. Defaults are 6 slots
     * and a #BFBFBF background.
     */
    private void readAttributes(AttributeSet attrs) {

        TypedArray dynamicStyleable = context.obtainStyledAttributes(attrs,
                ResourceLocator.getStyleableArray(context, "KeyboardView"));

        pinLength = dynamicStyleable.getInt(
                ResourceLocator.getStyleableId(context, "KeyboardView", "pinLength"),
                6);

        tipBackgroundColor = dynamicStyleable.getColor(
                ResourceLocator.getStyleableId(context, "KeyboardView",
                        "tishi_bgcolor"), Color.parseColor("#BFBFBF"));

        dynamicStyleable.recycle();
    }

    private void initViews(Context context) throws CodeException {

        // The Handler is bound to the constructing thread, so label updates sent by the shuffle
        // thread run there. It must exist before startShuffle sends its message.
        handler = new DigitHandler(context);
        
        // pinChars must exist before resetPinChars and before any key press; each slot starts as
        // 'a', the empty marker.
        pinChars = new char[pinLength];
        resetPinChars();

        shouldShow = false;

        keyboardContainer = new LinearLayout(context);

        LayoutParams imparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A weight sum of 11 matches keyboardRow's weight of 11, so the key matrix fills the
        // container's whole height.
        keyboardContainer.setWeightSum(11);
        keyboardContainer.setBackgroundColor(tipBackgroundColor);
        keyboardContainer.setOrientation(LinearLayout.VERTICAL);
        keyboardContainer.setLayoutParams(imparams);

        this.addView(keyboardContainer);

        LayoutParams indParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        indParams.setMargins(DisplayUtil.dpToPx(this.context, 25), 0, 0, 0);

        // A non-positive length ends construction here, after the container is attached but before
        // any key exists.
        if (pinLength <= 0) {
            throw new CodeException(-104);
        }

        // create keyboard
        createKeyRows();

        // add keyboard
        keyboardContainer.addView(keyboardRow);

        // Key labels appear only once the shuffle message is handled; until then the keys have no
        // text.
        startShuffle();

    }

    /**
     * 0x61 is 'a', the empty-slot marker that getLastIndexOfChar and removeLastPin test for.
     */
    private void resetPinChars() {
    	for (int i = 0; i < pinLength; i++) {
    		pinChars[i] = 0x61;
    	}
	}

	/**
	 * Same effect as setKeyboardVisibility.
	 */
	public void setShouldShow(boolean shouldShow) {
        this.shouldShow = shouldShow;
        refreshVisibility();
    }

    private void createKeyRows() {

        keyboardRow = new LinearLayout(context);
        
        keyboardRow.setBackgroundColor(Color.WHITE);
        
        // Each column takes weight 1 of the row's 3. The row starts hidden because shouldShow is
        // false during construction.
        LayoutParams keyRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 11);

        keyboardRow.setOrientation(LinearLayout.HORIZONTAL);
        keyboardRow.setWeightSum(3);
        keyboardRow.setLayoutParams(keyRowParams);

        keyboardRow.setVisibility(shouldShow ? VISIBLE : GONE);
        
        leftColumn = createKeyColumn();
        middleColumn = createKeyColumn();
        rightColumn = createKeyColumn();
        
        keyboardRow.addView(leftColumn);
        keyboardRow.addView(middleColumn);
        keyboardRow.addView(rightColumn);
        
        digitKey0 = createDigitKey();
        digitKey1 = createDigitKey();
        digitKey2 = createDigitKey();
        digitKey3 = createDigitKey();
        digitKey4 = createDigitKey();
        digitKey5 = createDigitKey();
        digitKey6 = createDigitKey();
        digitKey7 = createDigitKey();
        digitKey8 = createDigitKey();
        digitKey9 = createDigitKey();

        submitButton = createSubmitButton();
        deleteButton = createDeleteButton();
        
        // Consecutive ids 768 to 777 let onClick map a key back to its index in digitOrder; 778 is
        // submit and 779 is delete.
        digitKey0.setId(768);
        digitKey1.setId(769);
        digitKey2.setId(770);
        digitKey3.setId(771);
        digitKey4.setId(772);
        digitKey5.setId(773);
        digitKey6.setId(774);
        digitKey7.setId(775);
        digitKey8.setId(776);
        digitKey9.setId(777);

        submitButton.setId(778);
        submitButton.setText("提交");

        deleteButton.setId(779);
        
        digitKey0.setOnClickListener(this);
        digitKey1.setOnClickListener(this);
        digitKey2.setOnClickListener(this);
        digitKey3.setOnClickListener(this);
        digitKey4.setOnClickListener(this);
        digitKey5.setOnClickListener(this);
        digitKey6.setOnClickListener(this);
        digitKey7.setOnClickListener(this);
        digitKey8.setOnClickListener(this);
        digitKey9.setOnClickListener(this);

        deleteButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Keys are placed like a phone pad by field name, but the digit each one enters comes from
        // digitOrder: digitKey1 enters digitOrder[1].
        leftColumn.addView(digitKey1);
        leftColumn.addView(digitKey4);
        leftColumn.addView(digitKey7);
        leftColumn.addView(deleteButton);

        middleColumn.addView(digitKey2);
        middleColumn.addView(digitKey5);
        middleColumn.addView(digitKey8);
        middleColumn.addView(digitKey0);

        rightColumn.addView(digitKey3);
        rightColumn.addView(digitKey6);
        rightColumn.addView(digitKey9);
        rightColumn.addView(submitButton);

    }

    /**
     * Manage the visibility of the keyboard based on whether it should show.
     */
    final void refreshVisibility() {
        // Only the key matrix is shown or hidden; the outer container and its background stay in
        // place.
        if (shouldShow)
            keyboardRow.setVisibility(VISIBLE);
        else
            keyboardRow.setVisibility(GONE);

    }

    /**
     * The second setBackground replaces the white one. The key ends with a state list that is gray
     * while pressed and white otherwise, plus centred 29sp text.
     */
    @SuppressLint("NewApi")
	private TextView createDigitKey() {
        TextView digitKey = new TextView(context);
        digitKey.setKeyListener(null);
        LayoutParams digitKeyParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        digitKey.setGravity(Gravity.CENTER);
        digitKey.setLayoutParams(digitKeyParams);
        digitKey.setBackground(createKeyBackground(513));
        digitKey.setClickable(true);
        digitKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
        
        digitKey.setBackground(createNormalKeyBackground());

        return digitKey;
    }

    /**
     * Submit key with white 20sp text. Its background comes from createSubmitBackground, and
     * updateSubmitState swaps it while an entry is partial.
     */
    @SuppressLint("NewApi")
	private TextView createSubmitButton() {
    	TextView aButton = new TextView(context);
    	aButton.setKeyListener(null);
        LayoutParams imageViewParams
        		= new LayoutParams(LayoutParams.MATCH_PARENT,
        		0, 1);
    	aButton.setGravity(Gravity.CENTER);
        aButton.setLayoutParams(imageViewParams);
        aButton.setBackground(createKeyBackground(513));
        aButton.setClickable(true);
        aButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        aButton.setBackground(createSubmitBackground());
        
        aButton.setTextColor(Color.parseColor("#ffffff"));

        return aButton;
    }

    /**
     * The delete image is resolved at run time by the drawable name sdk_btn_delete. The key shares
     * the pressed-gray background of the digit keys.
     */
    @SuppressLint("NewApi")
	private ImageView createDeleteButton() {

    	ImageView imageView = new ImageView(context);

        LayoutParams imageViewParams
                = new LayoutParams(LayoutParams.MATCH_PARENT,0,1);
        imageViewParams.gravity = Gravity.CENTER;
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setLayoutParams(imageViewParams);
        imageView.setClickable(true);
        imageView.setBackground(createNormalKeyBackground());
        imageView.setImageResource(
                ResourceLocator.getDrawableId(context, "sdk_btn_delete"));

        return imageView;
    }



    /**
     * Each color helper returns a rectangle whose two gradient stops are the same color, giving a
     * flat fill, with a 1 px #c6c6c6 border. The result depends only on which helper is called.
     */
    private GradientDrawable createDarkDrawable(int[] btnIndex, int direction, float radius, float[] index1) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0xff0599d9,0xff0599d9});
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(1, Color.parseColor("#c6c6c6"));

        return drawable;
    }

    private GradientDrawable createBlueDrawable(int[] btnIndex, int direction, float radius, float[] index1) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0xff0d5a7b,0xff0d5a7b});
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(1, Color.parseColor("#c6c6c6"));

        return drawable;
    }
    
    private GradientDrawable createWhiteDrawable(int[] btnIndex, int direction, float radius, float[] index1) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0xffffffff,0xffffffff});
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(1, Color.parseColor("#c6c6c6"));

        return drawable;
    }

    private GradientDrawable createGrayDrawable(int[] btnIndex, int direction, float radius, float[] index1) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0xffc6c6c6,0xffc6c6c6});
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(1, Color.parseColor("#c6c6c6"));

        return drawable;
    }

    /**
     * Codes 512, 513 and 514 all yield the white drawable; any other code returns null.
     */
    private GradientDrawable createKeyBackground(int shape) {

        GradientDrawable shapeDrawable = null;

        switch (shape) {

            case 512:
                shapeDrawable = createWhiteDrawable(null, 0, 0, null);
                break;
            case 513:
                shapeDrawable = createWhiteDrawable(null, 0, 0, null);
                break;
            case 514:
                shapeDrawable = createWhiteDrawable(null, 0, 0, null);
                break;
        }
        return shapeDrawable;
    }

    /**
     * Width 0 with weight 1 gives each of the three columns a third of the row, and a weight sum
     * of 4 sizes its four keys equally.
     */
    private LinearLayout createKeyColumn() {
    	
    	LinearLayout column = new LinearLayout(context);
    	
        LayoutParams columnParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);

        column.setWeightSum(4);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setLayoutParams(columnParams);

        return column;
    }

	/**
	 * KeyboardViewNewShuffleThread writes digitOrder off the UI thread and then sends the array to
	 * handler, which sets the labels.
	 */
	private void startShuffle() {
        Thread keyboardShuffleThread = new KeyboardViewNewShuffleThread(this);
        keyboardShuffleThread.start();
	}

	@Override
	public void onClick(View v) {
		// A digit key maps id 768 + i to digitOrder[i]. For example, if digitOrder starts {7, 3,
		// ...}, the key with id 768 enters 7.
		switch (v.getId()) {
		case 768:
			appendDigit(digitOrder[0]);
			updateSubmitState();
			break;
		case 769:
			appendDigit(digitOrder[1]);
			updateSubmitState();
			break;
		case 770:
			appendDigit(digitOrder[2]);
			updateSubmitState();
			break;
		case 771:
			appendDigit(digitOrder[3]);
			updateSubmitState();
			break;
		case 772:
			appendDigit(digitOrder[4]);
			updateSubmitState();
			break;
		case 773:
			appendDigit(digitOrder[5]);
			updateSubmitState();
			break;
		case 774:
			appendDigit(digitOrder[6]);
			updateSubmitState();
			break;
		case 775:
			appendDigit(digitOrder[7]);
			updateSubmitState();
			break;
		case 776:
			appendDigit(digitOrder[8]);
			updateSubmitState();
			break;
		case 777:
			appendDigit(digitOrder[9]);
			updateSubmitState();
			break;
		case 778:
			// Submit accepts only an empty or a complete entry. With pinLength 6, index 0 sends a
			// CodeTable with null digits and index 6 sends pinChars. Indexes 1 to 5 show a short
			// toast and send nothing.
			int lastChar = getLastIndexOfChar();
			
			CodeTable codeTable;
			if (lastChar == pinLength || lastChar == 0) {
				if (lastChar  ==  0) {
					codeTable = new CodeTable(digitOrder, null, null);
				}else{
					codeTable = new CodeTable(digitOrder, pinChars, null);
				}
				// inputDelegator is read without a check, so setInputDelegator must have been
				// called before submit is pressed.
				inputDelegator.onInputSubmit(codeTable);
			} else if (0 < lastChar && lastChar < pinLength) {
				Toast.makeText(context, "未完整输入", Toast.LENGTH_SHORT)
				.show();
			} 	
	    	break;
		case 779:
			// Both the mask text and pinChars lose one character, which keeps their lengths equal.
			removeLastCharFromEditText();
			removeLastPin();

			updateSubmitState();
			break;
		}
		
	}

	/**
	 * Clears the slot just before the first empty one, which holds the newest digit: "123aaa"
	 * gives index 3, so slot 2 is cleared. A full entry gives pinLength, so the last slot is
	 * cleared; with nothing entered, nothing changes.
	 */
	private void removeLastPin() {
		int lastChar = getLastIndexOfChar();
		if (lastChar > 0) {
			pinChars[lastChar - 1] = 0x61;
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void updateSubmitState() {
		int lastIndexOfChar = getLastIndexOfChar();
		onInputChanged();
		if (lastIndexOfChar > 0 &&
				lastIndexOfChar < pinLength) {
			submitButton.setClickable(false);
			submitButton.setBackground(createBlueDrawable(null, 0, 0, null));
		} else{
			submitButton.setClickable(true);
			submitButton.setBackground(createSubmitBackground());
		}
	}

	private void onInputChanged() {
	}

	/**
	 * The mask goes in before the digit is stored. Once pinLength entries exist, neither grows, so
	 * extra presses change nothing.
	 */
	private void appendDigit(int index) {
		appendMask();
		char digit = digitToChar(index);
		int p = getLastIndexOfChar();
		if (p < pinLength) {
			pinChars[p] = digit;
		}
	}
    
    private char digitToChar(int digit) {
    	return (char)(digit + '0');
    }
    
    /**
     * Scans from the end toward the start and overwrites index at each 'a', so it returns the
     * first empty slot, or pinLength when no slot is empty: "12aaaa" gives 2 and "123456" gives 6.
     */
    private int getLastIndexOfChar() {
    	int index = this.pinLength;
    	for (int i = this.pinLength - 1; i >= 0; i--) {
    		if (pinChars[i] == 0x61) index = i;
    	}
		return index;
	}

    // delegator or client
	public void setInputDelegator(InputDelegator inputDelegator) {
		this.inputDelegator = inputDelegator;
	}

	InputDelegator inputDelegator;

	public void setKeyboardVisibility(boolean shower) {
		this.shouldShow = shower;
		refreshVisibility();
	}
	
	/**
	 * Sets the text of key i to digits[i], where digits is the digitOrder array from the shuffle
	 * thread, so each key's label matches the digit onClick enters for it.
	 */
	private class DigitHandler extends Handler {

		private WeakReference<Context> contextRef;

        public DigitHandler(Context context) {
            contextRef = new WeakReference<Context>(context);

        }
        @Override
        public void handleMessage(Message msg) {

            int[] digits = (int[]) msg.obj;

            digitKey0.setText(digits[0]+ "");
            digitKey1.setText(digits[1] + "");
            digitKey2.setText(digits[2] + "");
            digitKey3.setText(digits[3] + "");
            digitKey4.setText(digits[4] + "");
            digitKey5.setText(digits[5] + "");
            digitKey6.setText(digits[6] + "");
            digitKey7.setText(digits[7] + "");
            digitKey8.setText(digits[8] + "");
            digitKey9.setText(digits[9] + "");

        }
    }

    /**
     * The host implements this: shouldShowKeyboard decides visibility when the linked field is
     * touched, and onInputSubmit receives the CodeTable from an accepted submit.
     */
    public interface InputDelegator {
        boolean shouldShowKeyboard();

		void onInputSubmit(CodeTable codeTable);
    }

	/**
	 * Gray while pressed and white otherwise; used by the digit keys and the delete key.
	 */
	private Drawable createNormalKeyBackground() {
		StateListDrawable background = new StateListDrawable();
	    background.addState(new int[] {android.R.attr.state_pressed},
	    		createGrayDrawable(null, 0, 0, null));
	    background.addState(new int[] { -android.R.attr.state_pressed },
	    		createWhiteDrawable(null, 0, 0, null));
	    
	    return background;
	}
	
	/**
	 * Uses the createBlueDrawable color while pressed and the createDarkDrawable color otherwise.
	 * updateSubmitState also shows the blue one while submit is disabled.
	 */
	private Drawable createSubmitBackground() {
		StateListDrawable background = new StateListDrawable();
	    background.addState(new int[] {android.R.attr.state_pressed},
	    		createBlueDrawable(null, 0, 0, null));
	    background.addState(new int[] { -android.R.attr.state_pressed },
	    		createDarkDrawable(null, 0, 0, null));
	    
	    return background;
	}

	public void removeLastCharFromEditText() {
		
		String originPassText = editText.getText().toString();
		
        // Empty text is left unchanged.
        if (originPassText.length() > 0) {
        	originPassText = originPassText.substring(0,
            		originPassText.length() - 1);
        	editText.setText(originPassText);
        }
	}

	public void appendMask() {
		
		String originPassText = editText.getText().toString();
		
		// Appends one mask character but never lets the field exceed pinLength characters; the
		// real digit is kept only in pinChars.
		if (originPassText.length() < pinLength) {
			originPassText += '●';
			editText.setText(originPassText);
		}
		
	}

}
