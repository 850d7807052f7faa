/*
 * Holds an empty class with no fields or methods.
 */
package com.renbetia.consumer.net;

public class GetCommantAPI {

}
