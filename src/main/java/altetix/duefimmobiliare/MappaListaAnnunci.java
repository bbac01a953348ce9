package altetix.duefimmobiliare;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import altetix.duefimmobiliare.db.DatabaseHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MappaListaAnnunci extends FragmentActivity {
	
	//Variables to set the data-grabbing task to run in the background
	JSONObject json;
	ArrayList<HashMap<String, String>> listaImmobili;
	String url;
	
	//Variables needed for the web service
	int num_immobili;
	
	//Variabili per il passaggio dei parametri per la ricerca
	ArrayList<NameValuePair> nameValuePairsParameterForUrl;
	String id_zona;
	String id_contratto;
	String id_tipologia;
	String id_comune;
	
	int locali_da;
	int locali_a;
	int superf_da;
	int superf_a;
	int prezzo_da;
	int prezzo_a;
	int ultimi_arrivi;
	String idAgenzia;
	
	//DB preferiti
	DatabaseHelper dbh;
	
	//stringa_preferiti
	String stringa_preferiti;
	
	//Variables to get information from the calling page
	Bundle extras;
	
	//Variabili per la mappa
	GoogleMap googleMap; 
	HashMap<Marker, Integer> markerIndexMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mappa_lista_annunci);
		
		//Url
		url = getStringResourceByName("url_lista_annunci_update");
		
		// ricevo i parametri della pagina precedente per costruire la query al webservice
		extras = getIntent().getExtras(); 
		// Without extras there are no search parameters, so the screen closes before any query is
		// built.
		if (extras == null) {
			// Error in app! Shouldn't typically happen.
			Toast.makeText(getApplicationContext(),"Nessun parametro di selezione passato!", Toast.LENGTH_SHORT).show();
			MappaListaAnnunci.this.finish();
			return;
		}
		
		//ricevo id agenzia -- obbligatorio
		idAgenzia = extras.getString("idAgenzia");

		// per associare i marker agli immobili
		markerIndexMap = new HashMap<Marker, Integer>();
		
		//ArrayList to set up the webservice parameter
		nameValuePairsParameterForUrl = new ArrayList<NameValuePair>();
		//ArrayList to pass the hashmap in the webservice call
		listaImmobili = new ArrayList<HashMap<String, String>>();
		
		//db preferiti
		dbh=new DatabaseHelper(getApplicationContext());
		
		/*
		 * Costruisco i parametri di ricerca se nel bundle sono stati passati
		 */
		
		//stringa_preferiti
		if(extras.getString("stringa_preferiti")!=null){
			// The flag only marks that favourites were asked for; the value sent comes from the
			// local database, not from the extras, and is null once none is left.
			stringa_preferiti=dbh.getPreferiti();
			Log.d("STRINGA_PREFERITI",""+stringa_preferiti);
			nameValuePairsParameterForUrl.add(new BasicNameValuePair("stringa_preferiti",stringa_preferiti));
		}

		//id tipologia
		id_tipologia = extras.getString("id_tipologia");
		if(id_tipologia!=null){
			nameValuePairsParameterForUrl.add(new BasicNameValuePair("id_tipologia",id_tipologia));
		}

		//id contratto
		id_contratto = extras.getString("id_contratto");
		if(id_contratto!=null){
			nameValuePairsParameterForUrl.add(new BasicNameValuePair("id_contratto",id_contratto));
		}

		//prezzo da
		prezzo_da = extras.getInt("prezzo_da");
		// getInt gives 0 when the key is absent, so any filter of 0 or below is left out of the
		// query; the same holds for the int filters below.
		if(prezzo_da>0){
			nameValuePairsParameterForUrl.add(new BasicNameValuePair("prezzo_da",Integer.toString(prezzo_da)));
		}

		//prezzo a
		prezzo_a = extras.getInt("prezzo_a");
		if(prezzo_a>0){
			nameValuePairsParameterForUrl.add(new BasicNameValuePair("prezzo_a",Integer.toString(prezzo_a)));
		}
		
		//locali da
		locali_da = extras.getInt("locali_da");
		if(locali_da>0){
			nameValuePairsParameterForUrl.add(new BasicNameValuePair("locali_da",Integer.toString(locali_da)));
		}
		
		//locali a
		locali_a = extras.getInt("locali_a");
		if(locali_a>0){
			nameValuePairsParameterForUrl.add(new BasicNameValuePair("locali_a",Integer.toString(locali_a)));
		}
		
		//superficie_da
		superf_da = extras.getInt("superf_da");
		if(superf_da>0){
			nameValuePairsParameterForUrl.add(new BasicNameValuePair("superf_da",Integer.toString(superf_da)));
		}

		//superficie_a
		superf_a = extras.getInt("superf_a");
		if(superf_a>0){
			nameValuePairsParameterForUrl.add(new BasicNameValuePair("superf_a",Integer.toString(superf_a)));
		}

		//id_comune
		id_comune = extras.getString("stringa_id_comune");
		if(id_comune!=null){
			// The key read is "stringa_id_comune" but the parameter sent is named "cod_istat".
			nameValuePairsParameterForUrl.add(new BasicNameValuePair("cod_istat",id_comune));
		}
		//id_zona
		id_zona = extras.getString("stringa_id_zona");
		if(id_zona!=null){
			nameValuePairsParameterForUrl.add(new BasicNameValuePair("id_zona",id_zona));
		}

		//ultimiinserimenti
		ultimi_arrivi = extras.getInt("ultimi_arrivi");
		if(ultimi_arrivi>0){
			nameValuePairsParameterForUrl.add(new BasicNameValuePair("ultimi_arrivi", Integer.toString(ultimi_arrivi)));
		}
		//id_agenzia
		nameValuePairsParameterForUrl.add(new BasicNameValuePair("ida",idAgenzia));

		//modalita mappa
		nameValuePairsParameterForUrl.add(new BasicNameValuePair("mappe","1"));

		Geocoder geoCoder = new Geocoder(this);
		
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Retrieve JSON Objects from the given URL address
					json = JSONfunctions.getJSONfromURL(url, nameValuePairsParameterForUrl);
				} catch (Exception e) {
					Log.d("EXCEPTION RETRIEVE JSON", e.toString());
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(),"Errore di connessione!\nVerificare di essere collegati alla rete.", Toast.LENGTH_SHORT).show();
						}
					});
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void unused) {
				if (json == null) {
					Toast.makeText(getApplicationContext(),"Errore di connessione!\nVerificare di essere collegati alla rete.", Toast.LENGTH_SHORT).show();
					MappaListaAnnunci.this.finish();
				} else {
					try {
						// lavoriamo con l'array di dati ritornati dal webservice passando per il json
						JSONArray jsonArrayLocali = json.getJSONArray("annunci");
						num_immobili = jsonArrayLocali.length();
						
						for (int i = 0; i < num_immobili; i++) {
							//Creo uno HashMap temporaneo e lo riempio con i valori
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject e = jsonArrayLocali.getJSONObject(i);
							
							//id immobile
							map.put("idImmobile", Integer.toString(e.getInt("ID_ANNUNCIO_IMMOBILE")));

							
							//localita
							if(e.getString("LOCALITA")!=null && !e.getString("LOCALITA").equals("null")){
								map.put("localita", e.getString("LOCALITA"));
							}else{
								map.put("localita", "");
							}
							//coord long
							if(e.getString("COORD_LONG")!=null && !e.getString("COORD_LONG").equals("null")){
								map.put("longitudine", e.getString("COORD_LONG"));
							}else{
								map.put("longitudine", "");
							}

							//coord lat
							if(e.getString("COORD_LAT")!=null && !e.getString("COORD_LAT").equals("null")){
								map.put("latitudine", e.getString("COORD_LAT"));
							}else{
								map.put("latitudine", "");
							}
							
							//geocoding in post
							if(e.getString("COORD_LONG").equals("null") && e.getString("COORD_LAT").equals("null")){
								if(e.getString("COMUNE")!=null && e.getString("LOCALITA")!=null){
									
									String indirizzo=e.getString("COMUNE")+" "+e.getString("LOCALITA");

									try{

										// One result is asked for; when none is found the list is
										// empty and get(0) throws into the catch.
										List<Address> address = geoCoder.getFromLocationName(indirizzo, 1);

										// This toString runs before the null check, so a null list
										// throws here and the catch just logs it.
										Log.d("GEOCODER_LIST", address.toString());
										if (address == null) {
											Log.i("GEOCODER_LIST", "NESSUN INDIRIZZO TROVATO");
										} else {
											Address location = address.get(0);
											map.put("latitudine", Double.toString(location.getLatitude()));
											map.put("longitudine", Double.toString(location.getLongitude()));
										}        	
									}catch(Exception ex){
										Log.i("MAP GEO CODER ERROR ", ex.getMessage());
									}
									
								}
							}
							
							
							//aggiungo l'immobile alla lista;
							
							listaImmobili.add(map);
						}
						
						//dopo aver scorso tutti i dati devo generare la mappa con i punti
						
						// Getting reference to the SupportMapFragment
	        			SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
	        			
	        			// Getting GoogleMap object from the fragment
	        			googleMap = fm.getMap();

	        			boolean muoviCamera=true;
	                    for(int i=0;(listaImmobili.size() > 0) && i<listaImmobili.size();i++)
	                    {   // aggiungo un marker per ogni rilevazione di latitudine e longitudine
	                        HashMap<String, String> map = listaImmobili.get(i);
	                        String latid = map.get("latitudine");
	                        String longit = map.get("longitudine");
	                        // Empty strings stand for unknown coordinates, so those rows get no
	                        // marker but keep their list index.
	                        if (latid.length() > 0 && longit.length() > 0) {
	                            String indirizzo = map.get("localita");
	                            float lat = Float.parseFloat(latid);
	                            float lon = Float.parseFloat(longit);
	                            LatLng latLong = new LatLng(lat, lon);
	                            Marker m = googleMap.addMarker(new MarkerOptions()
	                                    .position(latLong)
	                                    .title(getString(R.string.app_name))
	                                    .snippet(indirizzo)
	                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
	                            // The camera jumps only to the first placed marker; later markers
	                            // do not move it.
	                            if (muoviCamera) {
	                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong, 15));
	                                muoviCamera = false;
	                            }
	                            // associate marker with list index
	                            markerIndexMap.put(m, i);
	                        }
	                    }
	                    // alzo lo zoom
	                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
	                    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
	                        @Override
	                        public boolean onMarkerClick(Marker marker) {
	                            try{
	                                // Unboxing a null Integer for a marker not in the map throws,
	                                // and the catch only logs it.
	                                int index = markerIndexMap.get(marker);
	                                HashMap<String, String> map = listaImmobili.get(index);
	                                
	                                //avvio l'activity di dettaglio
	            					Intent intent=new Intent(getApplicationContext(),DettaglioAnnuncio.class);
	            					intent.putExtra("id_annuncio",map.get("idImmobile"));
	            					startActivity(intent);

	                            }catch(Exception e)
	                            {
	                                Log.d("-----MARKER-----",e.getMessage());
	                            }
	                            // Returning true consumes the tap, so the default info window and
	                            // centering do not happen.
	                            return true;
	                        }
	                    });
						
						
						
					} catch (JSONException e) {
						Log.d("WORKING WITH JSON AND MAP", e.getMessage());
					}
				}
			}
		}.execute();           
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mappa_lista_annunci, menu);
		return true;
	}
	
	private String getStringResourceByName(String aString)
	{
	  String packageName = getPackageName();
	  int resId = getResources().getIdentifier(aString, "string", packageName);
	  return getString(resId);
	}

	
	/**
	 * Uses the best provider with no criteria, enabled or not; the last known location may be
	 * null.
	 */
	private Location getLocation() {

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        String bestProvider = locationManager.getBestProvider(criteria, false);
        return locationManager.getLastKnownLocation(bestProvider);

    }

}
