/*
 * Declares an empty public class with no fields or methods.
 */
package com.tw.norvimex.http;

public class HttpHelper {

}
