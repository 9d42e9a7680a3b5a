/*
 * Integer ids for data-binding properties, from 0 for _all up to 12 for email; InnerBrLookup in
 * DataBinderMapperImpl maps the same numbers back to these names.
 */
package com.mivanix.trucker;

public class BR {
  public static final int _all = 0;

  public static final int website = 1;

  public static final int editablePlace = 2;

  public static final int phoneNumber = 3;

  public static final int viewmodel = 4;

  public static final int city = 5;

  public static final int whereToPark = 6;

  public static final int street = 7;

  public static final int fabEnabled = 8;

  public static final int name = 9;

  public static final int state = 10;

  public static final int interstate = 11;

  public static final int email = 12;
}
