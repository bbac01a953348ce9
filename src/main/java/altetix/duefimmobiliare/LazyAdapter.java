/*
 * Adapter over a list of string maps, one map per row. The flag passed to the constructor picks
 * the row layout and the keys getView reads. Flag 0 builds a full listing row whose thumbnail
 * loads through ImageLoader. Flags 1 and 2 show a single text line, and flags 12, 13 and 14 fill a
 * counter layout. Recycled views are reused whenever convertView is non-null.
 */
package altetix.duefimmobiliare;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static, so every instance shares it, and each constructor reassigns it.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    /**
     * Last image URL built in getView, after space encoding.
     */
    private String link = null;
    // selects which row layout and fields getView uses
    private int choose;

    /**
     * The ImageLoader is created only for flag 0, the one branch in getView that loads images.
     */
    public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d, int flag) {
        activity = a;
        data = d;
        choose = flag;
        if (choose == 0)
            this.imageLoader = new ImageLoader(activity.getApplicationContext());
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Row positions index straight into data, so the count is the list size and the id is the
     * position.
     */
    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row of one adapter goes through the same branch, so a recycled convertView already has
     * that branch's layout.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        if (choose == 0) {
            if (convertView == null)
                vi = inflater.inflate(R.layout.item, null);

            TextView titolo = (TextView) vi.findViewById(R.id.text_titolo); // title
            ImageView thumb_image = (ImageView) vi.findViewById(R.id.image); // thumb image

            if (((data.get(position).get("titolo")) != null) &&
                    ((data.get(position).get("titolo").length()) != 0))
                titolo.setText(Html.fromHtml(data.get(position).get("titolo")));

            TextView metri_quadri = (TextView) vi.findViewById(R.id.text_mq); // mq
            // The value "0" means not available: "85" shows "85 mq", while "0" shows "n.d.". The
            // price and room-count fields below follow the same rule.
            if (!(data.get(position).get("mq").equals("0")))
                metri_quadri.setText(data.get(position).get("mq") + " mq");
            else
                metri_quadri.setText("n.d.");

            TextView comune = (TextView) vi.findViewById(R.id.text_comune);
            comune.setText(data.get(position).get("comune"));

            TextView prezzo = (TextView) vi.findViewById(R.id.text_prezzo); //prezzo
            // For example, "150000" is shown as "150000 €".
            if (!(data.get(position).get("prezzo").equals("0")))
                prezzo.setText(data.get(position).get("prezzo") + " " + "\u20ac");
            else
                prezzo.setText("n.d.");

            TextView localita = (TextView) vi.findViewById(R.id.text_localita); //localita
            // A null or empty locality shows "località n.d."; any other value is rendered as HTML.
            if (((data.get(position).get("localita")) == null) ||
                    ((data.get(position).get("localita").length()) == 0))
                localita.setText("località n.d.");
            else
                localita.setText(Html.fromHtml(data.get(position).get("localita")));

            TextView locali = (TextView) vi.findViewById(R.id.text_locali); //n_locali
            if (!(data.get(position).get("locali").equals("0")))
                locali.setText(data.get(position).get("locali") + " loc.");
            else
                locali.setText("n.d.");

            // Spaces are replaced with %20 so the URL stays valid; for example, "foto 1.jpg"
            // becomes "foto%201.jpg". No other characters are encoded.
            link = data.get(position).get("link_image");
            link = link.replace(" ", "%20");
            // ImageLoader fills thumb_image for this URL, using the activity passed in.
            imageLoader.DisplayImage(link, activity, thumb_image);

        }

        // Flags 1 and 2 use the platform's simple_list_item_1 layout and show the "comune" or
        // "zona" value.
        if (choose == 1) {
            if (convertView == null)
                vi = inflater.inflate(android.R.layout.simple_list_item_1, null);

            TextView text = (TextView) vi.findViewById(android.R.id.text1);
            text.setText(data.get(position).get("comune"));

        }

        if (choose == 2) {
            if (convertView == null)
                vi = inflater.inflate(android.R.layout.simple_list_item_1, null);

            TextView text = (TextView) vi.findViewById(android.R.id.text1);
            text.setText(data.get(position).get("zona"));

        }

        // Flag 12 shows DESCRIZIONE in the counter layout with the number field left empty.
        if (choose == 12) {

            if (convertView == null)

                vi = inflater.inflate(R.layout.itemcontatore, null);

            TextView tx = (TextView) vi.findViewById(R.id.text_lista_contatore);
            if (((data.get(position).get("DESCRIZIONE")) == null) ||
                    ((data.get(position).get("DESCRIZIONE").length()) == 0))
            {TextView num = (TextView) vi.findViewById(R.id.text_lista_contatore_numero);
                num.setText("");}
            else
                tx.setText(Html.fromHtml(data.get(position).get("DESCRIZIONE")));

            TextView num = (TextView) vi.findViewById(R.id.text_lista_contatore_numero);
            num.setText("");

        }

        // Flag 13 shows NOME in the counter layout and clears the number field.
        if (choose == 13) {

            if (convertView == null)

                vi = inflater.inflate(R.layout.itemcontatore, null);

            TextView tx = (TextView) vi.findViewById(R.id.text_lista_contatore);
            if (((data.get(position).get("NOME")) != null) &&
                    ((data.get(position).get("NOME").length()) != 0))
                tx.setText(Html.fromHtml(data.get(position).get("NOME")));
            TextView num = (TextView) vi.findViewById(R.id.text_lista_contatore_numero);
            num.setText("");

        }

        // Flag 14 shows NOME and puts CONTATORE in parentheses, for example "12" becomes "(12)".
        if (choose == 14) {

            if (convertView == null)

                vi = inflater.inflate(R.layout.itemcontatore, null);


            TextView tx = (TextView) vi.findViewById(R.id.text_lista_contatore);
            if (((data.get(position).get("NOME")) != null) &&
                    ((data.get(position).get("NOME").length()) != 0))
                tx.setText(Html.fromHtml(data.get(position).get("NOME")));


            TextView num = (TextView) vi.findViewById(R.id.text_lista_contatore_numero);
            if (((data.get(position).get("CONTATORE")) != null) &&
                    ((data.get(position).get("CONTATORE").length()) != 0))
                num.setText("(" + Html.fromHtml(data.get(position).get("CONTATORE")) + ")");


        }
        // For a flag that matches no branch, vi is the convertView passed in.
        return vi;
    }
}
