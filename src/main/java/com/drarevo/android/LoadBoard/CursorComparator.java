package com.drarevo.android.LoadBoard;

import java.util.Comparator;

/**
 * Orders CursorHolder items by compass direction when both have one. Otherwise it uses
 * distanceValue when both have one, and the distance text when either lacks it.
 */
public class CursorComparator implements Comparator
{
  // used to convert the cardinal direction to an integer that can be used in the distance sort
  private final static String[] DIRECTIONS =
  {
    "N",
    "NE",
    "E",
    "SE",
    "S",
    "SW",
    "W",
    "NW",
    "N"
  };
  
  @Override
  public int compare(Object object1, Object object2)
  {
    CursorHolder l = (CursorHolder) object1;
    CursorHolder r = (CursorHolder) object2;

    // support compare to for compass direction distance values
    if ( l.hasDirection && r.hasDirection )
    {
      if (Util.loggingEnabled)
      {
      }
      
      // Unknown text maps to 0, like "N", and "SE" gives 3. The second "N" is never reached
      // because the search stops at the first match.
      Integer leftDirection = indexOfDirection( l.distance );
      Integer rightDirection = indexOfDirection( r.distance );
      
      return leftDirection.compareTo(rightDirection);
    }
    
    if ( l.distanceValue == null || r.distanceValue == null )
    {
      // A "0.0" distance is overwritten with "99999" in the holder itself, so it sorts late. The
      // text is compared by value when both parse as numbers, and lexically otherwise.
      if ( l.distance.compareTo( "0.0" ) == 0 )
        l.distance = "99999";
      
      if ( r.distance.compareTo( "0.0" ) == 0 )
        r.distance = "99999";
      
      if (Util.loggingEnabled)
      {
      }
      
      return compareDistanceText( l.distance, r.distance );
    }
    else
    {
      if (Util.loggingEnabled)
      {
      }
      return l.distanceValue.compareTo( r.distanceValue );
    }
  }

  private static int compareDistanceText( String l, String r )
  {
    try
    {
      return Double.compare( Double.parseDouble( l.trim() ), Double.parseDouble( r.trim() ) );
    }
    catch ( NumberFormatException e )
    {
      return l.compareToIgnoreCase( r );
    }
  }

  private static Integer indexOfDirection( String s )
  {
    Integer ret = 0;
    
    for ( Integer i = 0; i < DIRECTIONS.length; i++ )
    {
      if ( s.compareToIgnoreCase( DIRECTIONS[i] ) == 0 )
      {
        ret = i;
        break;
      }
    }
    return ret;
  }
}
