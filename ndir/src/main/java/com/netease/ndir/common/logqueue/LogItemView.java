/*
 * An empty type with no fields or methods.
 */
package com.netease.ndir.common.logqueue;

public class LogItemView {

}
