package com.renbetia.consumer;

import com.easemob.applib.controller.HXSDKHelper;

/**
 * The app's chat helper; UnboundedApplication makes the one instance.
 */
public class DemoHXSDKHelper extends HXSDKHelper {
}
