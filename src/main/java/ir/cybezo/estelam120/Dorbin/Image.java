package ir.cybezo.estelam120.Dorbin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class Image {

    @SerializedName("photoURI")
    @Expose
    private String photoURI;
    @SerializedName("thumbURL")
    @Expose
    private String thumbURL;
    @SerializedName("date")
    @Expose
    private String date;

    /**
     * @return The photoURI
     */
    public String getPhotoURI() {
        return photoURI;
    }

    /**
     * @param photoURI The photoURI
     */
    public void setPhotoURI(String photoURI) {
        this.photoURI = photoURI;
    }

    /**
     * @return The thumbURL
     */
    public String getThumbURL() {
        return thumbURL;
    }

    /**
     * @param thumbURL The thumbURL
     */
    public void setThumbURL(String thumbURL) {
        this.thumbURL = thumbURL;
    }

    /**
     * @return The date
     */
    public String getDate() {
        return date;
    }

    /**
     * @param date The date
     */
    public void setDate(String date) {
        this.date = date;
    }
}
