/*
 * Holds a single relative path string through a getter and setter.
 */
package com.zenlelix.user;

public class HeadImg {
    private String RelativePath;

    public String getRelativePath() {
        return RelativePath;
    }

    public void setRelativePath(String relativePath) {
        RelativePath = relativePath;
    }
}
