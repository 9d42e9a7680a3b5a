/*
 * A mutable sort record holding a row's order and distance, compared by CursorComparator.
 */
package com.drarevo.android.LoadBoard;

public class CursorHolder
{
  public int order;
  public String distance;
  public boolean hasDirection = false;
  public Float distanceValue = null;
}
