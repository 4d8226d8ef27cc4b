/*
 * Parcelable record for a coach entry, holding name, head photo, sex, id, average price, photo and
 * course count. Several accessors give a second name to the same field: getCourseName and getName
 * both read name, getTypePhoto reads headPhoto, and getPrice reads avgprice. writeToParcel and the
 * CREATOR move all seven fields through a Parcel in one fixed order, so an instance survives being
 * passed between Android components.
 */
package com.daltelix.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

public class GymCoaches implements Parcelable {

    private String name;
    private String headPhoto;
    /**
     * Starts at 1 for objects made with new. createFromParcel overwrites it with the value that
     * was parcelled.
     */
    private int sex=1;
    private int id;
    private double avgprice;
    private String photo;
    private int coursenum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads and writes the same name field as getName and setName, so either pair changes the
     * other's result.
     */
    public String getCourseName() {
        return name;
    }

    public void setCourseName(String name) {
        this.name = name;
    }

    /**
     * Maps onto headPhoto; there is no separate typePhoto field.
     */
    public String getTypePhoto() {
        return headPhoto;
    }

    public void setTypePhoto(String typePhoto) {
        headPhoto = typePhoto;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Backed by avgprice, which setPrice also writes.
     */
    public double getPrice() {
        return avgprice;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getCoursenum() {
        return coursenum;
    }

    public void setCoursenum(int coursenum) {
        this.coursenum = coursenum;
    }

    public void setPrice(double price) {
        avgprice = price;
    }

    /**
     * Writes ints first, then the double, then the strings. createFromParcel reads them back in
     * exactly this order, so any reordering or new field must be made in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sex);
        dest.writeInt(id);
        dest.writeInt(coursenum);
        dest.writeDouble(avgprice);
        dest.writeString(name);
        dest.writeString(headPhoto);
        dest.writeString(photo);
    }
    public static final Parcelable.Creator<GymCoaches> CREATOR = new
            Parcelable.Creator<GymCoaches>() {
                @Override
                public GymCoaches createFromParcel(Parcel source) {
                    GymCoaches info = new GymCoaches();
                    info.sex=source.readInt();
                    info.id=source.readInt();
                    info.coursenum=source.readInt();
                    info.avgprice=source.readDouble();
                    info.name=source.readString();
                    info.headPhoto=source.readString();
                    info.photo =source.readString();
                    return info;
                }

                @Override
                public GymCoaches[] newArray(int size) {
                    return new GymCoaches[size];
                }
            };


}
