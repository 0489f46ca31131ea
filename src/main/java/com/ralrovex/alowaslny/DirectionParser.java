package com.ralrovex.alowaslny;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Directions answer: each route becomes the list of its points ("lat" and "lng" as
 * strings), decoded from the encoded polylines of its legs' steps.
 */
public class DirectionParser {

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    path.addAll(decodePoly(jSteps.getJSONObject(k).getJSONObject("polyline").getString("points")));
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /**
     * Google's encoded polyline format: each point is the latitude then the longitude, as deltas
     * from the previous point in 1e-5 degrees, zigzag-signed and written in 5-bit chunks plus 63.
     */
    private List<HashMap<String, String>> decodePoly(String encoded) {
        List<HashMap<String, String>> poly = new ArrayList<>();
        int index = 0;
        int[] point = new int[2];
        while (index < encoded.length()) {
            for (int j = 0; j < 2; j++) {
                int b, shift = 0, result = 0;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                point[j] += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            HashMap<String, String> hm = new HashMap<>();
            hm.put("lat", Double.toString(point[0] / 1E5));
            hm.put("lng", Double.toString(point[1] / 1E5));
            poly.add(hm);
        }
        return poly;
    }
}
