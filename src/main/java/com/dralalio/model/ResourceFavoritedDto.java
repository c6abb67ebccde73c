/*
 * Holds either a list of favorite records or a single one. constructParseResourceDto reads only
 * the list and returns an empty dto when the list is null, so a dto carrying only the single
 * record yields no resources there.
 */
package com.dralalio.model;

import java.util.List;

public class ResourceFavoritedDto {

    private List<ParseResourceFavorite> results;
    private ParseResourceFavorite result;

    public ResourceFavoritedDto() {
    }

    public List<ParseResourceFavorite> getResults() {
        return results;
    }

    public void setResults(List<ParseResourceFavorite> results) {
        this.results = results;
    }

    public ParseResourceFavorite getResult() {
        return result;
    }

    public void setResult(ParseResourceFavorite result) {
        this.result = result;
    }
}
