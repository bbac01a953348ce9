/*
 * Fetches from the server the rows for the type id passed in the intent, lists each row's ID, NOME
 * and CONTATORE, and opens ListaAnnunci filtered by the row the user taps. onCreate reads "idt"
 * and builds the request parameters with the agency id. An AsyncTask then fetches the JSON off the
 * main thread. onPostExecute fills contentList, which the adapter already wraps, then attaches the
 * adapter and the click listener. A tap starts the next activity from a worker thread while a
 * progress dialog shows.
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
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaAnnunciPerTipologie extends Activity {

	JSONObject json;
	ListView listView;
	LazyAdapter adapter;
	Bundle extras;
	ArrayList<HashMap<String, String>> contentList;// The matches list
	ArrayList<NameValuePair> nameValuePairsParameterForUrl;
	String url;

	HashMap<String, String> map2;
	ProgressDialog progr_dialog;

	String idt; /*Identificativo tipologia*/
	int num; /*contatore delle tipologie*/

	
	String idComune;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_annunci_per_tipologie);

		/**
		 * Recupero la tipologia dai parametri intent
		 */
		extras = getIntent().getExtras(); 
	 
		// Without extras there is no type id to send, so the activity closes; the return is needed
		// because finish() does not stop onCreate from running on.
		if(extras ==null){
			Toast.makeText(getApplicationContext(), "Nessun parametro di selezione passato!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		/*ID TIPOLOGIA*/
		idt = extras.getString("idt"); 

		contentList = new ArrayList<HashMap<String, String>>();
		url = getStringResourceByName("url_lista_annunci_per_tipologie_update");
		nameValuePairsParameterForUrl = new ArrayList<NameValuePair>();
		listView = (ListView) findViewById(R.id.listView); // Lista
		nameValuePairsParameterForUrl.add(new BasicNameValuePair("idt",
				idt));
		nameValuePairsParameterForUrl.add(new BasicNameValuePair("ida",getResources().getString(R.string.id_agenzia)));
		// The adapter is built over contentList before any data arrives, so rows added later in
		// onPostExecute appear once the adapter is set on the list; the 14 is passed as it stands.
		adapter = new LazyAdapter(this, contentList,14);
		new AsyncTask<Void, Void, Void>() {

			protected Void doInBackground(Void... args) {
				try {
					// json is a field shared by the background step and onPostExecute; AsyncTask
					// makes this write visible to onPostExecute, which also handles the null case.
					json = JSONfunctions.getJSONfromURL(url,
							nameValuePairsParameterForUrl);
				} catch (Exception e) {
					Log.d("EXCEPTION RETRIEVE JSON", e.toString());
					// A Toast needs the UI thread; onPostExecute also shows the connection
					// message when json stays null.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(),
									"Errore di connessione!\nVerificare di essere collegati alla rete.",
									Toast.LENGTH_SHORT).show();
						}
					});

				}

				return null;
			}

			protected void onPostExecute(Void args) {
				if (json == null) {
					Toast.makeText(getApplicationContext(),
							"Errore di connessione!\nVerificare di essere collegati alla rete.",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					try {
						JSONArray jsonArrayLocali = json
								.getJSONArray("annunciPerTipologie");
						num = jsonArrayLocali.length(); // recupero il numero
						// di tipologie ricevute
						for (int i = 0; i < num; i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject e = jsonArrayLocali.getJSONObject(i);

							// A missing key makes getString throw, which ends the loop in the
							// catch below with the rows parsed so far kept. A value equal to the
							// text "null" calls finish(), but the row is still added without that
							// key and the loop goes on.
							if (e.getString("ID") != null
									&& !e.getString("ID").equals("null")) {
								map.put("ID", e.getString("ID"));
							} else
								finish();

							if (e.getString("NOME") != null
									&& !e.getString("NOME").equals("null")) {
								map.put("NOME", e.getString("NOME"));
								Log.d("NOME", e.getString("NOME"));
							} else
								finish();
							
							if (e.getString("CONTATORE") != null
									&& !e.getString("CONTATORE").equals("null")) {
								map.put("CONTATORE", e.getString("CONTATORE"));
								Log.d("CONTATORE", e.getString("CONTATORE"));
							} else
								finish();

							contentList.add(map);

						}
					} catch (JSONException e) {
						Log.d("WORKING WITH JSON", e.getMessage());
					}
					// Reached after a parse error too, so whatever rows were read before it are
					// shown.
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long i) {

							// map2 is a field so the thread below can read the tapped row's ID.
							map2 = (HashMap<String, String>) adapter
									.getItem(position);
							progr_dialog = ProgressDialog.show(
									ListaAnnunciPerTipologie.this, "",
									"Caricamento in corso...", true);
							Thread th = new Thread() {
								public void run() {
									// Any exception from building or starting the intent is
									// swallowed, so the dialog is dismissed in every case.
									try {
										Intent intent = new Intent(
												getApplicationContext(),
												ListaAnnunci.class);
										intent.putExtra("id_tipologia",
												map2.get("ID"));
										startActivity(intent);
									} catch (Exception e) {
									}
									progr_dialog.dismiss();
								}
							};
							th.start();
						}

					});
				}

			}
		}.execute();
	}

	/**
	 * Menu dell'activity
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.lista_annunci_per_tipologie, menu);
		return true;
	}


	/**
	 * Recupera la stringa dall'id string in resource file
	 */
	private String getStringResourceByName(String aString) {
		// The string resource is looked up by name at run time. getIdentifier returns 0 for an
		// unknown name, and getString(0) then throws Resources.NotFoundException.
		String packageName = getPackageName();
		int resId = getResources()
				.getIdentifier(aString, "string", packageName);
		return getString(resId);
	}

}
