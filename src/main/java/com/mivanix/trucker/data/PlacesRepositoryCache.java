/*
 * Keeps the places found for the last map bounds and tag filters and returns them sorted.
 * getPlacesListForBounds queries PlacesRepository again only when the bounds or filters change,
 * turning each cursor row into a Place. The public sort methods first set mSort and
 * mCurrentLocation, then fetch the cached list and sort it in place. The comparators read those
 * two fields. TruckerSettings supplies the fallback sort and the filters checked by hasFiltersSet
 * and hasFuelFilterSet.
 */
package com.mivanix.trucker.data;

import android.location.Location;

import com.mivanix.common.models.DistanceAndHeading;
import com.mivanix.common.modules.DatLocationManager;
import com.mivanix.common.modules.Log;
import com.mivanix.trucker.TruckerSettings;
import com.mivanix.trucker.data.enums.PlaceSortOption;
import com.mivanix.trucker.data.repo.PlacesRepository;
import com.mivanix.trucker.domain.TagFilter;
import com.mivanix.trucker.models.Place;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlacesRepositoryCache {
    private PlacesRepository mPlacesRepository = new PlacesRepository();
    /**
     * Cached result for mBounds and mTagFilters. The same list object goes to every caller and is
     * reordered in place by each sort.
     */
    private ArrayList<Place> mPlaces;
    private LatLngBounds mBounds;
    private PlaceSortOption mSort = PlaceSortOption.distance;
    /**
     * Reference point for the distance and direction comparisons; when it is null, those two sorts
     * leave the list unchanged.
     */
    private Location mCurrentLocation;
    private TruckerSettings mSettings;

    private List<TagFilter> mTagFilters;

    public PlacesRepositoryCache(TruckerSettings settings) {
        mPlacesRepository = new PlacesRepository();
        mSettings = settings;
    }

    /**
     * Returns an empty list when there are no bounds or no cursor. If a row throws, the error is
     * logged, reading stops there and the places read so far are kept. The cursor is closed in
     * every case.
     */
    private ArrayList<Place> getPlacesList() {
        ArrayList<Place> result = new ArrayList<>();
        if (mBounds == null) {
            return result;
        }

        PlacesCursor cursor = mPlacesRepository.findByBounds(mBounds, mTagFilters);
        if (cursor == null) {
            return result;
        }


        try{
            while (cursor.moveToNext()) {
                result.add(cursor.getItem());
            }
        }catch (Exception ex) {
            Log.error("Unable to add place from cursor", ex);
        }finally {
            cursor.close();
        }
        return result;
    }

    public ArrayList<Place> getPlacesListForBounds(LatLngBounds bounds, List<TagFilter> filters) {

        // The new key is stored before getPlacesList runs, because that method reads mBounds and
        // mTagFilters.
        if(mBounds == null
                || !bounds.equals(mBounds)
                || !areCurrentTagFiltersEqualTo(filters)) {

            mTagFilters = filters;
            mBounds = bounds;
            mPlaces = getPlacesList();
        }

        if(mPlaces != null) {
            return mPlaces;
        }

        return new ArrayList<>();
    }

    public ArrayList<Place> getSortedPlacesListForBounds(LatLngBounds bounds, List<TagFilter> filter) {
        return getSortedPlacesListForBounds(null, bounds, filter);
    }

    /**
     * Like the two-argument overload, this passes a null sort option, which sort resolves to the
     * sort saved in TruckerSettings.
     */
    public ArrayList<Place> getSortedPlacesListForBounds(Location currentLocation, LatLngBounds bounds, List<TagFilter> filter){
        return getSortedPlacesListForBounds(null, currentLocation, bounds, filter);
    }

    public ArrayList<Place> getSortedPlacesListForBounds( PlaceSortOption sortOption, Location currentLocation, LatLngBounds bounds, List<TagFilter> filter) {
        // mSort becomes distance here, but sort receives the original sortOption, so a null option
        // ends up as the settings sort.
        if (sortOption == null) {
            mSort = PlaceSortOption.distance;
        } else {
            mSort = sortOption;
        }
        // A null location is replaced by the location manager's location when one exists.
        // Otherwise the given value is stored, even when it is null.
        if(currentLocation == null
                && DatLocationManager.getSingleton() != null
                && DatLocationManager.getSingleton().getLocation() != null){
            //if not passed in, use location manager
            mCurrentLocation  = DatLocationManager.getSingleton().getLocation();
        }else{
            mCurrentLocation = currentLocation;
        }

        ArrayList<Place> places = getPlacesListForBounds(bounds, filter);
        // The sort works on the cached list itself, so a later call for the same bounds and
        // filters returns the list in this order.
        sort(sortOption, places);

        return places;
    }

    //**************************************************************
    // Sort
    //**************************************************************

    public boolean hasFiltersSet() {
        // True when the settings hold at least one tag filter, or an FTS filter that is not
        // disabled.
        ArrayList<TagFilter> filters = mSettings.getPlaceFilters();
        return (filters != null && filters.size() > 0)
                || (mSettings.getFTSFilter() != null && !mSettings.getFTSFilter().isDisabled());
    }

    /**
     * A null cached list and a null or empty new list count as equal. A list missing on only one
     * side, or a difference in size, counts as different; for example, cached [A] against an empty
     * list is 1 against 0, so false. Otherwise every new filter must be in the cached list. If
     * both lists hold an FTS filter, the first FTS filter in each is also compared by toString.
     */
    public boolean areCurrentTagFiltersEqualTo(List<TagFilter> filters) {
        if(mTagFilters == null && (filters == null || filters.size() == 0)) {
            return true;
        }
        if(mTagFilters != null && filters != null) {
            if(mTagFilters.size() != filters.size()) {
                return false;
            }
        }else {
            return false;
        }

        TagFilter newFTSTagFilter = findFtsTagFilterInList(filters);
        TagFilter currFTSTagFilter = findFtsTagFilterInList(mTagFilters);

        if(!mTagFilters.containsAll(filters)) {
            return false;
        }

        if(newFTSTagFilter != null && currFTSTagFilter != null) {
            return newFTSTagFilter.toString().equals(currFTSTagFilter.toString());
        }
        return true;
    }

    private TagFilter findFtsTagFilterInList(List<TagFilter> list) {
        for(TagFilter filter : list) {
            if(filter.isFTS()) {
                return filter;
            }
        }
        return null;
    }

    /**
     * A null option is replaced by the sort saved in settings, and the chosen option stays in
     * mSort. Any value not listed falls back to distance.
     */
    private void sort(PlaceSortOption sort, ArrayList<Place> places) {

        //If our local sort config is null update it; most of the time
        //it won't be null as we are typically setting it via method parameter
        if (sort == null) {
            mSort = mSettings.getPlaceSort();
        } else {
            mSort = sort;
        }

        switch (mSort) {
            case distance:
                sortByDistance(places);
                break;
            case direction:
                sortByDirection(places);
                break;
            case interstate:
                sortByInterstate(places);
                break;
            case fuel:
                sortByFuel(places);
                break;
            case name:
                sortByName(places);
                break;
            default:
                sortByDistance(places);
                break;
        }
    }

    /**
     * Places with a fuel price come first, in ascending price order, and places without one go
     * last. Equal prices, or two places with no price, are ordered by distance.
     */
    private void sortByFuel(ArrayList<Place> places) {
        Collections.sort(places, new Comparator<Place>() {
            @Override
            public int compare(Place lhs, Place rhs) {

                if(!lhs.hasFuelPrice() && !rhs.hasFuelPrice()) {
                    return DistanceAndHeading.compareByDistanceFromLocation(mCurrentLocation, lhs, rhs);
                }

                if (!lhs.hasFuelPrice()) return 1;
                if (!rhs.hasFuelPrice()) return -1;

                //Price
                if (lhs.getFuelPrice().getPrice().equals(rhs.getFuelPrice().getPrice())) {
                    return DistanceAndHeading.compareByDistanceFromLocation(mCurrentLocation, lhs, rhs);
                }
                return lhs.getFuelPrice().getPrice().compareTo(rhs.getFuelPrice().getPrice());
            }
        });
    }

    private void sortByInterstate(ArrayList<Place> places) {
        Collections.sort(places, new Comparator<Place>() {
            @Override
            public int compare(Place lhs, Place rhs) {
                String lhsInterstate = formatForInterstateComparison(lhs.getInterstate());
                String rhsInterstate = formatForInterstateComparison(rhs.getInterstate());

                // Strings that match, including two empty ones, are ordered by distance. An empty
                // interstate sorts last. Otherwise the strings are compared as text, unless the
                // road before "exit" is the same.
                if (lhsInterstate.equalsIgnoreCase(rhsInterstate))
                    return DistanceAndHeading.compareByDistanceFromLocation(mCurrentLocation, lhs, rhs);
                if (lhsInterstate.isEmpty() && rhsInterstate.isEmpty()) return 0;
                if (lhsInterstate.isEmpty()) return 1;
                if (rhsInterstate.isEmpty()) return -1;

                // For example, "i80 exit 12" splits into "i80 " and " 12", so "i80 exit 3" counts
                // as the same road and the nearer place comes first.
                String[] lhsTokens = lhsInterstate.toLowerCase().split("exit");
                String[] rhsTokens = rhsInterstate.toLowerCase().split("exit");

                //Sort by distance when the interstates before the exits are the same
                if (lhsTokens.length > 1 && rhsTokens.length > 1 && lhsTokens[0].trim().replace(",", "").equalsIgnoreCase(rhsTokens[0].trim().replace(",", ""))) {
                    return DistanceAndHeading.compareByDistanceFromLocation(mCurrentLocation, lhs, rhs);
                }
                return lhsInterstate.compareTo(rhsInterstate);
            }
        });
    }

    /**
     * For example, "I-80, Exit 12" becomes "i80 exit 12", and "I 80" becomes "i80". A null
     * interstate becomes an empty string.
     */
    private String formatForInterstateComparison(String interstate) {

        if (interstate == null) {
            return "";
        } else {
            return interstate.toLowerCase().trim().replace("null", "").replace("i-", "i").replace(",", "").replace("i ", "i").replace("-", "");
        }

    }

    private void sortByDirection(ArrayList<Place> places) {
        if (mCurrentLocation == null) return;

        Collections.sort(places, new Comparator<Place>() {
            @Override
            public int compare(Place lhs, Place rhs) {
                return DistanceAndHeading.compareByDirectionFromLocation(mCurrentLocation, lhs, rhs);
            }
        });
    }

    private void sortByDistance(ArrayList<Place> places) {
        if (mCurrentLocation == null) return;

        Collections.sort(places, new Comparator<Place>() {
            @Override
            public int compare(Place lhs, Place rhs) {
                // Places at equal distance are ordered by name.
                int distance = DistanceAndHeading.compareByDistanceFromLocation(mCurrentLocation, lhs, rhs);
                if (distance == 0) {
                    return comparePlacesByName(lhs, rhs);
                } else {
                    return DistanceAndHeading.compareByDistanceFromLocation(mCurrentLocation, lhs, rhs);
                }
            }
        });
    }

    private void sortByName(ArrayList<Place> places) {
        Collections.sort(places, new Comparator<Place>() {
            @Override
            public int compare(Place lhs, Place rhs) {
                // Names are compared trimmed and without regard to case, and equal names fall back
                // to distance.
                int name = comparePlacesByName(lhs, rhs);
                if (name == 0) {
                    return DistanceAndHeading.compareByDistanceFromLocation(mCurrentLocation, lhs, rhs);
                } else {
                    return comparePlacesByName(lhs, rhs);
                }
            }
        });
    }

    private int comparePlacesByName(Place lhs, Place rhs) {
        return lhs.getName().trim().compareToIgnoreCase(rhs.getName().trim());
    }

    public boolean hasFuelFilterSet() {

        // Returns true as soon as any saved tag filter reports a fuel filter.
        List<TagFilter> filters = mSettings.getPlaceFilters();
        for (TagFilter f : filters) {
            if (f.hasFuelFilter())
                return true;
        }
        return false;
    }
}
