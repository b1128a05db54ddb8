/*
 * Firebase-mapped record; the getter/setter pairs give the keys lab and laburi, and the empty
 * constructor lets Firebase create it when reading.
 */
package com.zaldanix.diplomaandengineeringprojects;

/**
 * One lab under "labs": its name and image URL.
 */
public class Lab {
    String lab,laburi;

    public Lab() {
    }

    public String getLab() {
        return lab;
    }

    public void setLab(String lab) {
        this.lab = lab;
    }

    public String getLaburi() {
        return laburi;
    }

    public void setLaburi(String laburi) {
        this.laburi = laburi;
    }
}
