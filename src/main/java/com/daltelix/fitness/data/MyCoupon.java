/*
 * Parcelable coupon with id, type, start and end time, content text, money amount and status, all
 * read-only from outside. The public bSelected flag is mutable and separate from the parcelled
 * data. writeToParcel and the CREATOR exchange the seven private fields in one shared order.
 */
package com.daltelix.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MyCoupon implements Parcelable{
    /**
     * Not parcelled, so a coupon rebuilt by createFromParcel always starts unselected, whatever
     * the sender had.
     */
    public boolean bSelected = false;

    private int id;
    private int type;
    private String startTime;
    private String endTime;
    private String content;
    private float money;
    private int status;

    public String getContent() {
        return content;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public float getMoney() {
        return money;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Returns status, the last field in the parcel order.
     */
    public int getstauts(){
        return status;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is id, type, the three strings, money, then status. createFromParcel reads in the
     * same sequence, and both sides must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(content);
        dest.writeFloat(money);
        dest.writeInt(status);
    }
    public static final Parcelable.Creator<MyCoupon> CREATOR = new
            Parcelable.Creator<MyCoupon>() {
                @Override
                public MyCoupon createFromParcel(Parcel source) {
                    MyCoupon coupon = new MyCoupon();
                    coupon.id = source.readInt();
                    coupon.type = source.readInt();
                    coupon.startTime=source.readString();
                    coupon.endTime=source.readString();
                    coupon.content=source.readString();
                    coupon.money=source.readFloat();
                    coupon.status=source.readInt();
                    return coupon;
                }

                @Override
                public MyCoupon[] newArray(int size) {
                    return new MyCoupon[size];
                }
            };

}
