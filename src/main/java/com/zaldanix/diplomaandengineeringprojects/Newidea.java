/*
 * A plain record of seven strings for a new idea: branch, description, name, theme, designer name,
 * image URL and owner UID. The public no-argument constructor and getter/setter pairs are the
 * shape Firebase Realtime Database needs to map a stored record onto this class and back.
 */
package com.zaldanix.diplomaandengineeringprojects;

public class Newidea {

    String branch;
    String description;
    String editname;
    String edithteme;
    String yourname;
    String imageurl;
    String UID;

    public Newidea(){

    }

    /**
     * The theme comes before the designer name here, so callers must pass arguments in this order.
     */
    public Newidea(String branch, String description, String editname, String edithteme, String yourname, String imageurl, String UID) {
        this.branch = branch;
        this.description = description;
        this.editname = editname;
        this.edithteme = edithteme;
        this.yourname = yourname;
        this.imageurl = imageurl;
        this.UID = UID;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEditname() {
        return editname;
    }

    public void setEditname(String editname) {
        this.editname = editname;
    }

    public String getEdithteme() {
        return edithteme;
    }

    public void setEdithteme(String edithteme) {
        this.edithteme = edithteme;
    }

    public String getYourname() {
        return yourname;
    }

    public void setYourname(String yourname) {
        this.yourname = yourname;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }
}
