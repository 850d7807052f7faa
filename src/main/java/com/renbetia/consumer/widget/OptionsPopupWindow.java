/*
 * The wheels are three NumberPickers from the inflated layout. setPicker stores the nested option
 * lists and selects 0, 0, 0. setSelectOptions and the value-change listeners then refill the later
 * wheels through itemsAt, which yields null for a missing list or an out-of-range index. setItems
 * turns any list, or null, into displayed strings, so a missing level shows one blank entry
 * instead of failing. Until setPicker runs, no items are loaded onto the wheels.
 */
package com.renbetia.consumer.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renbetia.consumer.R;

import java.util.ArrayList;

/**
 * A popup with up to three wheels to pick one item from each (for example province, city and
 * district). With linkage, the second wheel offers the items of the first wheel's pick, and the
 * third those of the first two picks. The submit button reports the three positions.
 */
public class OptionsPopupWindow<T> extends PopupWindow implements View.OnClickListener {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    /**
     * The wheels and their labels share indexes 0 to 2, first to third.
     */
    private final NumberPicker[] mPickers = new NumberPicker[3];
    private final TextView[] mLabels = new TextView[3];
    private ArrayList<T> mOptions1;
    /**
     * mOptions2.get(i) holds the second-level items under first-level item i;
     * mOptions3.get(i).get(j) holds the third-level items under first i and second j.
     */
    private ArrayList<ArrayList<T>> mOptions2;
    private ArrayList<ArrayList<ArrayList<T>>> mOptions3;
    private boolean mLinkage;
    private OnOptionsSelectListener mOnOptionsSelectListener;

    public OptionsPopupWindow(Context context) {
        super(View.inflate(context, R.layout.pw_options, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = getContentView();
        int[] pickerIds = {R.id.mPickerOptions1, R.id.mPickerOptions2, R.id.mPickerOptions3};
        int[] labelIds = {R.id.mTextViewLabel1, R.id.mTextViewLabel2, R.id.mTextViewLabel3};
        for (int i = 0; i < 3; i++) {
            mPickers[i] = (NumberPicker) view.findViewById(pickerIds[i]);
            // Blocking descendant focus keeps the wheel's text field from taking focus for typing.
            mPickers[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            mLabels[i] = (TextView) view.findViewById(labelIds[i]);
        }
        mPickers[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mLinkage) {
                    // A new first pick resets the second wheel to its first entry and loads the
                    // third wheel with the list under (newVal, 0), so the third wheel matches the
                    // second wheel's new position.
                    setItems(mPickers[1], itemsAt(mOptions2, newVal), 0);
                    setItems(mPickers[2], itemsAt(itemsAt(mOptions3, newVal), 0), 0);
                }
            }
        });
        mPickers[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mLinkage) {
                    // The third wheel follows both the current first wheel value and the new
                    // second value.
                    setItems(mPickers[2], itemsAt(itemsAt(mOptions3, mPickers[0].getValue()), newVal), 0);
                }
            }
        });
        view.findViewById(R.id.mBtnOptionsSubmit).setOnClickListener(this);
        // Focusable plus outside-touchable lets a touch outside the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.merchant_row_bg)));
    }

    /** Wheels whose lists are null are hidden. */
    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2,
            ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
        mOptions1 = options1;
        mOptions2 = options2;
        mOptions3 = options3;
        mLinkage = linkage;
        // The first wheel stays visible even with a null list and then shows one blank entry.
        mPickers[1].setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        mPickers[2].setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        setSelectOptions(0, 0, 0);
    }

    public void setLabels(String label1, String label2, String label3) {
        mLabels[0].setText(label1);
        mLabels[1].setText(label2);
        mLabels[2].setText(label3);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        setItems(mPickers[0], mOptions1, option1);
        if (mLinkage) {
            // With linkage the positions index into the nested lists: setSelectOptions(2, 1, 0)
            // loads mOptions2.get(2) on the second wheel and mOptions3.get(2).get(1) on the third.
            setItems(mPickers[1], itemsAt(mOptions2, option1), option2);
            setItems(mPickers[2], itemsAt(itemsAt(mOptions3, option1), option2), option3);
        } else {
            // Without linkage, the second wheel shows the first inner list and the third shows the
            // first list under (0, 0), whatever option1 is.
            setItems(mPickers[1], itemsAt(mOptions2, 0), option2);
            setItems(mPickers[2], itemsAt(itemsAt(mOptions3, 0), 0), option3);
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mOnOptionsSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnOptionsSelectListener != null) {
            // The reported values are positions in the shown lists; a blank wheel reports 0.
            mOnOptionsSelectListener.onOptionsSelect(mPickers[0].getValue(), mPickers[1].getValue(),
                    mPickers[2].getValue());
        }
        // The popup closes after every submit, with or without a listener.
        dismiss();
    }

    private static <E> E itemsAt(ArrayList<E> lists, int position) {
        // Yields null rather than throwing, so calls can be chained for nested levels.
        return lists != null && position >= 0 && position < lists.size() ? lists.get(position) : null;
    }

    /** Shows the items' texts on the wheel; an empty list shows one blank entry. */
    private void setItems(NumberPicker picker, ArrayList<?> items, int position) {
        int count = items == null ? 0 : items.size();
        // An empty or null list still yields one slot, which stays blank; for a non-empty list
        // texts[0] is overwritten by the first item.
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        // Clearing the displayed values first lets the range change without the old, possibly
        // shorter array being read against the new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        // The position is clamped into range: 5 on a three-item list becomes 2, and a negative one
        // becomes 0.
        picker.setValue(Math.min(Math.max(position, 0), texts.length - 1));
    }
}
