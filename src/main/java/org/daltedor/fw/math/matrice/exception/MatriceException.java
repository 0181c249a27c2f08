/*
 * Checked exception for the matrix code; each of the four constructors passes its optional message
 * and cause straight to the matching Exception constructor.
 */
package org.daltedor.fw.math.matrice.exception;

import java.io.Serializable;

public class MatriceException extends Exception implements Serializable
{

    /**
     * Fixed serial version, so serialized instances stay readable while the class shape is
     * unchanged.
     */
    private static final long serialVersionUID = 2913379850475291955L;

    /**
     * Constructor
     */
    public MatriceException()
    {
    	super();
    }

    /**
     * Constructor
     * @param s
     */
    public MatriceException(String s) 
    {
	    super(s);
    }
    
    /**
     * Constructor
     * @param t
     */
    public MatriceException(Throwable t) 
    {
    	super(t);
    }

    /**
     * Constructor
     * @param s
     * @param t
     */
    public MatriceException(String s, Throwable t) 
    {
    	super(s, t);
    }
}
