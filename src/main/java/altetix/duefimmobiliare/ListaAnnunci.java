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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import altetix.duefimmobiliare.db.DatabaseHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the listings matching the filters received by intent, or the favourites when
 * "stringa_preferiti" is passed, and lets the user sort them by price or by square metres.
 */
public class ListaAnnunci extends Activity {

	DatabaseHelper dbh;
	String stringa_preferiti; //stringa con gli identificatori degli annunci preferiti ricevuta tramite intent
	String stringaPreferiti; //di nuovo la stringa con gli identificatori degli annunci preferiti, passati
	//all'activity in via asincrona
	ProgressDialog progr_dialog;
	
	JSONObject json;
	int ultimi_arrivi;
	ListView list;
	LazyAdapter adapter;
	String id_tipologia;
	String id_contratto;
	int prezzo_da;
	int locali_da;
	int superf_da;
	int prezzo_a;
	int locali_a;
	int superf_a;
	String id_comune;
	String id_zona;

	int num_annunci = 0; //numero di annunci ricevuti
	Intent intent;
	HashMap<String, String> rigaScelta;
	ArrayList<NameValuePair> nameValuePairs;
	ArrayList<HashMap<String, String>> mylist;
	/**
	 * Set to 1 until the list is first built or while a sort runs, so a sort click is ignored
	 * unless it is 0; all writes happen on the UI thread.
	 */
	int sem = 0; //semaforo per l'ordinamento
	/**
	 * Starts true so the first click on the square metres button picks the ascending comparator;
	 * each later click flips the order.
	 */
	boolean mq_desc = true; //il primo ordinamento per mq è ascendente
	boolean pr_desc = true; //il primo ordinamento per prezzo è ascendente
	
	Comparator<HashMap<String,String>> cmp;

	/**
	 * Inizializzazione lista
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Holds sort clicks off until the first adapter is set, where it returns to 0.
		sem = 1;
		setContentView(R.layout.mainlist);
		Log.d(this.getClass().toString(), this.getClass().toString());

		/**
		 * Creo l'istanza del database
		 */
		dbh = new DatabaseHelper(getApplicationContext()); 
	 
		/**
		 * Recupero i parametri inviati tramite intent
		 */
		Bundle extras = getIntent().getExtras(); 
	 
		// Without extras every filter stays null or 0, so the query carries only "id_tipologia"
		// (null), "ida" and nothing else.
		if(extras != null){
		id_tipologia = extras.getString("id_tipologia");
		id_contratto = extras.getString("id_contratto");	 				
		prezzo_da = extras.getInt("prezzo_da");
		locali_da = extras.getInt("locali_da");
		superf_da = extras.getInt("superf_da");
		prezzo_a = extras.getInt("prezzo_a");
		locali_a = extras.getInt("locali_a");
		superf_a = extras.getInt("superf_a");
		id_comune = extras.getString("stringa_id_comune");
		id_zona = extras.getString("stringa_id_zona");
		stringa_preferiti = extras.getString("stringa_preferiti");
		ultimi_arrivi = extras.getInt("ultimi_arrivi");
		}else
		Toast.makeText(this, "..oops!", Toast.LENGTH_SHORT).show();

		list = (ListView)findViewById(R.id.list); //la lista
		mylist = new ArrayList<HashMap<String,String>>();
		
		/**
		 * Creo la lista di parameti da passare alla query 
		 */
		nameValuePairs = new ArrayList<NameValuePair>();
		// Always added, even with a null value; the other filters are added only when set.
		nameValuePairs.add(new BasicNameValuePair("id_tipologia",id_tipologia));		
		if (id_tipologia != null) Log.d("id_tipologia",id_tipologia);		
		
		if (id_contratto != null){
			nameValuePairs.add(new BasicNameValuePair("id_contratto", id_contratto));
			Log.d("id contratto",id_contratto);
			}
		
		// A value of 0 means the bound was not chosen, so only positive bounds reach the query; a
		// real bound of 0 cannot be sent.
		if (prezzo_da > 0) nameValuePairs.add(new BasicNameValuePair("prezzo_da", Integer.toString(prezzo_da) ));		
		if (locali_da > 0 ) nameValuePairs.add(new BasicNameValuePair("locali_da", Integer.toString(locali_da)));				
		if (superf_da > 0) nameValuePairs.add(new BasicNameValuePair("superf_da", Integer.toString(superf_da) ));
		if (prezzo_a > 0 ) nameValuePairs.add(new BasicNameValuePair("prezzo_a", Integer.toString(prezzo_a) ));
		if (locali_a > 0) nameValuePairs.add(new BasicNameValuePair("locali_a", Integer.toString(locali_a)));
		if (superf_a > 0) nameValuePairs.add(new BasicNameValuePair("superf_a", Integer.toString(superf_a) ));
		
		if(id_comune != null){
			nameValuePairs.add(new BasicNameValuePair("cod_istat",id_comune));
			Log.d("id comune",id_comune);
			}
		if(id_zona != null)
			nameValuePairs.add(new BasicNameValuePair("id_zona",id_zona));
		
		/**
		 * Costante che identifica il mio id agenzia
		 */
		nameValuePairs.add(new BasicNameValuePair("ida",getResources().getString(R.string.id_agenzia)));
		
		if(stringa_preferiti != null){
			nameValuePairs.add(new BasicNameValuePair("stringa_preferiti",stringa_preferiti));
			Log.d("PREFERITI",stringa_preferiti);
		}

		// ultimi_arrivi is sent only when positive; getInt returns 0 when the extra is missing.
		if(ultimi_arrivi > 0){
			nameValuePairs.add(new BasicNameValuePair("ultimi_arrivi",ultimi_arrivi + ""));
		}
		
		/**
		 * Recupero il json dall'indirizzo di query descritto da url e nameValuePairs 
		 */
		// The request runs off the main thread; the list is built in onPostExecute, on the UI thread.
		new AsyncTask<Void, Void, Void>(){
		protected Void doInBackground(Void... params) {
		json = JSONfunctions.getJSONfromURL(getResources().getString(R.string.url_lista_annunci_update),nameValuePairs);
		return null;
		}
		protected void onPostExecute(Void unused) {
		// finish() does not stop this method, so the code after this branch is skipped only because
		// it sits in the else.
		if (json == null){
			Toast.makeText(getApplicationContext(), "Errore di connessione!\nVerificare di essere collegati alla rete.", Toast.LENGTH_SHORT).show();
			finish();
		}else{
        try{
      	  	
         	// Each element of "annunci" needs every key read below; a missing key or a non-integer
         	// price, mq or room count throws and ends the activity.
         	JSONArray jsonArray = json.getJSONArray("annunci"); //Get an array with the specific matches/element
			
 	     	num_annunci = jsonArray.length(); //parsing through all records
 	     	
 	     		for(int i=0;i<num_annunci;i++){
 	     		HashMap<String, String> map = new HashMap<String, String>();
 					JSONObject e = jsonArray.getJSONObject(i);
 					// Stored under "ida", the key later read on item click to open the detail
 					// screen.
 					map.put("ida",Integer.toString(e.getInt("ID_ANNUNCIO_IMMOBILE")));          
 					map.put("titolo",e.getString("DESCRIZIONE_BREVE"));
 					map.put("link_image",e.getString("FOTO"));
 					map.put("comune", e.getString("COMUNE"));
 					map.put("localita", e.getString("LOCALITA"));
 					map.put("prezzo", Integer.toString(e.getInt("PREZZO")) );
 					map.put("mq",Integer.toString(e.getInt("MQ")));
 					map.put("locali", Integer.toString(e.getInt("NR_LOCALI")));
 					mylist.add(map);
 	     		}
             }catch(Exception e)
     		{
                 Log.e("log_tag", "Error parsing data "+e.toString());
                 Toast.makeText(getApplicationContext(), "Errore parsing data", Toast.LENGTH_SHORT).show();
                 // After finish() execution goes on, so the adapter below is still built with the
                 // rows parsed before the error.
                 finish();
             }

		adapter = new LazyAdapter(ListaAnnunci.this, mylist,0);
		list.setAdapter(adapter);
		
		// Sort clicks are accepted from here on.
		sem = 0;
    	
    	/*visualizzo il numero di immobili trovati sulle etichette*/
    	TextView textTrovati = (TextView) findViewById(R.id.id_testo_trovati); 
        TextView textNessunAnnuncio = (TextView) findViewById(R.id.nessun_annuncio);
        TextView textImmobili = (TextView) findViewById(R.id.id_testo_immobili);
        //Se trovo 0 annunci mostro un avviso all'utente e nascondo i bottoni di ordinamento perchè inutili
    	if (mylist.size() == 0){            	
    		textTrovati.setText("");
        	textImmobili.setText("");
    		textNessunAnnuncio.setText("Nessun annuncio trovato. \nProva a cambiare i parametri di ricerca!");
    		findViewById(R.id.pulsante_prezzo).setVisibility(View.INVISIBLE); //nascondo il pulsante ordina prezzo se non ho trovato nessun immobile
    		findViewById(R.id.pulsante_mq).setVisibility(View.INVISIBLE); //nascondo il pulsante ordina mq se non ho trovato nessun immobile
    	}else{
    		// The count label shows num_annunci, the array length, which equals mylist.size() only
    		// when parsing finished without an error.
    		textNessunAnnuncio.setText(""+num_annunci); //se ci sono annunci faccio vedere quanti sono
    		
    		
    		/*
    		 * Eventi click sui tasti di ordinamento
    		 */ 				
    		Button iv_prezzo = (Button)findViewById(R.id.pulsante_prezzo);
    		iv_prezzo.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				
    				if (sem == 0)
    				{
    					sem = 1;
    					// pr_desc true means the next order is ascending; the flag then flips, so
    					// clicks alternate asc, desc, asc.
    					if (pr_desc) {
    						cmp = new ComparablePrezzoAnnunciAsc();
    						pr_desc = false;
    					}else {
    						cmp = new ComparablePrezzoAnnunciDesc();
    						pr_desc = true;
    					}
    					// Sorts mylist in place and builds a new adapter on the same list, so item
    					// positions follow the new order.
    					Collections.sort(mylist, cmp);
        				adapter = new LazyAdapter(ListaAnnunci.this, mylist,0);
        				list.setAdapter(adapter);
        				sem = 0;
    				}//fine semaforo
    			}
    		});
    		
    		Button iv_mq = (Button)findViewById(R.id.pulsante_mq);
    		iv_mq.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				
    				if (sem == 0)
    				{
    					sem = 1;
    					if (mq_desc) {
    						cmp = new ComparableMqAnnunciAsc();
    						mq_desc = false;
    					}else {
    						cmp = new ComparableMqAnnunciDesc();
    						mq_desc = true;
    					}
    					Collections.sort(mylist, cmp);
        				adapter = new LazyAdapter(ListaAnnunci.this, mylist,0);
        				list.setAdapter(adapter);
        				sem = 0;
    				}//fine semaforo
    			}
    		});
    		/*
        	 * Listener sul bottone mappa
        	 */
        	Button button_map = (Button)findViewById(R.id.pulsante_map);
        	button_map.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {

        			// Forwards the same filters under the same keys this activity reads, so the
        			// map shows the same set of listings.
        			intent = new Intent(getApplicationContext(), MappaListaAnnunci.class);
        			
        			intent.putExtra("idAgenzia", getResources().getString(R.string.id_agenzia));
        			
        			if(id_tipologia!=null) //Per filtrare eventualmente per tipologia
        				intent.putExtra("id_tipologia", id_tipologia);
        			if(id_contratto!=null) //Per filtrare eventualmente per contratto
        				intent.putExtra("id_contratto", id_contratto);
        			if(prezzo_da > 0) //Per filtrare eventualmente per prezzo
        				intent.putExtra("prezzo_da", prezzo_da);
        			if(prezzo_a > 0)
        				intent.putExtra("prezzo_a", prezzo_a);
        			if(locali_da > 0)
        				intent.putExtra("locali_da", locali_da);
        			if(locali_a > 0)
        				intent.putExtra("locali_a", locali_a);
        			if(superf_da > 0)
        				intent.putExtra("superf_da", superf_da);
        			if(superf_a > 0)
        				intent.putExtra("superf_a", superf_a);
        			if(stringa_preferiti != null)
        				intent.putExtra("stringa_preferiti", stringa_preferiti);
        			if(id_comune != null) //Per filtrare eventualmente per comune
        				intent.putExtra("stringa_id_comune", id_comune);
        			if(id_zona != null)
        				intent.putExtra("stringa_id_zona", id_zona);
        			
        			if(ultimi_arrivi > 0)
        				intent.putExtra("ultimi_arrivi", ultimi_arrivi);
        			
        			startActivity(intent);
        		}
        	});
    	}
		/**
		 * Gestione evento block, ogni block è un immobile diverso
		 */
	    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long i) {

	        	// The adapter returns the HashMap built during parsing; its "ida" is the listing
	        	// id sent to the detail screen.
	        	rigaScelta = (HashMap<String, String>) adapter.getItem(position);
	        	progr_dialog = ProgressDialog.show(ListaAnnunci.this, "","Caricamento in corso...", true);
				// Starts the detail activity from a worker thread; any exception is swallowed, and
				// the dialog is dismissed either way.
				Thread th = new Thread() {
		  		  public void run() {
					  	try {
							 Intent intent = new Intent(ListaAnnunci.this,DettaglioAnnuncio.class);
							 intent.putExtra("id_annuncio",rigaScelta.get("ida"));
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
	
/*MENU*/
@Override // voci del menu
public boolean onCreateOptionsMenu(Menu menu) {
	menu.add(0, R.id.menu_home, 0, "Home").setIcon(R.drawable.menu_home);					
	menu.add(0, R.id.menu_elenco_preferiti, 0, "Preferiti").setIcon(R.drawable.menu_preferiti);
	menu.add(0, R.id.menu_ric, 0, "Cerca immobili").setIcon(R.drawable.menu_cerca);
	menu.add(0, R.id.menu_ric_tip, 0, "Cerca per tipologia").setIcon(R.drawable.menu_cerca_per_tipologia);
	menu.add(0, R.id.menu_ric_com, 0, "Cerca per comune").setIcon(R.drawable.menu_cerca_per_comune);
	menu.add(0, R.id.menu_contatti, 0, "Contatti").setIcon(R.drawable.menu_mail);
	menu.add(0, R.id.menu_chiama, 0, "Chiama").setIcon(R.drawable.menu_call);
	menu.add(0, R.id.menu_info, 0, "Info").setIcon(R.drawable.menu_info);
	return true; 
}	 
	 
@Override // definito comportamento al click di ciascun item
public boolean onOptionsItemSelected(MenuItem item) {
	/*
	 * Semplici procedure per gestione variazioni del menu
	 */
    switch (item.getItemId()) { 
       case R.id.menu_ric:
          intent = new Intent(getApplicationContext(),Main.class);
          startActivity(intent);
          return true;
       case R.id.menu_elenco_preferiti:
        	// getPreferiti returns null when there are no favourites; any other value starts a new
        	// ListaAnnunci in favourites mode.
        	stringaPreferiti = dbh.getPreferiti();
        	if (stringaPreferiti != null){
	       	  progr_dialog = ProgressDialog.show(this, "","Caricamento in corso...", true);
			  Thread th = new Thread() {
				
			  public void run(){
	     		// Writes the shared intent field from a worker thread; the dialog is closed right
	     		// after startActivity returns.
	     		intent = new Intent(getApplicationContext(),ListaAnnunci.class);
	     		intent = intent.putExtra("stringa_preferiti", stringaPreferiti);
	     		startActivity(intent);
	     		progr_dialog.dismiss();}
			  };
			  th.start();
        	}else{
      		  Toast.makeText(getApplicationContext(), "Nessun annuncio presenti fra i preferiti!!", Toast.LENGTH_SHORT).show();
      	 	  	  }
          return true;
          /**
      	 * Gestione del menu per ricerche specifiche su tipologia e comune
      	 */
       case R.id.menu_ric_com:
		       	  progr_dialog = ProgressDialog.show(this, "","Caricamento in corso...", true);
				  Thread th2 = new Thread() {
			  public void run(){
		     		intent = new Intent(getApplicationContext(),ListaAnnunciRaggruppataPerCategoria.class);
		     		intent.putExtra("scelta",Home.SCELTA_COMUNE);
		     		startActivity(intent);
		     		progr_dialog.dismiss();}
			  };
			  th2.start();
          return true;
          
       case R.id.menu_ric_tip:
	       	  progr_dialog = ProgressDialog.show(this, "","Caricamento in corso...", true);
			  Thread th3 = new Thread() {
			  public void run(){
		     		intent = new Intent(getApplicationContext(),ListaAnnunciRaggruppataPerCategoria.class);
		     		intent.putExtra("scelta", Home.SCELTA_TIPOLOGIA);
		     		startActivity(intent);
		     		progr_dialog.dismiss();}
			  };
			  th3.start();
         return true;
         
       case R.id.menu_info:
       	intent = new Intent(getApplicationContext(),Info.class);
  		startActivity(intent);
         return true;
       case R.id.menu_home:
           intent = new Intent(getApplicationContext(),Home.class);
           startActivity(intent);
           return true;
       case R.id.menu_contatti:
           intent=new Intent(Intent.ACTION_SEND);
           intent.setType("text/plain");
           intent.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.mail_contatti_destinatario)});    //email address where mail will be send
           intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_contatti_oggetto));                   //Predefined subject
           intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_contatti_corpo));    //predefined mail content
           // createChooser normally shows a chooser even with no mail apps; the catch covers the
           // case where none can be started.
           try {
                   startActivity(Intent.createChooser(intent, "Mail richiesta informazioni."));        //select any other mailing options application
           } catch (ActivityNotFoundException ex) {
                   
                   Toast.makeText(getApplicationContext(), "Non ci sono gestori di email installati!", Toast.LENGTH_SHORT).show();
           }
  
           return true;
       case R.id.menu_chiama:

           intent = new Intent(Intent.ACTION_DIAL,
                   Uri.parse("tel: "+getString(R.string.telefono_agenzia)));
           startActivity(intent);
           return true;
       default:
            return false; 
     }
    }
	
	 @Override
	  protected void onDestroy() {
	  
	    // dbh is null only if onCreate did not get as far as creating it.
	    if (dbh != null) {
	    	dbh.close();
	    }
	    super.onDestroy();
	  }
}
