/*
 * Fills list rows from a list of string maps. Each row inflates the itemcontatore layout, or
 * reuses the recycled view it is given, and sets two text views from the map at that position. The
 * adapter keeps the caller's list itself rather than a copy.
 */
package altetix.duefimmobiliare;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the grouped lists: each map's "nome" with its "contatore" in parentheses; getItem
 * returns the row's map.
 */
public class ContatoreAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater;

	public ContatoreAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		data = d;
		inflater = a.getLayoutInflater();
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids are stable only while the list's order is
		// unchanged.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A new view is inflated only when none is recycled; both text views are always
		// overwritten, so a reused row never keeps old text.
		if (vi == null)
			vi = inflater.inflate(R.layout.itemcontatore, null);
		TextView nome = (TextView) vi.findViewById(R.id.text_lista_contatore);
		nome.setText(data.get(position).get("nome"));
		TextView numero = (TextView) vi.findViewById(R.id.text_lista_contatore_numero);
		// A map with contatore "2" shows "(2)"; a missing key prints "(null)", since Java string
		// concatenation turns null into "null".
		numero.setText("(" + data.get(position).get("contatore") + ")");
		return vi;
	}
}
