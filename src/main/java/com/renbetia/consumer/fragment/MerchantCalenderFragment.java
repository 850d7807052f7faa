/*
 * Shows a CaldroidFragment calendar inside a larger layout, with legend and work-hour text below
 * it. setMerchantFreeTimeList colours three sets of days, each with its own background, and
 * setWorkTime stores the weekday and weekend hours. Both can be called at any time, because the
 * hours are kept in fields and shown once the text views exist.
 */
package com.renbetia.consumer.fragment;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.roomorama.caldroid.CaldroidFragment;

import hirondelle.date4j.DateTime;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：商家空闲时间的日历。已预约、可预约和不可预约的日子各用一种颜色，下方是颜色说明和工作日、周末的工作时间。
 * It sits in the free-time popup as a layout fragment, so it is embedded and never shown as a
 * dialog; the days and hours may arrive before or after its view exists.
 */
public class MerchantCalenderFragment extends CaldroidFragment {

    private TextView mTextViewInnerWeekTime;
    private TextView mTextViewOuterWeekTime;
    private String mInnerWeekTime;
    private String mOuterWeekTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The calendar grid built by CaldroidFragment is placed inside the frame of this
        // fragment's own layout.
        View calendar = super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_merchant_calendar, container, false);
        ((ViewGroup) view.findViewById(R.id.mFLayoutCalendar)).addView(calendar);
        mTextViewInnerWeekTime = (TextView) view.findViewById(R.id.mTextViewInnerWeekTime);
        mTextViewOuterWeekTime = (TextView) view.findViewById(R.id.mTextViewOuterWeekTime);
        // Shows hours that setWorkTime stored before the view existed. If it was never called,
        // both fields are null and the texts stay empty.
        showWorkTime();
        return view;
    }

    /**
     * 设置已预约、可预约和不可预约的日子
     */
    public void setMerchantFreeTimeList(List<DateTime> had, List<DateTime> enable, List<DateTime> unable) {
        // Both maps are rebuilt on each call, so each call replaces the marks from the previous
        // one.
        Map<DateTime, Drawable> backgrounds = new HashMap<DateTime, Drawable>();
        Map<DateTime, Integer> textColors = new HashMap<DateTime, Integer>();
        putDays(backgrounds, textColors, had, R.color.merchant_calendar_had);
        putDays(backgrounds, textColors, enable, R.color.merchant_calendar_enable);
        // The three sets are put in this order, so a day found in more than one set keeps the
        // colour of the last set: a day in both had and unable shows as unable.
        putDays(backgrounds, textColors, unable, R.color.merchant_calendar_unable);
        setBackgroundDrawableForDateTimes(backgrounds);
        setTextColorForDateTimes(textColors);
        refreshView();
    }

    /**
     * A null list adds nothing. Every day gets its own ColorDrawable with the resolved colour, and
     * the text map gets the same colour resource id for every marked day.
     */
    private void putDays(Map<DateTime, Drawable> backgrounds, Map<DateTime, Integer> textColors, List<DateTime> days, int colorId) {
        if (days == null) {
            return;
        }
        for (DateTime day : days) {
            backgrounds.put(day, new ColorDrawable(getResources().getColor(colorId)));
            textColors.put(day, R.color.merchant_calendar_marked_text);
        }
    }

    /**
     * 设置工作日和周末的工作时间，如"周一到周五：9:00-18:00"；请求失败时为null
     */
    public void setWorkTime(String innerWeek, String outerWeek) {
        mInnerWeekTime = innerWeek;
        mOuterWeekTime = outerWeek;
        // The text views are null until onCreateView, so the values are only stored here and shown
        // there.
        if (mTextViewInnerWeekTime != null) {
            showWorkTime();
        }
    }

    private void showWorkTime() {
        mTextViewInnerWeekTime.setText(mInnerWeekTime);
        mTextViewOuterWeekTime.setText(mOuterWeekTime);
    }
}
