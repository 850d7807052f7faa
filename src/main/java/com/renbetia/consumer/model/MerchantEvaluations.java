/*
 * Holds one evaluation record as thirteen string fields, among them star counts and good, normal
 * and bad tallies, and implements Parcelable so the record can be passed between Android
 * components. writeToParcel writes the fields in a fixed order, and the private Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two lists must
 * always be edited together. Every value is kept as a String, including the ones that look
 * numeric, so nothing here parses, range-checks or rejects input, and any field may be null.
 */
package com.renbetia.consumer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MerchantEvaluations implements Parcelable{

    private String evaluationsId;
    private String evaluationsUserName;
    private String evaluationsStatus;
    private String evaluationsType;
    private String evaluationsCreatTime;
    /**
     * The star counts are strings, so any comparing or averaging is left to the caller, which has
     * to cope with null or non-numeric text itself.
     */
    private String evaluationsSpeedStarNum;
    private String evaluationsQualityStarNum;
    private String evaluationsServiceStarNum;
    private String evaluationsAllStarNum;
    private String evaluationsGood;
    private String evaluationsNormal;
    private String evaluationsBad;

    /**
     * The content field is declared apart from the others but is still parceled, as the thirteenth
     * and last string.
     */
    private String evaluationsContnet;

    /**
     * The empty constructor leaves every field null until the setters run. Parcel.writeString
     * accepts null and readString gives null back, so null fields survive a parcel round trip
     * unchanged.
     */
    public MerchantEvaluations() {}

    public String getEvaluationsContnet() {
        return evaluationsContnet;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors, since only strings are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format, running from id first to content last. The Parcel
        // constructor must read in exactly this sequence. A mismatch raises no error; it silently
        // shifts each value into a neighbouring field.
        dest.writeString(this.evaluationsId);
        dest.writeString(this.evaluationsUserName);
        dest.writeString(this.evaluationsStatus);
        dest.writeString(this.evaluationsType);
        dest.writeString(this.evaluationsCreatTime);
        dest.writeString(this.evaluationsSpeedStarNum);
        dest.writeString(this.evaluationsQualityStarNum);
        dest.writeString(this.evaluationsServiceStarNum);
        dest.writeString(this.evaluationsAllStarNum);
        dest.writeString(this.evaluationsGood);
        dest.writeString(this.evaluationsNormal);
        dest.writeString(this.evaluationsBad);
        dest.writeString(this.evaluationsContnet);
    }

    /**
     * The constructor is private, so instances are rebuilt from a parcel only through CREATOR.
     */
    private MerchantEvaluations(Parcel in) {
        this.evaluationsId = in.readString();
        this.evaluationsUserName = in.readString();
        this.evaluationsStatus = in.readString();
        this.evaluationsType = in.readString();
        this.evaluationsCreatTime = in.readString();
        this.evaluationsSpeedStarNum = in.readString();
        this.evaluationsQualityStarNum = in.readString();
        this.evaluationsServiceStarNum = in.readString();
        this.evaluationsAllStarNum = in.readString();
        this.evaluationsGood = in.readString();
        this.evaluationsNormal = in.readString();
        this.evaluationsBad = in.readString();
        // Content is read last, matching its position as the final write in writeToParcel.
        this.evaluationsContnet=in.readString();
    }

    public String getEvaluationsId() {
        return evaluationsId;
    }

    public String getEvaluationsUserName() {
        return evaluationsUserName;
    }

    public String getEvaluationsStatus() {
        return evaluationsStatus;
    }

    public String getEvaluationsType() {
        return evaluationsType;
    }

    public String getEvaluationsCreatTime() {
        return evaluationsCreatTime;
    }

    public String getEvaluationsSpeedStarNum() {
        return evaluationsSpeedStarNum;
    }

    public String getEvaluationsQualityStarNum() {
        return evaluationsQualityStarNum;
    }

    public String getEvaluationsServiceStarNum() {
        return evaluationsServiceStarNum;
    }

    public String getEvaluationsAllStarNum() {
        return evaluationsAllStarNum;
    }

    public String getEvaluationsGood() {
        return evaluationsGood;
    }

    public String getEvaluationsNormal() {
        return evaluationsNormal;
    }

    public String getEvaluationsBad() {
        return evaluationsBad;
    }

    public void setEvaluationsId(String evaluationsId) {
        this.evaluationsId = evaluationsId;
    }

    public void setEvaluationsUserName(String evaluationsUserName) {
        this.evaluationsUserName = evaluationsUserName;
    }

    public void setEvaluationsStatus(String evaluationsStatus) {
        this.evaluationsStatus = evaluationsStatus;
    }

    public void setEvaluationsType(String evaluationsType) {
        this.evaluationsType = evaluationsType;
    }

    public void setEvaluationsCreatTime(String evaluationsCreatTime) {
        this.evaluationsCreatTime = evaluationsCreatTime;
    }

    public void setEvaluationsSpeedStarNum(String evaluationsSpeedStarNum) {
        this.evaluationsSpeedStarNum = evaluationsSpeedStarNum;
    }

    public void setEvaluationsQualityStarNum(String evaluationsQualityStarNum) {
        this.evaluationsQualityStarNum = evaluationsQualityStarNum;
    }

    public void setEvaluationsServiceStarNum(String evaluationsServiceStarNum) {
        this.evaluationsServiceStarNum = evaluationsServiceStarNum;
    }

    public void setEvaluationsAllStarNum(String evaluationsAllStarNum) {
        this.evaluationsAllStarNum = evaluationsAllStarNum;
    }

    public void setEvaluationsGood(String evaluationsGood) {
        this.evaluationsGood = evaluationsGood;
    }

    public void setEvaluationsNormal(String evaluationsNormal) {
        this.evaluationsNormal = evaluationsNormal;
    }

    public void setEvaluationsBad(String evaluationsBad) {
        this.evaluationsBad = evaluationsBad;
    }

    /**
     * Android looks up this static field by name to rebuild instances. newArray returns an array
     * of the requested size whose slots are all null.
     */
    public static final Parcelable.Creator<MerchantEvaluations> CREATOR = new Parcelable.Creator<MerchantEvaluations>() {
        @Override
        public MerchantEvaluations createFromParcel(Parcel source) {
            return new MerchantEvaluations(source);
        }

        @Override
        public MerchantEvaluations[] newArray(int size) {
            return new MerchantEvaluations[size];
        }
    };


    /**
     * This setter sits after CREATOR but fills the field that is written last to the parcel.
     */
    public void setEvaluationsContnet(String evaluationsContnet) {
        this.evaluationsContnet = evaluationsContnet;
    }
}
