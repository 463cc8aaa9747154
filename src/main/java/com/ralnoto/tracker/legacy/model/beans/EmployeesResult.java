package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class EmployeesResult {
    public List<EmployeesResult.EmployeesDatum> data;
    public List<Link> links;

    public List<EmployeesResult.EmployeesDatum> getData() {
        return data;
    }

    public void setData(List<EmployeesResult.EmployeesDatum> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }


    public static class EmployeesDatum {
        public String id;
        public String externalId;
        public String email;
        public List<Link> links;

        public String getId() { return id; }
        public String getExternalId() { return externalId; }
        public String getEmail() { return email; }
        public List<Link> getLinks() { return links; }
    }
}
