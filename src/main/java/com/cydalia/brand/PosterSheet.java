/*
 * Declares a subtype of BrandInfo that adds no members.
 */
package com.cydalia.brand;

public class PosterSheet extends BrandInfo {}
