package altetix.duefimmobiliare;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search screen for the zones of one comune. It needs the "id_comune_selezionato" extra and
 * returns the chosen zone's name and id.
 */
public class RicercaZone extends Activity {
	
	/**
	 * Sent to the server as "id_comune"; set only from the launching Intent.
	 */
	String id_comune_selezionato;
	
	// VARIABILI PER LISTA + SEARCHBOX
	private EditText et;
	private ListView lv;
	/**
	 * nomi holds every zone name and codici the ID_ZONA at the same index.
	 */
	ArrayList<String> nomi = new ArrayList<String>();
	int textlength=0;
    /**
     * These are the filtered names and ids, kept parallel and rebuilt on each keystroke.
     */
    ArrayList<String> nomiFiltrati = new ArrayList<String>();
    ArrayList<Integer> codici = new ArrayList<Integer>();
    ArrayList<Integer> codiciFiltrati = new ArrayList<Integer>();
	
	// LAZY ADAPTER
	LazyAdapter adapter;
	ArrayList<HashMap<String, String>> mylist;
	int num_annunci = 0;
	    
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        // parametro contenente id comune
	        Bundle extras = getIntent().getExtras();
	        // finish() does not return from onCreate, so the code below still runs when the extra
	        // is missing.
	        if (extras != null) {
	            if(extras.getString("id_comune_selezionato")!= null){
	            	id_comune_selezionato = extras.getString("id_comune_selezionato");
	            }else{
	            	Toast.makeText(RicercaZone.this, "Nessun comune selezionato!" , Toast.LENGTH_SHORT).show();
					finish(); // chiudo l'activity e torno alla precedente
				}
	        }else{
	        	Toast.makeText(RicercaZone.this, "..oops!" , Toast.LENGTH_SHORT).show();
				finish(); // chiudo l'activity e torno alla precedente
	        }
	        
	        setContentView(R.layout.search);
	        Log.d(getClass().toString(), getClass().toString());
	        
	        ((EditText) findViewById(R.id.EditText01)).setHint("Scrivi il nome della zona");
	        
	        // VIEW DI ANDROID
	        lv = (ListView) findViewById(R.id.ListView01);
            et = (EditText) findViewById(R.id.EditText01);
            
            if (nomi != null)
                nomi.clear(); 
            
            // ZONE DEL COMUNE RELATIVE AD AGENZIA
		 	final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		    // The request pairs the selected comune with the agency id "ida".
		    nameValuePairs.add(new BasicNameValuePair("id_comune",id_comune_selezionato));
		    nameValuePairs.add(new BasicNameValuePair("ida",getResources().getString(R.string.id_agenzia)));
		    // The request runs off the main thread; the list is built in onPostExecute, on the UI thread.
		    new AsyncTask<Void, Void, JSONObject>(){
		    protected JSONObject doInBackground(Void... params) {
		    return JSONfunctions.getJSONfromURL(getResources().getString(R.string.url_lista_zone),nameValuePairs);
		    }
		    protected void onPostExecute(JSONObject json) {
		    
		    // A null result is treated as a network failure and closes the screen.
		    if(json == null){
		    	Toast.makeText(getApplicationContext(), "Errore di connessione!\nVerificare di essere collegati alla rete.", Toast.LENGTH_SHORT).show();
		    	finish(); // chiudo l'activity e torno alla precedente
		    }else{
		    	
		    	try {
		    		
		            // The server array key; renaming it on either side breaks the parsing.
		            JSONArray jsonArray = json.getJSONArray("zone_annunci"); //NON CAMBIARE MAI COSA C'è QUA !!!
		            	//array piatto comprendente ogni singolo annuncio
		            
		            num_annunci = jsonArray.length();
		            mylist = new ArrayList<HashMap<String, String>>();
		            	//MYLIST : lista di tutti gli hashmap di ogni annuncio (serve in seguito)
		            
		            for(int i=0;i<num_annunci;i++){
		                 
		            	HashMap<String, String> map = new HashMap<String, String>();
		                	//oggetto ogni singolo elemento della lista (un annuncio)
		                
		                JSONObject e = jsonArray.getJSONObject(i);
		            	//e : i-esimo indice (annuncio) dell'array piatto
		                	
		                map.put("zona", e.getString("NOME"));
		                // Both the full list and the filtered list use ID_ZONA as the returned id.
		                map.put("id_zona", Integer.toString(e.getInt("ID_ZONA")));
		                
		                // Filled together with codici so index i matches in both lists.
		                nomi.add(e.getString("NOME"));
		                codici.add(e.getInt("ID_ZONA"));
		                
		                mylist.add(map);
		                	//aggiungo ogni annuncio alla lista
		                
		            }
		        } catch (JSONException e) {        	
		            Log.e("log_tag", "Error parsing data "+e.toString());
		            Toast.makeText(getApplicationContext(), "Errore parsing data", Toast.LENGTH_SHORT).show();
		            // Execution still reaches the adapter setup after finish().
		            finish(); // chiudo l'activity e torno alla precedente
		        }   
		        
		        //ADAPTER PER LAYOUT RIGA SINGOLO ANNUNCIO
		        adapter=new LazyAdapter(RicercaZone.this, mylist, 2);
		        
		        lv.setAdapter(adapter);
	            // Valid only while the LazyAdapter rows (maps) are in the list; the filter
	            // listener below replaces it.
	            lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){   
		                    public void onItemClick(AdapterView<?> parent, View v,
		                            int position, long id) {
		                    	
		                    	Intent data = new Intent();
		            			
		                    	HashMap<String,String> map2; // istanzio un hashmap
		                        map2 = (HashMap<String,String>) lv.getItemAtPosition(position); // ci metto gli elementi della pos-esima rihga
		                        String nome_zona = map2.get("zona"); // prendo il nome della zona dall'hashmap
		                        String id_zona = map2.get("id_zona"); // prendo l'id della zona dall'hashmap
		                    	
		                    	// IMPOSTO I DATI DA RITORNARE
		        				data.putExtra("param_nome_zona", nome_zona)
		        				.putExtra("param_id_zona", id_zona);
		        				
		        				// PASSO I DATI E CHIUDO L'ACTIVITY
		        				setResult(RESULT_OK, data);
		        				// The caller reads "param_nome_zona" and "param_id_zona".
		        				finish();
		                    }
		                });
		    
		    et.addTextChangedListener(new TextWatcher() {
            	
                      public void afterTextChanged(Editable s) {
                      
                      }
                      
                      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                      
                      }
                      
                      // Case-insensitive prefix match on the zone name; empty text keeps every
                      // zone.
                      public void onTextChanged(CharSequence s, int start, int before, int count) {
                          textlength = et.getText().length();
                          nomiFiltrati.clear();
                          codiciFiltrati.clear();
                          for (int i = 0; i < nomi.size(); i++)
                          {
                              // The length check keeps subSequence from going past the end of a
                              // shorter name.
                              if (textlength <= nomi.get(i).length())
                              {
                                  if(et.getText().toString().equalsIgnoreCase((String)nomi.get(i).subSequence(0, textlength)))
                                  {
                                	  nomiFiltrati.add(nomi.get(i));
                                	  codiciFiltrati.add(codici.get(i));
                                  }
                              }
                          }
                          // An ArrayAdapter of strings replaces LazyAdapter here, which is why a
                          // new click listener is installed.
                          lv.setAdapter(new ArrayAdapter<String>(RicercaZone.this, android.R.layout.simple_list_item_1, nomiFiltrati));
		                    lv.setTextFilterEnabled(true);
		                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){   
		                    	
		                                public void onItemClick(AdapterView<?> parent, View v,
		                                        int position, long id) {
				
		                                	Intent data = new Intent();
		                        			
		                                	String nome_zona = (String) lv.getItemAtPosition(position); // nome
		                                	// Position maps into codiciFiltrati because it was filled
		                                	// in step with nomiFiltrati.
		                                	String id_zona = Integer.toString(codiciFiltrati.get(position)); // id
		                                	
		                                	// IMPOSTO I DATI DA RITORNARE
		                    				data.putExtra("param_nome_zona", nome_zona)
		                    				.putExtra("param_id_zona", id_zona);
		                    				
		                    				// PASSO I DATI E CHIUDO L'ACTIVITY
		                    				setResult(RESULT_OK, data);
		                    				finish();
		                                	
		                                }
		            });
                      }
            });
			            
		    }//FINE ESECUZIONE LISTA ZONE
		    }
		    }.execute();
	        
	    }// FINE ONCREATE
	    
	    
	    @Override
	    protected void onDestroy() {
			super.onDestroy();
		}
	    
	    
	
}
