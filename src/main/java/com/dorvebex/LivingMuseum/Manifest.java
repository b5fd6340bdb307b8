/*
 * Declares the app's custom permission name as a string constant.
 */
package com.dorvebex.LivingMuseum;

public final class Manifest {
    public final static class permission {
        public final static String LivingMuseum = "getui.permission.GetuiService.com.doone.LivingMuseum";
    }
}
