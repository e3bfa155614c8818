/*
 * Tells whether a path looks like an image file: it must start with a slash and end in a jpg,
 * jpeg, png, bmp, tif or webp extension, in any letter case because of (?i).
 */
package com.renbevio.duplicatephotofixer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageFileMatcher {
    private Pattern imagePattern;
    private Matcher matcher;
    public ImageFileMatcher() {
        imagePattern = Pattern.compile("^(?i)/(.+)\\.(jpg|JPG|png|PNG|jpeg|JPEG|bmp|BMP|tif|TIF|webp|WEBP|WebP)$");
    }
    public boolean isImageFile(String filePath) {
        matcher = imagePattern.matcher(filePath);
        return matcher.matches();
    }
}
