/*
 * Sorts listing maps by their "mq" entry, largest first, so 200 comes before 120: each value is
 * parsed as an int, and a missing or non-numeric value counts as 0.
 */
package altetix.duefimmobiliare;

import java.util.Comparator;
import java.util.HashMap;

public class ComparableMqAnnunciDesc implements Comparator<HashMap<String,String>>
	{
    public int compare(HashMap<String,String> e1, HashMap<String,String> e2)
	    {
	    	int mq1=0;
	    	int mq2=0;

	    	try
	    	{
    		mq1=Integer.parseInt(e1.get("mq"));
	    	}
	    	catch (NumberFormatException nfe) {} 

	    	try
	    	{
	    	mq2=Integer.parseInt(e2.get("mq"));
	    	}
	    	catch (NumberFormatException nfe) {} 

	        return mq1 > mq2 ? -1 : (mq1 == mq2 ? 0 : 1);
	    }

	}
