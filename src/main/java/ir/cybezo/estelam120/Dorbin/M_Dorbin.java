/*
 * Loads the camera list from a web API, fetches each camera's images, caches the result in
 * DorbinSqliteDatabase and reports back through the iP_Dorbin presenter. UpdateDorbins gets a key
 * and the point list in a background task. P_Dorbin then calls syncDorbins, which requests images
 * for each camera, sends one progress tick per entry and saves the results. getDorbinByName reads
 * the local cache and asks the presenter to download when the cache is empty.
 */
package ir.cybezo.estelam120.Dorbin;

import android.os.AsyncTask;
import android.widget.Toast;

import ir.cybezo.estelam120.ContextGenrator;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class M_Dorbin {

    static String Base_Api = "http://api3.141.ir/api/";
    DorbinApi API = null;
    iP_Dorbin presenter;
    String key = null;

    public M_Dorbin(iP_Dorbin presenter) {
        this.presenter = presenter;
    }

    public void setUpApi() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .client(new OkHttpClient())
                .baseUrl(Base_Api)
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        API = retrofit.create(DorbinApi.class);
    }

    public void UpdateDorbins() {
        new AsyncTask<Void, Void, Void>() {
            DorbinModel dorbinModel;
            Exception e;

            @Override
            protected Void doInBackground(Void... params) {
                // The API and the key are created on the background thread the first time and kept
                // in fields for later runs. A failed key request leaves key null, so the next run
                // tries again.
                if (API == null) {
                    setUpApi();
                }
                if (key == null) {
                    try {
                        key = getKey();
                    } catch (IOException e) {
                        this.e = e;
                        return null;
                    }
                }
                try {
                    // Requests the full list with a fixed lastUpdate value and type 1. A reply
                    // with no body is turned into an IOException so that it takes the same failure
                    // path as a network error.
                    Call<DorbinModel> call = API.getDorbins("2017", 1, key);
                    dorbinModel = call.execute().body();
                    if (dorbinModel == null)
                        throw new IOException("no dorbins in the answer");

                } catch (IOException e) {
                    this.e = e;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // onPostExecute runs on the main thread, so the presenter can touch views; exactly
                // one of the two callbacks fires.
                if (e == null) {
                    presenter.dorbinsLoadeSucsess(dorbinModel);
                } else {
                    presenter.dorbinLoadFaild(e);
                }
            }
        }.execute();

    }

    public void syncDorbins(final DorbinModel dorbins) {
        if (API == null) {
            setUpApi();
        }

        new AsyncTask<Void, Void, Void>() {
            ArrayList<List> listOfListes;
            Exception e;

            {
                listOfListes = new ArrayList<>();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Each entry leads to one publishProgress call, whether it is deleted, loaded or
                // failed. The number of ticks therefore equals the list size that P_Dorbin
                // reported to its view before this call.
                ArrayList<List> dorbinsLists = dorbins.getList();
                for (int i = 0; i < dorbinsLists.size(); i++) {
                    List list = dorbinsLists.get(i);
                    if (list.getDeleted() == 1) {
                        publishProgress();
                        continue;
                    }
                    try {
                        Call<DorbinImageModel> imageModelCall = API.getDorbingImage(list.getId(), 1);
                        list.setImageModel(imageModelCall.execute().body());
                        if (list.getImageModel() == null)
                            throw new IOException("no images in the answer");
                        listOfListes.add(list);
                        publishProgress();

                    } catch (IOException e) {
                        e.printStackTrace();
                        // Only the last failure is kept, and the loop goes on so that the
                        // remaining cameras are still fetched.
                        this.e = e;
                        publishProgress();
                        continue;
                    }

                }
                DorbinSqliteDatabase database = DorbinSqliteDatabase.getInstance(ContextGenrator.getContext());
                // a camera that failed leaves the saved cameras as they are; with none saved, the
                // others are saved and shown
                if (e != null && database.getDorbins() == null)
                    e = null;
                // update replaces every saved row with only the cameras fetched in this run.
                if (e == null)
                    database.update(listOfListes);
                return null;
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                presenter.progressUpdate();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (e == null)
                    presenter.notifyDorbinsLoaded(listOfListes);
                else
                    presenter.dorbinLoadFaild(e);
            }
        }.execute();
    }

    /**
     * Blocking call, so it has to run off the main thread, as it does inside UpdateDorbins.
     * Cutting two characters from each end turns a 10-character body into the 6 characters at
     * indexes 2 to 7.
     */
    public String getKey() throws IOException {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("http://api3.141.ir/api/RequestKey").build();
        okhttp3.Call call = client.newCall(request);
        Response response = call.execute();
        String resbonse_String = response.body().string();
        // the key comes wrapped in two extra characters on each side
        return resbonse_String.substring(2, resbonse_String.length() - 2);
    }

    /**
     * Queries the database on the calling thread. A null result means the table has no rows and
     * starts a server download through the presenter. An empty list means no title matched, and
     * only a toast is shown. Any other result goes to imagesLoaded.
     */
    public void getDorbinByName(String name) {
        DorbinSqliteDatabase database = DorbinSqliteDatabase.getInstance(ContextGenrator.getContext());
        ArrayList<List> dorbins = database.getDorbins(name);
        if (dorbins == null) {
            presenter.dbIsNullModelGetsToLoadFromServer();
        } else {
            if (dorbins.size() < 1) {
                Toast.makeText(ContextGenrator.getContext(), "دورینی یافت نشد", Toast.LENGTH_SHORT).show();
            } else
                presenter.imagesLoaded(dorbins);
        }

    }

    interface DorbinApi {
        /**
         * Both paths start with a slash, so Retrofit resolves them from the host root and not from
         * the base path. Both endpoints share one path and are told apart only by their query
         * parameters.
         */
        @GET("/api/Points?")
        Call<DorbinModel> getDorbins
                (
                        @Query("lastUpdate") String lastUpdate,
                        @Query("type") int type,
                        @Query("pk") String key
                );

        @GET("/api/Points?")
        Call<DorbinImageModel> getDorbingImage(@Query("id") int dorbidID,
                                               @Query("type") int type
        );
    }
}
