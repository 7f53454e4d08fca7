/*
 * Holds a single image path string, exposed through a getter only.
 */
package com.ralvilia.buyers.model;

/**
 * 图片：file_path 为编码后的图片地址。
 */
public class Photo {

    private String file_path;

    public String getFile_path() {
        return file_path;
    }
}
