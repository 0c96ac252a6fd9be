/*
 * Constant endpoint addresses for the driver backend, each built by appending a path to BaseURL,
 * plus a static key value. Fields declared in an interface are implicitly public static final.
 */
package com.renridex;

public interface WebApi {

    /**
     * Ends with a slash so each endpoint path below can be appended directly.
     */
    String BaseURL = "https://driver-api.example/mobapp_ver1api/driverv1/";
    String Login = BaseURL + "driver_login2";
    String Login_Without_Devid = BaseURL + "driver_login";

    String Trip_hist_map = BaseURL + "driver_trip_info";
    String Route_details = BaseURL + "driver_route_details";
    String Student_route_details = BaseURL + "students_route_details";

    String Change_password = BaseURL + "driver_change_password";
    String driver_trip_status = BaseURL + "driver_journey_status";
    String forget_password = BaseURL + "driver_forgotpwd";
    String Upload = BaseURL + "trip_image_upload1";
    String save_latlongs = BaseURL +"savedriver_route_details";
    String Log_out_api = BaseURL +"logout";

    String Static_key = "YOUR_STATIC_KEY";
}
