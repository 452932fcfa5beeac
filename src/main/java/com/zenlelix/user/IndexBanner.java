/*
 * Declares an empty class with no fields or methods.
 */
package com.zenlelix.user;

public class IndexBanner {
}
