/*
 * Loads areas through GetAddressAreaAPI: setParentId stores the parent as the area id, and execute
 * sends by POST.
 */
package com.renbetia.consumer.request;

import com.renbetia.consumer.model.FilterCategory;
import com.renbetia.consumer.net.BaseResponseListener;
import com.renbetia.consumer.net.GetAddressAreaAPI;

import java.util.List;

/**
 * Loads the areas under a parent area ("0": the provinces).
 */
public class CityLoader extends GetAddressAreaAPI {

	public CityLoader(BaseResponseListener<List<FilterCategory>> responseListener) {
		super(responseListener);
	}

	public void setParentId(String parentId) {
		setAreaId(parentId);
	}

	public void execute() {
		post();
	}
}
