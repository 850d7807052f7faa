package com.renbetia.consumer;

/**
 * The attribute sets of the app's own views, as aapt generates them in R.styleable.
 */
public class Styleable {

	/**
	 * Index 0: maxHeight, a dimension.
	 */
	public static final int[] MaxHeightScrollView = R.styleable.MaxHeightScrollView;
}
