/*
 * Parcelable order record exposing getters for the task, coach, order id, time, two prices,
 * status, number and type. Values are set only inside the CREATOR, so instances made here carry
 * data only after passing through a Parcel. writeToParcel and createFromParcel move eleven fields
 * in one shared order.
 */
package com.daltelix.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Order implements Parcelable {
    private int taskId;
    /**
     * Written to and read from the parcel, but no getter exposes it.
     */
    private int count;
    private String orderId;
    private String time;
    private float oPrice;
    private float pprice;
    private int status;
    private String coachName;
    private int number;
    private String type;
    /**
     * Not written by writeToParcel, so it is 0 on every instance built by createFromParcel.
     */
    private int id;
    private int coachId;

    public int getCoachId() {
        return coachId;
    }

    public String getCoachName() {
        return coachName;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getNumber() {
        return number;
    }

    public float getoPrice() {
        return oPrice;
    }

    public float getpprice() {
        return pprice;
    }

    public int getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public int getTaskId() {
        return taskId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Eleven values go out in this order. createFromParcel must read the same types in the same
     * sequence, or every field after the first mismatch is corrupted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskId);
        dest.writeInt(count);
        dest.writeString(orderId);
        dest.writeString(time);
        dest.writeFloat(oPrice);
        dest.writeFloat(pprice);
        dest.writeInt(status);
        dest.writeString(coachName);
        dest.writeInt(number);
        dest.writeString(type);
        dest.writeInt(coachId);
    }
    public static final Parcelable.Creator<Order> CREATOR = new
            Parcelable.Creator<Order>() {
                @Override
                public Order createFromParcel(Parcel source) {
                    Order info = new Order();
                    info.taskId=source.readInt();
                    info.count=source.readInt();
                    info.orderId=source.readString();
                    info.time=source.readString();
                    info.oPrice=source.readFloat();
                    info.pprice=source.readFloat();
                    info.status=source.readInt();
                    info.coachName=source.readString();
                    info.number=source.readInt();
                    info.type=source.readString();
                    info.coachId=source.readInt();
                    return info;
                }
                @Override
                public Order[] newArray(int size) {
                    return new Order[size];
                }
            };

}
