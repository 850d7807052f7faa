/*
 * Single callback delivering a FilterCategory together with a low and a high float price.
 */
package com.renbetia.consumer.controller;

import com.renbetia.consumer.model.FilterCategory;

public interface OnOtherFilterListener {
    public void onOtherFilterListener(FilterCategory identity, float low_price, float high_price);
}
