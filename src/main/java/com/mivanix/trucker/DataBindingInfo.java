/*
 * Empty class with no fields, methods or behaviour.
 */
package com.mivanix.trucker;

public class DataBindingInfo {
}
