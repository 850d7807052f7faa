/*
 * Single callback passing the chosen sort type as a FilterCategory.
 */
package com.renbetia.consumer.controller;

import com.renbetia.consumer.model.FilterCategory;

public interface OnSelectSortTypeListener {
    public void onSelectSortType(FilterCategory sortType);
}
