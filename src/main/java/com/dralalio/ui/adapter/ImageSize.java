package com.dralalio.ui.adapter;

/**
 * 具体的图片大小,可以根据需求定制，最好手动设置
 */

public class ImageSize {
    /*正常尺寸[small,normal]*/
    public static final int[] NORMAL = {240 * 2, 200 * 2};
    /*大尺寸*/
    public static final int[] LARGE = {480 * 2, 400 * 2};
}
