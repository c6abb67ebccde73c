/*
 * Wraps a list of ParseResourceFavoriteResult items; there is no setter, and the constructor
 * leaves the list null.
 */
package com.dralalio.model;

import java.util.ArrayList;

public class ParseResourceFavoriteDto {

    protected ArrayList<ParseResourceFavoriteResult> results;

    public ParseResourceFavoriteDto(){}

    public ArrayList<ParseResourceFavoriteResult> getResourceFavoriteResult(){return results;}
}
