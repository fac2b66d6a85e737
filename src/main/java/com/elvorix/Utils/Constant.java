/*
 * Global mutable state: any screen may overwrite it, and the last write wins.
 */
package com.elvorix.Utils;

/**
 * The category chosen on the home screen, handed to ProductsActivity.
 */
public class Constant {
    public static String category_id = "";
    public static String category_name = "";
}
