/*
 * Reads and writes rows of the places table in the shared places database. Each Place is stored as
 * its full JSON, plus searchable columns (id, name, latitude, longitude, tags) and an optional
 * fuel-price JSON. The handle is taken from PlacesDatabase once, at construction, so
 * PlacesDatabase must be initialized first. List writes and list deletes call the single-item
 * methods inside one transaction. Finders rebuild Place objects from the stored JSON, while
 * findByBounds returns a PlacesCursor instead. A non-null handle sends every call through New
 * Relic's SQLiteInstrumentation.
 */
package com.mivanix.trucker.data.repo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivanix.trucker.data.PlacesCursor;
import com.mivanix.trucker.data.databases.PlacesDatabase;
import com.mivanix.trucker.data.tables.PlacesTable;
import com.mivanix.trucker.domain.TagFilter;
import com.mivanix.trucker.models.FuelPrice;
import com.mivanix.trucker.models.Place;
import com.google.android.gms.maps.model.LatLngBounds;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PlacesRepository {

    /**
     * This is the one handle every method uses, so a transaction begun by a batch method also
     * covers the single-item calls it makes.
     */
    private SQLiteDatabase mDb;

    public PlacesRepository() {
        mDb = PlacesDatabase.getDatabase();
    }

    /**
     * Insert or replace a place
     * @param place
     */
    public void insertOrReplace(Place place) {

        ContentValues values = new ContentValues();
        values.put("id", place.getId());
        values.put("name", place.getName());
        values.put("latitude", place.getLocation().getLatitude());
        values.put("longitude", place.getLocation().getLongitude());
        // This tag string is what findByBounds matches its filter patterns against, using LIKE
        // with %'tag'%.
        values.put("tags", place.getTagsToString());

        // Without a fuel price, fuel_json is left out of values; because a replaced row is deleted
        // and reinserted, any earlier fuel_json for that row is not kept.
        if (place.hasFuelPrice()) {
            JSONObject fuelJson = place.getFuelPrice().toJSON();
            values.put("fuel_json", !(fuelJson instanceof JSONObject) ? fuelJson.toString() : JSONObjectInstrumentation.toString(fuelJson));
        }
        JSONObject json = place.toJSON();
        values.put("json", !(json instanceof JSONObject) ? json.toString() : JSONObjectInstrumentation.toString(json));

        // With CONFLICT_REPLACE, a row that collides on a unique constraint is deleted and this
        // one inserted, so the same call both inserts and overwrites.
        if (!(mDb instanceof SQLiteDatabase)) {
            mDb.insertWithOnConflict("places", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            SQLiteInstrumentation.insertWithOnConflict((SQLiteDatabase) mDb, "places", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    };

    /**
     * Insert or replace a list of places as batch process
     * @param places
     */
    public void insertOrReplace(List<Place> places) {
        // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // the whole list; on success the list is committed once instead of once per row.
        mDb.beginTransaction();
        try {
            for (Place place: places) {
                insertOrReplace(place);
            }
            mDb.setTransactionSuccessful();
        }
        finally {
            mDb.endTransaction();
        }
    }

    /**
     * Returns null when no row has this id; otherwise it builds the Place from json and attaches a
     * fuel price only when fuel_json is neither null nor empty.
     */
    public Place findById(String placeId) {
        String[] columns = new String[] {"json", "fuel_json"};
        String where = "id = ?";
        String[] whereArgs = new String[] {placeId};

        Cursor c;
        if (!(mDb instanceof SQLiteDatabase)) {
            c = mDb.query("places", columns, where, whereArgs, null, null, null);
        } else {
            c = SQLiteInstrumentation.query((SQLiteDatabase) mDb, "places", columns, where, whereArgs, null, null, null);
        }
        if (!c.moveToFirst()) {
            c.close();
            return null;
        }
        Place place = new Place.Builder().build(c.getString(0));
        if (c.getString(1) != null && !c.getString(1).isEmpty()) place.setFuelPrice(new FuelPrice.Builder().build(c.getString(1)));
        c.close();
        return place;
    }

    /**
     * Only the json column is read, so no fuel price is attached from fuel_json here. One builder
     * is reused for every row.
     */
    public List<Place> findAll() {
        Place.Builder builder = new Place.Builder();
        List<Place> places = new ArrayList<>();

        String[] columns = new String[] {"json"};

        Cursor c;
        if (!(mDb instanceof SQLiteDatabase)) {
            c = mDb.query("places", columns, null, null, null, null, null);
        } else {
            c = SQLiteInstrumentation.query((SQLiteDatabase) mDb, "places", columns, null, null, null, null, null);
        }
        while (c.moveToNext()) {
            Place place = builder.build(c.getString(0));
            places.add(place);
        }
        c.close();
        return places;
    }

    /**
     * Prefix match: "Blue" becomes the pattern "Blue%". A % or _ inside name also acts as a
     * wildcard, and SQLite LIKE ignores ASCII case by default.
     */
    public List<Place> findByName(String name) {
        Place.Builder builder = new Place.Builder();
        List<Place> places = new ArrayList<>();

        String[] columns = new String[] {"json"};
        String where = "name LIKE ?";
        String[] whereArgs = new String[] {name+"%"};

        Cursor c;
        if (!(mDb instanceof SQLiteDatabase)) {
            c = mDb.query("places", columns, where, whereArgs, null, null, null);
        } else {
            c = SQLiteInstrumentation.query((SQLiteDatabase) mDb, "places", columns, where, whereArgs, null, null, null);
        }
        while (c.moveToNext()) {
            Place place = builder.build(c.getString(0));
            places.add(place);
        }
        c.close();
        return places;
    }

    public List<Place> findAllWithFuelPrice() {
        Place.Builder builder = new Place.Builder();
        FuelPrice.Builder fuelPriceBuilder = new FuelPrice.Builder();
        List<Place> places = new ArrayList<>();

        // This code takes json from result column 0 and the fuel JSON from column 2; column 1 is
        // not read.
        String sql = PlacesTable.SQL_GET_PLACES_WITH_FUEL;

        Cursor c;
        if (!(mDb instanceof SQLiteDatabase)) {
            c = mDb.rawQuery(sql, null);
        } else {
            c = SQLiteInstrumentation.rawQuery((SQLiteDatabase) mDb, sql, null);
        }
        while (c.moveToNext()) {
            Place place = builder.build(c.getString(0));
            place.setFuelPrice(fuelPriceBuilder.build(c.getString(2)));
            places.add(place);
        }
        c.close();
        return places;
    }

    /**
     * Returns all places inside the request bounding box
     * @param bounds The bounding box to search inside of
     * @return
     */
    public PlacesCursor findByBounds(LatLngBounds bounds, List<TagFilter> tagFilters) {

        // A null bounds gives null rather than a cursor, so callers must check for it.
        if (bounds == null) return null;

        // The SQL and the args must agree in count and order: four coordinates, then one arg per
        // tag of each enabled filter.
        String sql = PlacesTable.buildSqlFindByBoundsWithTagFilters(tagFilters);
        String[] whereArgs = createFindByBoundsStatement(bounds, tagFilters);

        Cursor c;
        if (!(mDb instanceof SQLiteDatabase)) {
            c = mDb.rawQuery(sql, whereArgs);
        } else {
            c = SQLiteInstrumentation.rawQuery((SQLiteDatabase) mDb, sql, whereArgs);
        }
        // The raw cursor is not closed here; it goes to PlacesCursor, and whoever receives that
        // cursor is responsible for it.
        PlacesCursor cursor = new PlacesCursor(c);
        return cursor;
    }

    /**
     * Builds positional args as strings in the order south latitude, north latitude, west
     * longitude, east longitude. For example, southwest (40.1, -75.2) and northeast (40.5, -74.8)
     * give "40.1", "40.5", "-75.2", "-74.8".
     */
    private String[] createFindByBoundsStatement(LatLngBounds bounds, List<TagFilter> tagFilters) {
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(bounds.southwest.latitude));
        args.add(String.valueOf(bounds.northeast.latitude));
        args.add(String.valueOf(bounds.southwest.longitude));
        args.add(String.valueOf(bounds.northeast.longitude));

        if (tagFilters != null) {
            // Create the tags where statement args
            for (TagFilter tf : tagFilters) {
                // Disabled filters add no args, so the SQL built from the same list must skip them
                // too, or the placeholders shift.
                if (tf.isDisabled()) continue;

                for (String tag : tf.getTags()) {
                    // Each tag is wrapped in single quotes inside the LIKE pattern; the tag diesel
                    // gives %'diesel'%, matching the quoted tag in the stored tags string rather
                    // than any substring.
                    args.add("%'" + tag + "'%");
                }
            }
        }

        return args.toArray(new String[args.size()]);
    }

    /**
     * Each price is written by its own update with no shared transaction, so a failure partway
     * leaves the earlier updates in place.
     */
    public void updateFuelPrices(List<FuelPrice> fuelPrices) {
        for (FuelPrice fuelPrice: fuelPrices)
            updateFuelPrice(fuelPrice);
    }

    /**
     * Only fuel_json changes. If no row has this place id, nothing is updated, and the
     * affected-row count is discarded.
     */
    public void updateFuelPrice(FuelPrice fuelPrice) {
        String where = "id = ?";
        String[] whereArgs = new String[] {fuelPrice.getPlaceId()};

        // update the fuel price json column
        ContentValues values = new ContentValues();
        JSONObject fuelJson = fuelPrice.toJSON();
        values.put("fuel_json", !(fuelJson instanceof JSONObject) ? fuelJson.toString() : JSONObjectInstrumentation.toString(fuelJson));

        if (!(mDb instanceof SQLiteDatabase)) {
            mDb.update("places", values, where, whereArgs);
        } else {
            SQLiteInstrumentation.update((SQLiteDatabase) mDb, "places", values, where, whereArgs);
        }
    }

    /**
     * Sums the per-id delete counts inside one transaction. An id with no row adds 0, and a
     * repeated id counts once, because its second delete finds nothing.
     */
    public int delete(List<String> placeIds) {
        int deleteCount = 0;
        mDb.beginTransaction();
        try {
            for (String placeId: placeIds) {
                deleteCount += delete(placeId);
            }
            mDb.setTransactionSuccessful();
        }
        finally {
            mDb.endTransaction();
        }

        return deleteCount;
    }

    public int delete(String placeId) {
        String where = "id = ?";
        String[] whereArgs = new String[] {placeId};

        if (!(mDb instanceof SQLiteDatabase)) {
            return mDb.delete("places", where, whereArgs);
        } else {
            return SQLiteInstrumentation.delete((SQLiteDatabase) mDb, "places", where, whereArgs);
        }

    }

    public int getCount() {
        String sql = PlacesTable.SQL_GET_COUNT;

        Cursor c;
        if (!(mDb instanceof SQLiteDatabase)) {
            c = mDb.rawQuery(sql,null);
        } else {
            c = SQLiteInstrumentation.rawQuery((SQLiteDatabase) mDb, sql, null);
        }
        // Throws rather than returning 0 when the count query yields no row.
        if (!c.moveToFirst()) throw new RuntimeException("Error getting count from places");
        int count = c.getInt(0);
        c.close();
        return count;
    }

    /**
     * Removes every place row in one statement. The metadata table is untouched;
     * MetadataRepository clears that one separately.
     */
    public void deleteAll() {
        if (!(mDb instanceof SQLiteDatabase)) {
            mDb.delete("places", null, null);
        } else {
            SQLiteInstrumentation.delete((SQLiteDatabase) mDb, "places", null, null);
        }
    }
}
