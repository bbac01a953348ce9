/*
 * Shows the photos of one listing in a horizontal Gallery. onCreate takes the "ida" extra and
 * posts it to the photo-detail URL from a background task. Back on the UI thread, it collects each
 * usable "FOTO" entry of the "foto_annunci" array into pics, with spaces turned into %20.
 * ImageAdapter serves one view per entry of pics, and a further background task fills each view
 * through getBitmap. getBitmap reads the image from the file cache and downloads it into that
 * cache file on a miss. A failed request or an unreadable reply shows a short message and closes
 * the activity.
 */
package altetix.duefimmobiliare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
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

public class GalleryLoop extends Activity
	{
    Context cont;
    DatabaseHelper dbh;
	Gallery ga ;
    ImageView[] imageViews;
	/**
	 * Gives the local file for a photo URL; getBitmap reads that file first and writes downloads
	 * into it.
	 */
	FileCache fileCache;
	/**
	 * Photo URLs to show, filled on the UI thread in onPostExecute and read by ImageAdapter by
	 * position; its size is the gallery's item count.
	 */
	Vector<String> pics= new Vector<String>();
	ImageView imageView;
    /**
     * Reply of the background request; it stays null if the request throws, and onPostExecute
     * treats that as a connection error.
     */
    JSONObject json, json2;
	ProgressDialog progr_dialog;
	int lunghezza_json;
	int lunghezza_json2;
	String tmp;
	Intent intent;
	double latitud;
	double longitud;
	String stringaPreferiti;
	LazyAdapter adapter;
	String riferimento;	
	Double ag_latitud;
	Double ag_longitud;
	String ida,ag_nome,ag_telefono,ag_logo,ag_indirizzo,ag_mail,ag_comune,ide,descrizione,indirizzo,idp,comune,uri_twitter,uri_facebook,uri_youtube,urlDettaglio,intestazione;
	ArrayList<NameValuePair> nameValuePairs;
	Integer pagina;
	int tipologia_lista;
	String urlEtichette;

    @Override
    public void onCreate(Bundle savedInstanceState)
    	{
        super.onCreate(savedInstanceState);
 		setContentView(R.layout.loopgallery);
 		cont=this;
		 dbh =new DatabaseHelper(getApplicationContext());
		 
		Bundle extras = getIntent().getExtras(); 
		// Without extras, ida stays null and the value posted below becomes the text "null".
		if (extras != null)
		{
			ida= extras.getString("ida");
		}
		
		fileCache=new FileCache(this);
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ida",""+ida));	
		urlDettaglio=getResources().getString(R.string.url_foto_scheda_dettaglio);
		nameValuePairs.add(new BasicNameValuePair("ida", "" + ida));
		// Name of the array in the reply that holds the photo entries.
		intestazione= "foto_annunci";
		
		 try 
			{
			    	// Looked up after setContentView, which makes the layout's views available.
			    	ga=(Gallery) findViewById(R.id.gallerykonko);
			    	ga.setSpacing(10);
	
					Log.d("TEST","1 1JSONfunctions url:"+urlDettaglio);
		
					// The network call runs off the UI thread, and every view update waits for
					// onPostExecute, which runs back on it.
					new AsyncTask<Void, Void, Void>() 
						{
						  @Override
						  protected Void doInBackground(Void... unused)
							{
							try 
								{
								 
								// Any exception is swallowed here, which leaves json null.
								json = JSONfunctions.getJSONfromURL(urlDettaglio,nameValuePairs);
								} 
							catch (Exception e) 
								{
								}
							return null;
							}
							
						  @Override
						  protected void onPostExecute(Void unused) 
							{
							  	
								 if(json != null)
						     	{ 
					     		
						     		{
						     	    try
						     			{
						     			
						     			// If the array is missing, the exception reaches the outer
						     			// catch below, which shows a parsing error and finishes.
						     			JSONArray jsonArray = json.getJSONArray(intestazione);
						     			lunghezza_json = jsonArray.length();
						     			Log.d("TEST","lunghezza_json: "+lunghezza_json  );
						     			for(int i=0; i<lunghezza_json; i++) 
						     				{
						     				JSONObject e = jsonArray.getJSONObject(i);
						     				// A JSONException for one entry, such as one without a
						     				// FOTO key, skips only that entry.
						     				try
							     				{
						     				// Keeps only FOTO values that are non-empty and not
						     				// the text "null"; spaces are encoded so the value
						     				// works as a URL.
						     				if(e.getString("FOTO")!=null&&e.getString("FOTO").length()!=0 && !e.getString("FOTO").equals("null"))
						     					{
						     					
						     					pics.add(e.getString("FOTO").replace(" ", "%20"));
						     					}
						     				// Nothing is attached to the gallery until at least
						     				// one photo has been collected, so a reply with no
						     				// usable photo leaves it empty.
						     				if (pics.size()>0) 
						     					{
						         				ga.setAdapter(new ImageAdapter(cont));
						
						         				DisplayMetrics metrics = new DisplayMetrics();
						        				getWindowManager().getDefaultDisplay().getMetrics(metrics);

						        			 	ga.setOnItemClickListener(new AdapterView.OnItemClickListener() 
						    						{
						    			 	        @Override
						    			 	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
						    			 	        	{
						    			 	        	}
						    			 	    	});
						
						    					ga.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
						    						{
						    							@Override
						    							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
						    								{
						    									// Logs the shown position only when there is more
						    									// than one photo.
						    									if (pics.size()>1) 
						    										{
						    										Log.e("Gallery Event","Gallery Current Viewing Item " + position);
						    									    }
						    								}
						    							@Override
						    							public void onNothingSelected(AdapterView<?> parent) 
						    								{
						    								}
						    						});
						     					}
						     				} 
						     				catch (JSONException e1) 
						     					{
						     					}
							    		}  
						     	    }
							     	catch (Exception e)
							     		{
							     		Log.e("log_tag", "Error parsing data "+e.toString());
										Toast.makeText(getApplicationContext(), "Errore parsing data",Toast.LENGTH_SHORT).show();
										finish();
							     		}
						     		}
						     }
						     else
						     	{
						    	 
					    		Toast.makeText(getApplicationContext(), "Errore di connessione!\nVerificare di essere collegati alla rete.",Toast.LENGTH_SHORT).show();
								finish();
						     	}
							}
						}.execute();
			} 
		catch (ActivityNotFoundException anfe) 
		{
		}
 	
    	}  

    
    
	@Override
	protected void onDestroy()
		{
		// dbh is created in onCreate and released here when the activity goes away.
		if(dbh!=null)
			{
			dbh.close();
			}
		super.onDestroy();
		}

    /**
     * Decodes f scaled down by a power of two, so that both sides stay at or above size pixels
     * where the source allows. Returns null if f cannot be opened or read, and getBitmap treats
     * that as a cache miss.
     */
    private Bitmap decodeFile(File f,int size)
    	{
        try
        	{
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the width and height and allocates no pixels.
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in,null,o);
            in.close();

            //Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE=size;
            int width_tmp=o.outWidth, height_tmp=o.outHeight;
            int scale=1;
            // Halves while both halves stay at or above the target; for example, 2000x1500 with
            // size 480 goes to 1000x750 (scale 2), then stops because 375 < 480.
            while(true)
            	{
                if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
                    {
                	break;
                    }
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
               }

            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The second pass decodes the real pixels at 1/scale of each side.
            o2.inSampleSize=scale;
            in = new FileInputStream(f);
            Bitmap b = BitmapFactory.decodeStream(in, null, o2);
            in.close();
            return b;
        	} 
        catch (IOException e) 
        	{
        	}
        return null;
    	}

    /**
     * Returns the image for url, decoded near size pixels, from the cache file if it decodes
     * there. Otherwise it downloads the image into that file and decodes it, and returns null on
     * any failure.
     */
    private Bitmap getBitmap(String url,int size) 
		{
		  //from SD cache
		  File f=fileCache.getFile(url);

    	  Bitmap b=decodeFile(f , size);
		    {
		    	 if(b!=null)
		    	 {
		    		 return b;
		    	 }
		       
		    //from web
		    try 
		    	{
		    		// Spaces are encoded again here because getBitmap may be called with URLs that
		    		// were not taken from pics.
		    		URL imageUrl = new URL(url.replaceAll(" ", "%20"));
				    HttpURLConnection conn= (HttpURLConnection)imageUrl.openConnection();
				    conn.setConnectTimeout(30000);
				    conn.setReadTimeout(30000);
				    conn.setRequestProperty("User-agent","Mozilla/4.0");
				    // Downloads follow redirects and give up after 30 seconds to connect or 30
				    // seconds without data.
				    conn.setInstanceFollowRedirects(true);
				    InputStream is=conn.getInputStream();
				    OutputStream os = new FileOutputStream(f);
				    Utils.CopyStream(is, os);
				    os.close();
				    is.close();
				    conn.disconnect();
				    // Decodes from the file just written, so later calls for the same URL are
				    // served from the cache.
				    b = decodeFile(f , size);
		    	} 
		    catch (Exception ex)
		    	{
		    	   // Any download or file error leaves the view without an image, since null is
		    	   // returned.
		    	   ex.printStackTrace();
		    	   b=null;
		    	}
		    }
		    return b;
		}
    
	 /**
	  * Converts density-independent pixels to screen pixels; for example, 480 dp at density 2.0
	  * gives 960, and the cast drops any fraction.
	  */
	 private int getPixels(int dipValue) {
	        Resources r = cont.getResources();

	        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	        		dipValue, r.getDisplayMetrics());

	   	}
	 
	
    /**
     * Adapter for the gallery that serves the URLs in pics, each shown through its own ImageView.
     */
    public class ImageAdapter extends BaseAdapter 
    	{
        private Context ctx;
        int imageBackground;

        public ImageAdapter(Context c) 
        	{
            ctx = c;
            // Reads the first attribute of the Gallery1 style, with 1 as the default; recycle
            // frees the array, so it cannot be used after that.
            TypedArray ta = obtainStyledAttributes(R.styleable.Gallery1);
            imageBackground = ta.getResourceId(0, 1);
            ta.recycle();
        	}

        @Override
        public int getCount() 
        	{
            return pics.size();
        	}

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the URL.
            return(position);
        	}

        @Override
        public long getItemId(int position)
        	{
            return position;
        	}


        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        	{
            // A new view is built on every call and the bitmap, possibly from the network, is
            // loaded off the UI thread and shown once it has come.
            final ImageView iv = new ImageView(ctx);
            final String url = pics.get(position);
            // The decode target matches the view's width in pixels, so the bitmap is not decoded
            // much larger than it is shown.
            final int size = getPixels(480);
            new AsyncTask<Void, Void, Bitmap>()
            	{
            	@Override
            	protected Bitmap doInBackground(Void... unused)
            		{
            		return getBitmap(url,size);
            		}
            	@Override
            	protected void onPostExecute(Bitmap bitmap)
            		{
            		iv.setImageBitmap(bitmap);
            		}
            	}.execute();
           	iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setAdjustViewBounds(true);
            // Each item is 480 by 360 dp, and FIT_XY stretches the bitmap to fill it.
            iv.setLayoutParams(new Gallery.LayoutParams(getPixels(480), getPixels(360)));
            return iv;
        	}
    	 }     
    }
