/*
 * Holds either a single ResourceReport or a list of them, each with a plain getter and setter;
 * both stay null until set.
 */
package com.dralalio.model;

import java.util.List;

public class ResourceReportDto {
    private ResourceReport result;
    private List<ResourceReport> results;

    public ResourceReportDto() {
    }

    public ResourceReport getResult() {
        return result;
    }

    public void setResult(ResourceReport result) {
        this.result = result;
    }

    public List<ResourceReport> getResults() {
        return results;
    }

    public void setResults(List<ResourceReport> results) {
        this.results = results;
    }
}
