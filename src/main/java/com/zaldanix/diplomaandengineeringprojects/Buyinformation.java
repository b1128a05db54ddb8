/*
 * Holds one buy enquiry as six strings for Firebase to serialize; each getter/setter pair gives
 * one key, so a pushed record has exactly the keys name, queries, email, number, branch and
 * projectname.
 */
package com.zaldanix.diplomaandengineeringprojects;

/**
 * A buy enquiry pushed under "PersonsInformation" by ProjectBuyActivity.
 */
public class Buyinformation {
    String name,queries,email,number,branch,projectname;

    /**
     * Needed by Firebase, which builds the object empty and fills it through the setters when
     * reading.
     */
    public Buyinformation() {
    }

    /**
     * Argument order is name, queries, email, number, branch, projectname; all are strings, so
     * swapped arguments still compile.
     */
    public Buyinformation(String name, String queries, String email, String number, String branch, String projectname) {
        this.name = name;
        this.queries = queries;
        this.email = email;
        this.number = number;
        this.branch = branch;
        this.projectname = projectname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQueries() {
        return queries;
    }

    public void setQueries(String queries) {
        this.queries = queries;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getProjectname() {
        return projectname;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }
}
