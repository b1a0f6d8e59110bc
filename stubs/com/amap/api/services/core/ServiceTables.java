// Part of the AMap stand-in (no SDK counterpart): the map server's data, read from the small tables
// districts.txt and places.txt beside this package, shared by reverse geocoding, input tips and location.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ServiceTables {
    public static final class District {
        public String adcode, province, city, district;
        public double lat, lng, radiusKm;
    }

    public static final class Place {
        public String name, address, street, adcode;
        /** null for a tip without a point */
        public LatLonPoint point;
    }

    private static List<District> districts;
    private static List<Place> places;

    private ServiceTables() {
    }

    private static List<String[]> rows(String file) {
        List<String[]> out = new ArrayList<>();
        try (InputStream in = ServiceTables.class.getResourceAsStream("/com/amap/api/services/" + file)) {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = r.readLine()) != null) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    out.add(line.split("\t", -1));
                }
            }
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("AMap stand-in: cannot read " + file, e);
        }
        return out;
    }

    public static synchronized List<District> districts() {
        if (districts == null) {
            List<District> l = new ArrayList<>();
            for (String[] c : rows("districts.txt")) {
                District d = new District();
                d.adcode = c[0];
                d.province = c[1];
                d.city = c[2];
                d.district = c[3];
                d.lat = Double.parseDouble(c[4]);
                d.lng = Double.parseDouble(c[5]);
                d.radiusKm = Double.parseDouble(c[6]);
                l.add(d);
            }
            districts = Collections.unmodifiableList(l);
        }
        return districts;
    }

    public static synchronized List<Place> places() {
        if (places == null) {
            List<Place> l = new ArrayList<>();
            for (String[] c : rows("places.txt")) {
                Place p = new Place();
                p.name = c[0];
                p.address = c[1];
                p.street = c[2];
                p.adcode = c[3];
                p.point = c[4].isEmpty() ? null : new LatLonPoint(Double.parseDouble(c[4]), Double.parseDouble(c[5]));
                l.add(p);
            }
            places = Collections.unmodifiableList(l);
        }
        return places;
    }

    /** Metres between two points (great circle). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.toRadians(lat1), b = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((b - a) / 2), 2)
                + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** The district whose centre is nearest and within its radius, or null (e.g. at sea). */
    public static District districtAt(double lat, double lng) {
        District best = null;
        double bestD = Double.MAX_VALUE;
        for (District d : districts()) {
            double m = distance(lat, lng, d.lat, d.lng);
            if (m <= d.radiusKm * 1000 && m < bestD) {
                best = d;
                bestD = m;
            }
        }
        return best;
    }

    /** The place with a point nearest to (lat, lng) within maxMetres, or null. */
    public static Place nearestPlace(double lat, double lng, double maxMetres) {
        Place best = null;
        double bestD = maxMetres;
        for (Place p : places()) {
            if (p.point == null) {
                continue;
            }
            double m = distance(lat, lng, p.point.getLatitude(), p.point.getLongitude());
            if (m <= bestD) {
                best = p;
                bestD = m;
            }
        }
        return best;
    }

    /**
     * Whether a place lies in a city given as the search SDK takes it: a city name, or an adcode of the
     * city or of one of its districts (both mean the city: the first four digits); empty means anywhere.
     */
    public static boolean inCity(Place p, String city) {
        if (city == null || city.isEmpty()) {
            return true;
        }
        if (city.matches("\\d{6}")) {
            return p.adcode.startsWith(city.endsWith("0000") ? city.substring(0, 2) : city.substring(0, 4));
        }
        for (District d : districts()) {
            if (d.adcode.equals(p.adcode)) {
                return city.equals(d.city) || city.equals(d.city.replace("市", ""));
            }
        }
        return false;
    }
}
