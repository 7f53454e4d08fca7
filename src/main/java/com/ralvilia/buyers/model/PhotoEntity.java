/*
 * Holds public fields for an int object_type, a file path and a note.
 */
package com.ralvilia.buyers.model;

public class PhotoEntity {
    public int object_type;
    public String file_path;
    public String note;
}
