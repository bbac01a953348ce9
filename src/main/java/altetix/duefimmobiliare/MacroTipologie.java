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

public class MacroTipologie extends Activity {
	
	//Set the data-grabbing task to run in the background
	JSONObject json;
	String url;
	ArrayList<HashMap<String, String>> contentList;
	
	//Variables needed for the web service
	int num;
	
	//Variables needed for the list
	LazyAdapter adapter;
	ListView listView;
	HashMap<String, String> map2;
	
	//Variables to get information from the calling page
	Bundle extras;
	
	//progress dialog
	ProgressDialog progr_dialog;
	
	//Variabili per il passaggio di parametri
	ArrayList<NameValuePair> nameValuePairsParameterForUrl;
	
	//Variabili per la query sul database
	String idComune;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.macro_tipologie);
        
        extras = getIntent().getExtras();
        
		//ArrayList to pass the hashmap in the webservice call
		contentList = new ArrayList<HashMap<String, String>>();
		// The URL comes from a string resource looked up by name, so the resource
		// "url_macro_tipologie" must exist or the lookup fails.
		url = getStringResourceByName("url_macro_tipologie");
		
		nameValuePairsParameterForUrl = new ArrayList<NameValuePair>();
		listView = (ListView) findViewById(R.id.listView);
		// The adapter wraps contentList itself, so rows added later in onPostExecute show up once
		// the adapter is set on the list.
		adapter = new LazyAdapter(this, contentList, 13);

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Retrieve JSON Objects from the given URL address
					json = JSONfunctions.getJSONfromURL(url,nameValuePairsParameterForUrl);
				} catch (Exception e) {
					Log.d("EXCEPTION RETRIEVE JSON", e.toString());
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(),"Errore di connessione!\nVerificare di essere collegati alla rete.",Toast.LENGTH_SHORT).show();
						}
					});
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void unused) {
				// doInBackground never throws past its catch, so a failed fetch leaves json null
				// and this branch closes the screen instead of showing an empty list.
				if (json == null) {
					Toast.makeText(getApplicationContext(),"Errore di connessione!\nVerificare di essere collegati alla rete.",Toast.LENGTH_SHORT).show();
					MacroTipologie.this.finish();
				} else {
					try {
						// Locate the array name in JSON
						JSONArray jsonArrayLocali = json.getJSONArray("macroTipologie");
						num = jsonArrayLocali.length();
						// Now once we have the array, we can use for...
						for (int i = 0; i < num; i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject e = jsonArrayLocali.getJSONObject(i);

							if(e.getString("ID_TIPOLOGIA")!=null && !e.getString("ID_TIPOLOGIA").equals("null")){
								map.put("ID_TIPOLOGIA", e.getString("ID_TIPOLOGIA"));
							}else{
								// Finishing here does not stop the loop: the row is still added
								// without ID_TIPOLOGIA and the remaining rows are still parsed.
								MacroTipologie.this.finish(); //da rivedere questa cosa
							}
							if(e.getString("NOME")!=null && !e.getString("NOME").equals("null")){
								map.put("NOME",e.getString("NOME"));
								Log.d("NOME", e.getString("NOME"));
							}else{
								MacroTipologie.this.finish(); //da rivedere questa cosa
							}

							// One map per JSON row, in server order, so a list position maps
							// straight to the row at the same index.
							contentList.add(map);
						}

					} catch (JSONException e) {
						// A JSONException stops parsing at that row; the rows already added are
						// still shown, since the adapter is set below.
						Log.d("WORKING WITH JSON", e.getMessage());
					}

					// Set the List Adapter 
					listView.setAdapter(adapter);
					// OnClickListener listener listens on the cell's list click
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,int position, long i) {
							// given the correct position on the list, the map2 gets the correct information
							map2 = (HashMap<String, String>) adapter.getItem(position);
							MacroTipologie.this.progr_dialog = ProgressDialog.show(MacroTipologie.this, "","Caricamento in corso...", true);
							new Thread(){
								public void run(){
									try{
										Intent intent = new Intent(getApplicationContext(),ListaAnnunciPerTipologie.class);
										intent.putExtra("idt",map2.get("ID_TIPOLOGIA"));
										startActivity(intent);
									}catch(Exception e){}
									
									progr_dialog.dismiss();
								}
							}.start();
						}
					});    					
				}
			}
		}.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.macro_tipologie, menu);
		return true;
	}
	
	/**
	 * Looks up a string resource by name at run time; a name with no matching resource gives id 0.
	 */
	private String getStringResourceByName(String aString)
	{
	  String packageName = getPackageName();
	  int resId = getResources().getIdentifier(aString, "string", packageName);
	  return getString(resId);
	}
}
