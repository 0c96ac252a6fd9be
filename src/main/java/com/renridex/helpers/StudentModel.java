/*
 * Holds one student row of a route: identity, stop, class, section, parent's mobile and the
 * selection flag. Every field is filled through a setter, and callers read most of them back
 * through the matching getters.
 */
package com.renridex.helpers;

/**
 * One student of the selected route. select_status is "1" when the student is chosen for the trip,
 * "0" otherwise.
 */
public class StudentModel {
    /**
     * All values stay strings, ids and select_status included, so callers compare them as text,
     * for example "1" and not 1.
     */
    private String student_id, student_name, route_stop_id, stop_name, class_name, section_name,
            student_father_mobile, select_status;

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public void setRoute_stop_id(String route_stop_id) {
        this.route_stop_id = route_stop_id;
    }

    public String getStop_name() {
        return stop_name;
    }

    public void setStop_name(String stop_name) {
        this.stop_name = stop_name;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getSection_name() {
        return section_name;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public void setStudent_father_mobile(String student_father_mobile) {
        this.student_father_mobile = student_father_mobile;
    }

    public String getSelect_status() {
        return select_status;
    }

    /**
     * The value is stored as given, without checking it against the documented "1" and "0".
     */
    public void setSelect_status(String select_status) {
        this.select_status = select_status;
    }
}
