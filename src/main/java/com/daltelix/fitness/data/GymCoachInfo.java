/*
 * Mutable holder for a coach's id, name and head photo URL, with a getter and setter for each
 * field and a readable toString.
 */
package com.daltelix.fitness.data;

public class GymCoachInfo {
    public int getCoachId() {
        return coachId;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public String getName() {
        return name;
    }

    public void setCoachId(int coachId) {
        this.coachId = coachId;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Prints name first, then coachId and headPhoto, whatever order the fields are declared in.
     */
    @Override
    public String toString() {
        return "GymCoachInfo [name=" + name + ", coachId=" + coachId
                + ", headPhoto=" + headPhoto + "]";
    }

    private String name;

    private int coachId;

    private String headPhoto;


}
