/*
 * Carries one submitted project as nine strings that Firebase turns into a keyed record and back.
 * The full constructor fills every field when writing; reading goes the other way through the
 * setters, so each getter/setter pair must stay in step.
 */
package com.zaldanix.diplomaandengineeringprojects;

/**
 * The record NewProjectActivity writes under "yourprojectss". Firebase uses the empty constructor,
 * and keys follow the getter names: getBranch_project maps to "branch_project". Renaming a getter
 * changes the key, and existing data stops mapping.
 */
public class Laststepproject {
    /**
     * The fields are package-private, so the keys come from the accessor pairs rather than from
     * the field names; UID in particular is reached only through getUid and setUid.
     */
    String branch_project,editdescription_project,editfile_project,editname_project,imageurl,yourname_project,UID;
    String edittheme_project;
    /**
     * Filled from the constructor's ninth argument; a caller without a PDF leaves it null.
     */
    String pdfuri;

    public Laststepproject(){}

    /**
     * The argument order differs from the field order: theme and pdf come last. The ninth argument
     * is stored as pdfuri and may be null.
     */
    public Laststepproject(String branch_project, String editdescription_project, String editfile_project, String editname_project, String imageurl, String yourname_project, String UID,String edittheme_project,String pdf) {
        this.branch_project = branch_project;
        this.editdescription_project = editdescription_project;
        this.editfile_project = editfile_project;
        this.editname_project = editname_project;
        this.imageurl = imageurl;
        this.yourname_project = yourname_project;
        this.UID = UID;
        this.edittheme_project = edittheme_project;
        this.pdfuri = pdf;
    }

    public String getBranch_project() {
        return branch_project;
    }

    public void setBranch_project(String branch_project) {
        this.branch_project = branch_project;
    }

    public String getEditdescription_project() {
        return editdescription_project;
    }

    public void setEditdescription_project(String editdescription_project) {
        this.editdescription_project = editdescription_project;
    }

    public String getEditfile_project() {
        return editfile_project;
    }

    public void setEditfile_project(String editfile_project) {
        this.editfile_project = editfile_project;
    }

    public String getEditname_project() {
        return editname_project;
    }

    public void setEditname_project(String editname_project) {
        this.editname_project = editname_project;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getYourname_project() {
        return yourname_project;
    }

    public void setYourname_project(String yourname_project) {
        this.yourname_project = yourname_project;
    }

    /**
     * The getter name, not the field UID, fixes this key; renaming either accessor on its own
     * breaks the round trip.
     */
    public String getUid() {
        return UID;
    }

    public void setUid(String UID) {
        this.UID = UID;
    }

    /**
     * Stored apart from the description and name; it is the eighth constructor argument.
     */
    public String getEdittheme_project() {
        return edittheme_project;
    }

    public void setEdittheme_project(String edittheme_project) {
        this.edittheme_project = edittheme_project;
    }

    public String getPdfuri() {
        return pdfuri;
    }

    public void setPdfuri(String pdfuri) {
        this.pdfuri = pdfuri;
    }
}
