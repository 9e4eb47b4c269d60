/*
 * Builds and reuses the app's dialogs: one result dialog that first shows a loading view with a
 * countdown and then the outcome of a lookup, plus nothing-found, no-connection, question, about
 * and help dialogs. ShowKhalafis picks one of three lookups from which arguments are null and
 * starts it as an AsyncTask stored in CurrentAsynceTask. It also starts a timer thread that
 * cancels the task if it has not finished in time. Each lookup stops the shared loading animation,
 * then either swaps the result dialog's content to a filled view or cancels it and shows
 * nothing-found or no-connection. The result, nothing-found and no-connection dialogs are created
 * on first use and kept in fields.
 */
package ir.cybezo.estelam120;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class myDialog {
    /**
     * This is the result dialog, created once in ShowKhalafis. Its content switches between
     * LoadingView, _viewKhalafi and _nomreManfiView.
     */
    Dialog _dialogShowKhalafis;

    /**
     * Results layout shared by the violation and accident lookups; KhalafiTask also reads and
     * changes it directly.
     */
    View _viewKhalafi;
    AnimationDrawable loading;
    ObjectAnimator _loadingAnim;
    View _nomreManfiView;
    View LoadingView;
    Dialog _noConnectionDialog;
    Dialog _nothingDialog;
    TextView timerView;
    Thread TimerThread;
    /**
     * Task of the latest query. The timer thread polls its status and cancels it on timeout.
     */
    public AsyncTask CurrentAsynceTask;

    /**
     * Used by the OK buttons of both the results view and the negative-point view. Because the
     * result dialog is not cancelable, these buttons are the user's only way to close it.
     */
    View.OnClickListener CanselClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            _dialogShowKhalafis.cancel();
        }
    };
    /**
     * The lookup is chosen by which keys are null. hashtraghami alone fetches violations through
     * KhalafiTask, and Vin alone fetches accidents. gavahi, with both other keys null, fetches the
     * negative-point record. The two anonymous tasks follow KhalafiTask's pattern: they override
     * execute to store rahvar, c and the loading animation before starting.
     */
    public void ShowKhalafis(final Context c, final rahvar120 rahvar, final String hashtraghami, final String Vin, final String gavahi) {


        if (_dialogShowKhalafis == null) {
            _dialogShowKhalafis = new Dialog(c);
            // Back presses cannot close it while a query runs; only the OK buttons, the tasks or
            // the timer close it.
            _dialogShowKhalafis.setCancelable(false);
            _dialogShowKhalafis.requestWindowFeature(Window.FEATURE_NO_TITLE);
            _dialogShowKhalafis.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            _viewKhalafi = LayoutInflater.from(c).inflate(R.layout.khalafis, null);


            TextView khalafisOkBut = _viewKhalafi.findViewById(R.id.khalafistOk);

            khalafisOkBut.setOnClickListener(CanselClick);

        }
        // The loading view and its animation are built only once. Whichever task delivers a
        // result stops this same AnimationDrawable, and each new query starts it again.
        if (this.loading == null) {
            LoadingView = LayoutInflater.from(c).inflate(R.layout.loading, null);
            this.timerView = LoadingView.findViewById(R.id.loadingTimer);
            this.loading = (AnimationDrawable) ((ImageView) LoadingView.findViewById(R.id.loading)).getDrawable();

        }
     // While the dialog is showing, a query is running or its result is on screen, so a second
     // call does nothing until the dialog is closed.
     if (_dialogShowKhalafis.isShowing() == false) {
        _dialogShowKhalafis.setContentView(LoadingView);
        // The countdown starts at 30, and the timer thread then shows 29 down to 1.
        timerView.setText("30");
        this.loading.start();
        _dialogShowKhalafis.show();

              if (Vin == null && hashtraghami != null) {
                  CurrentAsynceTask=new KhalafiTask(this, hashtraghami).execute(rahvar, c);
    }
              else if (Vin != null && hashtraghami == null) {
                  // The accident lookup fills the same results view as violations but without a
                  // sum or pay button.
                  CurrentAsynceTask = new AsyncTask<String, ArrayList<rahvar120.tasadof>, Void>() {
                      rahvar120 rahvar;
                      Context c;
                      AnimationDrawable loading;

                      public AsyncTask execute(rahvar120 rahvar, Context c) {
                          this.rahvar = rahvar;
                          this.c = c;
                          this.loading = myDialog.this.loading;
                          execute();
                          return this;
                      }

                      @Override
                      protected Void doInBackground(String... voids) {

                          try {
                              ArrayList<rahvar120.tasadof> tasadofArrayList = rahvar.getTasadofs(Vin);

                              publishProgress(tasadofArrayList);
                          } catch (Exception e) {
                              e.printStackTrace();
                              publishProgress(null);
                      }
                          return null;
                      }

                      @Override
                      protected void onProgressUpdate(ArrayList<rahvar120.tasadof>... values) {
                          this.loading.stop();

                          if (values == null) {

                              _dialogShowKhalafis.cancel();
                              noConnection(c);
                          } else {

                              if (values[0] == null || values[0].size() == 0) {
                                  _dialogShowKhalafis.cancel();
                                  nothingFound(c);
                              } else {

                                  _dialogShowKhalafis.setContentView(_viewKhalafi);
                                  ListView listTasadof = _viewKhalafi.findViewById(R.id.khalafis_list);
                                  listTasadof.setAdapter(new tasadofAdapter(c, values[0]));
                                  TextView count = _viewKhalafi.findViewById(R.id.khalafisCount);
                                  count.setText(values[0].size() + " تصادف");
                                  // The sum box and pay button are hidden for accidents;
                                  // KhalafiTask makes them visible again for the next violation
                                  // query.
                                  _viewKhalafi.findViewById(R.id.mablaghBox).setVisibility(View.GONE);
                                  _viewKhalafi.findViewById(R.id.khalafi_pardakht).setVisibility(View.GONE);

                              }

                          }

                      }

                  }.execute(rahvar, c);
              } else if (Vin == null && hashtraghami == null && gavahi!=null) {

                  // Negative-point lookup by gavahi; it publishes one record instead of a list.
                  CurrentAsynceTask = new AsyncTask<String, rahvar120.nomreManfi, Void>() {
                      Context c;
                      AnimationDrawable loading;
                      rahvar120 rahvar;
                      public AsyncTask execute(rahvar120 rahvar, Context c) {
                          this.rahvar = rahvar;
                          this.loading = myDialog.this.loading;
                          this.c = c;
                          execute();
                          return this;
                      }

                      @Override
                      protected Void doInBackground(String... strings) {

                          try {
                              rahvar120.nomreManfi manfi = rahvar.getNomreManfi(gavahi);
                              publishProgress(manfi);
                          } catch (Exception e) {
                              e.printStackTrace();
                              publishProgress(null);
                          }
                          return null;
                      }

                      @Override
                      protected void onProgressUpdate(rahvar120.nomreManfi... values) {
                          this.loading.stop();
                          if (values == null) {
                              _dialogShowKhalafis.cancel();
                              noConnection(c);
                          } else {
                              // A null record means nothing was found. An exception instead
                              // produces a null values array, which means no connection.
                              if (values[0] == null) {
                                  _dialogShowKhalafis.cancel();
                                  nothingFound(c);
                              } else {

                                  // The record fields are filled before the view is placed in the
                                  // dialog, so it never appears with stale values.
                                  initilaze_dialogNomreManfi(this.c, values[0]);
                                  _dialogShowKhalafis.setContentView(_nomreManfiView);
                              }

                          }
                      }
                  }.execute(rahvar, c);
              }

              // Counts down while the request runs; on timeout cancels it and reports no connection
              TimerThread = new Thread(new Runnable() {
                  @Override
                  public void run() {
                      // Posting through a Handler on the main looper keeps the timerView updates
                      // on the UI thread, since this worker thread must not touch views.
                      Handler handler = new Handler(c.getMainLooper());
                      // The task status is checked before each one-second sleep, so the loop stops
                      // within about a second after the task finishes. If the task never finishes,
                      // the loop sleeps 29 times, about 29 seconds, and falls through to the
                      // timeout.
                      for (int i = 29; i > 0; i--) {
                          if(CurrentAsynceTask.getStatus()== AsyncTask.Status.FINISHED )
                              break;
                          final int x = i;
                          try {
                              Thread.sleep(1000);
                              handler.post(new Runnable() {
                                  @Override
                                  public void run() {
                                      timerView.setText(x + "");
                                  }
                              });
                          } catch (Exception e) {
                          }
                      }
                      // A task that finished during the last sleep counts as success, so no
                      // timeout is reported.
                      if(CurrentAsynceTask.getStatus()== AsyncTask.Status.FINISHED )
                          return;
                      // cancel(true) requests interruption of doInBackground. A cancelled task
                      // also no longer delivers onProgressUpdate, so a late result cannot replace
                      // the no-connection message.
                      CurrentAsynceTask.cancel(true);
                      _dialogShowKhalafis.cancel();
                      handler.post(new Runnable() {
                          @Override
                          public void run() {
                              noConnection(c);

                          }
                      });

                  }
              });
              TimerThread.start();

          }
    }

    /**
     * The view is inflated once and its three TextViews are stored in a Hoolder tag. Later calls
     * read them from the tag instead of looking them up again.
     */
    public void initilaze_dialogNomreManfi(Context c, rahvar120.nomreManfi value) {
    TextView ShomaareGavahi;
    TextView NomreManfi;
    TextView KhalafiCount;


        if (_nomreManfiView == null) {
            _nomreManfiView = LayoutInflater.from(c).inflate(R.layout.nomremanfi_view, null);



             ShomaareGavahi = _nomreManfiView.findViewById(R.id.manfiShomareGavahi);
             NomreManfi = _nomreManfiView.findViewById(R.id.manfiNomreManfi);
             KhalafiCount = _nomreManfiView.findViewById(R.id.manfiKhalafi);

            TextView butOk = _nomreManfiView.findViewById(R.id.manfiok);
            butOk.setOnClickListener(CanselClick);
            _nomreManfiView.setTag(new Hoolder(ShomaareGavahi,NomreManfi,KhalafiCount));
        } else {
            Hoolder h= (Hoolder) _nomreManfiView.getTag();
            ShomaareGavahi= h.ShomaareGavahi;
            NomreManfi=h.NomreManfi;
            KhalafiCount=h.KhalafiCount;
        }


        ShomaareGavahi.setText(value.gavahi);
        NomreManfi.setText(value.manfi);
        KhalafiCount.setText(value.takhalof);
    }

    /**
     * Created on the first call and shown again on later ones. Unlike the no-connection dialog, it
     * keeps the default cancelable setting.
     */
    public void nothingFound(Context c) {
        if (this._nothingDialog == null) {
            _nothingDialog = new Dialog(c);
            _nothingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            _nothingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View v = LayoutInflater.from(c).inflate(R.layout.nothing, null);
            _nothingDialog.setContentView(v);
            TextView ok = v.findViewById(R.id.nothingOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    _nothingDialog.cancel();
                }
            });


        }

        this._nothingDialog.show();

    }

    public void noConnection(Context c) {
        if (_noConnectionDialog == null) {
            _noConnectionDialog = new Dialog(c);
            _noConnectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View v = LayoutInflater.from(c).inflate(R.layout.no_connection, null);
            _noConnectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            _noConnectionDialog.setContentView(v);
            TextView ok = v.findViewById(R.id.dialog_noConnection_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    _noConnectionDialog.cancel();
                }
            });

            // Only its OK button can close it.
            this._noConnectionDialog.setCancelable(false);


        }
        this._noConnectionDialog.show();

    }

    /**
     * A new view and AlertDialog are built on every call, so nothing is kept between calls.
     */
    public void showQuesionDialog(Context c) {
        View v = LayoutInflater.from(c).inflate(R.layout.question_view, null);
        TextView okBut = v.findViewById(R.id.okQuestion);

        final AlertDialog _dialog = new AlertDialog.Builder(c).setView(v).create();
        okBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                _dialog.cancel();
            }
        });
        _dialog.show();


    }

    public void ShowAbout(Context c) {
        View v = LayoutInflater.from(c).inflate(R.layout.about_dialog_view, null);
        final ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha", 0, 1);
        anim.setDuration(1000);
        // Alpha is set to 0 before showing, and the animation starts from the show listener. The
        // view therefore fades in over 1000 ms instead of first appearing fully visible.
        v.setAlpha(0);
        final AlertDialog AboutUs = new AlertDialog.Builder(c).setView(v).create();
        AboutUs.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                anim.start();
            }
        });
        AboutUs.show();

    }
    /**
     * Static, so it needs no myDialog instance; a new help dialog is built on each call.
     */
    public static void ShowHelpDialog(Context c){
        final Dialog dialog= new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v= LayoutInflater.from(c).inflate(R.layout.help_dialog,null);
        dialog.setContentView(v);

        v.findViewById(R.id.help_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }


    /**
     * View holder kept as _nomreManfiView's tag by initilaze_dialogNomreManfi.
     */
    private class Hoolder{
        TextView ShomaareGavahi;
        TextView NomreManfi;
        TextView KhalafiCount;
        public Hoolder( TextView shomaareGavahi, TextView nomreManfi, TextView khalafiCount) {
            this.ShomaareGavahi = shomaareGavahi;
            this.NomreManfi = nomreManfi;
            this.KhalafiCount = khalafiCount;
        }


    }
}
