package com.renbetia.consumer.widget;

/**
 * A pager adapter that gives ViewPagerIndicator one icon per page.
 */
public interface IconPagerAdapter {

    /**
     * The drawable shown for the page; its selected state marks the current page.
     */
    int getIconResId(int index);

    int getCount();
}
