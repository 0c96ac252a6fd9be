/*
 * Sends one multipart POST carrying the driver, route, trip and academic-year ids plus the JSON
 * location payload, and returns the response body as a string. Any exception while building,
 * sending or reading is printed, and the method then returns null.
 */
package com.renridex.services;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Services {


	public static String LatLngUpdatSync(String driver_id,
			String route_id, String geovalues, String journey_status,
			String trip_id, String academic_year_id) {
		String webresponse = null;
		try {

			// A new client is created for each call, and its connection manager is shut down only
			// after the body is read; an exception skips that shutdown.
			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(
					"https://school.example/mobapp_ver1api/driverv1/savedriver_route_details");
			httppost.addHeader("Authorization", "YOUR_API_AUTHORIZATION_KEY");
			// Each field is added as a plain text part in browser-compatible multipart mode.
			MultipartEntity mpe = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			mpe.addPart("driver_id", new StringBody(driver_id));

			mpe.addPart("route_id", new StringBody(route_id));

			mpe.addPart("geovalues", new StringBody(geovalues));

			mpe.addPart("journey_status", new StringBody(journey_status));

			mpe.addPart("trip_id", new StringBody(trip_id));
			mpe.addPart("academic_year_id", new StringBody(academic_year_id));

			httppost.setEntity(mpe);

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resentity = response.getEntity();

			webresponse = EntityUtils.toString(resentity);
			httpclient.getConnectionManager().shutdown();
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return webresponse;
	}
	
}
