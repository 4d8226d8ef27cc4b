/*
 * Holds one course's name, ids, price, descriptions and photos. CoachDetailInfo stores these in
 * its course array and parcels them through writeArray and readArray. The Parcel constructor and
 * writeToParcel share one order of nine fields.
 */
package com.daltelix.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

// 只是用来放课程的类
public class CourseType implements Parcelable{
	
	private String courseName; // 课程名
	private int id; // 课程Id
	private int typeId;
	private float price; // 课程价格
	private String type;
	private String description;
	private String dictDataName;
	private String pic;
	private String typePhoto;
	/**
	 * A public selection flag that is not written to the Parcel, so a rebuilt copy always starts
	 * false.
	 */
	public boolean bSelected = false;
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getCourseName(){
		return courseName;
	}
	
	public String getTypePhoto(){
		return typePhoto;
	}
	
	public String getDescription(){
		return description;
	}
	
	public int getId(){
		return id;
	}
	
	/**
	 * Returns pic, the same field that the private getpic returns.
	 */
	public String getPhoto(){
		return pic;
	}
	
	private String getpic(){
		return pic;	
	}
	
	public float getPrice(){
		return price;
	}
	
	public String getType(){
		return type;
	}

	public int getTypeId(){
		return typeId;
	}

	public static final Parcelable.Creator<CourseType> CREATOR
	= new Parcelable.Creator<CourseType>() {
		public CourseType createFromParcel(Parcel in) {
			return new CourseType(in);
		}
	
		public CourseType[] newArray(int size) {
			return new CourseType[size];
		}
	};
	
	/**
	 * Reads in writeToParcel's order; dictDataName travels through the Parcel even though no
	 * getter returns it.
	 */
	private CourseType(Parcel in) {
		courseName = in.readString();
		id = in.readInt();
		typeId = in.readInt();
		price = in.readFloat();
		type = in.readString();
		description = in.readString();
		dictDataName = in.readString();
		pic = in.readString();
		typePhoto = in.readString();
	}
	
	public CourseType(){}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(courseName);
		dest.writeInt(id);
		dest.writeInt(typeId);
		dest.writeFloat(price);
		dest.writeString(type);
		dest.writeString(description);
		dest.writeString(dictDataName);
		dest.writeString(pic);
		dest.writeString(typePhoto);
	}
}
