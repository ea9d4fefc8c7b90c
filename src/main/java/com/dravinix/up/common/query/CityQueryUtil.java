/*
 * Loads a city list from a bundled SQLite database and a country phone-code list from a bundled
 * JSON file into static lists that the whole app shares. copyFiletolocal first copies an asset
 * into the app's external files directory when no copy exists or the copy is no larger than 2048
 * bytes. It then picks a path by name: a name containing ".db" fills citys and then letterOffsets,
 * and any other name parses the JSON into areaList. initCityData must run before searchCity,
 * because it sets dbPath, and before initCityTitleNumber, which reads citys.
 */
package com.dravinix.up.common.query;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dravinix.up.App;
import com.dravinix.up.greendao.entity.City;
import com.dravinix.up.login.AreaData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityQueryUtil {


    /**
     * Cached cities in pinyin order; initCityData builds this once and reuses it while it is
     * non-null.
     */
    public  static List<City> citys ;
    /**
     * Start position of each letter's section in a list where every letter owns one header row
     * followed by its cities.
     */
    public static List<Integer>  letterOffsets = null ;
    public static List<AreaData> areaList ;

    /**
     * Full path of the copied database; it stays null until initCityData runs.
     */
    private static String dbPath;
    public static String dbName = "china_cities.db";
    public static String areaFileName = "chineseCountryJson.txt";
    private static String letter[] = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p",
            "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};




    /**
     * Opens the copied database and queries every city row sorted by pinyin. Rows are read into
     * citys only while citys is still null, so later calls run the query but return the cached
     * list unchanged. Each City gets type 204, the same value searchCity sets.
     */
    public static List<City> initCityData(Context context){
        dbPath = context.getExternalFilesDir(null).getAbsolutePath() + dbName;
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(dbPath,null);
        Cursor cursor = database.rawQuery("select * from city order by pinyin ",null);
        if(citys == null){
            citys = new ArrayList<>();
            while (cursor.moveToNext()){
                City city = new City();
                city.setType(204);
                String cityName =  cursor.getString(cursor.getColumnIndex("name"));
                String pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
                city.setCityName(cityName);
                city.setPinyin(pinyin);
                citys.add(city);
            }
        }
        cursor.close();
        database.close();
        Log.i("", "getCityData: "+citys.size());
        return citys;
    }






    /**
     * 利用io 流将 城市数据库 和 手机区号的json 文件复制到本地
     * @param fileName
     */
    public static void copyFiletolocal(Context context , String fileName) {
        // The destination path is the external files directory string with fileName appended
        // directly to it.
        File file = new File(App.getApp().getExternalFilesDir(null).getAbsolutePath() + fileName);
        // A copy of at most 2048 bytes is treated as incomplete and copied again; for example, a
        // 1500-byte file is overwritten and a 3000-byte one is reused.
        if (!file.exists() || file.length() <= 2048) {
            AssetManager assets = context.getAssets();
            InputStream inputStream = null;
            FileOutputStream fos = null;
            try {
                inputStream = assets.open(fileName);
                fos = new FileOutputStream(App.getApp().getExternalFilesDir(null).getAbsolutePath() + fileName);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer, 0, buffer.length)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // On any copy failure the partial file is removed and nothing is loaded, so the
                // next call tries the copy again.
                file.delete();
                return;
            } finally {
                try {
                    inputStream.close();
                    fos.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // After a fresh copy, a name containing ".db" loads cities before letter offsets, in
            // that order because initCityTitleNumber reads citys. Any other name goes to
            // fileContentToString, which always reads areaFileName whatever fileName was passed.
            if (fileName.contains(".db")) {
                initCityData(context);
                initCityTitleNumber();
            } else {
                fileContentToString();
            }
            return;
        }
        // Same choice for a copy that already existed and passed the size check.
        if (file.getName().contains(".db")) {
            initCityData(context);
            initCityTitleNumber();
        } else {
            fileContentToString();
        }
    }







    public static void fileContentToString(){
        File file = new File(App.getApp().getExternalFilesDir(null).getAbsolutePath() + areaFileName);
        // Uses the same 2048-byte threshold as the copy step; a smaller file is skipped and
        // areaList is left as it was.
        if (file.length() > 2048) {
            try {
                InputStreamReader inputReader = new InputStreamReader(new FileInputStream(file));
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line = bufReader.readLine();
                StringBuffer Buffer = new StringBuffer();
                while (line != null) {
                    // Lines are trimmed and joined without separators, and the whole text is then
                    // parsed as one JSON object.
                    Buffer.append(line.trim());
                    line = bufReader.readLine();
                }
                bufReader.close();
                if (areaList == null){
                    areaList = new ArrayList<>();
                }
                JSONObject totalObject = new JSONObject(Buffer.toString());


                // Expects a top-level "data" array whose objects carry "countryName" and
                // "phoneCode"; a missing key raises JSONException.
                JSONArray dataList = new JSONArray(totalObject.get("data").toString());

                for (int i = 0; i < dataList.length(); i++) {
                    AreaData mData = new AreaData();
                    JSONObject jb = new JSONObject(dataList.get(i).toString());
                    mData.setCountryName(jb.get("countryName").toString());
                    mData.setCountPhoneCode(jb.get("phoneCode").toString());
                    // Entries are appended, so areaList keeps whatever it already held; after a
                    // parse error, entries added before the failure stay in it.
                    areaList.add(mData);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e){
                // Every read and parse failure is printed and swallowed, and the caller gets no
                // signal.
                e.printStackTrace();
            }

        }
    }







    /**
     * Builds 26 offsets. It starts with 0 for the header of "a", then for each letter from a to y
     * adds the previous offset plus that letter's city count plus one header row. Example: 3
     * cities starting with "a" and 2 with "b" give 0, 4, 7, so the header of "b" sits at 4, after
     * the header of "a" and its three cities. Requires citys to be filled and every pinyin to be
     * non-empty; matching is case-sensitive against lowercase letters.
     */
    public static void initCityTitleNumber() {
        if (letterOffsets == null) {
            letterOffsets = new ArrayList<>();
        }
        int k = 0;
        letterOffsets.add(k);
        // Stopping one short of the last letter still yields the start of "z", because each pass
        // adds the start of the next letter.
        for (int i = 0; i < letter.length - 1; i++) {
            for (int n = 0; n < citys.size(); n++) {
                if (citys.get(n).getPinyin().substring(0, 1).equals("" + letter[i])) {
                    k = k + 1;
                }
            }
            k = k + 1;
            letterOffsets.add(k);
        }
    }





    /**
     * Matches any city whose pinyin or name contains str. The pattern is bound as a parameter, so
     * str is never spliced into the SQL text, though "%" and "_" inside it still act as LIKE
     * wildcards. Rows come back in no set order and are not cached. Reads dbPath, so initCityData
     * must have run first.
     */
    public static List<City> searchCity(String str){
        String searchCity = "select * from city where pinyin like ? or name like ?";
        String pattern = "%" + str + "%";

        // This local list shadows the static citys cache, so searching never alters it.
        List<City> citys = new ArrayList<>();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        Cursor cursor1 = database.rawQuery(searchCity, new String[]{pattern, pattern});
        while (cursor1.moveToNext()){
            City city = new City();
            String cityName =  cursor1.getString(cursor1.getColumnIndex("name"));
            String pinyin = cursor1.getString(cursor1.getColumnIndex("pinyin"));
            city.setCityName(cityName);
            city.setPinyin(pinyin);
            city.setType(204);
            citys.add(city);
        }
        database.close();
        cursor1.close();
        return citys;
    }

}
