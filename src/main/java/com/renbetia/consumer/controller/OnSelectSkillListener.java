/*
 * Single callback passing an int skill type and three FilterCategory values: skillCategory,
 * skillCategoryBig and skillCategorySmall.
 */
package com.renbetia.consumer.controller;

import com.renbetia.consumer.model.FilterCategory;

public interface OnSelectSkillListener {
    public void OnSelectSkill(int skillType,FilterCategory skillCategory,FilterCategory skillCategoryBig,FilterCategory skillCategorySmall);
}
