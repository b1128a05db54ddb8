/*
 * Plain data holder for one branch, pairing an image URI with a branch name.
 */
package com.zaldanix.diplomaandengineeringprojects;

public class Branch
{
    String imageuri,branch;
    /**
     * The empty constructor and setters let DataSnapshot.getValue(Branch.class) build an instance
     * and fill it from the stored child fields.
     */
    public Branch()
    {
    }
    public Branch(String imageuri,String branch)
    {
        this.imageuri=imageuri;
        this.branch=branch;
    }

    public String getImageuri() {
        return imageuri;
    }

    public void setImageuri(String imageuri) {
        this.imageuri = imageuri;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }
}
