/*
 * Holds a coach's full profile, including the courses they teach as CourseType objects and two
 * arrays of photo URLs, and passes it through Android Parcels. The Parcel layout starts with a
 * course count, followed by the course array when the object has one. The scalar and string fields
 * come next, in one order shared by writeToParcel and the private Parcel constructor. The photo
 * URL arrays are sized by the init methods and filled one slot at a time by the set methods. They
 * are not written to the Parcel, so a rebuilt object has them null.
 */
package com.daltelix.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CoachDetailInfo implements Parcelable{
	private String mobilePhone;// 手机号码
	private int gymId;         // 健身房id
	private int age;   		 // 年龄
	private int coursenum;
	private int hournum;
	private int id;
	private String name; 		// 姓名
	private String headPhoto; 	// 头像
	private int sex; 			// 性别
	private String gymName; 	// 健身房名称
	private String description; // 个人描述
	private String area; 		// 区域
	private int photoNum;
	private float amodel; 		// 职业
	private float dgree; 		// 学历
	
	private int coursePhotoNum;
	private String[] PersonalPhotoUrls;
	private String[] CoursephotoUrls;
	
	private float skill;//擅长领域，健身课程id
	private CourseType[] scores ;//课程数组
	private String courseName;  //擅长课程名称
	private int maxBuy;			//一次最多购买课时数
	private float price;		//   课时单价 单位（元)
	private int evaCount;		//教练评价次数
	private int collFlag;         //是否收藏标识 0：没有收藏 1：收藏
	 public static final int COURSE_TAG = -1;
	 
	@Override
	public int describeContents() {
		return 0;
	}
	public int getAge() {
		return age;
	}
	public float getAmodel() {
		return amodel;
	}
	
	public String getArea() {
		return area;
	}
	
	public String getavatar(){
		return headPhoto;
	}
	
	public int getcoachId(){
		return id;
	}
	
	public int getCollFlag() {
		return collFlag;
	}
	
	public String getCourseName(){
		return courseName;
	}
	
	public int getCoursePhotoNumer(){
		return coursePhotoNum;
	}
	
	public String[] getCoursePhotoUrls(){
		return CoursephotoUrls;
	}
	
	public CourseType[] getCourses(){
		return scores;
	}
	
	public String getDescription() {
		return description;
	}
	
	public float getDgree() {
		return dgree;
	}
	
	public int getEvaCount() {
		return evaCount;
	}
	
	public String getGymName(){
		return gymName;
	}
	
	public String getMobPhone() {
		return mobilePhone;
	}
	
	public String getName(){
		return name;
	}
	
	/**
	 * Returns the constant 0 and reads no field.
	 */
	public int getNumber(){
		return 0;
	}

	
	public String[] getPersonalPhotoUrls(){
		return PersonalPhotoUrls;
	}
		
	public int getPhotoNumber(){
		return photoNum;
	}
	
	public float getPrice(){
		return price;
	}
	
	public int getSex(){
		return sex;
	}
	
	public float getSkill(){
		return skill;
	}
	
	/**
	 * Must run before setCoursePhotoes. It allocates aNumber empty slots, so init(3) allows
	 * positions 0 to 2, and any URLs stored earlier are dropped.
	 */
	public void initCoursephotoUrlsContainer(int aNumber){
		CoursephotoUrls = new String[aNumber];
	}
	
	/**
	 * Must run before setPhotoes; it sizes and clears the personal photo slots in the same way.
	 */
	public void initPersonalPhotoUrlsContainer(int aNumber) {
		PersonalPhotoUrls = new String[aNumber];
	}
	
	
	/**
	 * A position outside 0 to length-1 throws ArrayIndexOutOfBoundsException; a call before the
	 * init method throws NullPointerException.
	 */
	public void setCoursePhotoes(int mPosition, String mPhotoUrl){
		CoursephotoUrls[mPosition] = mPhotoUrl; 
	}
	
	public void setHeadPhoto(String headPhoto){
		this.headPhoto = headPhoto;
	}
	
	public void setPhotoes(int mPosition, String mPhotoUrl){	
		PersonalPhotoUrls[mPosition] = mPhotoUrl;
	}
	
	public int getGymId() {
		return gymId;
	}
	
	public int getCoureNum() {
		return coursenum;
	}
	
	public int getHourNum(){
		return hournum;
	}
	
	public static final Parcelable.Creator<CoachDetailInfo> CREATOR
	= new Parcelable.Creator<CoachDetailInfo>() {
		public CoachDetailInfo createFromParcel(Parcel in) {
		return new CoachDetailInfo(in);
		}
	
		public CoachDetailInfo[] newArray(int size) {
		return new CoachDetailInfo[size];
		}
	};
	
	/**
	 * Reads the course count first. For a positive count it allocates that many slots and reads
	 * the array with CourseType's class loader, so CourseType.CREATOR rebuilds each element.
	 * Copying Math.min(items.length, lenght) elements keeps a shorter array from overrunning: a
	 * count of 3 with 2 items read leaves the last slot null.
	 */
	private CoachDetailInfo(Parcel in) {
		int lenght = in.readInt();
		if(lenght > 0)
		{
			scores = new CourseType[lenght];
			Object[] items = in.readArray(CourseType.class.getClassLoader());
			System.arraycopy(items, 0, scores, 0, Math.min(items.length, lenght));
		}
		// From here on, the reads match writeToParcel one for one, from coursenum through
		// collFlag.
		coursenum =in.readInt();
		hournum = in.readInt();
		id = in.readInt();
		name = in.readString();
		mobilePhone = in.readString();
		sex = in.readInt();
		headPhoto = in.readString();
		age = in.readInt();
		
		courseName = in.readString();
		description =in.readString();
		area = in.readString();
		
		photoNum = in.readInt();
		coursePhotoNum = in.readInt();
		gymId = in.readInt();
		gymName = in.readString();
		skill = in.readFloat();
		amodel = in.readFloat();
		dgree = in.readFloat();
		maxBuy = in.readInt();
		price = in.readFloat();
		evaCount = in.readInt();
		collFlag = in.readInt();
	}

	public CoachDetailInfo(){
		
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null course array is written as a count of 0 with no array after it, and the reader
		// turns that back into null.
		if(null == scores )
		{
			dest.writeInt(0);
		}
		else
		{
			dest.writeInt(scores.length);
			dest.writeArray(scores);
		}
		dest.writeInt(coursenum);
		dest.writeInt(hournum);
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(mobilePhone);
		dest.writeInt(sex);
		dest.writeString(headPhoto);
		dest.writeInt(age);
		
		dest.writeString(courseName);
		dest.writeString(description);
		dest.writeString(area);
		
		dest.writeInt(photoNum);
		
		dest.writeInt(coursePhotoNum);
		dest.writeInt(gymId);
		dest.writeString(gymName);
		dest.writeFloat(skill);
		dest.writeFloat(amodel);
		dest.writeFloat(dgree);
		dest.writeInt(maxBuy);
		dest.writeFloat(price);
		dest.writeInt(evaCount);
		dest.writeInt(collFlag);
	}
}
