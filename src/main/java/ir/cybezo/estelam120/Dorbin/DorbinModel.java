/*
 * Gson model of the camera list response: its "list" array becomes List entries, and a new
 * instance starts with an empty list.
 */
package ir.cybezo.estelam120.Dorbin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

class DorbinModel {

    @SerializedName("list")
    @Expose
    private ArrayList<List> list = new ArrayList<>();

    /**
     * @return The list
     */
    public ArrayList<List> getList() {
        return list;
    }
}
