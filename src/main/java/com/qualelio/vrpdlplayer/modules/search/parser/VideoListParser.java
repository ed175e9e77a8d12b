/*
 * Turns JSON response text into a list of SearchRecordItem. It reads the top-level "data" array;
 * each element supplies type and referfrom, plus a nested "info" object with id, title, main_img,
 * v_link and vr_format. An empty array gives an empty list. A missing key or malformed text raises
 * JSONException, which prints a stack trace and returns null, dropping any items already parsed,
 * so callers must check for null.
 */
package com.qualelio.vrpdlplayer.modules.search.parser;

import com.qualelio.vrpdlplayer.modules.search.bean.SearchRecordItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListParser {

    public static List<SearchRecordItem> getVideoList(String result) {

        try {
            JSONObject jsonObject= new JSONObject(result);
            JSONArray jsonArray= jsonObject.getJSONArray("data");

            List<SearchRecordItem> videoList=new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {

               JSONObject  jsonObjectData= (JSONObject) jsonArray.get(i);
               String type=  jsonObjectData.getString("type");
               String referfrom= jsonObjectData.getString("referfrom");
                JSONObject  jsonObjectInfo= jsonObjectData.getJSONObject("info");
                String id= jsonObjectInfo.getString("id");
                String title= jsonObjectInfo.getString("title");
                String main_img= jsonObjectInfo.getString("main_img");
                String v_link= jsonObjectInfo.getString("v_link");
                // getInt throws JSONException when the value cannot be read as a number, which
                // ends the whole parse.
                int vr_format= jsonObjectInfo.getInt("vr_format");

                // Order matches the SearchRecordItem constructor: referfrom, id, title, main_img,
                // v_link, type, vr_format.
                SearchRecordItem searchRecordItem=new SearchRecordItem(referfrom,id,
                        title,main_img,v_link,type,vr_format);

                videoList.add(searchRecordItem);

            }

            return  videoList;

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Reached only after a JSONException.
        return null;
    }
}
