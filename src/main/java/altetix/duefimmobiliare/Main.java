/*
 * Search form screen for property listings, with criteria for contract, comune, zone, type, price,
 * rooms and surface. onCreate first restores the criteria of the last saved search from the
 * history cursor into the fields and labels. It then wires each table row either to a
 * single-choice dialog (type, contract) or to a picker activity started for a result.
 * onActivityResult writes the chosen ids, bounds and labels back into that shared state. The
 * search button needs a contract and a comune, saves the criteria as the new history row, and
 * opens ListaAnnunci with them as extras.
 */
package altetix.duefimmobiliare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import altetix.duefimmobiliare.db.DatabaseHelper;

public class Main extends Activity {


	/**
	 * The TIPOLOGIA_* values serve as request codes for startActivityForResult and as the
	 * "tipologia_selezione" extra sent to SelezioneDaA. onActivityResult dispatches on them, so
	 * each must stay distinct among request codes.
	 */
	public static final int TIPOLOGIA_PREZZO = 1;
	public static final int TIPOLOGIA_LOCALI = 2;
	public static final int TIPOLOGIA_SUPERFICIE = 3;
	/**
	 * The SWITCH_* values are dialog ids for showDialog, handled in onCreateDialog. They share
	 * numbers with request codes such as TIPOLOGIA_PREZZO only because the two id spaces are
	 * separate.
	 */
	private static final int SWITCH_TIPOLOGIE = 1;
	private static final int SWITCH_CONTRATTI = 2;
	public static final int TIPOLOGIA_COMUNI=10;
	public static final int TIPOLOGIA_ZONE=4;
	
	/**
	 * Dialog id of the mandatory-fields warning. Its value 7 keeps it apart from the other two
	 * dialog ids.
	 */
	public static final int SWITCH_CAMPO_VUOTO = 7;
	
	
	/**
	 * id_contratto of 0 means no contract chosen, and the search button refuses to run while it is
	 * 0.
	 */
	int id_contratto, id_tipologia;
	/**
	 * null means no comune chosen; both zone selection and search are gated on it. It is kept as
	 * text because it travels as a string extra and is parsed back with Integer.parseInt only when
	 * the history row is saved.
	 */
	String stringa_id_comune;
	/**
	 * Set to "0", shown as "Qualsiasi", whenever a new comune is picked.
	 */
	String stringa_id_zona;
	/**
	 * Each range pair uses -1 on a side to mean no bound on that side, as the label building in
	 * onActivityResult shows.
	 */
	int prezzo_da, prezzo_a;
	int locali_da, locali_a;
	int superf_da, superf_a;
	
	
	
	/**
	 * The cursors are fields because the dialog click listeners read the picked row from them
	 * after the dialog is built, and onDestroy closes them.
	 */
	Cursor c, cursorContratti;
	DatabaseHelper databaseHelper;
	Button btn;
	TextView textComune, textZona, textPrezzo, textSuperficie, textLocali, textContratto, textTipologia;
	
	Geocoder geocoder;	
	/**
	 * Shared by several handlers, each of which overwrites it with its own dialog before
	 * dismissing it.
	 */
	ProgressDialog progr_dialog;
	Intent intent;
	/**
	 * Holds the value returned by getPreferiti so the worker thread started from the menu can read
	 * it.
	 */
	String stringaPreferiti;
	

	/**
	 * Builds the dialog for a showDialog id. The Activity keeps dialogs created here and reuses
	 * them, so each cursor query runs only the first time its dialog opens. Unknown ids return
	 * null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {

		case SWITCH_TIPOLOGIE:
			c = databaseHelper.getTipologia();
			builder.setTitle("Selezionare la tipologia");
			builder.setIcon(R.drawable.tipologia);
			// The cursor backs the list and shows its "descrizione" column, and -1 preselects
			// nothing. The clicked position matches the cursor row, so moveToPosition(item)
			// reaches the chosen record.
			builder.setSingleChoiceItems(c, -1, "descrizione",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							c.moveToPosition(item);
							// Trimmed before display and before the comparison below, so
							// surrounding whitespace cannot defeat the "Qualsiasi" match.
							String tipol = c.getString(c.getColumnIndex("descrizione")).trim();
							textTipologia.setText(tipol);
							id_tipologia = c.getInt(c.getColumnIndex("id_tipologia"));
							// "Qualsiasi" marks the no-filter choice and is shown in normal text,
							// while a specific choice is bold. The same convention is used for
							// every label on the form.
							if(!tipol.equals("Qualsiasi"))
								textTipologia.setTextAppearance(getApplicationContext(), R.style.boldText);
							else
								textTipologia.setTextAppearance(getApplicationContext(), R.style.normalText);
							dialog.dismiss();
						}
					});
			dialog = builder.create();
			break;

		case SWITCH_CONTRATTI:
			cursorContratti = databaseHelper.getContratto();
			builder.setTitle("Selezionare il contratto");
			builder.setIcon(R.drawable.contratto);
			builder.setSingleChoiceItems(cursorContratti, -1,
					"descrizione",
					new DialogInterface.OnClickListener() {

						// The contract label is always made bold, because there is no "Qualsiasi"
						// check on this path.
						public void onClick(DialogInterface dialog, int item) {
							cursorContratti.moveToPosition(item);
							textContratto.setText(cursorContratti.getString(cursorContratti.getColumnIndex("descrizione")));
							textContratto.setTextAppearance(getApplicationContext(), R.style.boldText);
							
							id_contratto = cursorContratti.getInt(cursorContratti.getColumnIndex("id_contratto"));
							dialog.dismiss();
						}
					});
			dialog = builder.create();
			break;
		
			
		// The warning cannot be cancelled with back, so the user has to press OK. The empty
		// listener is enough because AlertDialog buttons dismiss the dialog themselves.
		case SWITCH_CAMPO_VUOTO:
			builder.setMessage("ATTENZIONE\nI campi 'Contratto' e 'Comune' sono obbligatori per effettuare la ricerca.")
			 	   .setCancelable(false)
			 	   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			 	        public void onClick(DialogInterface dialog, int id) { }
			 	   });
			 dialog = builder.create();
			 break;
			
			
		default:
			dialog = null;
		}

		return dialog;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Log.d(getClass().toString(), getClass().toString());
		
		Context context = getApplicationContext();
		// Opened on the application context and closed in onDestroy.
		databaseHelper = new DatabaseHelper(context);
		geocoder = new Geocoder(context);
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, new MyLocationListener());

				
		
		textComune = (TextView) findViewById(R.id.text_comune);
		textZona = (TextView) findViewById(R.id.text_zona);
		textPrezzo = (TextView) findViewById(R.id.text_prezzo);
		textSuperficie = (TextView) findViewById(R.id.text_superficie);
		textLocali = (TextView) findViewById(R.id.text_locali);
		textContratto = (TextView) findViewById(R.id.text_contratto);
		textTipologia = (TextView) findViewById(R.id.text_tipologia);

		
		
		
	

	
		// Each table row acts as a button for its criterion.
		TableRow rigaTipologia = (TableRow) findViewById(R.id.id_riga_tipologia);

		rigaTipologia.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDialog(SWITCH_TIPOLOGIE);
			}
		});
		

		
		TableRow rigaContratto = (TableRow) findViewById(R.id.id_riga_contratto);

		rigaContratto.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDialog(SWITCH_CONTRATTI);
			}
		});



		
		TableRow rigaPrezzo = (TableRow) findViewById(R.id.id_riga_prezzo);

		rigaPrezzo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// SelezioneDaA receives the kind of range plus default, minimum and maximum values
				// from string resources. It answers through onActivityResult with request code
				// TIPOLOGIA_PREZZO.
				Intent intentSelezione = new Intent(v.getContext(), SelezioneDaA.class);
				intentSelezione.putExtra("tipologia_selezione", TIPOLOGIA_PREZZO);
				String valore = getResources().getString(R.string.prezzo_default);
				intentSelezione = intentSelezione.putExtra("val", valore);
				String valoreMin = getResources().getString(R.string.prezzo_default_min);
				intentSelezione = intentSelezione.putExtra("min", valoreMin);
				String valoreMax = getResources().getString(R.string.prezzo_default_max);
				intentSelezione = intentSelezione.putExtra("max", valoreMax);
				
				// Only the price picker also receives the current contract label text, read from
				// the same view that textContratto holds.
				TextView tipologiaContrattoTextView = (TextView) findViewById(R.id.text_contratto);
				String tipologiaContrattoString = tipologiaContrattoTextView.getText().toString();
				Log.d("---SELEZIONE TIPOLOGIA---",tipologiaContrattoString);
				intentSelezione = intentSelezione.putExtra("tipologiaContratto", tipologiaContrattoString);
				
				startActivityForResult(intentSelezione, TIPOLOGIA_PREZZO);
			}
		});

		
		
		
		
		TableRow rigaLocali = (TableRow) findViewById(R.id.id_riga_locali);

		rigaLocali.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intentSelezione = new Intent(v.getContext(), SelezioneDaA.class);
				intentSelezione.putExtra("tipologia_selezione", TIPOLOGIA_LOCALI);
				
				String valore = getResources().getString(R.string.locali_default);
				intentSelezione = intentSelezione.putExtra("val", valore);
				
				String valoreMin = getResources().getString(R.string.locali_default_min);
				intentSelezione = intentSelezione.putExtra("min", valoreMin);
				
				String valoreMax = getResources().getString(R.string.locali_default_max);
				intentSelezione = intentSelezione.putExtra("max", valoreMax);
				startActivityForResult(intentSelezione, TIPOLOGIA_LOCALI);
			}
		});

		
		
		
		TableRow rigaSuperficie = (TableRow) findViewById(R.id.id_riga_superficie);

		rigaSuperficie.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intentSelezione = new Intent(v.getContext(), SelezioneDaA.class);
				intentSelezione.putExtra("tipologia_selezione", TIPOLOGIA_SUPERFICIE);
				
				String valore = getResources().getString(R.string.superficie_default);
				intentSelezione = intentSelezione.putExtra("val", valore);
					
				String valoreMin = getResources().getString(R.string.superficie_default_min);
				intentSelezione = intentSelezione.putExtra("min", valoreMin);
				
				String valoreMax = getResources().getString(R.string.superficie_default_max);
				intentSelezione = intentSelezione.putExtra("max", valoreMax);
				
				startActivityForResult(intentSelezione, TIPOLOGIA_SUPERFICIE);
			}
		});

		
		
		TableRow rigaComuni = (TableRow) findViewById(R.id.id_riga_comune);

		rigaComuni.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// RicercaComuni is launched from a worker thread behind a progress dialog.
				// ActivityNotFoundException is caught so the dismiss still runs.
				progr_dialog = ProgressDialog.show(Main.this, "", "Caricamento in corso...", true);
				Thread th = new Thread() {
					public void run() {
						try {
								Intent i=new Intent(Main.this,RicercaComuni.class);
								startActivityForResult(i, TIPOLOGIA_COMUNI);
						}catch(ActivityNotFoundException e){}
						progr_dialog.dismiss();
					}
				};
				th.start();
			}
		});
		
		
		
		
		
		TableRow rigaZone = (TableRow) findViewById(R.id.id_riga_zona);
		
		rigaZone.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				progr_dialog = ProgressDialog.show(Main.this, "", "Caricamento in corso...", true);
				String msg = "Selezionare prima il comune!";
				// Zones belong to a comune, so without one the user gets a toast instead of
				// RicercaZone. Any exception along this path shows the same message. The progress
				// dialog is dismissed at the end of the same click.
				try {
					if(stringa_id_comune==null)
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					else{
						Intent intentZone = new Intent(Main.this, RicercaZone.class);
						intentZone = intentZone.putExtra("id_comune_selezionato",stringa_id_comune);
						startActivityForResult(intentZone, TIPOLOGIA_ZONE);
					}
				}catch (Exception e) {
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
				progr_dialog.dismiss();
			}
		});

		
		

		
		// Ripristina i criteri dell'ultima ricerca salvata
		Cursor cronologia = databaseHelper.getCronologia(); 
		// Only the first history row is used, and every read below comes from it.
		cronologia.moveToFirst();

		id_tipologia = cronologia.getInt(cronologia.getColumnIndex("id_tipologia"));
		id_contratto = cronologia.getInt(cronologia.getColumnIndex("id_contratto"));
		
		prezzo_da=cronologia.getInt(cronologia.getColumnIndex("min_prezzo"));
		prezzo_a=cronologia.getInt(cronologia.getColumnIndex("max_prezzo"));
		locali_da=cronologia.getInt(cronologia.getColumnIndex("min_locali"));
		locali_a=cronologia.getInt(cronologia.getColumnIndex("max_locali"));
		superf_da=cronologia.getInt(cronologia.getColumnIndex("min_superficie"));
		superf_a=cronologia.getInt(cronologia.getColumnIndex("max_superficie"));
		
		
		// The stored comune id is an int where 0 means none. For example, 0 becomes "0" and then
		// null, so the same null gate as a fresh start applies.
		stringa_id_comune = Integer.toString(cronologia.getInt(cronologia.getColumnIndex("id_comune")));
		
		if(stringa_id_comune.equals("0"))
			stringa_id_comune = null;
		// Unlike the comune, a zone id of 0 is kept as "0", which the search and the saved row
		// pass through unchanged.
		stringa_id_zona = Integer.toString(cronologia.getInt(cronologia.getColumnIndex("id_zona")));
		
		
		
		// The labels come back from the stored text, and each is made bold unless it is
		// "Qualsiasi".
		textComune.setText(cronologia.getString(cronologia.getColumnIndex("testo_comune")));
		if(!cronologia.getString(cronologia.getColumnIndex("testo_comune")).equals("Qualsiasi"))
			textComune.setTextAppearance(this, R.style.boldText);
		
		textZona.setText(cronologia.getString(cronologia.getColumnIndex("testo_zona")));
		if(!cronologia.getString(cronologia.getColumnIndex("testo_zona")).equals("Qualsiasi"))
			textZona.setTextAppearance(this, R.style.boldText);
		
		
		
		textPrezzo.setText(cronologia.getString(cronologia.getColumnIndex("testo_prezzo")));
		if(!cronologia.getString(cronologia.getColumnIndex("testo_prezzo")).equals("Qualsiasi"))
			textPrezzo.setTextAppearance(this, R.style.boldText);
		
		textSuperficie.setText(cronologia.getString(cronologia.getColumnIndex("testo_superficie")));
		if(!cronologia.getString(cronologia.getColumnIndex("testo_superficie")).equals("Qualsiasi"))
			textSuperficie.setTextAppearance(this, R.style.boldText);
			
		textLocali.setText(cronologia.getString(cronologia.getColumnIndex("testo_locali")));
		if(!cronologia.getString(cronologia.getColumnIndex("testo_locali")).equals("Qualsiasi"))
			textLocali.setTextAppearance(this, R.style.boldText);
		
		
		textContratto.setText(cronologia.getString(cronologia.getColumnIndex("testo_contratto")));
		if(!cronologia.getString(cronologia.getColumnIndex("testo_contratto")).equals("Qualsiasi"))
			textContratto.setTextAppearance(this, R.style.boldText);
		
		
		
		// Trimmed like the type dialog does, so the "Qualsiasi" comparison behaves the same way.
		String tipol = cronologia.getString(cronologia.getColumnIndex("testo_tipologia")).trim();
		textTipologia.setText(tipol);
		if(!tipol.equals("Qualsiasi"))
			textTipologia.setTextAppearance(this, R.style.boldText);
		
		
		// All values are copied into fields and labels, so the cursor can be closed here.
		cronologia.close();
		
		
		
		
		
		btn = (Button) findViewById(R.id.cerca);
		
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				// A search requires both a chosen contract and a comune; otherwise the warning
				// dialog is shown.
				if (id_contratto != 0 && stringa_id_comune!=null) {
					 
					final ProgressDialog progr_dialog = ProgressDialog.show(Main.this, "", "Caricamento in corso...", true);
					Thread th = new Thread() {
						public void run() {
							try {
								
								
								// Saves labels, ids and bounds as the history row, which the next
								// onCreate restores.
								databaseHelper.updateCronologia(databaseHelper.getDb(),
										(String) textContratto.getText(), id_contratto,
										(String) textComune.getText(), Integer.parseInt(stringa_id_comune),
										(String) textZona.getText(), Integer.parseInt(stringa_id_zona),
										(String) textTipologia.getText(), id_tipologia,
										(String) textPrezzo.getText(), prezzo_da, prezzo_a,
										(String) textLocali.getText(), locali_da, locali_a,
										(String) textSuperficie.getText(), superf_da, superf_a);

								// The ids go out as strings and the bounds as ints, so
								// ListaAnnunci must read each extra with the matching getter type.
								Intent intent = new Intent(getApplicationContext(), ListaAnnunci.class);
								startActivity(intent.
										putExtra("id_tipologia", Integer.toString(id_tipologia)).
										
										putExtra("id_contratto", Integer.toString(id_contratto)).
										
										putExtra("prezzo_da", prezzo_da).
										
										putExtra("locali_da",locali_da).
										
										putExtra("superf_da", superf_da).
										
										putExtra("prezzo_a", prezzo_a).
										
										putExtra("locali_a", locali_a).
										
										putExtra("superf_a", superf_a).
										
										putExtra("stringa_id_comune", stringa_id_comune).
										
										putExtra("stringa_id_zona", stringa_id_zona));
										
								Log.d("ID_COMUNE",stringa_id_comune);
								Log.d("ID_CONTRATTO",""+id_contratto);
							} catch (Exception e) {
							}
							// Reached even after an exception, which is caught above, so the
							// progress dialog is always dismissed.
							progr_dialog.dismiss();
						}
					};
					th.start();

				} else {
					showDialog(SWITCH_CAMPO_VUOTO);
				}

			}
		});
	}



	/**
	 * The cursors exist only if their dialogs were ever opened, hence the null checks. The
	 * database helper is closed last.
	 */
	protected void onDestroy() {
		if(c != null)
			c.close();
		if(cursorContratti != null)
			cursorContratti.close();
		if(databaseHelper != null)
			databaseHelper.close();
		super.onDestroy();
	}

	
	
	/**
	 * Each block runs only for RESULT_OK together with its request code. A cancelled picker
	 * therefore leaves the criteria and labels unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


		
		
		if (resultCode == Activity.RESULT_OK && requestCode==TIPOLOGIA_COMUNI) {
			
			if (data.hasExtra("param_nome_comune")) {
				textComune.setText(data.getExtras().getString("param_nome_comune"));
				textComune.setTextAppearance(this, R.style.boldText);
			}
			// RicercaZone lists zones for the comune id it is given, so picking a new comune
			// resets the zone to "Qualsiasi" with id "0".
			if (data.hasExtra("param_id_comune")) {
				stringa_id_comune = data.getExtras().getString("param_id_comune");
				textZona.setText("Qualsiasi");	
				textZona.setTextAppearance(this, R.style.normalText);
				stringa_id_zona = "0";
			}
			
		}
		

		if (resultCode == Activity.RESULT_OK && requestCode==TIPOLOGIA_ZONE) {
			
			if (data.hasExtra("param_nome_zona")) {
				textZona.setText(data.getExtras().getString("param_nome_zona"));
				textZona.setTextAppearance(this, R.style.boldText);
			}
			if (data.hasExtra("param_id_zona")) {
				stringa_id_zona = data.getExtras().getString("param_id_zona");
			}
			
		}
		
		
		
		// The label text for whichever range picker returned is built into this string.
		String inizio_stringa = "";
		
		// The lower bound is read first if present, but the label is rebuilt only when the upper
		// bound extra arrives. For example, da -1 and a 150000 give "meno di 150000€ ", while da
		// 100000 and a 200000 give "da 100000€ a 200000€".
		if (resultCode == Activity.RESULT_OK && requestCode==TIPOLOGIA_PREZZO) {
		
			if (data.hasExtra("param_selezione_da"))
				prezzo_da=data.getExtras().getInt("param_selezione_da");
			
			if (data.hasExtra("param_selezione_a")) {
				prezzo_a=data.getExtras().getInt("param_selezione_a");
				if (prezzo_da == -1 && prezzo_a != -1)
					inizio_stringa = "meno di " + prezzo_a + "\u20AC ";
				
				else if (prezzo_da == -1 && prezzo_a == -1)
					inizio_stringa = "Qualsiasi";
				
				else if (prezzo_da != -1 && prezzo_a == -1)
					inizio_stringa = "oltre i " + prezzo_da + "\u20AC ";
				
				else
					inizio_stringa = "da " + prezzo_da + "\u20AC a " + prezzo_a + "\u20AC";
				
				textPrezzo.setText(inizio_stringa);
				
				// Normal style only when both sides are open, which is the case where the label
				// reads "Qualsiasi".
				if(prezzo_da==-1 && prezzo_a==-1)
					textPrezzo.setTextAppearance(this, R.style.normalText);
				else
					textPrezzo.setTextAppearance(this, R.style.boldText);
			}
		}
		
		
		
		
		
		
		// Same scheme as price, with "mq" units. For example, da 50 and a -1 give "oltre i 50 mq
		// ".
		if (resultCode == Activity.RESULT_OK && requestCode==TIPOLOGIA_SUPERFICIE) {
		
			
			if (data.hasExtra("param_selezione_da")) {
				superf_da = data.getExtras().getInt("param_selezione_da");
			}
			
			if (data.hasExtra("param_selezione_a")) {
				superf_a = data.getExtras().getInt("param_selezione_a");
				if (superf_da == -1 && superf_a != -1)
					inizio_stringa = "meno di " + superf_a + " mq ";
				
				else if (superf_da == -1 && superf_a == -1)
					inizio_stringa = "Qualsiasi";
				
				else if (superf_da != -1 && superf_a == -1)
					inizio_stringa = "oltre i " + superf_da + " mq ";
				
				else
					inizio_stringa = "da " + superf_da + " mq a " + superf_a + " mq";

				textSuperficie.setText(inizio_stringa);
				
				if(superf_da==-1 && superf_a==-1)
					textSuperficie.setTextAppearance(this, R.style.normalText);
				else
					textSuperficie.setTextAppearance(this, R.style.boldText);
			}
		}
		
		
		
		
		
		
		// Same scheme for rooms. For example, da 2 and a 4 give "da 2 a 4 locali".
		if (resultCode == Activity.RESULT_OK && requestCode==TIPOLOGIA_LOCALI) {
		
			
			if (data.hasExtra("param_selezione_da")) {
				locali_da = data.getExtras().getInt("param_selezione_da");
			}
			
			if (data.hasExtra("param_selezione_a")) {
				locali_a = data.getExtras().getInt("param_selezione_a");
				if (locali_da == -1 && locali_a != -1)
					inizio_stringa = "meno di " + locali_a + " locali ";
				
				else if (locali_da == -1 && locali_a == -1)
					inizio_stringa = "Qualsiasi";
				
				else if (locali_da != -1 && locali_a == -1)
					inizio_stringa = "oltre i " + locali_da + " locali ";
				
				else
					inizio_stringa = "da " + locali_da + " a " + locali_a + " locali";

				textLocali.setText(inizio_stringa);
				
				if(locali_da==-1 && locali_a==-1)
					textLocali.setTextAppearance(this, R.style.normalText);
				else
					textLocali.setTextAppearance(this, R.style.boldText);
			}
		}

	
	}

	

	/**
	 * The menu is built in code with ids from R.id, and returning true makes it shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, R.id.menu_home, 0, "Home").setIcon(R.drawable.menu_home);
		menu.add(0, R.id.menu_elenco_preferiti, 0,"Preferiti").setIcon(R.drawable.menu_preferiti);
		menu.add(0, R.id.menu_ric_tip, 0, "Cerca per tipologia").setIcon(R.drawable.menu_cerca_per_tipologia);
		menu.add(0, R.id.menu_ric_com, 0, "Cerca per comune").setIcon(R.drawable.menu_cerca_per_comune);
		menu.add(0, R.id.menu_contatti, 0, "Contatti").setIcon(R.drawable.menu_mail);
		menu.add(0, R.id.menu_chiama, 0, "Chiama").setIcon(R.drawable.menu_call);
		menu.add(0, R.id.menu_info, 0, "Info").setIcon(R.drawable.menu_info);
		return true;
	}

	/**
	 * Returns true for handled items and false otherwise, so the framework can keep dispatching
	 * unknown ones.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.menu_elenco_preferiti:
			// A null result means there are no favorites and leads to the toast. Otherwise
			// ListaAnnunci is reused, told apart from a search by the "stringa_preferiti" extra.
			stringaPreferiti = databaseHelper.getPreferiti();
			if (stringaPreferiti != null) {
				progr_dialog = ProgressDialog.show(Main.this, "", "Caricamento in corso...", true);
				Thread th = new Thread() {
					public void run() {
						intent = new Intent(getApplicationContext(),ListaAnnunci.class);
						intent = intent.putExtra("stringa_preferiti", stringaPreferiti);
						startActivity(intent);
						progr_dialog.dismiss();
					}
				};
				th.start();
			} else {
				Toast.makeText(getApplicationContext(),
						"Nessun annuncio presenti fra i preferiti!!",
						Toast.LENGTH_SHORT).show();
			}
			return true;
	

		// ListaAnnunciRaggruppataPerCategoria groups listings according to the "scelta" extra,
		// using constants taken from Home.
		case R.id.menu_ric_com:
			progr_dialog = ProgressDialog.show(Main.this, "", "Caricamento in corso...", true);
			Thread th1 = new Thread() {
				public void run() {
					intent = new Intent(getApplicationContext(),ListaAnnunciRaggruppataPerCategoria.class);
					intent.putExtra("scelta", Home.SCELTA_COMUNE);
					startActivity(intent);
					progr_dialog.dismiss();
				}
			};
			th1.start();
			return true;

		case R.id.menu_ric_tip:
			progr_dialog = ProgressDialog.show(Main.this, "", "Caricamento in corso...", true);
			Thread th2 = new Thread() {
				public void run() {
					intent = new Intent(getApplicationContext(),ListaAnnunciRaggruppataPerCategoria.class);
					intent.putExtra("scelta", Home.SCELTA_TIPOLOGIA);
					startActivity(intent);
					progr_dialog.dismiss();
				}
			};
			th2.start();
			return true;

		case R.id.menu_info:
			intent = new Intent(getApplicationContext(), Info.class);
			startActivity(intent);
			return true;

		case R.id.menu_home:
			intent = new Intent(getApplicationContext(), Home.class);
			startActivity(intent);
			return true;


		case R.id.menu_contatti:
			// An ACTION_SEND chooser with recipient, subject and body from string resources.
			// EXTRA_EMAIL must be a String array.
			intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {getString(R.string.mail_contatti_destinatario)});
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT,getString(R.string.mail_contatti_oggetto));
			intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.mail_contatti_corpo));
			
			try {
				startActivity(Intent.createChooser(intent,"Mail richiesta informazioni."));
			} catch (android.content.ActivityNotFoundException ex) {
				Toast toast = Toast.makeText(getApplicationContext(), "Non ci sono gestori di email installati!",
						Toast.LENGTH_SHORT);
				toast.show();
			}
			return true;

		
			
		case R.id.menu_chiama:
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: "+ getString(R.string.telefono_agenzia)));
			startActivity(intent);
			return true;
		
		default:
			return false;
		}

		
	}

	
	
	        
	
	
	/**
	 * Each fix is shown as a toast with its coordinates and then reverse-geocoded to a locality,
	 * which is also only toasted. Nothing here changes the search criteria.
	 */
	public class MyLocationListener implements LocationListener {
		 
		
	    public void onLocationChanged(Location loc){
	        double latitude = loc.getLatitude();
	        double longitude = loc.getLongitude();
	        
	        String locString = "\n CurrentLocation: \n"+
	        		" Latitude: "+latitude+"\n"+
	        		" Longitude: "+longitude+"\n"+
	        		" Accuracy: "+loc.getAccuracy();
	        
	        Toast.makeText(getApplicationContext(), locString, Toast.LENGTH_SHORT).show();
	      
	        
	        	 try {
	        		
	        		 
	        		 // Asks for at most one address. A null or empty result ends with a toast, and
	        		 // an IOException from the geocoder shows its own toast.
	        		 List<Address> foundAdresses = geocoder.getFromLocation(latitude, longitude, 1);

	                 if(foundAdresses == null || foundAdresses.isEmpty()){
	                		 Toast.makeText(getApplicationContext(), "Posizione non rilevabile!", Toast.LENGTH_SHORT).show();
	                		 return;
	                 }
	                 
	                 Iterator<Address> x = foundAdresses.iterator();
	                 		                 
	                 // Only the first address is used, which with a maximum of one is the only
	                 // one.
	                 Address f = x.next();
	                 String citta = f.getLocality();
	                 Toast.makeText(getApplicationContext(), citta, Toast.LENGTH_SHORT).show();
	                 
	                
	                 
	        	}catch(IOException e) {
	        			Toast.makeText(getApplicationContext(), "Eccezione!", Toast.LENGTH_SHORT).show();
	        	}
	        
	        
	    }
	 
	    /**
	     * Provider enable, disable and status changes each only show a toast.
	     */
	    @Override
	    public void onProviderDisabled(String provider) {
	    	Toast.makeText(getApplicationContext(), "Gps Disabled", Toast.LENGTH_SHORT).show();
	    }
	
	    @Override
	    public void onProviderEnabled(String provider) {
	       Toast.makeText(getApplicationContext(), "Gps Enabled", Toast.LENGTH_SHORT).show();
	    }
	
	    @Override
	    public void onStatusChanged(String provider, int status, Bundle extras) {
		    Toast.makeText(getApplicationContext(), "Gps nchange", Toast.LENGTH_SHORT).show();
	    }
	
	}  

}
