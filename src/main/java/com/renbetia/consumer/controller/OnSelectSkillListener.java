package com.renbetia.consumer.controller;

import com.renbetia.consumer.model.FilterCategory;

public interface OnSelectSkillListener {
    public void OnSelectSkill(int po,FilterCategory language,FilterCategory style,FilterCategory profession);
}
