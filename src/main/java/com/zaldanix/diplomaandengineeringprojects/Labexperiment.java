/*
 * Firebase-mapped record with one key, lablist, read back through the empty constructor and the
 * setter.
 */
package com.zaldanix.diplomaandengineeringprojects;

/**
 * One experiment under laboratorylab/<subject>. lablist is the URL of its PDF.
 */
public class Labexperiment {
    String lablist;

    public Labexperiment() {
    }

    public String getLablist() {
        return lablist;
    }

    public void setLablist(String lablist) {
        this.lablist = lablist;
    }
}
