/*
 * A result whose elements are EmployeesDatum records, each with an id, an external id, an email
 * and links. The datum has getters only, so its public fields are set directly.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

import java.util.List;

public class EmployeesResult extends BaseResult<EmployeesResult.EmployeesDatum> {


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
