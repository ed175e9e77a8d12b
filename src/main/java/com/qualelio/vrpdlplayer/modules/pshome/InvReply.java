package com.qualelio.vrpdlplayer.modules.pshome;

import com.qualelio.vrpdlplayer.modules.pshome.bean.FilterItem;
import com.qualelio.vrpdlplayer.modules.pshome.bean.Project;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Reads the replies of the investment-platform service: {"code":200,"msg":..,"data":..}, where
 * data may also come as a JSON-encoded string.
 */
final class InvReply {

    private InvReply() {
    }

    /** The data of a code-200 reply; throws with the server's msg otherwise. */
    static String data(String result) throws JSONException {
        JSONObject res = new JSONObject(result);
        if (res.getInt("code") != 200) {
            // A non-200 code becomes a JSONException carrying msg (or "" when msg is absent), so
            // callers handle it like unreadable JSON.
            throw new JSONException(res.optString("msg"));
        }
        // getString returns an array or object value as its JSON text and a string value as it
        // stands. Either way, the result parses the same below.
        return res.getString("data");
    }

    static JSONArray dataArray(String result) throws JSONException {
        return new JSONArray(data(result));
    }

    static JSONObject dataObject(String result) throws JSONException {
        return new JSONObject(data(result));
    }

    /** Appends the projects or service providers of a list reply. */
    static void addProjects(String result, List<Project> into) throws JSONException {
        JSONArray array = dataArray(result);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            into.add(new Project(item.getString("id"), item.getString("name"),
                    item.optString("logo"), item.optString("summary"), item.optString("link")));
        }
    }

    /** Replaces the choices of one filter column ({id, name} items) of a sea_cols reply. */
    static void setFilterItems(JSONObject columns, String column, List<FilterItem> into)
            throws JSONException {
        // The list is cleared first, so a missing column leaves it empty.
        into.clear();
        JSONArray array = columns.optJSONArray(column);
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // An item without id or name throws after the earlier items were already added.
            into.add(new FilterItem(item.getString("id"), item.getString("name")));
        }
    }
}
