/*
 * Loads a province, city and area hierarchy from a raw JSON resource once per process and serves
 * it from static lists. The first getInstance call starts a background thread that parses every
 * entry under "data" and sorts each entry by its level into provinces, cities or areas. The thread
 * then publishes those lists and builds nested lists in which cities and areas are grouped by
 * parent and line up by index with their provinces and cities. Lookups link a child's pid to a
 * parent's id through linear scans.
 */
package com.renbetia.consumer.cache;

import android.content.Context;
import android.text.TextUtils;

import com.renbetia.consumer.R;
import com.renbetia.consumer.model.FilterCategory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class AreaMemoryCache {

    /**
     * Created by the first getInstance call; only the Context from that call is used for loading.
     */
    private static AreaMemoryCache INSTANCE;

    /**
     * Volatile because the loader thread swaps in new lists that other threads read. Each swap
     * replaces the list object rather than filling it, so a list obtained before loading ends
     * stays empty.
     */
    private static volatile ArrayList<FilterCategory> mProvinces = new ArrayList<FilterCategory>();
    private static volatile ArrayList<FilterCategory> mCities = new ArrayList<FilterCategory>();
    private static volatile ArrayList<FilterCategory> mAreas = new ArrayList<FilterCategory>();
    /**
     * Indexed like mProvinces: entry i holds the cities of province i.
     */
    private static volatile ArrayList<ArrayList<FilterCategory>> mProvinceCities = new ArrayList<ArrayList<FilterCategory>>();
    /**
     * Indexed by province and then by city, holding each city's areas in the order getCitys gives
     * for that province.
     */
    private static volatile ArrayList<ArrayList<ArrayList<FilterCategory>>> mCityAreas = new ArrayList<ArrayList<ArrayList<FilterCategory>>>();

    public synchronized static AreaMemoryCache getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AreaMemoryCache(context);
        }

        return INSTANCE;
    }

    /**
     * Returns before the data is loaded, because loading runs on a background thread. Until that
     * thread finishes, the getters see empty lists.
     */
    private AreaMemoryCache(Context context) {
        memoryCacheAreas(context);
    }

    public ArrayList<FilterCategory> getProvinces() {
        return mProvinces;
    }

    /**
     * Linear scan of mCities that keeps, in mCities order, the entries whose pid equals
     * provinceId. An empty id or no match gives an empty list, never null.
     */
    public ArrayList<FilterCategory> getCitys(String provinceId) {
        ArrayList<FilterCategory> cities = new ArrayList<FilterCategory>();
        if (mCities != null && !TextUtils.isEmpty(provinceId)) {
            for (FilterCategory filterCategory : mCities) {
                if (provinceId.equals(filterCategory.getPid())) {
                    cities.add(filterCategory);
                }
            }
        }
        return cities;
    }

    /**
     * Builds one city list per province in province order, so result.get(i) belongs to
     * mProvinces.get(i); e.g. provinces [A, B] give [citiesOf(A), citiesOf(B)]. The loader calls
     * it to fill mProvinceCities; called before loading ends, it returns an empty list.
     */
    public ArrayList<ArrayList<FilterCategory>> getAllCities() {
        if (mProvinces == null) {
            return null;
        }

        ArrayList<ArrayList<FilterCategory>> allCities = new ArrayList<ArrayList<FilterCategory>>();
        for (FilterCategory province : mProvinces) {
            allCities.add(getCitys(province.getId()));
        }

        return allCities;
    }

    /**
     * The same pid scan as getCitys, but over mAreas and keyed by a city's id.
     */
    public ArrayList<FilterCategory> getAreas(String cityId) {
        ArrayList<FilterCategory> areas = new ArrayList<FilterCategory>();
        if (mAreas != null && !TextUtils.isEmpty(cityId)) {
            for (FilterCategory filterCategory : mAreas) {
                if (cityId.equals(filterCategory.getPid())) {
                    areas.add(filterCategory);
                }
            }
        }
        return areas;
    }

    /**
     * Nests areas under cities under provinces, repeating the getCitys scan for each province and
     * the getAreas scan for each city. The loader stores the result in mCityAreas, which
     * getAreasByAllCities returns without rescanning.
     */
    public ArrayList<ArrayList<ArrayList<FilterCategory>>> getAllAreas() {
        if (mProvinces == null || mCities == null) {
            return null;
        }

        ArrayList<ArrayList<ArrayList<FilterCategory>>> allAreas = new ArrayList<ArrayList<ArrayList<FilterCategory>>>();

        for (FilterCategory provice : mProvinces) {
            ArrayList<FilterCategory> cities = getCitys(provice.getId());

            if (cities == null) {
                break;
            }

            ArrayList<ArrayList<FilterCategory>> allCities = new ArrayList<ArrayList<FilterCategory>>();

            for (FilterCategory city : cities) {
                allCities.add(getAreas(city.getId()));
            }

            allAreas.add(allCities);
        }

        return allAreas;
    }

    /**
     * Returns whatever list the loader last published; before loading ends, this is the initial
     * empty list.
     */
    public ArrayList<ArrayList<FilterCategory>> getCitiesByAllProvince() {
        return mProvinceCities;
    }

    public ArrayList<ArrayList<ArrayList<FilterCategory>>> getAreasByAllCities() {
        return mCityAreas;
    }

    private void memoryCacheAreas(final Context context) {
        // With no Context no thread starts. Because getInstance never creates the instance again,
        // it keeps empty lists for the rest of the process.
        if (context == null) {
            return;
        }

        // Parsing runs off the caller's thread into lists of its own, which replace the static
        // lists when it is done.
        new Thread() {
            @Override
            public void run() {
                long time_1 = System.currentTimeMillis();
                ArrayList<FilterCategory> provinces = new ArrayList<FilterCategory>();
                ArrayList<FilterCategory> cities = new ArrayList<FilterCategory>();
                ArrayList<FilterCategory> areas = new ArrayList<FilterCategory>();

                // The resource is read into memory one byte at a time. A read failure is only
                // logged, and parsing then works on whatever bytes were read.
                InputStream inputStream = context.getResources().openRawResource(R.raw.area);
                ByteArrayOutputStream byteArrayOutputStream =
                        new ByteArrayOutputStream();

                try {
                    for (int ctr = inputStream.read(); ctr != -1; ctr = inputStream.read()) {
                        byteArrayOutputStream.write(ctr);
                    }
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    long time_2 = System.currentTimeMillis();
                    // toString decodes the collected bytes with the platform default charset.
                    JSONObject jObject = new JSONObject(byteArrayOutputStream.toString());
                    long time_3 = System.currentTimeMillis();

                    JSONObject jObjectResult = jObject.getJSONObject("data");

                    // The keys under "data" only serve to reach each entry; lookups use the id
                    // field inside the entry.
                    Iterator<String> iteraoter = jObjectResult.keys();

                    while (iteraoter.hasNext()) {
                        JSONObject jsonObjectAreas = jObjectResult.optJSONObject(iteraoter
                                .next());
                        // Values that are not objects are skipped. optString returns an empty
                        // string rather than null for a missing field.
                        if (jsonObjectAreas != null) {
                            FilterCategory filterCategory = new FilterCategory();
                            filterCategory.setId(jsonObjectAreas.optString("id"));
                            filterCategory.setTitle(jsonObjectAreas.optString("title"));
                            filterCategory.setPid(jsonObjectAreas.optString("pid"));
                            filterCategory.setLevel(jsonObjectAreas.optString("level"));
                            filterCategory.setPath(jsonObjectAreas.optString("path"));
                            filterCategory.setSpelling(jsonObjectAreas.optString("spelling"));
                            filterCategory.setFirstChar(jsonObjectAreas.optString("first_char"));
                            filterCategory.setRecommend(jsonObjectAreas.optString("recommend"));
                            filterCategory.setStatus(jsonObjectAreas.optString("status"));
                            filterCategory.setSort(jsonObjectAreas.optString("sort"));
                            filterCategory.setGroup(jsonObjectAreas.optString("group"));
                            filterCategory.setAddTime(jsonObjectAreas.optString("add_time"));
                            filterCategory.setDescription(jsonObjectAreas.optString("description"));

                            // Levels "0", "1" and "2" go to provinces, cities and areas; an entry
                            // with any other level is dropped.
                            if ("0".equals(filterCategory.getLevel())) {
                                provinces.add(filterCategory);
                            } else if ("1".equals(filterCategory.getLevel())) {
                                cities.add(filterCategory);
                            } else if ("2".equals(filterCategory.getLevel())) {
                                areas.add(filterCategory);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // A parse error ends the loop but keeps the entries added before it. A missing
                    // "data" object therefore leaves all three lists empty.
                    ex.printStackTrace();
                }

                // Areas and cities are in place before the provinces that lead to them. The lists
                // below are built after parsing, even after a read or parse failure.
                mAreas = areas;
                mCities = cities;
                mProvinces = provinces;
                // Must follow the three assignments above, because getAllCities and getAllAreas
                // read the static fields, not the local lists.
                mProvinceCities = getAllCities();
                mCityAreas = getAllAreas();
            }
        }.start();
    }
}
