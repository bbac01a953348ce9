/*
 * Shows a splash screen and builds the database helper on a worker thread while reporting progress
 * to the splash. It then shows the home screen, where buttons and option items open other screens.
 * Control passes through mHandler: START_LOAD runs initializing, FINISH_LOAD runs gestisco_home
 * and ABORT_LOAD finishes the activity. SplashScreen receives that handler through a static
 * setter. FINISH_LOAD is sent only after the helper exists, so the favourites button can use
 * databaseHelper directly.
 */
package altetix.duefimmobiliare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import altetix.duefimmobiliare.db.DatabaseHelper;

public class Home extends Activity
	{
	/**
	 * Values for the "scelta" extra, which tells the next screen to work by comune (2) or by
	 * tipologia (1).
	 */
	public static final int SCELTA_COMUNE = 2;
	public static final int SCELTA_TIPOLOGIA = 1;
	/**
	 * Message codes used both by mHandler and in the messages sent to SplashScreen.
	 */
	protected static final int FINISH_LOAD = 0;
	protected static final int START_LOAD = 1;
	protected static final int ABORT_LOAD = 2;
	DatabaseHelper databaseHelper;
	private Home _this;
	ProgressDialog progr_dialog;
	Intent intent;
	Context context;
	private Handler mHandler;
	String stringaPreferiti;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		Log.d(this.getClass().toString(),this.getClass().toString());
		_this = this;

		// Created in onCreate on the UI thread, so handleMessage runs there even for messages
		// posted from worker threads; that lets gestisco_home touch views.
		this.mHandler = new Handler()
			{
			@Override
			public void handleMessage(Message msg)
				{
				switch (msg.what)
					{
					case FINISH_LOAD: //inizializzazione finita.
						gestisco_home();
						break;
					case START_LOAD: //richiesta inizializzazione
						initializing();
						break;
					// Closes Home itself, so the app does not go on to the home screen.
					case ABORT_LOAD:
						finish();
						break;
						
					default:
					}
				}
			};
			
		
		this.startSplash();

		}   
	
	private void startSplash()
		{
		Intent intent = new Intent(this, SplashScreen.class);
		// The handler is registered before the splash is launched, so it is in place when the
		// splash starts.
		SplashScreen.setMainHandler(mHandler);
		this.startActivity(intent);
		}
	
	private void initializing()
		{
		Thread t = new Thread()
			{
			@Override
			public void run()
				{
				// Progress for the splash: arg1 is 50 before the database helper is built and 1000
				// after it.
				Message msg = new Message();
				msg.what = START_LOAD;
				msg.arg1 = 50;
				SplashScreen.sendMessage(msg);
				
				 context=_this.getApplicationContext();
				 // Built off the UI thread; code that reads databaseHelper runs only after the
				 // FINISH_LOAD sent below.
				 databaseHelper=new DatabaseHelper(context);
				
				Message msg1 = new Message();
				msg1.what = START_LOAD;
				msg1.arg1 = 1000;
				SplashScreen.sendMessage(msg1);
				// Posted to Home's own handler instead of calling gestisco_home here, so the
				// layout is set on the UI thread.
				mHandler.sendEmptyMessage(FINISH_LOAD); 
				}
			};
			
			t.start();
		}
	
	private void gestisco_home()
		{
		// The home layout is set only now, and the findViewById calls below depend on it.
		setContentView(R.layout.home_layout);

		// The int overload tells the splash that loading is finished.
		SplashScreen.sendMessage(FINISH_LOAD);

		Button btn_cerca_immobili =(Button) findViewById(R.id.button_cerca);
  		btn_cerca_immobili.setOnClickListener(new View.OnClickListener() 
  			{											
  			@Override
  			public void onClick(View v) 
  				{									
				Intent intent = new Intent(getApplicationContext(), Main.class); 
				startActivity(intent);
  				}	
			});
  		
		Button btn_preferiti =(Button) findViewById(R.id.button_preferiti);	
		btn_preferiti.setOnClickListener(new View.OnClickListener() 
			{										
			@Override
			public void onClick(View v) 
				{					
				// A null result means there are no favourites and shows a toast; otherwise the
				// string is passed on as the "stringa_preferiti" extra.
				stringaPreferiti=databaseHelper.getPreferiti();
				if(stringaPreferiti!=null)
					{
						// The dialog stays up until the worker thread returns from startActivity
						// and dismisses it.
						progr_dialog = ProgressDialog.show(Home.this, "", "Caricamento in corso...", true);	    
					 	new Thread() 
					 		{
					 		public void run() 
					 			{				
						 		intent = new Intent(getApplicationContext(), ListaAnnunci.class);  
						 		intent=intent.putExtra("stringa_preferiti", stringaPreferiti);
						 		startActivity(intent);	
						 		progr_dialog.dismiss();
					 			}		   
					 		}.start();
					}
				else
					{
		    		Toast.makeText(getApplicationContext(), "Nessun annuncio presenti fra i preferiti!!",Toast.LENGTH_SHORT).show();
					}
				}	
			});
		
  		Button btn_comuni =(Button) findViewById(R.id.button_cerca_comuni);
  		btn_comuni.setOnClickListener(new View.OnClickListener() 
  			{									
			@Override
			public void onClick(View v) 
				{
				progr_dialog = ProgressDialog.show(Home.this, "", "Caricamento in corso...", true);
				 new Thread() 
					{
					public void run() 
						{
					    try 
					    	{
							Intent intent = new Intent(getApplicationContext(), ListaDaComuneATipologiaAnnunci.class); 
							// Opens the list by comune, using the SCELTA_COMUNE value 2.
							intent.putExtra("scelta", SCELTA_COMUNE);
							startActivity(intent);
					    	} 
					    catch (ActivityNotFoundException anfe) 
						    {
						    }
						    	        
					    progr_dialog.dismiss();
						}		   
					}.start();
					      
				}	
			});
  		
  		Button btn_tipologie =(Button) findViewById(R.id.button_cerca_tip);
  		btn_tipologie.setOnClickListener(new View.OnClickListener() 
	  		{									
	  		@Override
	  		public void onClick(View v) 
	  			{
	  			progr_dialog = ProgressDialog.show(Home.this, "", "Caricamento in corso...", true);
	  			 new Thread() 
	  				{
	  				public void run() 
	  					{
					    try 
					    	{
							Intent intent = new Intent(getApplicationContext(),MacroTipologie.class);
							startActivity(intent);
					    	} 
					    catch (ActivityNotFoundException anfe) 
						    {
						    }
					    progr_dialog.dismiss();
	  					}		   
	  				}.start();			  		
	  			}	
	  		});
  		
  		Button btn_dovesiamo =(Button) findViewById(R.id.button_dovesiamo);
  		btn_dovesiamo.setOnClickListener(new View.OnClickListener() 
  			{									
  			@Override
  			public void onClick(View v) 
  				{									
				Intent intent = new Intent(getApplicationContext(), MainActivity.class); 
				startActivity(intent);
  				}	
			});
		
		Button btn_info = (Button) findViewById(R.id.button_info);
		btn_info.setOnClickListener(new View.OnClickListener() 
			{										
 			@Override
			public void onClick(View v) 
				{									
				Intent intent = new Intent(getApplicationContext(), Info.class); 
				startActivity(intent);
				}	
			});
		}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
		{
		
		
		// Adds four items whose ids are matched in onOptionsItemSelected.
		menu.add(0, R.id.menu_ric_tip, 0, "Cerca per tipologia").setIcon(R.drawable.menu_cerca_per_tipologia);
		menu.add(0, R.id.menu_ric_com, 0, "Cerca per comune").setIcon(R.drawable.menu_cerca_per_comune);
		menu.add(0, R.id.menu_ric, 0, "Cerca immobili").setIcon(R.drawable.menu_cerca);
		// The "Ultimi arrivi" item uses the menu_info id and opens ListaAnnunci with the
		// "ultimi_arrivi" extra set to 1.
		menu.add(0, R.id.menu_info, 0, "Ultimi arrivi").setIcon(R.drawable.menu_vetrina);
		return true;
		}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
		{
		switch (item.getItemId()) 
			{	
			case R.id.menu_ric:
				intent = new Intent(getApplicationContext(), Main.class);
				startActivity(intent);
			break;
			case R.id.menu_ric_com:
			    progr_dialog = ProgressDialog.show(Home.this, "", "Caricamento in corso...", true);
			    new Thread() 
			    	{
					public void run() 
						{				
					    intent = new Intent(getApplicationContext(), ListaAnnunciRaggruppataPerCategoria.class);  
					    // Both grouped-list items open the same screen, told apart only by
					    // "scelta": 2 for comune, 1 for tipologia.
					    intent.putExtra("scelta",SCELTA_COMUNE);	
					    startActivity(intent);
					    progr_dialog.dismiss();
						}		   
					}.start();
			break;
			
			case R.id.menu_ric_tip:
			    progr_dialog = ProgressDialog.show(Home.this, "", "Caricamento in corso...", true);
			 	new Thread()
			 		{
			 		public void run() 
			 			{
			 			intent = new Intent(getApplicationContext(), ListaAnnunciRaggruppataPerCategoria.class);  
			    	    intent.putExtra("scelta",SCELTA_TIPOLOGIA);    	  
			  			startActivity(intent);
			  			progr_dialog.dismiss();
			 			}		   
			 		}.start();
			break;
			 
			case R.id.menu_info:
			 	intent = new Intent(getApplicationContext(), ListaAnnunci.class);  
			    intent.putExtra("ultimi_arrivi",1);    	  
				startActivity(intent);
			break;

			default:
			// Returning false for other ids passes them on to the default menu handling.
			return false;
			}
		return true;
		}
	
	@Override
	public boolean onPrepareOptionsMenu (Menu menu)
		{
		// Returning true lets the menu show every time it is opened.
		return true;
		}
	
	@Override
	protected void onDestroy()
		{
		// The helper is created by the loading thread, so it may still be null here.
		if(databaseHelper!=null)
			{
			databaseHelper.close();
			}
		super.onDestroy();
		}   
	}
