/*
 * Mutable record tying a course name and id to a coach, a member, a number, an order time and two
 * counts, with a getter and setter for each of the nine fields. It declares Parcelable and reports
 * no special contents from describeContents.
 */
package com.daltelix.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordWaitInfo implements Parcelable {
    private int id;
    private int coachId;
    private String courseName;
    private int courseId;
    private int memberId;
    private int number;
    private String orderTime;
    private int courseCount;
    private int notBespeakCount;

    public int getCoachId() {
        return coachId;
    }

    public int getCourseCount() {
        return courseCount;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getId() {
        return id;
    }

    public int getMemberId() {
        return memberId;
    }

    public int getNotBespeakCount() {
        return notBespeakCount;
    }

    public int getNumber() {
        return number;
    }

    public String getOrderTime() {
        return orderTime;
    }



    public void setCoachId(int coachId) {
        this.coachId = coachId;
    }

    public void setCourseCount(int courseCount) {
        this.courseCount = courseCount;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setNotBespeakCount(int notBespeakCount) {
        this.notBespeakCount = notBespeakCount;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
