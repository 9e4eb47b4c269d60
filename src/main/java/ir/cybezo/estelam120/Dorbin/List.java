package ir.cybezo.estelam120.Dorbin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class List {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("deleted")
    @Expose
    private int deleted;
    /**
     * The camera's images, fetched apart from the list
     */
    private DorbinImageModel imageModel;

    /**
     * @return The id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return The deleted
     */
    public int getDeleted() {
        return deleted;
    }

    /**
     * @return The imageModel
     */
    public DorbinImageModel getImageModel() {
        return imageModel;
    }

    /**
     * @param imageModel The imageModel
     */
    public void setImageModel(DorbinImageModel imageModel) {
        this.imageModel = imageModel;
    }
}
