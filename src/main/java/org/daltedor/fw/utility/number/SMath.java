package org.daltedor.fw.utility.number;

/**
 * 
 * Extension de fonctions mathématiques
 *
 */
public class SMath {

	/**
	 * Fonction de calcul du maximum d'un ensemble d'Entiers
	 */
	public static int maxInt(int ... nb){
		
		// An empty argument list returns 0, the same as a real maximum of 0.
		if(nb.length == 0) return 0;
		if(nb.length == 1) return nb[0];
		
		// The loop revisits the first two entries, which only keeps the larger and changes
		// nothing.
		int ret = (nb[0] > nb[1])?nb[0]:nb[1];
		
		for(int a:nb){
			ret = (a > ret)?a:ret;
		}
		
		return ret;
	}
	
	/**
	 * Fonction de calcul du minimum d'un ensemble d'Entiers
	 */
	public static int minInt(int ... nb){
		
		if(nb.length == 0) return 0;
		if(nb.length == 1) return nb[0];
		
		int ret = (nb[0] < nb[1])?nb[0]:nb[1];
		
		for(int a:nb){
			ret = (a < ret)?a:ret;
		}
		
		return ret;
	}
	
	/**
	 * Fonction de calcul du maximum d'un ensemble de Doubles
	 */
	public static double maxDouble(double ... nb){
		
		if(nb.length == 0) return 0;
		if(nb.length == 1) return nb[0];
		
		double ret = (nb[0] > nb[1])?nb[0]:nb[1];
		
		for(double a:nb){
			ret = (a > ret)?a:ret;
		}
		
		return ret;
	}
	
	/**
	 * Fonction de calcul du minimum d'un ensemble de Doubles
	 */
	public static double minDouble(double ... nb){
		
		if(nb.length == 0) return 0;
		if(nb.length == 1) return nb[0];
		
		double ret = (nb[0] < nb[1])?nb[0]:nb[1];
		
		for(double a:nb){
			ret = (a < ret)?a:ret;
		}
		
		return ret;
	}
	
	/**
	 * Fonction mathématique d'arrondi
	 * @param value Valeur à arrondir
	 * @param places Nombre de digit
	 */
	public static double round(double value, int places) {
	    // Negative place counts round to a whole number.
	    if (places < 0) places = 0;

	    // With 2 places, 1.23456 becomes 123.456, which rounds to 123 and returns 1.23. Halves
	    // round up, so -2.5 at 0 places gives -2.
	    long factor = (long) Math.pow(10, places);
	    value = value * factor;
	    return (double) Math.round(value) / factor;
	}

}
