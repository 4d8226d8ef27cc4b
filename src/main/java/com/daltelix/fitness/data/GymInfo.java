/*
 * Parcelable description of a gym: address, contact details, distance (as a number and as display
 * text), a favourite flag, photo URLs and arrays of activities and coaches. Photo URLs are filled
 * in two steps: initPhotoUrlsContainer sizes the array, then setPhotoUrls fills it one slot at a
 * time. writeToParcel and the CREATOR copy the scalar fields and the URL array in a matching
 * order. The activity and coach arrays are not part of that stream.
 */
package com.daltelix.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

public class GymInfo implements Parcelable{
    public double getDistance() {
        return distance;
    }
    /**
     * Takes a boxed Double that is unboxed on assignment, so passing null throws
     * NullPointerException.
     */
    public void setDistance(Double distance1) {
        this.distance = distance1;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;

    }

    public String getStrDistance() {
        return strdistance;
    }

    public void setstrDistance(String strdistance1) {
        this.strdistance = strdistance1;
    }

    public String getcity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getAddr() {

        return address;
    }

    public String getTelephone() {
        return telephone;
    }

    public String GetDescription() {

        return description;
    }

    public int getcollFlag() {

        return collFlag;
    }

    public int getPhotoNum() {
        return photoNum;
    }

    public String[] getPhotoUrls() {
        return photoUrls;

    }

    /**
     * Must run before setPhotoUrls, which writes into this array. Calling it again replaces the
     * array and drops any URLs already set.
     */
    public void initPhotoUrlsContainer(int size) {

        photoUrls = new String[size];
    }

    /**
     * Needs 0 <= i < the size given to initPhotoUrlsContainer. A larger index throws
     * ArrayIndexOutOfBoundsException, and calling this before the array exists throws
     * NullPointerException.
     */
    public void setPhotoUrls(int i, String url) {
        photoUrls[i] = url;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    private String address;
    private String city;
    private int collFlag;
    private String county;
    private String description;
    private double distance;
    private int id;
    private String name;
    private int photoNum;
    private String[] photoUrls;
    private String strdistance;
    private String telephone;
    private float diveFee;

    /**
     * No method in this class assigns these four arrays, and the parcel does not carry them. On an
     * instance from createFromParcel they stay null.
     */
    private GymActivity[] idleActivities;
    private GymActivity[] groupActivities;
    private GymActivity[] gymActivities;
    private GymCoaches[] coaches;
    public GymActivity[] getIdleActivities() {
        return idleActivities;
    }
    public GymActivity[] getGroupActivities() {
        return groupActivities;
    }
    public GymActivity[] getGymActivities() {
        return gymActivities;
    }
    public GymCoaches[] getGymCoaches(){
        return coaches;

    }
    /**
     * The write order, id through photoUrls, must match the read order in createFromParcel field
     * for field. A mismatch shifts every later read onto the wrong type or value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(description);
        dest.writeDouble(distance);
        dest.writeString(strdistance);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeString(telephone);
        dest.writeFloat(diveFee);
        dest.writeInt(collFlag);
        dest.writeInt(photoNum);
        // Parcel writes a null array as length -1, and createStringArray turns that back into
        // null. An unset photoUrls therefore round-trips as null.
        dest.writeStringArray(photoUrls);
    }
    public static final Parcelable.Creator<GymInfo> CREATOR = new
            Parcelable.Creator<GymInfo>() {
                @Override
                public GymInfo createFromParcel(Parcel source) {
                    GymInfo info = new GymInfo();
                    info.id=source.readInt();
                    info.name=source.readString();
                    info.address = source.readString();
                    info.description = source.readString();
                    info.distance=source.readDouble();
                    info.strdistance=source.readString();
                    info.city=source.readString();
                    info.county=source.readString();
                    info.telephone=source.readString();
                    info.diveFee=source.readFloat();
                    info.collFlag=source.readInt();
                    info.photoNum=source.readInt();
                    info.photoUrls=source.createStringArray();

                    return info;
                }

                @Override
                public GymInfo[] newArray(int size) {
                    return new GymInfo[size];
                }
            };
    private static final String SP_KEY_USER = "user";

}
