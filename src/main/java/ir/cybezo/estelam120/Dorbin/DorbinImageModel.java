/*
 * Gson model of one camera's image set: the "images" JSON array becomes a list of Image, and a new
 * instance starts with an empty list rather than null.
 */
package ir.cybezo.estelam120.Dorbin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

class DorbinImageModel {

    @SerializedName("images")
    @Expose
    private ArrayList<Image> images = new ArrayList<>();

    /**
     * @return The images
     */
    public ArrayList<Image> getImages() {
        return images;
    }

    /**
     * @param images The images
     */
    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }
}
