/*
 * Queries a remote traffic inquiry site over HTTP and scrapes its HTML into plain objects:
 * violations by barcode, accidents by VIN, and negative points by licence number. Each public
 * method downloads one page with 6-second connect and read timeouts, reads it whole into a string,
 * then walks regex matches in order and assigns each match to a field by its position in a fixed
 * cell cycle. The inner classes khalafi and tasadof are non-static, so they need a rahvar120
 * instance, and their toString methods use the outer getWhite and getOrange helpers to build HTML
 * for display.
 */
package ir.cybezo.estelam120;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class rahvar120 {

    /**
     * Returns one khalafi per complete group of 12 matched cells; a trailing group of fewer than
     * 12 cells is dropped, and a page with no matches yields an empty list.
     */
    public ArrayList<khalafi> getkhalafis(String _barcod) throws Exception {




        ArrayList<khalafi> allItems =new ArrayList<khalafi>();

        String link ="http://estelam.rahvar120.ir/index.jsp?siteid=1&fkeyid=&siteid=1&pageid=2371666";

        URL url= new URL("http://estelam.rahvar120.ir/?siteid=1&fkeyid=&siteid=1&BAR_KD="+URLEncoder.encode(_barcod, "UTF-8")+"&pageid=2542");
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestProperty("Referer",link);
        con.setConnectTimeout(6000);
        con.setReadTimeout(6000);

        // getInputStream sends the request; on an error status HttpURLConnection throws here,
        // before any parsing.
        InputStream in = con.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));

        String _html = "";
        try {
            // Lines are joined with no separator, so the regex below sees the page as one line.
            for (String _ln = reader.readLine(); _ln != null; _ln = reader.readLine()) {
                _html += _ln;
            }
        } finally {
            reader.close();
            in.close();
        }


        // Fixed opening tag of the cells to scrape; its length is cut from each match to leave
        // only the cell text.
        String _partA = "<td data-value=\"78025368997\">";

        // Each match is the opening tag plus the shortest text up to the next <td> or </td>, which
        // the lookahead leaves unconsumed.
        Pattern pattern = Pattern.compile("(" + _partA + ").*?(?=(<.?td>))");
        Matcher matcher = pattern.matcher(_html);
        // One mutable item is reused across all records: fields are overwritten cell by cell, and
        // a copy is stored when a record closes.
        khalafi item = new khalafi();


        // each violation spans 12 table cells; the 12th completes the record
        for (int i = 0; matcher.find(); i++) {
            String value = matcher.group().substring(_partA.length());

            // Cell n (1-based) maps to n % 12: i = 0 is cell 1, the violation; i = 11 gives 12 %
            // 12 = 0, the bill id, which also stores the record. Positions 3, 8 and 9 have no case
            // and are skipped.
            switch ((i+1) % 12) {
                case 0: {
                    item.shenaseGhabz = value;
                    // The copy snapshots the fields so later cells, written into the same item,
                    // don't change stored entries.
                    allItems.add(new khalafi(item));
                    break;
                }
                case 1: {
                    item.takhalof = value;
                    break;
                }
                case 2: {
                    item.sharhTakhalof = value;
                    break;
                }
                case 4: {
                    item.Mablagh = value ;
                    break;
                }
                case 5: {
                    item.mahalTakhalof = value;
                    break;
                }
                case 6: {
                    item.shahrTakhlof = value;
                    break;
                }
                case 7: {
                    item.tarikhTakhalof = value;
                    break;
                }
                case 10: {
                    item.pelak = value;
                    break;
                }
                case 11: {
                    item.ShenasePardakht = value;
                    break;
                }
            }


        }
        return allItems;


    }//getkhalafis

    /**
     * Returns one tasadof per complete group of 8 matched cells for the upper-cased VIN; throws
     * when the page is empty or the body end tag is missing.
     */
    public ArrayList<tasadof> getTasadofs(String Vin) throws Exception {

        URL url=new URL("http://estelam.rahvar120.ir/?fkeyid=&siteid=1&pageid=2554&aform=add108&duration=1&vin="+URLEncoder.encode(Vin.toUpperCase(), "UTF-8"));
        HttpURLConnection con=(HttpURLConnection) url.openConnection();
        con.setConnectTimeout(6000);
        con.setReadTimeout(6000);
        InputStream in =con.getInputStream();
        BufferedReader reader=new BufferedReader(new InputStreamReader(in));
        String _html="";

        try {
            for (String ln =reader.readLine(); ln !=null; ln =reader.readLine()) {
                _html+=ln;

            }
        } finally {
            reader.close();
            in.close();
        }

        Exception e=new Exception("html==zero");

        if(_html.length()<1)
            throw e;


        int start=_html.indexOf("<TBODY>")+6;
        int end=_html.indexOf("</TBODY>");

        if(start<0||end<0)
            throw e;

        _html=_html.substring(start,end);


        // Matches an orginalvalue attribute and the displayed text after it, stopping before the
        // next tag.
        Pattern pattern=Pattern.compile("orginalvalue=\"(.*?)\">(.*?)(?=(<))");

        Matcher matcher= pattern.matcher(_html);

        int i=1;
        tasadof tempitem=new tasadof();

        ArrayList<tasadof> items = new ArrayList<>();
        // each accident spans 8 cells; the 8th completes the record
        while (matcher.find()){
            String value = matcher.group();

            // Keeps only the displayed text: for orginalvalue="x">ABC the part after the last > is
            // ABC.
            value=value.substring(value.lastIndexOf(">")+1);

            // i starts at 1, so the first cell is position 1 (date) and the eighth gives 8 % 8 = 0
            // (plate), which closes the record and starts a fresh item.
            switch (i%8){


                case 0:{
                    tempitem.pelak=value;
                    items.add(new tasadof(tempitem));
                    tempitem=new tasadof();
                    break;
                }
                case 1:
                    tempitem.Tarikh=value;break;
                case 2:
                    tempitem.Vin=value;break;
                case 3:
                    tempitem.Ostan=value;break;
                case 4:
                    tempitem.Type=value;break;
                case 5:
                    tempitem.Moghaser=value;break;
                case 6:
                    tempitem.Rang=value;break;
                case 7:
                    tempitem.elat=value;break;

            }

            i++;

        }

        return items;
    }//getTasadofs


    /**
     * Returns the first three div texts of the report block as gavahi, manfi and takhalof, or null
     * when the first is under 2 characters; if the block holds no matching divs, all fields stay
     * null.
     */
    public nomreManfi getNomreManfi(String ShomareGavahi) throws Exception{


        URL url=new URL("http://estelam.rahvar120.ir/?fkeyid=&siteid=1" +
                "&pageid=395&aform=add107&duration=1&shomare_govahiname="+URLEncoder.encode(ShomareGavahi, "UTF-8"));
        HttpURLConnection con=(HttpURLConnection) url.openConnection();

        con.setConnectTimeout(6000);
        con.setReadTimeout(6000);

        InputStream in =con.getInputStream();
        String _html="";
        BufferedReader reader= new BufferedReader(new InputStreamReader(in));
        try {
            for (String ln = reader.readLine();ln !=null;ln =reader.readLine()) {
                // Lines keep their newline here; since . in the pattern doesn't match a line
                // break, each match stays within one line.
                _html+=ln+"\n";

            }
        } finally {
            reader.close();
            in.close();
        }

        if(_html.length()<=0)
            throw new Exception("lenght zero");


        // The report is the text between these two div openings; if either is missing, an
        // exception is thrown.
        int start =_html.indexOf("<div ispreview=\"false\"");
        int end =_html.indexOf("<div id=\"reportmydiv\"");
        if(start<0||end<0)
            throw new Exception("no report");
        _html =_html.substring(start,end);

        // Each match starts at "> and runs lazily to the next closing div tag; substring(2) drops
        // the "> prefix.
        Pattern pattern=Pattern.compile("(\">)(.*?)(?=(<.div>))");
        Matcher matcher=pattern.matcher(_html);


        int n=0;

        nomreManfi nomre= new nomreManfi();
        while (matcher.find()){

            String value=matcher.group().substring(2);

            switch (n){

                // Matches after the third fall through the switch and are ignored.
                case 0:{ nomre.gavahi=value ;if(value.length()<2)return null;break;}
                case 1:{nomre.manfi=value;break;}
                case 2:{nomre.takhalof=value;break;}
            }
            n++;
        }

        return nomre;



    }//getNomreManfi


    class nomreManfi{


        String gavahi;
        String manfi;
        String takhalof;

    }
    /**
     * One violation record; the no-arg constructor builds the reusable scratch item and the
     * private copy constructor snapshots it. isChecked is not copied, so each stored copy starts
     * with it false.
     */
    class khalafi{

        public String takhalof   ;
        public String sharhTakhalof;
        public String shahrTakhlof;
        public String mahalTakhalof;
        public String tarikhTakhalof;
        public String pelak;
        String ShenasePardakht;
        public String shenaseGhabz;
        public String Mablagh;
        Boolean isChecked=false;
        public khalafi() {

        }

        private khalafi(khalafi item) {

            this.takhalof = item.takhalof ;
            this.sharhTakhalof = item.sharhTakhalof ;
            this.shahrTakhlof = item.shahrTakhlof ;
            this.mahalTakhalof = item.mahalTakhalof ;
            this.tarikhTakhalof = item.tarikhTakhalof ;
            this.pelak = item.pelak ;
            this.ShenasePardakht = item.ShenasePardakht;
            this.shenaseGhabz = item.shenaseGhabz;
            this.Mablagh = item.Mablagh;

        }

        /**
         * Passes the amount through MainActivity.ThousendSeperator and appends the rial label.
         */
        public String getMablagh() {
            String m = MainActivity.ThousendSeperator(Mablagh);
            return m + " ریال ";
        }

        @Override
        public String toString() {
            // Labels use one colour and values another, separated by <br>; a null field prints as
            // the text null.
            String string = getWhite("تخلف : ")+getOrange(takhalof )+
                    getWhite(" <br> شرح تخلف : ")  +getOrange(sharhTakhalof)+
                    getWhite("<br> شهر : ")   +getOrange( shahrTakhlof)+
                    getWhite("<br> محل تخلف : ")+getOrange(mahalTakhalof)+
                    getWhite("<br> تاریخ : ")+getOrange(tarikhTakhalof)+
                    getWhite("<br> پلاک : ") +getOrange(pelak)+
                    getWhite("<br> مبلغ : ")+getOrange(getMablagh())+
                    getWhite("<br> شناسه قبض : ")+getOrange(shenaseGhabz)+
                    getWhite("<br> شناسه پرداخت : ")+getOrange( ShenasePardakht);

            return string;
        }
    }//khalafi

    /**
     * One accident record; the copy constructor duplicates all eight fields, while toString lists
     * seven, leaving out Moghaser.
     */
    class tasadof{

        public tasadof (){}

        public tasadof (tasadof item){
            this.Tarikh=item.Tarikh;
            this.Vin = item.Vin;
            this.Ostan = item.Ostan;
            this.Type = item.Type;
            this.Moghaser = item.Moghaser;
            this.Rang = item.Rang;
            this.elat = item.elat;
            this.pelak = item.pelak;
        }

        String Tarikh;
        String Vin;
        String Ostan;
        String Type;
        String Moghaser;
        String Rang;
        String elat;
        String pelak;

        @Override
        public String toString() {

            return getWhite(" تاریخ : ") + getOrange(Tarikh)+
                    getWhite("<br> Vin : ") + getOrange( Vin)+
                    getWhite("<br> استان : " )+getOrange( Ostan)+
                    getWhite("<br> نوع تصادف : ")+getOrange( Type)+
                    getWhite("<br> رنگ خودرو : ")+getOrange( Rang)+
                    getWhite("<br> علت تصادف : ")+getOrange(elat)+
                    getWhite("<br> پلاک خودرو : " )+getOrange(pelak);
        }

    }//tasadof

    /**
     * Wraps text in a font tag with the value colour; the result is meant for Html.fromHtml, as in
     * tasadofAdapter.
     */
    public String getOrange(String txt){

        return "<font color=\"#ffea00\">"+txt+"</font>";
    }

    public String getWhite(String txt){
      return "<font color=\"#ffffff\">"+txt+"</font>";
    }
}
