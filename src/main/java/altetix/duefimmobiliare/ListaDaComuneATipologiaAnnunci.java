/*
 * Lists the listing types that a URL resource returns, with a "QUALSIASI" row first, and on a tap
 * opens ListaAnnunciRaggruppataPerCategoria grouped by municipality. The chosen type id goes into
 * the id_contratto extra. onCreate finishes when there are no extras but reads none of them. The
 * URL is found by resource name and posted with an empty parameter list. An AsyncTask fetches the
 * JSON, onPostExecute builds the rows, binds the LazyAdapter and adds the click listener.
 */
package altetix.duefimmobiliare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaDaComuneATipologiaAnnunci extends Activity {
	ListView listViewTipologieComune;

	LazyAdapter adapter;

	/**
	 * Rows keyed ID_TIPOLOGIA_ANNUNCIO and DESCRIZIONE; the first row is always the synthetic one
	 * with id "0".
	 */
	ArrayList<HashMap<String, String>> listaTipologieComune;

	/**
	 * Row of the last tap, read by the worker thread that starts the next activity.
	 */
	HashMap<String, String> map2;
	JSONObject json;
	int num;

	Bundle extras;


	String idComune;

	// ArrayList to put parameters in it
	ArrayList<NameValuePair> nameValuePairsParameterForUrl;
	// String containing URL
	String url;

ProgressDialog progr_dialog;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_da_comune);

		extras = getIntent().getExtras();

		// finish() does not return from onCreate, so the fetch below still starts.
		if(extras==null) {
			Toast.makeText(getApplicationContext(), "Nessun parametro di selezione passato!", Toast.LENGTH_SHORT).show();
			finish();
		}

		listaTipologieComune = new ArrayList<HashMap<String, String>>();
		// Resolved by name at run time; an unknown name gives id 0, and getString then throws
		// Resources.NotFoundException.
		url = getStringResourceByName("url_tipologie_per_comune");
		// Left empty, so the request carries no parameters.
		nameValuePairsParameterForUrl = new ArrayList<NameValuePair>();

		listViewTipologieComune = (ListView) findViewById(R.id.listViewTipologieComune);

		// The adapter is made over the empty list now, but it is bound to the view only after
		// parsing.
		adapter = new LazyAdapter(this, listaTipologieComune, 12);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Any exception leaves json null, so onPostExecute also toasts and finishes.
					json = JSONfunctions.getJSONfromURL(url, nameValuePairsParameterForUrl);
				} catch (Exception e) {
					Log.d("EXCEPTION RETRIEVE JSON", e.toString());
					// This runs on the background thread, so the toast is posted to the UI thread,
					// where the error toast in onPostExecute runs too.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "Errore di connessione!\nVerificare di essere collegati alla rete.", Toast.LENGTH_SHORT).show();
						}
					});
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				if(json==null) {
					Toast.makeText(getApplicationContext(), "Errore di connessione!\nVerificare di essere collegati alla rete.", Toast.LENGTH_SHORT).show();
					finish();		
				} else {
					try {
						JSONArray jsonArrayLocali = json.getJSONArray("tipologiaAnnunci");

						num = jsonArrayLocali.length();


						// Added before the server rows; choosing it passes "0", which the grouped
						// list treats as no contract filter.
						HashMap<String, String> map5 = new HashMap<String, String>();
						map5.put("ID_TIPOLOGIA_ANNUNCIO", "0");
						map5.put("DESCRIZIONE", "QUALSIASI");
						listaTipologieComune.add(map5);

						for (int i = 0; i < num; i++) {
							HashMap<String, String> map3 = new HashMap<String, String>();
							JSONObject e = jsonArrayLocali.getJSONObject(i);
							// org.json gives a JSON null back as the text "null", and a missing
							// key throws JSONException. Either case finishes the activity, but the
							// partly filled row is still added.
							if(e.getString("ID_TIPOLOGIA_ANNUNCIO")!=null && !e.getString("ID_TIPOLOGIA_ANNUNCIO").equals("null")) {
								map3.put("ID_TIPOLOGIA_ANNUNCIO", e.getString("ID_TIPOLOGIA_ANNUNCIO"));
								Log.d("ID_TIP_ANNUNCIO", e.getString("ID_TIPOLOGIA_ANNUNCIO"));
							} else finish();

							if(e.getString("DESCRIZIONE")!=null && !e.getString("DESCRIZIONE").equals("null")) {
								map3.put("DESCRIZIONE", e.getString("DESCRIZIONE"));
								Log.d("DESCRIZIONE", e.getString("DESCRIZIONE"));
							}else finish();
							listaTipologieComune.add(map3);
						}

					} catch (JSONException e) {
						// Errors are only logged; rows added before the error stay, and the
						// adapter is still bound below.
						Log.d("WORKING WITH JSON", e.getMessage());
					}

					// The list is full before binding, so no notifyDataSetChanged is needed.
					listViewTipologieComune.setAdapter(adapter);
					listViewTipologieComune.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long i) {

							map2 = (HashMap<String, String>)adapter.getItem(position);

							progr_dialog = ProgressDialog.show(ListaDaComuneATipologiaAnnunci.this,"","Caricamento in corso...", true);
							new Thread() {
								public void run() {
									try {
										Intent intent = new Intent(getApplicationContext(), ListaAnnunciRaggruppataPerCategoria.class);
										// The type id goes under the key id_contratto, which the
										// grouped list sends as its filter unless it is "0".
										intent.putExtra("id_contratto", map2.get("ID_TIPOLOGIA_ANNUNCIO")); //id_tipologia_annuncio
										intent.putExtra("scelta", Home.SCELTA_COMUNE);
										startActivity(intent);
									} catch (Exception e) {
									}
									// Reached even when starting the activity throws, because the
									// catch swallows the exception.
									progr_dialog.dismiss();
								}
							}.start();

						}
					});
				}	
			}
		}.execute();
	}

	// Returns the string resource with the given name
	private String getStringResourceByName(String aString) {
		String packageName = getPackageName();
		int resId = getResources().getIdentifier(aString, "string",
				packageName);
		return getString(resId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.lista_da_comune_atipologia_annunci, menu);
		return true;
	}

}
