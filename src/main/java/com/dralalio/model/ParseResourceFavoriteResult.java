package com.dralalio.model;

/**
 * One row of a favorite lookup; only its objectId is read.
 */
public class ParseResourceFavoriteResult extends ParseCreateDto {
}
