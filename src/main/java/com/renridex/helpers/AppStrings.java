/*
 * Shared string constants; fragNames holds fragment tag names, each equal to its own field name.
 */
package com.renridex.helpers;

public interface AppStrings {

    interface restParams{
    }
    interface fragNames{
        String Frag_Trip_history="Frag_Trip_history";
        String Frag_Change_password_new="Frag_Change_password_new";
        String Frag_Settings="Frag_Settings";
        String Frag_ManageTrip="Frag_ManageTrip";
    }
}
