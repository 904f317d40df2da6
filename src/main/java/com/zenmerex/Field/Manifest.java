/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.zenmerex.Field;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.zenmerex.Field.permission.C2D_MESSAGE";
    }
}
