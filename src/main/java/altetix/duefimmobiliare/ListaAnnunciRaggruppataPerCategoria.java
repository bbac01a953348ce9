/*
 * Shows a list of groups of property listings, each with a count, either by listing type or by
 * municipality, as picked by the "scelta" extra. onCreate starts an AsyncTask that posts the
 * agency id (plus an optional contract filter) to a URL resource and fills the shared mylist with
 * rows keyed id, nome and contatore. The ContatoreAdapter over that list shows the rows. A tap
 * opens ListaAnnunci for the chosen group. The options menu opens other screens, the favourites
 * read through DatabaseHelper, an email chooser or the dialer, and onDestroy closes the helper.
 */
package altetix.duefimmobiliare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import altetix.duefimmobiliare.db.DatabaseHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ListaAnnunciRaggruppataPerCategoria extends Activity {
	
	/**
	 * Written by doInBackground and read in onPostExecute; the AsyncTask orders these two steps,
	 * so the UI thread sees the finished value.
	 */
	JSONObject json;
	int num_annunci = 0;
	ListView list;
	ContatoreAdapter adapter;
    /**
     * The one list instance that the adapter wraps; onPostExecute only appends to it, so the
     * adapter must be told through notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> mylist;
    /**
     * Row of the last tap, read later by the worker thread that starts the next activity.
     */
    HashMap<String, String> rigaScelta;
    /**
     * Shared by the menu handlers and their worker threads; each handler overwrites it before use.
     */
    Intent intent;
    DatabaseHelper dbh;
    ProgressDialog progr_dialog;
    String stringaPreferiti;
    
	/**
	 * Read from the extras; stays 0 when there are none, and then only a case equal to 0 can run.
	 */
	int scelta;
	String id_comune;
	int id_tipologia;
	int prezzo_da;
	int prezzo_a;
	int locali_da;
	int locali_a;
	int superf_da;
	int superf_a;
	String id_zona;
	/**
	 * Null when absent; in SCELTA_COMUNE the value "0" means no contract filter.
	 */
	String id_contratto;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
	
	super.onCreate(savedInstanceState);
	setContentView(R.layout.contatorelist);
	
	Log.d(getClass().toString(), getClass().toString());
	
	
		// Opened here for the favourites lookup and closed in onDestroy.
		dbh = new DatabaseHelper(getApplicationContext());
		Bundle extras = getIntent().getExtras();
		// With no extras the activity only shows a toast and goes on; scelta and id_contratto keep
		// their defaults.
		if (extras != null) {
			scelta = extras.getInt("scelta");
			id_contratto = extras.getString("id_contratto");
		}
		else
			Toast.makeText(ListaAnnunciRaggruppataPerCategoria.this, "..oops!",Toast.LENGTH_SHORT).show();
	
	
    list = (ListView) findViewById(R.id.list);
	
    mylist = new ArrayList<HashMap<String, String>>();
    final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    // Every request carries the agency id from resources; SCELTA_COMUNE may add a contract filter as
    // well.
    nameValuePairs.add(new BasicNameValuePair("ida", getResources().getString(R.string.id_agenzia)));
    
    // Each JSON fetch runs off the main thread; its rows are parsed in onPostExecute, on the UI
    // thread, into the list that the adapter below shows.
    switch (scelta) {
	    case Home.SCELTA_TIPOLOGIA:
	    	new AsyncTask<Void, Void, Void>() {
	    	protected Void doInBackground(Void... params) {
	    	json = JSONfunctions.getJSONfromURL(getResources().getString(R.string.url_lista_annunci_per_tipologie), nameValuePairs);
	    	return null;
	    	}
	    	protected void onPostExecute(Void unused) {
	        if (json == null) {
	        	Toast.makeText(getApplicationContext(), "Errore di connessione!\nVerificare di essere collegati alla rete.",Toast.LENGTH_SHORT).show();
	        	// finish() does not return from this method; the adapter stays over the empty list.
	        	finish();
	        }
	        else try {

	        	JSONArray jsonArray = json.getJSONArray("contatore_annunci");
	        	num_annunci = jsonArray.length();
	        	for(int i = 0; i < num_annunci ; i++)
	        	{
	        		HashMap<String, String> map2 = new HashMap<String, String>();
	        		JSONObject e = jsonArray.getJSONObject(i);

	        		// SCELTA_TIPOLOGIA reads ID as an int and stores it as text, so the click handler can
	        		// parse it back with Integer.parseInt.
	        		map2.put("id", Integer.toString(e.getInt("ID")));
	        		map2.put("nome", e.getString("NOME"));
	        		map2.put("contatore", e.getString("CONTATORE"));
	        		mylist.add(map2);
	        	}

	        }
	        catch (Exception e) {
	            Log.e("log_tag",
	                    "Error parsing data " + e.toString());
	            Toast.makeText(getApplicationContext(), "Errore parsing data",Toast.LENGTH_SHORT).show();
	            finish();
	        }
	    	// Runs on every path, even after finish(). The adapter is set by then: onPostExecute
	    	// is delivered on the main thread only after onCreate returns, and onCreate assigns
	    	// the adapter.
	    	adapter.notifyDataSetChanged();
	    	}
	    	}.execute();
	    	break;
	    case Home.SCELTA_COMUNE:
	    	//Apri l'elenco degli annunci cercando per comune!
	    	if (id_contratto!=null) {
		        // The filter is sent only for a real contract id; for example "3" adds
		        // id_contratto=3, while "0" or null sends the agency id alone.
		        if (!id_contratto.equals("0")) {
		        	nameValuePairs.add(new BasicNameValuePair("id_contratto", id_contratto));
		        }
	    	}
	    	
	    	new AsyncTask<Void, Void, Void>() {
	    	protected Void doInBackground(Void... params) {
	    	json = JSONfunctions.getJSONfromURL(getResources().getString(R.string.url_lista_annunci_per_comune_update), nameValuePairs);
	    	return null;
	    	}
	    	protected void onPostExecute(Void unused) {
	        if (json == null) {
	        	Toast.makeText(getApplicationContext(), "Errore di connessione!\nVerificare di essere collegati alla rete.",Toast.LENGTH_SHORT).show();
	        	finish();
	        }
	        else try {
	        	JSONArray jsonArray = json.getJSONArray("contatore_annunci");
	        	num_annunci = jsonArray.length();
	        	for(int i = 0; i < num_annunci ; i++)
	        	{
	        		HashMap<String, String> map2 = new HashMap<String, String>();
	        		JSONObject e = jsonArray.getJSONObject(i);

	        		// SCELTA_COMUNE keeps ID as a raw string and passes it on unchanged as
	        		// "stringa_id_comune".
	        		map2.put("id", e.getString("ID"));
	        		map2.put("nome", e.getString("NOME"));
	        		map2.put("contatore", e.getString("CONTATORE"));
	        		
	        		mylist.add(map2);
	        	}

	        }
	        catch (Exception e) {
	            Log.e("log_tag",
	                    "Error parsing data " + e.toString());
	            Toast.makeText(getApplicationContext(), "Errore parsing data",Toast.LENGTH_SHORT).show();
	            finish();
	        }
	    	adapter.notifyDataSetChanged();
	    	}
	    	}.execute();
	    	break;
    }
	// Built after the tasks start but over the same list, so rows added later appear once
	// notifyDataSetChanged runs.
	adapter = new ContatoreAdapter(this, mylist);
    list.setAdapter(adapter);
    // ListView Item Click Listener
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long i) {

			rigaScelta = (HashMap<String, String>)adapter.getItem(position);

			// The dialog is shown on the UI thread and dismissed by the worker after startActivity
			// returns.
			progr_dialog = ProgressDialog.show(ListaAnnunciRaggruppataPerCategoria.this,"","Caricamento in corso...", true);
			 new Thread() {
 	             public void run() {
 	            	 
					 // Only the extras differ between cases: the id_tipologia for SCELTA_TIPOLOGIA, a
					 // string municipality id plus the contract filter for SCELTA_COMUNE.
					 switch(scelta){
					 case Home.SCELTA_TIPOLOGIA: 
						  Intent intent = new Intent(getApplicationContext(), ListaAnnunci.class);
						  // The id was stored from getInt, so it always parses; for example "7"
						  // becomes 7 and is sent as the string "7".
						  int tip = Integer.parseInt(rigaScelta.get("id"));
						  intent.putExtra("id_tipologia", Integer.toString(tip));
						  startActivity(intent);
						  break;
					 case Home.SCELTA_COMUNE:
						  Intent intent2 = new Intent(getApplicationContext(), ListaAnnunci.class);
						  intent2.putExtra("stringa_id_comune", rigaScelta.get("id"));
						  // Passed on as received, null included, so the next screen gets the same
						  // contract filter.
						  intent2.putExtra("id_contratto", id_contratto);
						  startActivity(intent2);
						  break;
					 }
					 progr_dialog.dismiss();
 	             }
 	         }.start();
			
			
		  }
        });
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
	// Every item uses order 0, so they appear in the order they are added.
	menu.add(0, R.id.menu_home, 0, "Home").setIcon(R.drawable.menu_home); 
	menu.add(0, R.id.menu_elenco_preferiti, 0, "Preferiti").setIcon(R.drawable.menu_preferiti);
	menu.add(0, R.id.menu_ric, 0, "Cerca immobili").setIcon(R.drawable.menu_cerca);
	menu.add(0, R.id.menu_ric_tip, 0, "Cerca per tipologia").setIcon(R.drawable.menu_cerca_per_tipologia);
	menu.add(0, R.id.menu_ric_com, 0, "Cerca per comune").setIcon(R.drawable.menu_cerca_per_comune);
	
	// Depending on the current grouping, this adds another search item for the other grouping.
	switch(scelta){
		case Home.SCELTA_TIPOLOGIA: menu.add(0, R.id.menu_ric_com, 0, "Cerca per comune").setIcon(R.drawable.menu_cerca_per_comune); 
				break;
		case Home.SCELTA_COMUNE: menu.add(0, R.id.menu_ric_tip, 0, "Cerca per tipologia").setIcon(R.drawable.menu_cerca_per_tipologia);
				break;
		// When scelta equals one of these ids, the method opens the list at once and returns true
		// before the Contatti, Chiama and Info items are added.
		case R.id.menu_ric_com:
			progr_dialog = ProgressDialog.show(ListaAnnunciRaggruppataPerCategoria.this,"","Caricamento in corso...", true);
			new Thread() {
				public void run() {
					intent = new Intent(getApplicationContext(), ListaAnnunciRaggruppataPerCategoria.class);
					intent.putExtra("scelta", Home.SCELTA_COMUNE);
					startActivity(intent);
					progr_dialog.dismiss();
				}
			}.start();
			return true;
		case R.id.menu_ric_tip:
			progr_dialog = ProgressDialog.show(ListaAnnunciRaggruppataPerCategoria.this,"","Caricamento in corso...", true);
			new Thread() {
				public void run() {
					intent = new Intent(getApplicationContext(), ListaAnnunciRaggruppataPerCategoria.class);
					intent.putExtra("scelta", Home.SCELTA_TIPOLOGIA);
					startActivity(intent);
					progr_dialog.dismiss();
				}
			}.start();
			return true;
	
	}
	// Added only when the switch above did not return early.
	menu.add(0, R.id.menu_contatti, 0, "Contatti").setIcon(R.drawable.menu_mail);
	menu.add(0, R.id.menu_chiama, 0, "Chiama").setIcon(R.drawable.menu_call);
	menu.add(0, R.id.menu_info, 0, "Info").setIcon(R.drawable.menu_info);
	
	return true;
	
}

	/**
	 * Returns true for every id it handles and false from default, so unknown items go back to the
	 * framework.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;
        switch (item.getItemId()) {
        
        case R.id.menu_ric:
        	intent = new Intent(getApplicationContext(), Main.class);
        	startActivity(intent);
        	break;
        case R.id.menu_home:
        	
        	intent = new Intent(this.getApplicationContext(), Home.class);
        	startActivity(intent);
        	break;
       // Opens this activity again grouped by municipality, with no id_contratto, so that list has
       // no contract filter.
       case R.id.menu_ric_com:
	       progr_dialog = ProgressDialog.show(ListaAnnunciRaggruppataPerCategoria.this,"","Caricamento in corso...", true);
	       new Thread() {
	           public void run() {
	              	intent = new Intent(getApplicationContext(), ListaAnnunciRaggruppataPerCategoria.class);
	              	intent.putExtra("scelta", Home.SCELTA_COMUNE);
	              	startActivity(intent);
	              	progr_dialog.dismiss();
	           }
	       }.start();
	       break;
        
       case R.id.menu_elenco_preferiti:
    	    // A null result means no favourites: only a toast is shown and no thread or dialog
    	    // starts.
    	    stringaPreferiti = dbh.getPreferiti();
    	    if(stringaPreferiti!=null) {
    	    	progr_dialog = ProgressDialog.show(ListaAnnunciRaggruppataPerCategoria.this,"","Caricamento in corso...", true);
    	    	new Thread() {
    	            public void run() {	
		    	    	intent = new Intent(getApplicationContext(), ListaAnnunci.class);
		    	    	// stringaPreferiti is a field and can change before this thread reads it if the item
		    	    	// is chosen again.
		    	    	intent = intent.putExtra("stringa_preferiti", stringaPreferiti);
		    	    	startActivity(intent);
		    	    	progr_dialog.dismiss();
    	            }
    			}.start();
    	    }
    	    else
    	    	Toast.makeText(getApplicationContext(), "Nessun annuncio presenti fra i preferiti!!",Toast.LENGTH_SHORT).show();
    	    break;	    	
       case R.id.menu_ric_tip:
	       progr_dialog = ProgressDialog.show(ListaAnnunciRaggruppataPerCategoria.this,"","Caricamento in corso...", true);
	       new Thread() {
	           public void run() {
					intent = new Intent(getApplicationContext(), ListaAnnunciRaggruppataPerCategoria.class);
					intent.putExtra("scelta", Home.SCELTA_TIPOLOGIA);
					startActivity(intent);
					progr_dialog.dismiss();
	           }
	       }.start();
	       break;
       case R.id.menu_info:
    	   intent = new Intent(getApplicationContext(), Info.class);
    	   startActivity(intent);
    	   break;
        case R.id.menu_contatti:
        	        		        	
        	intent = new Intent(Intent.ACTION_SEND);
        	// Sets the MIME type to "text/plain", which selects which apps the chooser offers.
        	intent.setType("text/plain");
        	// EXTRA_EMAIL takes an array of addresses; here it holds only the resource address.
        	intent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] {getString(R.string.mail_contatti_destinatario)});
        	intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.mail_contatti_oggetto));
        	intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.mail_contatti_corpo));
        	// The chooser is wrapped because startActivity throws ActivityNotFoundException when
        	// no app can handle the intent.
        	try {
        	    startActivity(Intent.createChooser(intent, "Mail richiesta informazioni."));
        	} catch (ActivityNotFoundException ex) {
        		Toast.makeText(getApplicationContext(), "Non ci sono gestori di email installati!",Toast.LENGTH_SHORT).show();
        	}			        		
        	break;
        case R.id.menu_chiama:
        	
        	// ACTION_DIAL only fills in the dialer, so no call permission is needed; the URI is
        	// "tel: " followed by the number resource.
        	intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: "+getString(R.string.telefono_agenzia)));
        	startActivity(intent);
        	break;

        default:  
                result = false;  
                break;
        } 


		return result;
	}
 
	protected void onDestroy()
	{
		// Releases the helper opened in onCreate before the activity is torn down.
		if (dbh != null)
		{
			dbh.close();
		}
		super.onDestroy();
	}

	}
