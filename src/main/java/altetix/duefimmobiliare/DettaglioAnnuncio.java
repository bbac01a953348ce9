/*
 * Shows the detail screen of one listing whose id arrives in the launching intent's extras.
 * onCreate sends that id to two server URLs through two AsyncTasks. The photo reply fills pics and
 * a Gallery backed by ImageAdapter, which loads each bitmap from a file cache or downloads it
 * first. The info reply fills the text views, stores the price reference, the coordinates and the
 * agency contacts in fields, and wires the buttons that read those fields when clicked. The
 * options menu moves to other screens, toggles the favourite state through DatabaseHelper, and
 * shares, mails or dials.
 */
package altetix.duefimmobiliare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

import altetix.duefimmobiliare.db.DatabaseHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DettaglioAnnuncio extends Activity{

	/**
	 * The activity itself, kept so anonymous inner classes can pass it as a Context and reach its
	 * resources.
	 */
	Context cont;
	/**
	 * Photo reply, written by the first task on its background thread and read in its
	 * onPostExecute; it stays null when the request throws.
	 */
	JSONObject json;
	JSONObject json_info;
	/**
	 * Shared by the three menu cases that start a thread; each case replaces the reference before
	 * its thread reads it.
	 */
	ProgressDialog progr_dialog;
	LazyAdapter adapter;
	Gallery ga;
	// LatLong per Mappa
	double latitud=0,longitud=0;
	String comune;
	String ag_comune;
	String ag_nome;
	String ag_mail;
	/**
	 * Listing id from the extras. It is sent to both servers, passed to GalleryLoop, parsed as an
	 * int when a favourite is added, and appended to the share link.
	 */
	String ida;
	/**
	 * Starts empty, so a mail subject ends with a bare "rif:" until a non-empty RIFERIMENTO has
	 * arrived.
	 */
	String riferimento="";
	// Contatti Agenzia
	String ag_telefono;
	String ag_indirizzo;
	/**
	 * A single pair, built once and sent by both requests.
	 */
	ArrayList<NameValuePair> nameValuePairs;
	/**
	 * Photo URLs, with spaces replaced by %20. The first task fills it, and its size is
	 * ImageAdapter's item count.
	 */
	Vector<String> pics = new Vector<String>();
	ImageView imageView;
	Intent intent;

	DatabaseHelper dbh;
	FileCache fileCache; //gestione cache immagini
	/**
	 * Decodes in two passes so large photos are never loaded at full size. For a 1600x1200 file
	 * and size 200, halving gives 800x600 (scale 2), then 400x300 (scale 4), and stops because 150
	 * < 200, so the bitmap decodes at about 400x300. A missing file raises FileNotFoundException,
	 * which is an IOException, so a cache miss returns null.
	 */
	private Bitmap decodeFile(File f, int size){
	    Bitmap b = null;
	    try {
	        //Decode image size
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        // Only outWidth and outHeight are filled in this pass, and no pixel memory is
	        // allocated. When the bounds can't be read they are -1, the loop never runs, and scale
	        // stays 1.
	        o.inJustDecodeBounds = true;
	        FileInputStream in = new FileInputStream(f);
	        BitmapFactory.decodeStream(in, null, o);
	        in.close();
	        int REQUIRED_SIZE=size;
	        int width_tmp=o.outWidth, height_tmp=o.outHeight;
	        int scale = 1;
	        // dimezzo finche' entrambe le dimensioni restano almeno REQUIRED_SIZE
	        while(width_tmp/2>=REQUIRED_SIZE && height_tmp/2>=REQUIRED_SIZE){
	            width_tmp/=2;
	            height_tmp/=2;
	            scale*=2;
	        }
	        //Decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize = scale;
	        in = new FileInputStream(f);
	        b = BitmapFactory.decodeStream(in, null, o2);
	        in.close();
	      } catch (IOException e) {}
	    return b;
	}
	
	/**
	 * Cache first, then network. decodeFile returning null counts as a miss, and the response is
	 * then written to the same cache file and decoded from there, so the next call for this URL
	 * reads the file. Any failure returns null.
	 */
	private Bitmap getBitmap(String url, int size) {
	        File f=fileCache.getFile(url);
	        //from SD cache
	        Bitmap b = decodeFile(f,size);
	        if(b!=null)
	            return b;
	        //from web
	        try {
	            URL imageUrl = new URL(url);
	            HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
	            // Connecting and reading may each wait up to 30 seconds before failing into the
	            // catch.
	            conn.setConnectTimeout(30000);
	            conn.setReadTimeout(30000);
	            conn.setInstanceFollowRedirects(true);
	            InputStream is = conn.getInputStream();
	            // Opening the output stream truncates any partial or undecodable file left in the
	            // cache at this path.
	            OutputStream os = new FileOutputStream(f);
	            Utils.CopyStream(is, os);
	            os.close();
	            is.close();
	            conn.disconnect();
	            return decodeFile(f,size);
	        } catch (Exception ex){
	           ex.printStackTrace();
	           return null;
	        }
	}
	
	/** Called when the activity is first created. 
	 ** @param savedInstanceState*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		cont=this;
		// Created before the extras check, so onDestroy always finds a helper to close once
		// onCreate has run.
		dbh = new DatabaseHelper(getApplicationContext());
		Bundle extras = getIntent().getExtras(); 
		// se non arrivano gli extra con l'ida dell'annuncio si torna alla lista degli annunci
		if (extras != null) {
			ida = extras.getString("id_annuncio");
		}else{
			// The return keeps the rest of onCreate from running with no layout and no id.
			Intent intent = new Intent(this,ListaAnnunci.class); 
			startActivity(intent);
			finish();
			return;
		}

		// Set before the tasks start, because both onPostExecute methods look up views in this
		// layout.
		setContentView(R.layout.galleria);
		// gestione cache immagini
	    fileCache=new FileCache(this);
		//nameValuePairs creo l'arraylist apposito da passare al server, aggiungendo l'elemento ida riferito all'annuncio scelto 
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ida",ida));
		// Carico la Galleria di immagini riferita all'annuncio
		new AsyncTask<Void, Void, Void>(){
			
			// Any exception is swallowed here, so json stays null and onPostExecute reports it as
			// a connection error.
			protected Void doInBackground(Void... params) {
				try {
					// Getting JSON from URL
					// nameValuePairs serve per creare le coppie ida(per filtro server) e il suo valore
					json = JSONfunctions.getJSONfromURL(getResources().getString(R.string.url_foto_scheda_dettaglio),nameValuePairs);
				} catch (Exception e) {
				}
				return null;
			}
			protected void onPostExecute(Void unused) {  
				if(json == null){
					Toast.makeText(getApplicationContext(), "Errore di connessione!\nVerificare di essere collegati alla rete.", Toast.LENGTH_SHORT).show();
					finish();
				}else{

					try{
						// getJSONArray and getString throw when a key is missing, which lands in
						// the catch. Entries with an empty FOTO are skipped.
						JSONArray jsonArray = json.getJSONArray("foto_annunci");
						
						for(int i=0;i < jsonArray.length();i++){
							JSONObject e = jsonArray.getJSONObject(i);
							if (e.getString("FOTO") != null && e.getString("FOTO").length()!=0) {
								pics.add(e.getString("FOTO").replace(" ", "%20"));
							}
						}
					}catch(JSONException e){        
						Log.e("log_tag", "Error parsing data "+e.toString());
						Toast.makeText(getApplicationContext(), "Errore parsing data", Toast.LENGTH_SHORT).show();
						// finish() does not stop this method, so URLs added before the parse error
						// can still build the gallery below.
						finish();
					}

					//creo la gallery solo se c'e' almeno una foto
					if(pics.size()>0){

						//crea la gallery
						ga = (Gallery) findViewById(R.id.Gallery01);
						//Instanzio l'Adapter perche' con un Adapter e' alimentata la Gallery
						ga.setAdapter(new ImageAdapter(cont));
						// Gestione del click sull'immagine nella galleria
						ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							// The clicked position is not passed on; GalleryLoop receives only the
							// listing id.
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Intent i = new Intent(getApplicationContext(), GalleryLoop.class);
								// Quando si clicca su una foto si passa l'ida per costruire la lista delle foto
								i.putExtra("ida", ida);
								startActivity(i);

							}
						});

					}
				}
			}
		
		}.execute();
		
		// The second request, for the listing's text data, uses the same id pair. Its reply drives
		// every view and button below.
		new AsyncTask<Void, Void, Void>(){
			
			
			protected Void doInBackground(Void... params) {
				try {
					// Getting JSON from URL
					json_info = JSONfunctions.getJSONfromURL(getResources().getString(R.string.url_info_scheda_dettaglio),nameValuePairs);
					
				} catch (Exception e) {
				}
				return null;
			}
			protected void onPostExecute(Void unused) {    
				if(json_info == null){
					Toast.makeText(getApplicationContext(), "Errore di connessione!\nVerificare di essere collegati alla rete.", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					
					String unita_di_misura_ipe;
					try{
					
						// Every element of info_annunci writes the same views and fields, so when
						// there are several elements the last one wins.
						JSONArray jsonArray = json_info.getJSONArray("info_annunci");
						for(int i=0;i < jsonArray.length();i++){
							JSONObject e = jsonArray.getJSONObject(i);

							// Each key read with getString must be present, or the JSONException
							// ends the loop and closes the activity. Views already set keep their
							// values. A missing value only prevents a write when it is an empty
							// string.
							if (e.getString("PREZZO") != null && e.getString("PREZZO").length()!=0) {
								TextView t = (TextView)findViewById(R.id.scheda_prezzo);
								// A price of "0" is shown as not available, not as a zero price.
								if(e.getString("PREZZO").equals("0")){
									t.setText("n.d.");
								}else{
									t.setText(e.getString("PREZZO")+" \u20ac");
								}
							}
							if (e.getString("DESCRIZIONE_BREVE") != null && e.getString("DESCRIZIONE_BREVE").length()!=0) {
								TextView t = (TextView)findViewById(R.id.scheda_titolo);
								t.setText(Html.fromHtml(e.getString("DESCRIZIONE_BREVE")));
							}
							if (e.getString("DESCRIZIONE") != null && e.getString("DESCRIZIONE").length()!=0) {
								TextView t = (TextView)findViewById(R.id.scheda_descrizione);
								// Kept in a field as well as shown.
								descrizione = e.getString("DESCRIZIONE");
								t.setText(Html.fromHtml(descrizione));
							}
							if (e.getString("MQ") != null && e.getString("MQ").length()!=0) {
								TextView t = (TextView)findViewById(R.id.scheda_dimensioni);
								if(e.getString("MQ").equals("0")){
									t.setText("n.d.");
								}else{
									t.setText(e.getString("MQ")+" mq");
								}
							}
							if (e.getString("LOCALITA") != null && e.getString("LOCALITA").length()!=0) {
								TextView t = (TextView)findViewById(R.id.scheda_indirizzo);
								t.setText(Html.fromHtml(e.getString("LOCALITA")));
								// Kept for the geo button's address search, which is used when
								// there are no coordinates.
								indirizzo = e.getString("LOCALITA");
							}
							if (e.getString("RIFERIMENTO") != null && e.getString("RIFERIMENTO").length()!=0) {
								TextView t = (TextView)findViewById(R.id.scheda_riferimento);
								t.setText(Html.fromHtml(e.getString("RIFERIMENTO")));
								riferimento = e.getString("RIFERIMENTO");
							}
							if (e.getString("NR_SERVIZI") != null && e.getString("NR_SERVIZI").length()!=0) {
								TextView t = (TextView)findViewById(R.id.scheda_bagni);
								t.setText(Html.fromHtml(e.getString("NR_SERVIZI")));
							}
							if (e.getString("NR_CAMERE") != null && e.getString("NR_CAMERE").length()!=0) {
								TextView t = (TextView)findViewById(R.id.scheda_camere);
								t.setText(Html.fromHtml(e.getString("NR_CAMERE")));
							}
							if (e.getString("ASCENSORE") != null && e.getString("ASCENSORE").length()!=0) {
								TextView t = (TextView)findViewById(R.id.scheda_ascensore);
								t.setText(Html.fromHtml(e.getString("ASCENSORE")));
							}
							if (e.getString("BALCONE") != null && e.getString("BALCONE").length()!=0) {
								TextView t = (TextView)findViewById(R.id.scheda_balcone);
								t.setText(Html.fromHtml(e.getString("BALCONE")));
							}
							if (e.getString("TERRAZZO") != null && e.getString("TERRAZZO").length()!=0) {
								TextView t = (TextView)findViewById(R.id.scheda_terrazzo);
								t.setText(Html.fromHtml(e.getString("TERRAZZO")));
							}
							if (e.getString("CUCINA") != null && e.getString("CUCINA").length()!=0) {
								TextView t = (TextView)findViewById(R.id.scheda_cucina);
								t.setText(Html.fromHtml(e.getString("CUCINA")));
							}
							if (e.getString("PIANO") != null && e.getString("PIANO").length()!=0) {
								TextView t = (TextView)findViewById(R.id.scheda_piano);
								t.setText(Html.fromHtml(e.getString("PIANO")));
							}
							if (e.getString("GIARDINO") != null && e.getString("GIARDINO").length()!=0) {
								TextView t = (TextView)findViewById(R.id.scheda_giardino);
								t.setText(Html.fromHtml(e.getString("GIARDINO")));
							}
							if (e.getString("RISCALDAMENTO") != null && e.getString("RISCALDAMENTO").length()!=0) {
								TextView t = (TextView)findViewById(R.id.scheda_riscaldamento);
								t.setText(Html.fromHtml(e.getString("RISCALDAMENTO")));
							}
							if (e.getString("BOX_AUTO") != null && e.getString("BOX_AUTO").length()!=0) {
								TextView t = (TextView)findViewById(R.id.scheda_box_auto);
								t.setText(Html.fromHtml(e.getString("BOX_AUTO")));
							}
							
							// le coordinate arrivano moltiplicate per 1E6
							if (e.getInt("COORD_LONG") != 0) {
								longitud = e.getDouble("COORD_LONG");
								longitud = longitud / 1E6;
							}
							if (e.getInt("COORD_LAT") != 0) {
								latitud = e.getDouble("COORD_LAT");
								latitud = latitud / 1E6;
							}
							// These fields are not checked for empty strings, so an empty value is
							// stored as it is.
							if (e.getString("NOME_COMUNE") != null) {
								comune = e.getString("NOME_COMUNE");
							}
							if (e.getString("AG_NOME_COMUNE") != null) {
								ag_comune = e.getString("AG_NOME_COMUNE");
							}
							if (e.getString("AG_NOME") != null) {
								ag_nome = e.getString("AG_NOME");
							}
							if (e.getString("AG_MAIL") != null) {
								ag_mail = e.getString("AG_MAIL");
							}
							if (e.getString("AG_INDIRIZZO") != null) {
								ag_indirizzo = e.getString("AG_INDIRIZZO");
							}
							if (e.getString("AG_TELEFONO") != null) {
								ag_telefono = e.getString("AG_TELEFONO");
							}
							
							
							// The agency views are rewritten for each element, with whatever the
							// fields hold at that point.
							TextView w1 = (TextView) findViewById(R.id.ag_indirizzo);
							w1.setText(ag_indirizzo);
							TextView w2 = (TextView) findViewById(R.id.ag_nome);
							w2.setText(ag_nome);
							TextView w3 = (TextView) findViewById(R.id.ag_telefono);
							w3.setText("tel: "+ag_telefono);
							
							// The unit depends on the category: R or V give a per-mq unit, and
							// anything else gives per-mc. getInt truncates the shown figure, so
							// 123.7 with category R displays "123 Kwh/mq annuo".
							if (e.getDouble("IPE") != 0) {
								TextView t = (TextView)findViewById(R.id.scheda_ipe);
								if(e.getString("CATEGORIA").equals("R") || e.getString("CATEGORIA").equals("V")){
									unita_di_misura_ipe = "Kwh/mq annuo";
								}else{
									unita_di_misura_ipe = "Kwh/mc annuo";
								}
								t.setText(e.getInt("IPE")+" "+unita_di_misura_ipe);
							}else{
								TextView t = (TextView)findViewById(R.id.scheda_ipe);
								t.setText("n.d.");
							}

							// An empty energy class shows "n.d.", but a missing key throws like
							// the other fields.
							if (e.getString("CLASSE_ENERGETICA").length()!=0) {
								TextView t = (TextView)findViewById(R.id.scheda_classe_energetica);
								t.setText(Html.fromHtml(e.getString("CLASSE_ENERGETICA")));
							}else{
								TextView t = (TextView)findViewById(R.id.scheda_classe_energetica);
								t.setText("n.d.");
							}
							
							TextView feedback = (TextView)findViewById(R.id.home_mail_to);
							feedback.setText("email: "+Html.fromHtml(getString(R.string.mail_contatti_destinatario)));
							// The movement method lets any link spans in the view's text respond
							// to taps.
							feedback.setMovementMethod(LinkMovementMethod.getInstance());
						       
							Bitmap bmp = BitmapFactory.decodeResource(cont.getResources(),R.drawable.logo);
							ImageView iv = (ImageView) findViewById(R.id.ag_logo);
							iv.setImageBitmap(bmp);
							
							// adding listener to button
							Button btGeo = (Button) findViewById(R.id.button_geo_annuncio);
							// The listeners are set inside the loop, so each element replaces
							// them. The handlers read the fields at click time, so they use the
							// latest values.
							btGeo.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									try{

										String uri;
										// A location needs both values to be non-zero. Latitude
										// 45.46 and longitude 9.19 give "geo:45.46,9.19";
										// otherwise the map app searches indirizzo and comune
										// joined by a space.
										if(latitud != 0 && longitud != 0){
											uri = "geo:" + latitud + "," + longitud;
										}else{
											uri = "geo:0,0?q=" + Uri.encode(indirizzo + " " + comune);
										}
										startActivity(new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(uri)));
									}
									catch (android.content.ActivityNotFoundException anfe2) {
										Toast.makeText(DettaglioAnnuncio.this, "Mappa non disponibile!", Toast.LENGTH_SHORT).show();
									}
								}
							});


							Button btCall = (Button) findViewById(R.id.button_call);
							btCall.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									try{
										// Dials the agency phone received for this listing, unlike
										// the menu's Chiama entry, which dials the number in the
										// resources.
										startActivityForResult(new Intent(Intent.ACTION_DIAL, Uri.parse("tel: "+ ag_telefono)), 1);
									}
									catch (android.content.ActivityNotFoundException anfe2) {
										Toast.makeText(DettaglioAnnuncio.this, "Numero non rilasciato!", Toast.LENGTH_SHORT).show();
									}
								}
							});

							Button btMap = (Button) findViewById(R.id.button_map);
							btMap.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {

									try{

										String uri;
										// The agency coordinates are used when both are non-zero;
										// otherwise the map app is asked to search the configured
										// agency address.
										if(Utils.latLongAgenzia[0].latitude != 0 && Utils.latLongAgenzia[0].longitude != 0){
											uri = "geo:0,0?q=" + Utils.latLongAgenzia[0].latitude + "," + Utils.latLongAgenzia[0].longitude;
										}else{
											uri = "geo:0,0?q=" + getString(R.string.indirizzo_agenzia);
										}
										startActivity(new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(uri)));

									}
									catch (android.content.ActivityNotFoundException anfe2) {
										Toast.makeText(DettaglioAnnuncio.this, "Mappa non disponibile!", Toast.LENGTH_SHORT).show();
									}
								}
							});


							//---on clicking the send button---
							Button btn_send = (Button) findViewById(R.id.button_sendMail);
							// Builds the same mail intent as the menu's Contatti entry: the
							// configured address, and a subject that carries the current
							// reference.
							btn_send.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) 
								{
									// Viene aperta l'applicazione di gestione delle mail
									Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
									emailIntent.setType("text/plain"); 
									emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getString(R.string.mail_contatti_destinatario) }); 							  
									emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.mail_contatti_oggetto)+" rif:"+riferimento); 
									try {
										startActivity(Intent.createChooser(emailIntent, "Invio mail..."));
									} catch (android.content.ActivityNotFoundException anfe2) {
										Toast.makeText(DettaglioAnnuncio.this, "Non ci sono gestori di email installati!", Toast.LENGTH_SHORT).show();
									}
								}
							});

						}		  
					}catch(JSONException e){        
						Log.e("log_tag", "Error parsing data "+e.toString());
						Toast.makeText(getApplicationContext(), "Errore parsing data", Toast.LENGTH_SHORT).show();
						finish();
					}

				}

			}

		}.execute();


	}
	
	String descrizione;
	/**
	 * Starts empty, so without LOCALITA the geo fallback query holds only a leading space and the
	 * town.
	 */
	String indirizzo = "";
	
	//Menu
	//creo elementi menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0,R.id.menu_home,0,"Home").setIcon(R.drawable.menu_home);
		menu.add(0,R.id.menu_ric,0,"Cerca immobili").setIcon(R.drawable.menu_cerca);
		// The favourites entry is labelled add or remove from the database state at the moment the
		// menu is built; a change of that state has the menu built again.
		if(!dbh.isPreferito(ida)){
			menu.add(0,R.id.menu_preferiti,0,"Aggiungi ai preferiti").setIcon(R.drawable.menu_preferiti_add);
		}else{
			menu.add(0,R.id.menu_preferiti,0,"Rimuovi dai preferiti").setIcon(R.drawable.menu_preferiti_remove);
		}
		menu.add(0,R.id.menu_elenco_preferiti,0,"Preferiti").setIcon(R.drawable.menu_preferiti);
		menu.add(0,R.id.menu_condividi,0,"Condividi").setIcon(R.drawable.menu_share);
		menu.add(0,R.id.menu_ric_tip,0,"Cerca per tipologia").setIcon(R.drawable.menu_cerca_per_tipologia);
		menu.add(0,R.id.menu_ric_com,0,"Cerca per comune").setIcon(R.drawable.menu_cerca_per_comune);
		menu.add(0,R.id.menu_contatti,0,"Contatti").setIcon(R.drawable.menu_mail);
		menu.add(0,R.id.menu_chiama,0,"Chiama").setIcon(R.drawable.menu_call);
		menu.add(0,R.id.menu_info,0,"Info").setIcon(R.drawable.menu_info);
		return true;
	}

	/**
	 * A field, so the worker thread started below can read it.
	 */
	String stringaPreferiti;
	//Gestione degli item del menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result=true;
		switch(item.getItemId())
		{    
		case R.id.menu_ric:
			intent = new Intent(getApplicationContext(), Main.class); 
			startActivity(intent);
			break;
		case R.id.menu_preferiti:
			// The add path needs ida to parse as an int, or parseInt throws. The remove path
			// passes the string. invalidateOptionsMenu rebuilds the menu so the favourite label
			// flips.
			if(!dbh.isPreferito(ida)){
				dbh.inserisciPreferiti(dbh.getDb(), Integer.parseInt(ida));
				Toast.makeText(getApplicationContext(), "Annuncio inserito nei preferiti!!",Toast.LENGTH_SHORT).show();
			}else{
				dbh.rimuoviPreferiti(dbh.getDb(), ida);
				Toast.makeText(getApplicationContext(), "Annuncio rimosso dai preferiti!!",Toast.LENGTH_SHORT).show();
			}
			invalidateOptionsMenu();
			break;

		case R.id.menu_elenco_preferiti:
			stringaPreferiti = dbh.getPreferiti();
			// A null result means there are no favourites, so only a toast is shown.
			if(stringaPreferiti!=null){
				  progr_dialog = ProgressDialog.show(this, "", "Caricamento in corso...", true);
				  // The dialog is shown on the UI thread and dismissed from this worker thread
				  // once startActivity returns.
				  new Thread() {
		                     @Override
		                     public void run() {
		                         intent = new Intent(getApplicationContext(), ListaAnnunci.class); 
		                         // Passo alla lista l'elenco dei preferiti
		                         intent = intent.putExtra("stringa_preferiti", stringaPreferiti);
		                         startActivity(intent);
		                         progr_dialog.dismiss();
		                     }
		                 }.start();
			}else{
				Toast.makeText(getApplicationContext(), "Nessun annuncio presenti fra i preferiti!!",Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.menu_ric_com:
			  progr_dialog = ProgressDialog.show(this, "", "Caricamento in corso...", true);
			  new Thread() {
	                     @Override
	                     public void run() {
	                         intent = new Intent(getApplicationContext(), ListaAnnunciRaggruppataPerCategoria.class); 
	                         // Tells the grouped list screen to group by town, while the next case
	                         // passes the type constant.
	                         intent.putExtra("scelta", Home.SCELTA_COMUNE);
	                         startActivity(intent);
	                         progr_dialog.dismiss();
	                     }
	                 }.start();
			break;
			
		case R.id.menu_ric_tip:
			  progr_dialog = ProgressDialog.show(this, "", "Caricamento in corso...", true);
			  new Thread() {
	                     @Override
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

			
		case R.id.menu_home:
			intent = new Intent(getApplicationContext(), Home.class);
			startActivity(intent);
			break;

		case R.id.menu_contatti:
			intent = new Intent(android.content.Intent.ACTION_SEND);
			// Imposto il tipo di  mail
			intent.setType("text/plain");
			// L'indirizzo email dell'agenzia, viene prelevato da un xml dove sono inseriti i parametri di configurazione
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {getString(R.string.mail_contatti_destinatario)});
			// L'oggetto della mail, anche questo viene preso da un xml di configurazione
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.mail_contatti_oggetto)+" rif:"+riferimento); 
			try {
				startActivity(Intent.createChooser(intent, "Mail richiesta informazioni."));
			} catch (android.content.ActivityNotFoundException anfe2) {
				Toast.makeText(getApplicationContext(), "Non ci sono gestori di email installati!", Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.menu_chiama:
			// The number comes from the resources, not from the listing's agency data.
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: "+getString(R.string.telefono_agenzia)));
			startActivity(intent);
			break;
		
		
		case R.id.menu_condividi:
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
	
			String linkCondivisioneString = getString(R.string.link_condivisione);
			// The link must have at least four characters, or substring throws
			// StringIndexOutOfBoundsException.
			int linkCondivisioneStringLenght = linkCondivisioneString.length();
			
			// se il link termina con "ida=" si aggiunge l'ida dell'annuncio
			if(linkCondivisioneString.substring(linkCondivisioneStringLenght-4,linkCondivisioneStringLenght).equals("ida=")){
				sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.link_condivisione)+ida);
			}else{
				sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.link_condivisione));
			}
			Log.d("IDA", linkCondivisioneString.substring(linkCondivisioneStringLenght-4,linkCondivisioneStringLenght));
			startActivity(Intent.createChooser(sharingIntent,"Condividi annuncio usando"));
			break;
		
		default:
			// Returning false leaves unknown items to the system's default handling.
			result=false;
			break;
		}
		return result;
	}

	/**
	 * An inner class, so it reads the outer pics vector and calls the outer getBitmap and
	 * obtainStyledAttributes directly.
	 */
	public class ImageAdapter extends BaseAdapter {

		int imageBackground;
		private Context ctx;

		//Il costruttore con parametro il context, legge dallo stile
		//lo sfondo degli item della galleria
		public ImageAdapter(Context c) {
			ctx = c;

			TypedArray ta = obtainStyledAttributes(R.styleable.Gallery1);
			// Index 0 of the Gallery1 styleable; 1 is returned when the theme leaves that
			// attribute unset.
			imageBackground = ta.getResourceId(0, 1);
			ta.recycle();
		}

		//Restituisce il numero di items presenti nell'Adapter
		public int getCount() {
			// Follows pics at the moment of the call, so the count covers URLs added by the first
			// task.
			return pics.size();
		} 

		public Object getItem(int position) {

			// Items are identified only by position; the URL itself is read from pics in getView.
			return position; 
		}



		public long getItemId(int position) {
			return position;
		}

		// Metodo principale dell'Adapter, creare una nuova ImageView
		// per ciascun item referenziato dall'Adapter.
		// Il metodo getView() imposta l'immagine a cui fa riferimento la sua view, 
		// inoltre inserisce alcuni properties accedendo all'attributo 
		// LayoutParams. Qui si ottiene l'immagine, si impostano scala, dimensioni e sfondo.
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new view is made for every call and the recycled view is ignored. The bitmap is
			// loaded off the UI thread, and shown once it has come.
			final ImageView i = new ImageView(ctx);
			// Read on the UI thread and captured final so the background task can use it.
			final String url = pics.get(position);

			new AsyncTask<Void, Void, Bitmap>(){
				protected Bitmap doInBackground(Void... params) {
					// 200 is the target size passed to decodeFile, which stops halving before
					// either side would drop below it.
					return getBitmap(url,200);
				}
				protected void onPostExecute(Bitmap bitmap) {
					// On a failed load the bitmap is null and the view is left without an image.
					i.setImageBitmap(bitmap);
				}
			}.execute();
			i.setScaleType(ImageView.ScaleType.FIT_XY);

			// The cell is a fixed 270x240 pixels, and FIT_XY stretches the bitmap to fill it
			// whatever its aspect ratio.
			i.setLayoutParams(new Gallery.LayoutParams(270, 240));
			i.setBackgroundResource(imageBackground);

			return i;
		}

	}
	
	
	 @Override
	    protected void onDestroy() {
		 if (dbh!=null) {
			 // Closes the helper opened in onCreate, before the activity is torn down.
			 dbh.close();
		 	}
		 super.onDestroy();
	    }


}
