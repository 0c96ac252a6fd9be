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


	/**
	 * Posts one location sync as a multipart form and returns the raw response body. The part
	 * names must match what the endpoint expects.
	 */
	public static String LatLngUpdatSync(String driver_id,
			String route_id, String geovalues, String journey_status,
			String trip_id, String academic_year_id) {
		// Stays null if any step throws, including network errors, so callers receive null on
		// failure.
		String webresponse2 = null;
		try {

			HttpClient httpclient2 = new DefaultHttpClient();

			HttpPost httppost2 = new HttpPost(
					"https://school.example/mobapp_ver1api/driverv1/savedriver_route_details");
			httppost2.addHeader("Authorization", "YOUR_API_AUTHORIZATION_KEY");
			MultipartEntity mpe2 = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			mpe2.addPart("driver_id", new StringBody(driver_id));

			mpe2.addPart("route_id", new StringBody(route_id));

			mpe2.addPart("geovalues", new StringBody(geovalues));

			mpe2.addPart("journey_status", new StringBody(journey_status));

			mpe2.addPart("trip_id", new StringBody(trip_id));
			mpe2.addPart("academic_year_id", new StringBody(academic_year_id));

			httppost2.setEntity(mpe2);

			HttpResponse response2 = httpclient2.execute(httppost2);
			HttpEntity resentity2 = response2.getEntity();

			String resp = EntityUtils.toString(resentity2);
			webresponse2 = resp;
			httpclient2.getConnectionManager().shutdown();
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return webresponse2;
	}
	
}
