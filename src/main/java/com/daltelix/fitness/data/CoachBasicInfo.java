/*
 * Holds a coach's summary data and carries it through Android Parcels. writeToParcel and the
 * private Parcel constructor handle eight fields in one fixed order, from distance to collFlag. A
 * Parcel stores no field names, so the two methods must change together.
 */
package com.daltelix.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CoachBasicInfo implements Parcelable{
	private int coachId;
	private String headPhoto;
	private String name;
	private String price;
	private int number;
	private int sex;
	private float distance;
	private int collFlag;
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Returns headPhoto, the same field that setAvatar and setHeadPhoto both write.
	 */
	public String getavatar(){
		return headPhoto;
	}
	
	public int getcoachId(){
		return coachId;
	}
	
	public int getCollFlag() {
		return collFlag;
	}
	
	public String getName(){
		return name;
	}
	
	public int getNumber(){
		return number;
	}

	public String getPrice(){
		return price;
	}
	
	public int getSex(){
		return sex;
	}
	
	public void setAvatar(String strAvatar){
		headPhoto = strAvatar;
	}
	
	public void setCoachId(int coachId){
		this.coachId = coachId;
	}
	
	public void setHeadPhoto(String headPhoto){
		this.headPhoto = headPhoto;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setNum(int num){
		number = num;
	}

	public void setPrice(String price){
		this.price = price;
	}
	
	public void setSex(int sex){
		this.sex = sex;
	}
	
	/**
	 * distance and collFlag have no setters; in this class only the Parcel constructor assigns
	 * them.
	 */
	public float getDistance() {
		return distance;
	}
	
	public static final Parcelable.Creator<CoachBasicInfo> CREATOR
		= new Parcelable.Creator<CoachBasicInfo>() {
	public CoachBasicInfo createFromParcel(Parcel in) {
	return new CoachBasicInfo(in);
	}
	
	public CoachBasicInfo[] newArray(int size) {
	return new CoachBasicInfo[size];
	}
	};
	
	/**
	 * Reads in exactly writeToParcel's order; swapping a pair such as sex and coachId would
	 * silently exchange their values.
	 */
	private CoachBasicInfo(Parcel in) {
		distance = in.readFloat();
		sex = in.readInt();
		coachId = in.readInt();
		name = in.readString();
		price = in.readString();
		number = in.readInt();
		headPhoto = in.readString();
		collFlag = in.readInt();
	}
	
	/**
	 * Leaves every field at its default of 0, 0f or null.
	 */
	public CoachBasicInfo(){
		
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(distance);
		dest.writeInt(sex);
		dest.writeInt(coachId);
		dest.writeString(name);
		dest.writeString(price);
		dest.writeInt(number);
		dest.writeString(headPhoto);
		dest.writeInt(collFlag);
	}
}
