package com.dralalio.model;

/**
 * The report record that the onResourceReported cloud function returns; nothing of it is read.
 */
public class ResourceReport extends ParseCreateDto {
}
