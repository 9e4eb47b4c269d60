/*
 * Caches the camera list in a single table, "dorbins", with an id, a title and up to three image
 * links per row. update replaces all rows with a new list. The two getDorbins overloads read rows
 * back into List objects through curToListOfDorbins. Reads return null when the table has no rows
 * at all, and callers use this to tell an empty cache apart from a search with no match. update
 * and both reads open the database and close it before returning.
 */
package ir.cybezo.estelam120.Dorbin;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

public class DorbinSqliteDatabase extends SQLiteOpenHelper {
    private static DorbinSqliteDatabase databaseInstance;

    private DorbinSqliteDatabase(Context context) {
        super(context, "DorbinsDB", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters: update inserts by position with five placeholders, and
        // curToListOfDorbins reads columns by index 0 to 4.
        db.execSQL("create table dorbins(" +
                "dorbinID int primaryKey," +
                "dorbinTitle text," +
                "dorbin1Link text," +
                "dorbin2Link text," +
                "dorbin3Link text" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void update(ArrayList<List> items) {
        SQLiteDatabase database = getWritableDatabase();
        SQLiteStatement statement = database.compileStatement("insert into dorbins values(?,?,?,?,?)");
        // Every existing row is deleted first, so after a successful run the table holds only the
        // given items; an empty list leaves it empty.
        database.execSQL("delete from dorbins");
        database.beginTransaction();
        try {
            for (List model : items) {
                statement.clearBindings();
                statement.bindLong(1, model.getId());
                statement.bindString(2, model.getTitle());
                // Image URLs fill parameters 3 to 5 in list order. A camera with two images gets
                // parameter 5 bound to null, and any image after the third is not stored.
                for (int i = 0; i < 3; i++) {

                    if (i < model.getImageModel().getImages().size())
                        statement.bindString(i + 3, model.getImageModel().getImages().get(i).getPhotoURI());
                    else
                        statement.bindNull(i + 3);

                }
                statement.execute();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            statement.close();
            database.close();
        }
    }

    public ArrayList<List> getDorbins() {
        ArrayList<List> list = null;
        SQLiteDatabase daatabase = getWritableDatabase();
        Cursor cur = daatabase.rawQuery("select count(*) from dorbins", null);
        cur.moveToFirst();
        // An empty table yields null instead of an empty list. M_Dorbin.getDorbinByName treats
        // this null as the signal to download from the server.
        if (cur.getInt(0) >= 1) {
            cur.close();
            cur = daatabase.rawQuery("select * from dorbins", null);
            list = curToListOfDorbins(cur);
            daatabase.close();
        } else {
            cur.close();
            daatabase.close();
        }
        return list;

    }

    public ArrayList<List> getDorbins(String name) {
        ArrayList<List> list = null;
        SQLiteDatabase daatabase = getWritableDatabase();
        Cursor cur = daatabase.rawQuery("select count(*) from dorbins", null);
        cur.moveToFirst();
        if (cur.getInt(0) >= 1) {
            cur.close();
            // A null name returns every row. Otherwise the title is matched as a substring: "ab"
            // becomes the pattern "%ab%". When rows exist but none match, the result is an empty
            // list, not null.
            if (name == null) {
                cur = daatabase.rawQuery("select * from dorbins", null);
            } else {
                cur = daatabase.rawQuery("select * from dorbins where dorbinTitle like ?", new String[]{"%" + name + "%"});

            }
            list = curToListOfDorbins(cur);
            daatabase.close();
        } else {
            cur.close();
            daatabase.close();
        }

        return list;

    }

    /**
     * Reads the link columns at indexes 2 to 4 into Image objects and stops at the first null. A
     * row stored as ("a", null, "c") therefore yields only "a", and a row with no links gets an
     * empty image list. Closes the cursor before returning.
     */
    private ArrayList<List> curToListOfDorbins(Cursor cur) {
        ArrayList<List> dorbinsModel = new ArrayList<>();
        cur.moveToFirst();
        for (int i = 0; i < cur.getCount(); i++) {
            List dorbin = new List();
            int id = cur.getInt(0);
            String title = cur.getString(1);
            DorbinImageModel imageModel = new DorbinImageModel();
            ArrayList<Image> imagesURLS = new ArrayList<>();
            for (int j = 0; j < 3; j++) {
                String photoURl = cur.getString(j + 2);
                if (photoURl == null)
                    break;
                Image image = new Image();
                Log.e("SAMAN", "PHOTO URL ==>> " + photoURl);
                image.setPhotoURI(photoURl);
                imagesURLS.add(image);
            }
            imageModel.setImages(imagesURLS);
            dorbin.setTitle(title);
            dorbin.setId(id);
            dorbin.setImageModel(imageModel);
            dorbinsModel.add(dorbin);
            cur.moveToNext();
        }
        cur.close();
        return dorbinsModel;
    }

    /**
     * Built from the context passed on the first call; later calls return the same helper whatever
     * context they pass.
     */
    public static DorbinSqliteDatabase getInstance(Context context) {
        if (databaseInstance == null)
            databaseInstance = new DorbinSqliteDatabase(context);
        return databaseInstance;
    }
}
