/*
 * Sorts listing maps by their "prezzo" entry, highest price first, so 250000 comes before 90000:
 * each value is parsed as an int, and a missing or non-numeric price counts as 0.
 */
package altetix.duefimmobiliare;

import java.util.Comparator;
import java.util.HashMap;

public class ComparablePrezzoAnnunciDesc implements Comparator<HashMap<String,String>>
{
    public int compare(HashMap<String,String> e1, HashMap<String,String> e2)
	    {
    	int prezzo1=0;
    	int prezzo2=0;


    	try
    	{
    	prezzo1=Integer.parseInt(e1.get("prezzo"));
    	}
    	catch (NumberFormatException nfe) {} 

    	try
    	{
    	prezzo2=Integer.parseInt(e2.get("prezzo"));
    	}
    	catch (NumberFormatException nfe) {} 

        return prezzo1 > prezzo2 ? -1 : (prezzo1 == prezzo2 ? 0 : 1);
	    }
	}
