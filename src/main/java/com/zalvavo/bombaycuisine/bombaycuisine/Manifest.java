/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.zalvavo.bombaycuisine.bombaycuisine;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalvavo.bombaycuisine.bombaycuisine.permission.C2D_MESSAGE";
    }
}
