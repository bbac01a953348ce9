/*
 * Lets the user pick a from/to range for price, rooms or surface and returns it to the caller in
 * "param_selezione_da" and "param_selezione_a", where -1 means no bound on that side. onCreate
 * reads "tipologia_selezione" to choose the title and preset rows, prefills the min and max
 * fields, and reads the contract type that switches price presets between sale and rent. The
 * result comes either from a preset row in onListItemClick or from the typed values in onClick,
 * and both set RESULT_OK and finish.
 */
package altetix.duefimmobiliare;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SelezioneDaA extends ListActivity {

	/**
	 * tipologia_selezione is stored by onCreate and read again by onListItemClick to decide which
	 * mapping applies to a clicked row.
	 */
	int tipologia_selezione, selezione_da, selezione_a;
	String tipologiaContrattoString;
	
	public static final int TIPOLOGIA_PREZZO = 1;
	public static final int TIPOLOGIA_LOCALI = 2;
	public static final int TIPOLOGIA_SUPERFICIE = 3;
	
	/**
	 * A blank or non-numeric field makes parseInt throw, so that side becomes -1, the same value
	 * used for "no bound".
	 */
	public void onClick(View view){
		
		// prendo i dati dai due editText -> DA ed A
		try {
    		selezione_da = Integer.parseInt(((TextView) findViewById(R.id.min)).getText().toString());
    	}catch(NumberFormatException e){
    		selezione_da = -1;
    	}
    	try{
    		selezione_a = Integer.parseInt(((TextView) findViewById(R.id.max)).getText().toString());
    	}catch(NumberFormatException e){
    		selezione_a = -1;
    	}
    	
    	// VALORI A ZERO O MANCANTI = NESSUN FILTRO
    	if((selezione_da == 0 && selezione_a <=0) || (selezione_da <=0 && selezione_a == 0)){
			selezione_da = -1;
			selezione_a = -1;
		}
		// SWAP DEI VALORI SE VA DA PIU' A MENO
		if(selezione_da != -1 && selezione_a != -1){
			if(selezione_da > selezione_a){
				int temp = selezione_da;
				selezione_da = selezione_a;
				selezione_a = temp;
			}
		}
    	
		// IMPOSTO I DATI DA RITORNARE
		Intent data = new Intent().putExtra("param_selezione_da",selezione_da).putExtra("param_selezione_a", selezione_a);
		setResult(RESULT_OK, data);
		finish();
	}
	
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selezione_da_a);
		
		Log.d(getClass().toString(),getClass().toString());
		
		Intent intent = getIntent();
		
		String[] array_selezione = null;
		
        // The default 0 matches no case below, so array_selezione stays null.
        tipologia_selezione = intent.getIntExtra("tipologia_selezione", 0); // tipo di lista da caricare
        
        // riempo i dati presi nei campi di testo
        String min = intent.getStringExtra("min");
        // Only all-digit text is copied into the field, so a sign or a decimal point is not
        // prefilled.
        if(min!=null && TextUtils.isDigitsOnly(min)) 
        	((TextView) findViewById(R.id.min)).setText(min);
        String max = intent.getStringExtra("max");
        if(max!=null && TextUtils.isDigitsOnly(max)) 
        	((TextView) findViewById(R.id.max)).setText(max);
        
        // mi servono i dati dei prezzi in base al tipo di contratto selezionato
        tipologiaContrattoString = intent.getStringExtra("tipologiaContratto");
        
        // Trimmed because the checks against "Vendita" here and in onListItemClick need an exact
        // match.
        if(tipologiaContrattoString!=null)
        	tipologiaContrattoString = tipologiaContrattoString.trim();
		
		// switch per tipo di lista da caricare
		switch(tipologia_selezione){
			
			case TIPOLOGIA_PREZZO:
		        setTitle("Prezzo dell'immobile");
				// Any other value, null included, gets the rent presets.
				if("Vendita".equals(tipologiaContrattoString))
		        	array_selezione = new String[] {"Qualsiasi", "meno di 100.000 €", "da 100.000€ a 200.000 €", "da 200.000€ a 300.000 €", "da 300.000€ a 400.000 €", "oltre 400.000 €"};
		        else // è un affitto
		        	array_selezione = new String[] {"Qualsiasi", "meno di 200 €", "da 200 € a 300 €", "da 300 € a 500 €", "da 500€ a 1000 €", "oltre 1000 €"}; 
		        break;
			
			case TIPOLOGIA_LOCALI:
		        setTitle("Locali dell'immobile");
				array_selezione = new String[] {"Qualsiasi", "1 o più locali", "2 o più locali", "3 o più locali", "4 o più locali", "oltre i 4 locali"};
		        break;
				
			case TIPOLOGIA_SUPERFICIE:
		        setTitle("Superficie dell'immobile");
				array_selezione = new String[] {"Qualsiasi", "meno di 30  mq", "da 30 mq a 50 mq", "da 50 mq a 100 mq", "da 100 mq a 200 mq", "oltre 200 mq"};
		        break;
		        
			default:
				break;
		}
		
		// Row order must match the position cases in onListItemClick; row 0, "Qualsiasi", falls to
		// their default and returns -1/-1.
		ArrayAdapter<String> adapter =
		        new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice, array_selezione);
			    setListAdapter(adapter);
	}
	
	
	/**
	 * These locals shadow the fields of the same name, so the fields keep whatever onClick last
	 * stored.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id){
		
		int selezione_da = -1;
		int selezione_a = -1;
		
		// switch per capire da che lista ho cliccato (TIPOLOGIA)
		switch(tipologia_selezione){
			
			case TIPOLOGIA_PREZZO: // PREZZO
				switch(position){
					case 1:
						selezione_da = 0;
				        selezione_a = 100000;
				        // Rent case: row 1 gives 0..200 instead of 0..100000.
				        if(!"Vendita".equals(tipologiaContrattoString)) selezione_a = 200;
						break;
					case 2:
						selezione_da = 100000;
				        selezione_a = 200000;
				        if(!"Vendita".equals(tipologiaContrattoString)){
				        	selezione_da = 200;
				        	selezione_a = 300;
				        }
				        break;
					case 3:
						selezione_da = 200000;
				        selezione_a = 300000;
				        if(!"Vendita".equals(tipologiaContrattoString)){
				        	selezione_da = 300;
				        	selezione_a = 500;
				        }
						break;
					case 4:
						selezione_da = 300000;
				        selezione_a = 400000;
				        if(!"Vendita".equals(tipologiaContrattoString)){
				        	selezione_da = 500;
				        	selezione_a = 1000;
				        }
						break;
					// The open-ended row leaves the upper bound at -1, e.g. rent gives 1000..-1.
					case 5:// oltre
						selezione_da = 400000;
				        selezione_a = -1;
				        if(!"Vendita".equals(tipologiaContrattoString)){
				        	selezione_da = 1000;
				        }
						break;
						
					default:
						selezione_da = -1;
				        selezione_a = -1;
				        break;
				}
				break;
					
			case TIPOLOGIA_LOCALI: // LOCALI
				switch(position){
					// Each rooms row means "N or more", so only the lower bound is set; row 5,
					// "oltre i 4", gives 5.
					case 1:
						selezione_da = 1;
				        selezione_a = -1;
						break;
					case 2:
						selezione_da = 2;
				        selezione_a = -1;
						break;
					case 3:
						selezione_da = 3;
				        selezione_a = -1;
						break;
					case 4:
						selezione_da = 4;
				        selezione_a = -1;
						break;
					case 5:// oltre
						selezione_da = 5;
				        selezione_a = -1;
						break;
						
					default:
						selezione_da = -1;
				        selezione_a = -1;
				        break;
				}
				break;
				
			case TIPOLOGIA_SUPERFICIE: // SUPERFICIE
				switch(position){
					// Row 1 means "less than 30 mq", so the lower bound stays -1 and only the
					// upper is 30.
					case 1:
						selezione_da = -1;
				        selezione_a = 30;
						break;
					case 2:
						selezione_da = 30;
				        selezione_a = 50;
						break;
					case 3:
						selezione_da = 50;
				        selezione_a = 100;
						break;
					case 4:
						selezione_da = 100;
				        selezione_a = 200;
						break;
					case 5:// oltre
						selezione_da = 200;
				        selezione_a = -1;
						break;
						
					default:
						selezione_da = -1;
				        selezione_a = -1;
				        break;
				}
				break;
		}
		// IMPOSTO I DATI DA RITORNARE
		Intent data = new Intent().putExtra("param_selezione_da",selezione_da).putExtra("param_selezione_a", selezione_a);
		setResult(RESULT_OK, data);
		finish();
	}
}
