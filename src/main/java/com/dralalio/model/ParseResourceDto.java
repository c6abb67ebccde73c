/*
 * Wraps a list of ParseResourceBean results as a DataTransferObject. Its factory extracts the
 * resource embedded in each favorite record and skips records without one. A null response or null
 * result list gives an empty dto rather than null.
 */
package com.dralalio.model;

import java.util.ArrayList;
import java.util.List;

public class ParseResourceDto extends DataTransferObject {

    private List<ParseResourceBean> results = new ArrayList<>();

    public static ParseResourceDto constructParseResourceDto(ResourceFavoritedDto resourceFavoritedDtoResponse) {
        ParseResourceDto result;
        if(resourceFavoritedDtoResponse != null && resourceFavoritedDtoResponse.getResults() != null) {
            result = new ParseResourceDto();

            List<ParseResourceFavorite> parseResourceFavorites = resourceFavoritedDtoResponse.getResults();
            for(ParseResourceFavorite rf : parseResourceFavorites) {
                final ParseResourceBean resource = rf.getResource();
                if(resource != null) {
                    // Adds to the list returned by getData, which is the same list object as
                    // results.
                    result.getData().add(resource);
                }
            }
        } else {
            result = new ParseResourceDto();
        }

        return result;
    }

    public void setResults(List<ParseResourceBean> results) {
        this.results = results;
    }

    @Override
    public List<ParseResourceBean> getData() {
        return results;
    }

    @Override
    public int getTotal() {
        // Always reports 1000, whatever the number of results held.
        return 1000;
    }
}
