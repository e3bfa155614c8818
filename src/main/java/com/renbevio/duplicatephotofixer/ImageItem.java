package com.renbevio.duplicatephotofixer;

/**
 * Writing an item also writes its non-transient fields, including info, so DuplicateGroup must be
 * Serializable for this to succeed.
 */
public class ImageItem implements java.io.Serializable
{
    private static final long serialVersionUID = 8494502880448183790L; //This is a version ID... JVM uses this to make sure that the two sides are both speaking the same language, as far as the object is concerned
    public int id;
    public String path;
    public long size;
    public boolean selected;
    public int groupIndex;
    public int groupNumber;
    public int rank;
    public float similarity;
    public long[] ids;
    public byte[] hash;
    public DuplicateGroup info;
}
