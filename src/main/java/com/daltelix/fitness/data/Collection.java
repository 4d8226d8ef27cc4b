/*
 * Holds the fields of one collection entry and moves it through Android Parcels. writeToParcel and
 * the private Parcel constructor handle eleven fields in the same fixed order, from count to
 * photo1.
 */
package com.daltelix.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Collection implements Parcelable{
	private int coachId;
	private String headPhoto;
	private String name;
	private String price;
	private int number;
	private int type;
	/**
	 * Carried through the Parcel, but this class has no getter for it.
	 */
	private int count;
	private int gymId;
	private String city;
	private String county;
	private String photo1;
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getavatar(){
		return headPhoto;
	}
	
	public String getCity(){
		return city;
	}
	
	public int getcoachId(){
		return coachId;
	}
	
	public String getCounty(){
		return county;
	}
	
	public int getGymId(){
		return gymId;
	}
	
	public String getName(){
		return name;
	}
	
	public int getNumber(){
		return number;
	}
	
	/**
	 * Returns photo1; the head photo is read through getavatar instead.
	 */
	public String getPhoto(){
		return photo1;
	}
	
	public String getPrice(){
		return price;
	}
	
	public int getType() {
		return type;
	}
	
	public void setHeadPhoto(String headPhoto){
		this.headPhoto = headPhoto;
	}
	
	public static final Parcelable.Creator<Collection> CREATOR
	= new Parcelable.Creator<Collection>() {
		public Collection createFromParcel(Parcel in) {
		return new Collection(in);
		}
	
		public Collection[] newArray(int size) {
		return new Collection[size];
		}
	};
	
	/**
	 * Reads in the order writeToParcel writes, which differs from the declaration order: count and
	 * type come first.
	 */
	private Collection(Parcel in) {
		count = in.readInt();
		type = in.readInt();
		coachId = in.readInt();
		name = in.readString();
		price = in.readString();
		number = in.readInt();
		headPhoto = in.readString();
		gymId = in.readInt();
		city = in.readString();
		county = in.readString();
		photo1 = in.readString();
	}
	
	/**
	 * Leaves every field at 0 or null; setHeadPhoto is the only setter.
	 */
	public Collection(){}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(count);
		dest.writeInt(type);
		dest.writeInt(coachId);
		dest.writeString(name);
		dest.writeString(price);
		dest.writeInt(number);
		dest.writeString(headPhoto);
		dest.writeInt(gymId);
		dest.writeString(city);
		dest.writeString(county);
		dest.writeString(photo1);
	}

}
