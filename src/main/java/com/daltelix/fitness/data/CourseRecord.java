/*
 * Holds one course booking record and carries it through Android Parcels. RecordsAdapter shows it
 * as a list row and passes it as the courseRecord Intent extra when the rating button is clicked.
 * There are no setters, so in this class only the Parcel constructor assigns fields. writeToParcel
 * and that constructor share one fixed order of fourteen fields.
 */
package com.daltelix.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseRecord implements Parcelable{
	private int count;
	private int coachId;
	private String coachPhotoId;
	private String gymName;
	private String coachName;
	private String type;
	private int bespeakId;
	private String time;
	private int status;
	private String courseName;
	/**
	 * RecordsAdapter treats 0 as not yet rated and any other value as rated.
	 */
	private int evaluationFlag;
	private int sex;
	private int typeId;
	/**
	 * RecordsAdapter uses this value both as the image URL and as the row's view tag.
	 */
	private String typePhoto;

	@Override
	public int describeContents(){
		return 0;
	}
	
	public int getBespeakId(){
		return bespeakId;
	}
	
	public int getCoachId(){
		return coachId;
	}
	
	public String getCoachName(){
		return coachName;
	}

	public String getCoachPhotoId(){
		return coachPhotoId;
	}
	
	public int getCount(){
		return count;
	}
	
	public String getCourseName(){
		return courseName;
	}
	
	public int getEvaluationFlag(){
		return evaluationFlag;
	}
	
	public String getgymName(){
		return gymName;
	}
	
	/**
	 * RecordsAdapter maps 1 and 2 to the two gender symbols.
	 */
	public int getSex(){
		return sex;
	}
	
	public int getStatus(){
		return status;
	}
	
	public String getTime(){
		return time;
	}
	
	public String getType(){
		return type;
	}
	
	public int getTypeId(){
		return typeId;
	}
	
	public String getTypePhoto(){
		return typePhoto;
	}
	
	public static final Parcelable.Creator<CourseRecord> CREATOR
	= new Parcelable.Creator<CourseRecord>() {
		public CourseRecord createFromParcel(Parcel in) {
			return new CourseRecord(in);
		}
	
		public CourseRecord[] newArray(int size) {
		return new CourseRecord[size];
		}
	};
	
	/**
	 * Mirrors writeToParcel read for read; a new field must be added at the same position in both
	 * methods.
	 */
	private CourseRecord(Parcel in) {
		count = in.readInt();
		coachId = in.readInt();
		coachPhotoId = in.readString();
		gymName = in.readString();
		coachName = in.readString();
		type = in.readString();
		bespeakId = in.readInt();
		time = in.readString();
		status = in.readInt();
		courseName = in.readString();
		evaluationFlag = in.readInt();
		sex = in.readInt();
		typeId = in.readInt();
		typePhoto = in.readString();
	}
	
	/**
	 * Leaves all fields at 0 or null; getTypePhoto then returns null, which RecordsAdapter
	 * replaces with a fixed string.
	 */
	public CourseRecord(){}
	
	@Override
	public void writeToParcel(Parcel dest, int flags){
		dest.writeInt(count);
		dest.writeInt(coachId);
		dest.writeString(coachPhotoId);
		dest.writeString(gymName);
		dest.writeString(coachName);
		dest.writeString(type);
		dest.writeInt(bespeakId);
		dest.writeString(time);
		dest.writeInt(status);
		dest.writeString(courseName);
		dest.writeInt(evaluationFlag);
		dest.writeInt(sex);
		dest.writeInt(typeId);
		dest.writeString(typePhoto);
	}
}
