/*
 * Immutable value with no setters, built either by a caller before MyDataBase.insertdata or by
 * getthedata from a cursor row; id is the table's primary key, so two profiles with the same id
 * overwrite each other when saved.
 */
package com.zaldanix.diplomaandengineeringprojects;

/**
 * The user's profile as stored by MyDataBase: name, college, branch and the picture as JPEG bytes.
 */
public class Profile {
    String name,college,branch;
    byte[] bytearray;
    int id;

    public Profile(String name, String college, String branch, byte[] bytearray, int id) {
        this.name = name;
        this.college = college;
        this.branch = branch;
        this.bytearray = bytearray;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getCollege() {
        return college;
    }

    public String getBranch() {
        return branch;
    }

    public byte[] getBytearray() {
        return bytearray;
    }

    public int getId() {
        return id;
    }
}
