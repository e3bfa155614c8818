/*
 * Serializable with a fixed version id, so a group's list of hash ids can be written and read back
 * as one object.
 */
package com.renbevio.duplicatephotofixer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One group of similar photos: the DuplicateScanner hash ids of its members.
 */
public class DuplicateGroup implements Serializable {
    private static final long serialVersionUID = 1L;
    public ArrayList<Integer> members = new ArrayList<>();
}
