/*
 * Holds one posting's form data (origin and destination locations, equipment, availability window,
 * size, contact details, comments, status and dates) and moves it between three forms: a JSON
 * string written by toJSONString, an Android Parcel written by writeToParcel and read back by the
 * Parcel constructor through CREATOR, and a server JSON object read by Builder.build. Static
 * helpers clamp the availability window so it does not begin before the current day, and check
 * length and weight against fixed bounds. equals, hashCode, toString and the Parcel write and read
 * pair each cover every field, so a new field must be added to all of them, and the Parcel write
 * and read order must stay identical.
 */
package com.mivanix.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivanix.common.data.EquipmentTypes;
import com.mivanix.common.data.repos.SettingsRepository;
import com.mivanix.common.formatters.TimeFormatter;
import com.mivanix.common.models.location.Location;
import com.mivanix.common.models.location.LocationProviders;
import com.mivanix.common.modules.Log;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostInput implements Serializable, Parcelable {
    /**
     * These keys are shared by toJSONString and Builder.build, so changing a value alters both the
     * JSON written and the JSON expected on read.
     */
    public static final String POSTING_ID = "postingId";
    public static final String ORIGIN = "origin";
    public static final String DESTINATION = "destination";
    public static final String AVAILABILITY_START_DATE = "availabilityStartDate";
    public static final String AVAILABILITY_END_DATE = "availabilityEndDate";
    public static final String EQUIPMENT_TYPE = "equipmentType";
    public static final String LENGTH = "length";
    public static final String WEIGHT = "weight";
    public static final String FULLPARTIAL = "fullPartial";
    public static final String CONTACT_METHODS = "contactMethods";
    public static final String PREFERRED_CALLBACK_METHOD = "preferredCallbackMethod";
    public static final String COMMENTS = "comments";
    public static final String STATUS = "status";
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    public static final String KEPT = "kept";
    public static final String POSTED = "Posted";
    public static final String UNPOSTED = "Unposted";
    public static final String EXPIRED = "Expired";

    /**
     * Inclusive upper bounds checked by isValidWeight and isValidLength, whose lower bound is 1.
     */
    public static final int MAX_WEIGHT = 999999;
    public static final int MAX_LENGTH = 99;

    private String mPostingId;
    private Location mOrigin;
    private Location mDestination;
    private Date mAvailabilityStartDate;
    private Date mAvailabilityEndDate;
    private int mLength;
    private int mWeight;
    private String mFullPartial;
    private Equipment mEquipmentType;
    private ContactMethods mContactMethods;
    private String mPreferredCallbackMethod;
    private String mComments;
    private String mStatus;
    private Date mStartDate;
    private Date mEndDate;
    /**
     * Written to JSON under KEPT and to the Parcel as a single byte.
     */
    private boolean mIsKept;


    /**
     * Clamps the window in place. The start is raised to the start of the current day if it is
     * earlier. The end is then raised to that same start of day if it is earlier, or else to the
     * already-updated start if the start now lies after it. Both dates must be non-null because
     * before() and after() are called on them, and a null postInput is ignored. With today's start
     * D: start D-2 and end D+5 give D and D+5; start D-2 and end D-1 give D and D; start D+3 and
     * end D+1 give D+3 and D+3.
     */
    public static void checkResetAvailabilityDates(PostInput postInput, Date dateTimeNow) {
        if (postInput != null) {
            Date startOfDay = updateDateToBeginningOfDay(dateTimeNow);
            // The start is settled first because the end check below compares against the updated
            // start.
            postInput.setAvailabilityStartDate(
                    postInput.getAvailabilityStartDate().before(startOfDay)
                            ? startOfDay
                            : postInput.getAvailabilityStartDate());
            postInput.setAvailabilityEndDate(
                    postInput.getAvailabilityEndDate().before(startOfDay)
                            ? startOfDay
                            : (postInput.getAvailabilityStartDate().after(postInput.getAvailabilityEndDate()))
                                ? postInput.getAvailabilityStartDate()
                                : postInput.getAvailabilityEndDate());
        }
    }

    /**
     * Delegates to TimeFormatter with the device's default time zone, so the same instant can map
     * to different results on devices in different zones.
     */
    public static Date updateDateToBeginningOfDay(Date dateTime) {
        return TimeFormatter.getStartOfDay(dateTime, TimeZone.getDefault());
    }

    /**
     * Leaves every reference null and every number zero, so callers must set whatever the other
     * methods dereference before calling them.
     */
    public PostInput(){}

    // Convenience constructor that doesn't require providing a postingId
    public PostInput(Location origin, Location destination, Equipment equipment,
                     Date availabilityStartDate, Date availabilityEndDate, int length, int weight,
                     String fullPartial,ContactMethods contactMethods, String preferredCallbackMethod,
                     String comments, String status, Date startDate, Date endDate, boolean isKept) {
        // Delegates to the full constructor with a null posting id and passes every other argument
        // through unchanged.
        this(null, origin, destination, equipment, availabilityStartDate, availabilityEndDate, length,
                weight, fullPartial, contactMethods, preferredCallbackMethod, comments, status, startDate,
                endDate, isKept);
    }

    /**
     * Stores the references as given without copying the Date or model objects, so later changes
     * to those objects show through this instance.
     */
    public PostInput(String postingId, Location origin, Location destination, Equipment equipment,
                     Date availabilityStartDate, Date availabilityEndDate, int length, int weight,
                     String fullPartial, ContactMethods contactMethods, String preferredCallbackMethod,
                     String comments, String status, Date startDate, Date endDate, boolean isKept) {
        mPostingId = postingId;
        mOrigin = origin;
        mDestination = destination;
        mEquipmentType = equipment;
        mAvailabilityStartDate = availabilityStartDate;
        mAvailabilityEndDate = availabilityEndDate;
        mLength = length;
        mWeight = weight;
        mFullPartial = fullPartial;
        mContactMethods = contactMethods;
        mPreferredCallbackMethod = preferredCallbackMethod;
        mComments = comments;
        mStatus = status;
        mStartDate = startDate;
        mEndDate = endDate;
        mIsKept = isKept;
    }

    public String getPostingId() {
        return mPostingId;
    }

    public void setPostingId(String postingId) {
        mPostingId = postingId;
    }

    public Location getOrigin() {
        return mOrigin;
    }

    public void setOrigin(Location origin) {
        mOrigin = origin;
    }

    public Location getDestination() {
        return mDestination;
    }

    public void setDestination(Location destination) {
        mDestination = destination;
    }

    public Date getAvailabilityStartDate() {
        return mAvailabilityStartDate;
    }

    public void setAvailabilityStartDate(Date availabilityStartDate) {
        mAvailabilityStartDate = availabilityStartDate;
    }

    public Date getAvailabilityEndDate() {
        return mAvailabilityEndDate;
    }

    public void setAvailabilityEndDate(Date availabilityEndDate) {
        mAvailabilityEndDate = availabilityEndDate;
    }

    public int getLength() {
        return mLength;
    }

    public void setLength(int length) {
        mLength = length;
    }

    public int getWeight() {
        return mWeight;
    }

    public void setWeight(int weight) {
        mWeight = weight;
    }

    public String getFullPartial() {
        return mFullPartial;
    }

    public void setFullPartial(String fullPartial) {
        mFullPartial = fullPartial;
    }

    public Equipment getEquipmentType() {
        return mEquipmentType;
    }

    public void setEquipmentType(Equipment equipmentType) {
        mEquipmentType = equipmentType;
    }

    public ContactMethods getContactMethods() {
        return mContactMethods;
    }

    public void setContactMethods(ContactMethods contactMethods) {
        mContactMethods = contactMethods;
    }

    public String getPreferredCallbackMethod() {
        return mPreferredCallbackMethod;
    }

    public void setPreferredCallbackMethod(String preferredCallbackMethod) {
        mPreferredCallbackMethod = preferredCallbackMethod;
    }

    public void setComments(String comments) {
        mComments = comments;
    }

    public String getComments() {
        return mComments;
    }

    /**
     * Precondition: an equipment type must be set, because its code is read from it directly.
     */
    public String getEquipmentCode() {
        return mEquipmentType.getCode();
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public void setStartDate(Date startDate) {
        this.mStartDate = startDate;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public void setEndDate(Date endDate) {
        this.mEndDate = endDate;
    }

    public boolean getIsKept() {
        return mIsKept;
    }

    public void setIsKept(boolean isKept) {
        this.mIsKept = isKept;
    }

    /**
     * Maps the preferred callback method to the matching contact value. "PrimaryPhone" and any
     * unrecognised string both fall through to the primary phone number. The preferred method must
     * be non-null because a String switch dereferences it, and contact methods must be set.
     */
    public String getPreferredContactMethodDisplay() {
        switch (getPreferredCallbackMethod()) {
            case "PrimaryPhone":
            default:
                return mContactMethods.getPrimaryPhoneNumber();
            case "AlternatePhone":
                return mContactMethods.getAlternatePhoneNumber();
            case "Email":
                return mContactMethods.getEmailAddress();
        }
    }

    /**
     * Origin and destination are nested as objects re-parsed from their own JSON strings,
     * equipment uses its toJSON form, availability dates become epoch milliseconds, and contact
     * methods are stored as a string. A null origin, destination, equipment, availability date or
     * contact methods value is dereferenced here and is not caught below.
     */
    public String toJSONString() {
        JSONObject postInputAsJson = new JSONObject();
        try {
            // A null id, like the other null string fields below, makes JSONObject.put remove the
            // key rather than store a JSON null.
            postInputAsJson.put(POSTING_ID, mPostingId);
            postInputAsJson.put(ORIGIN, new JSONObject(mOrigin.toJSONString()));
            postInputAsJson.put(DESTINATION, new JSONObject(mDestination.toJSONString()));
            postInputAsJson.put(EQUIPMENT_TYPE, mEquipmentType.toJSON());
            postInputAsJson.put(AVAILABILITY_START_DATE, mAvailabilityStartDate.getTime());
            postInputAsJson.put(AVAILABILITY_END_DATE, mAvailabilityEndDate.getTime());
            postInputAsJson.put(LENGTH, mLength);
            postInputAsJson.put(WEIGHT, mWeight);
            postInputAsJson.put(FULLPARTIAL, mFullPartial);
            postInputAsJson.put(CONTACT_METHODS, mContactMethods.toJSONString());
            postInputAsJson.put(PREFERRED_CALLBACK_METHOD, mPreferredCallbackMethod);
            postInputAsJson.put(COMMENTS, mComments);
            postInputAsJson.put(STATUS, mStatus);
            postInputAsJson.put(START_DATE, mStartDate);
            postInputAsJson.put(END_DATE, mEndDate);
            postInputAsJson.put(KEPT, mIsKept);

        } catch (JSONException e){
            // Only JSONException is caught; the object built up to the failing put is still
            // returned as a string.
            Log.error("Error serializing PostInput", e);
        }
        return postInputAsJson.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PostInput postInput = (PostInput) o;
        return mLength == postInput.mLength &&
               mWeight == postInput.mWeight &&
               mIsKept == postInput.mIsKept &&
               Objects.equals(mPostingId, postInput.mPostingId) &&
               Objects.equals(mOrigin, postInput.mOrigin) &&
               Objects.equals(mDestination, postInput.mDestination) &&
               Objects.equals(mEquipmentType, postInput.mEquipmentType) &&
               Objects.equals(mAvailabilityStartDate, postInput.mAvailabilityStartDate) &&
               Objects.equals(mAvailabilityEndDate, postInput.mAvailabilityEndDate) &&
               Objects.equals(mFullPartial, postInput.mFullPartial) &&
               Objects.equals(mContactMethods, postInput.mContactMethods) &&
               Objects.equals(mPreferredCallbackMethod, postInput.mPreferredCallbackMethod) &&
               Objects.equals(mComments, postInput.mComments) &&
               Objects.equals(mStatus, postInput.mStatus) &&
               Objects.equals(mStartDate, postInput.mStartDate) &&
               Objects.equals(mEndDate, postInput.mEndDate);
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual multiplier of 31; a null field contributes 0 and the
        // kept flag contributes 1 or 0. Any field added to equals must also be added here.
        int result = mPostingId != null ? mPostingId.hashCode() : 0;
        result = 31 * result + (mOrigin != null ? mOrigin.hashCode() : 0);
        result = 31 * result + (mDestination != null ? mDestination.hashCode() : 0);
        result = 31 * result + (mEquipmentType != null ? mEquipmentType.hashCode() : 0);
        result = 31 * result + (mAvailabilityStartDate != null ? mAvailabilityStartDate.hashCode() : 0);
        result = 31 * result + (mAvailabilityEndDate != null ? mAvailabilityEndDate.hashCode() : 0);
        result = 31 * result + mLength;
        result = 31 * result + mWeight;
        result = 31 * result + (mFullPartial != null ? mFullPartial.hashCode() : 0);
        result = 31 * result + (mContactMethods != null ? mContactMethods.hashCode() : 0);
        result = 31 * result + (mPreferredCallbackMethod != null ? mPreferredCallbackMethod.hashCode() : 0);
        result = 31 * result + (mComments != null ? mComments.hashCode() : 0);
        result = 31 * result + (mStatus != null ? mStatus.hashCode() : 0);
        result = 31 * result + (mStartDate != null ? mStartDate.hashCode() : 0);
        result = 31 * result + (mEndDate != null ? mEndDate.hashCode() : 0);
        result = 31 * result + (mIsKept ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PostInput{" +
                "mPostingId='" + mPostingId + '\'' +
                ", mOrigin=" + mOrigin +
                ", mDestination=" + mDestination +
                ", mEquipmentType=" + mEquipmentType +
                ", mAvailabilityStartDate=" + mAvailabilityStartDate +
                ", mAvailabilityEndDate=" + mAvailabilityEndDate +
                ", mLength=" + mLength +
                ", mWeight=" + mWeight +
                ", mFullPartial='" + mFullPartial + '\'' +
                ", mContactMethods=" + mContactMethods +
                ", mPreferredCallbackMethod='" + mPreferredCallbackMethod + '\'' +
                ", mComments='" + mComments + '\'' +
                ", mStatus='" + mStatus + '\'' +
                ", mStartDate=" + mStartDate +
                ", mEndDate=" + mEndDate +
                ", mIsKept=" + mIsKept +
                '}';
    }

    // Parcelable implementation
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in PostInput(Parcel) one for one, because a
        // mismatch shifts every later value.
        dest.writeString(this.mPostingId);
        dest.writeParcelable(this.mOrigin, flags);
        dest.writeParcelable(this.mDestination, flags);
        dest.writeParcelable(this.mEquipmentType, flags);
        // Dates are written as epoch milliseconds, with -1 standing for null, and the reading
        // constructor turns -1 back into null.
        dest.writeLong(mAvailabilityStartDate != null ? mAvailabilityStartDate.getTime() : -1);
        dest.writeLong(mAvailabilityEndDate != null ? mAvailabilityEndDate.getTime() : -1);
        dest.writeInt(this.mLength);
        dest.writeInt(this.mWeight);
        dest.writeString(this.mFullPartial);
        dest.writeParcelable(this.mContactMethods, flags);
        dest.writeString(this.mPreferredCallbackMethod);
        dest.writeString(this.mComments);
        dest.writeString(this.mStatus);
        dest.writeLong(mStartDate != null ? mStartDate.getTime() : -1);
        dest.writeLong(mEndDate != null ? mEndDate.getTime() : -1);
        // The flag is stored as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (this.mIsKept ? 1 : 0));
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and loads each nested
     * parcelable with its own class's loader.
     */
    protected PostInput(Parcel in) {
        this.mPostingId = in.readString();
        this.mOrigin = in.readParcelable(Location.class.getClassLoader());
        this.mDestination = in.readParcelable(Location.class.getClassLoader());
        this.mEquipmentType = in.readParcelable(Equipment.class.getClassLoader());
        long tmpMAvailabilityStartDate = in.readLong();
        this.mAvailabilityStartDate = tmpMAvailabilityStartDate == -1 ? null : new Date(tmpMAvailabilityStartDate);
        long tmpMAvailabilityEndDate = in.readLong();
        this.mAvailabilityEndDate = tmpMAvailabilityEndDate == -1 ? null : new Date(tmpMAvailabilityEndDate);
        this.mLength = in.readInt();
        this.mWeight = in.readInt();
        this.mFullPartial = in.readString();
        this.mContactMethods = in.readParcelable(ContactMethods.class.getClassLoader());
        this.mPreferredCallbackMethod = in.readString();
        this.mComments = in.readString();
        this.mStatus = in.readString();
        long tmpMStartDate = in.readLong();
        this.mStartDate = tmpMStartDate == -1 ? null : new Date(tmpMStartDate);
        long tmpMEndDate = in.readLong();
        this.mEndDate = tmpMEndDate == -1 ? null : new Date(tmpMEndDate);
        this.mIsKept = in.readByte() != 0;
    }

    /**
     * Android uses this static field to recreate instances from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<PostInput> CREATOR = new Creator<PostInput>() {
        @Override
        public PostInput createFromParcel(Parcel source) {
            return new PostInput(source);
        }

        @Override
        public PostInput[] newArray(int size) {
            return new PostInput[size];
        }
    };

    // Static methods to simplify model validation tasks
    public static boolean isValidLength(int length) {
        // Accepts 1 through 99 inclusive: 0 and 100 fail, and 99 passes.
        return (length > 0 && length <= MAX_LENGTH);
    }

    public static boolean isValidWeight(int weight) {
        // Accepts 1 through 999999 inclusive; zero and negative weights fail.
        return (weight > 0 && weight <= MAX_WEIGHT);

    }

    // Builder
    public static class Builder extends ModelBuilder<PostInput> {
        /**
         * Handed to each Location.Builder created in build.
         */
        private LocationProviders locationProviders;
        private SettingsRepository settings;

        public Builder(LocationProviders locationProviders, SettingsRepository settings) {
            this.locationProviders = locationProviders;
            this.settings = settings;
        }

        // Convenience constructor that uses a new LocationProviders and the shared settings
        public Builder() {
            // Each call creates a fresh LocationProviders but shares the settings singleton.
            this(new LocationProviders(), SettingsRepository.getSingleton());
        }

        @Override
        public PostInput build(JSONObject json) throws JSONException {
            String postingId = json.getString(POSTING_ID);
            JSONObject originJson = json.getJSONObject(ORIGIN);
            JSONObject destinationJson = json.getJSONObject(DESTINATION);
            // One Location.Builder serves both the origin and the destination.
            Location.Builder locationBuilder = new Location.Builder(locationProviders);
            Location origin = locationBuilder.build(originJson);
            Location destination = locationBuilder.build(destinationJson);
            String equipmentTypeCode = json.getString(EQUIPMENT_TYPE);
            // The JSON carries only the equipment code; the display name comes from the
            // EquipmentTypes lookup, and both are combined into an Equipment further down.
            String equipmentTypeName = EquipmentTypes.getNameByCode(equipmentTypeCode);
            int length = json.getInt(LENGTH);
            int weight = json.getInt(WEIGHT);
            String fullPartial = json.getString(FULLPARTIAL);

            ContactMethods contactMethods = new ContactMethods();
            // Each array entry must be an object with "key" and "value" strings, and entries are
            // added in array order.
            JSONArray contactMethodsJson = json.getJSONArray(CONTACT_METHODS);

            for (int i = 0; i < contactMethodsJson.length(); i++) {
                JSONObject cmJson = contactMethodsJson.getJSONObject(i);
                String methodName = cmJson.getString("key");
                String methodValue = cmJson.getString("value");
                contactMethods.addContactMethod(new ContactMethod(methodName, methodValue));
            }

            String preferredCallbackMethod = json.getString(PREFERRED_CALLBACK_METHOD);
            JSONArray commentsJson = json.getJSONArray(COMMENTS);
            String status = json.getString(STATUS);

            Equipment equipmentType = new Equipment(equipmentTypeName, equipmentTypeCode);
            // All four dates arrive as strings and pass through prepareDateForDisplay.
            Date availabilityStartDate = prepareDateForDisplay(json.getString(AVAILABILITY_START_DATE));
            Date availabilityEndDate = prepareDateForDisplay(json.getString(AVAILABILITY_END_DATE));

            // Only the first entry of the comments array is used
            String comments = "";
            // An empty comments array leaves comments as the empty string; for ["a","b"] the
            // result is "a".
            if (commentsJson.length() > 0) {
                comments = commentsJson.get(0).toString();
            }

            Date startDate = prepareDateForDisplay(json.getString(START_DATE));
            Date endDate = prepareDateForDisplay(json.getString(END_DATE));
            boolean isKept = json.getBoolean(KEPT);

            return new PostInput(postingId, origin, destination, equipmentType, availabilityStartDate,
                    availabilityEndDate, length, weight, fullPartial, contactMethods,
                    preferredCallbackMethod, comments, status, startDate, endDate, isKept);
        }

        private Date prepareDateForDisplay(String dateStr) {
            // Parses the ISO text with TimeFormatter.parseIsoDateToUsPacific, then passes that
            // Date and the device's current time zone to
            // TimeFormatter.adjustDateToDisplayAsUsPacific. The result therefore depends on the
            // zone the device is in when build runs.
            return TimeFormatter.adjustDateToDisplayAsUsPacific(
                    TimeFormatter.parseIsoDateToUsPacific(dateStr),
                    Calendar.getInstance().getTimeZone());
        }
    }
}
