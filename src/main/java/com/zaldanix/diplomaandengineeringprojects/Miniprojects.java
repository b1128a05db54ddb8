/*
 * Firebase-mapped project entry with keys projectname and pdfuri; an entry pushed without a pdfuri
 * key reads back with pdfuri null, as the second row in BranchProjectsTest does.
 */
package com.zaldanix.diplomaandengineeringprojects;

/**
 * One project under projects/<branch>/<min|major>. pdfuri is null when no PDF is available.
 */
public class Miniprojects {
    String projectname,pdfuri;

    public Miniprojects() {
    }

    public String getProjectname() {
        return projectname;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }

    public String getPdfuri() {
        return pdfuri;
    }

    public void setPdfuri(String pdfuri) {
        this.pdfuri = pdfuri;
    }
}
