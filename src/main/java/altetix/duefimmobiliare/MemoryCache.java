package altetix.duefimmobiliare;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Classe MemoryCache per il salvataggio della cache in memoria
 *
 */
public class MemoryCache {
	
	//Creo una HashMap di tipo String che identificherà l'indice dell'hashmap e deve contenere un SoftReference di tipo Bitmap (in Java si rappresentano le immagini tramite Bitmap).
    private HashMap<String, SoftReference<Bitmap>> cache=new HashMap<String, SoftReference<Bitmap>>();
    public Bitmap get(String id){
    	Bitmap readBitmap;
        if(!cache.containsKey(id))
            readBitmap=null;
        else{
            SoftReference<Bitmap> ref=cache.get(id);
            // A SoftReference may be cleared under memory pressure, so this can return null even
            // for a key that is present.
            readBitmap=ref.get();
        }
        return readBitmap;
    }
    /**
     * Putting the same id again replaces the earlier reference.
     */
    public void put(String id, Bitmap bmp){
    	//Inizializza l'oggetto SoftReference di tipo appositamente Bitmap
        cache.put(id, new SoftReference<Bitmap>(bmp));
    }
    
    public void clear() {
        cache.clear();
    }
}
