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
 * Search screen for a comune: it lists the comuni fetched from the server and returns the chosen
 * name and id to the caller through setResult.
 */
public class RicercaComuni extends Activity {
	
	
	// LAZY ADAPTER
	LazyAdapter adapter;
	/**
	 * One map per comune, with keys "comune" and "id_comune", shown through LazyAdapter until the
	 * user types in the search box.
	 */
	ArrayList<HashMap<String, String>> mylist;
	int num_annunci;
	
	// VARIABILI PER LISTA + SEARCHBOX
	private EditText et;
	private ListView lv;
	/**
	 * nomi holds every comune name and codici the COD_ISTAT at the same index, so the
	 * two lists must always be filled together.
	 */
	ArrayList<String> nomi = new ArrayList<String>();
	int textlength=0;
    /**
     * nomiFiltrati and codiciFiltrati hold the filtered names and ids, index for index, and are
     * rebuilt on every keystroke.
     */
    ArrayList<String> nomiFiltrati = new ArrayList<String>();
    ArrayList<Integer> codici = new ArrayList<Integer>();
    ArrayList<Integer> codiciFiltrati = new ArrayList<Integer>();
	    
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.search);
	        Log.d(getClass().toString(), getClass().toString());
	        
	        // VIEW DI ANDROID
	        lv = (ListView) findViewById(R.id.ListView01);
            et = (EditText) findViewById(R.id.EditText01);
            
            // Cleared so the parallel lists start empty and their indexes line up with the server
            // array.
            if (nomi != null)
                nomi.clear(); 
            
            // LISTA COMUNI
		 	final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		    
		 	nameValuePairs.add(new BasicNameValuePair("ida",getResources().getString(R.string.id_agenzia)));
		 	
		    // The request carries only the agency id "ida"; a null result is treated as a
		    // connection failure.
		    // The request runs off the main thread; the list is built in onPostExecute, on the UI thread.
		    new AsyncTask<Void, Void, JSONObject>(){
		    protected JSONObject doInBackground(Void... params) {
		    return JSONfunctions.getJSONfromURL(getResources().getString(R.string.url_lista_comuni_update),nameValuePairs);
		    }
		    protected void onPostExecute(JSONObject json) {
		    
		    if(json == null){
		    	Toast.makeText(getApplicationContext(), "Errore di connessione!\nVerificare di essere collegati alla rete.", Toast.LENGTH_SHORT).show();
		    	// finish() only schedules the close, so this method keeps running after it; the else
		    	// branch is what keeps the list setup from running here.
		    	finish(); // chiudo l'activity e torno alla precedente
		    }else{
		    	
		    	try {
		            JSONArray jsonArray = json.getJSONArray("comuni_annunci"); //NON CAMBIARE MAI COSA C'è QUA !!!
		            	//array piatto comprendente ogni singolo annuncio
		            
		            num_annunci = jsonArray.length();
		            mylist = new ArrayList<HashMap<String, String>>();
		            	//MYLIST : lista di tutti gli hashmap di ogni annuncio (serve in seguito)
		            
		            for(int i=0;i<num_annunci;i++){
		                 
		            	HashMap<String, String> map = new HashMap<String, String>();
		                	//oggetto ogni singolo elemento della lista (un annuncio)
		                
		                JSONObject e = jsonArray.getJSONObject(i);
		            	//e : i-esimo indice (annuncio) dell'array piatto
		                	
		                map.put("comune", e.getString("NOME"));
		                // Both the unfiltered list and the filtered list below return COD_ISTAT,
		                // which reaches the caller as "param_id_comune".
		                map.put("id_comune", Integer.toString(e.getInt("COD_ISTAT")));
		                
		                // Added in the same pass as codici so name i and id i refer to the
		                // same comune.
		                nomi.add(e.getString("NOME"));
		                codici.add(e.getInt("COD_ISTAT"));
		                
		                mylist.add(map);
		                	//aggiungo ogni annuncio alla lista
		                
		            }
		        } catch (JSONException e) {        	
		            Log.e("log_tag", "Error parsing data "+e.toString());
		            Toast.makeText(getApplicationContext(), "Errore parsing data", Toast.LENGTH_SHORT).show();
		            // Execution continues to the adapter setup below even after finish().
		            finish(); // chiudo l'activity e torno alla precedente
		        }   
		        
		        //ADAPTER PER LAYOUT RIGA SINGOLO ANNUNCIO
		        adapter=new LazyAdapter(RicercaComuni.this, mylist, 1);
		        
		        lv.setAdapter(adapter);
	            // The rows here are the maps from mylist, so the cast to HashMap holds only while
	            // the LazyAdapter is set.
	            lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){   
		                    public void onItemClick(AdapterView<?> parent, View v,
		                            int position, long id) {
		                    	
		                    	Intent data = new Intent();
		            			
		                    	HashMap<String,String> map2; // istanzio un hashmap
		                        map2 = (HashMap<String,String>) lv.getItemAtPosition(position); // ci metto gli elementi della pos-esima rihga
		                        String nome_comune = map2.get("comune"); // prendo il nome del comune dall'hashmap
		                        String id_comune = map2.get("id_comune"); // prendo l'id del comune dall'hashmap
		                    	
		                    	// IMPOSTO I DATI DA RITORNARE
		        				data.putExtra("param_nome_comune", nome_comune)
		        				.putExtra("param_id_comune", id_comune);
		        				
		        				// PASSO I DATI E CHIUDO L'ACTIVITY
		        				setResult(RESULT_OK, data);
		        				// The caller reads "param_nome_comune" and "param_id_comune" from
		        				// the result Intent.
		        				finish();
		                    }
		                });
		    
		    et.addTextChangedListener(new TextWatcher() {
            	
                      public void afterTextChanged(Editable s) {
                      
                      }
                      
                      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                      
                      }
                      
                      // Case-insensitive prefix filter: typing "mi" keeps "Milano" and "MIRA". An
                      // empty box keeps every name.
                      public void onTextChanged(CharSequence s, int start, int before, int count) {
                          textlength = et.getText().length();
                          nomiFiltrati.clear();
                          codiciFiltrati.clear();
                          for (int i = 0; i < nomi.size(); i++)
                          {
                              // Skipping names shorter than the typed text keeps subSequence
                              // inside the string's bounds.
                              if (textlength <= nomi.get(i).length())
                              {
                                  if(et.getText().toString().equalsIgnoreCase((String)nomi.get(i).subSequence(0, textlength)))
                                  {
                                  	nomiFiltrati.add(nomi.get(i));
                                  	codiciFiltrati.add(codici.get(i));
                                	  
                                  }
                              }
                          }
                          // From the first keystroke the list shows plain strings in place of the
                          // LazyAdapter rows, so the click handler must be swapped too.
                          lv.setAdapter(new ArrayAdapter<String>(RicercaComuni.this, android.R.layout.simple_list_item_1, nomiFiltrati));
		                    lv.setTextFilterEnabled(true);
		                    // Position indexes codiciFiltrati directly, which works only because it
		                    // is filled in step with nomiFiltrati.
		                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){   
		                    	
		                                public void onItemClick(AdapterView<?> parent, View v,
		                                        int position, long id) {
		                                	
		                                	Intent data = new Intent();
		                        			
		                                	String nome_comune = (String) lv.getItemAtPosition(position); // nome
		                                	String id_comune = Integer.toString(codiciFiltrati.get(position)); // id
		                                	
		                                	// IMPOSTO I DATI DA RITORNARE
		                    				data.putExtra("param_nome_comune", nome_comune)
		                    				.putExtra("param_id_comune", id_comune);
		                    				
		                    				// PASSO I DATI E CHIUDO L'ACTIVITY
		                    				setResult(RESULT_OK, data);
		                    				finish();
		                                	
		                                }
		            });
                      }
            });
			            
		    }//FINE ESECUZIONE LISTA COMUNI
		    }
		    }.execute();
	        
	    }// FINE ONCREATE
	    
	    
	    @Override
	    protected void onDestroy() {
			super.onDestroy();
		}
	    
	    
	
}
